package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads. It joins the per-package mappers of the
 * project; each brings the mappers it depends on. They are named rather than referenced, so a
 * package left out of the build is skipped: MergedDataBinderMapper loads each name on the first
 * lookup the loaded mappers can't answer.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // addMapper appends ".DataBinderMapperImpl" to each package name.
    addMapper("com.cymetor.cymetor");
    addMapper("com.cymetor.uicomponents");
    addMapper("com.cymetor.aircurtain");
    addMapper("com.cymetor.instrumentapi");
  }
}
