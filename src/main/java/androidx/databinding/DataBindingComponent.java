package androidx.databinding;

/**
 * The binding component that the data binding compiler generates for an app. All of the project's
 * binding adapters are static, so it has no members.
 */
public interface DataBindingComponent {
}
