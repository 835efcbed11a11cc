/*
 * Declares the abstract binding for the wizard_title layout, which exposes its single title
 * TextView and a bindable resource id. The static inflate and bind factories all lead to the base
 * class's inflateInternal or bind with R.layout.wizard_title. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent(). A concrete subclass supplies setResourceId and
 * decides how the id reaches the text view.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public abstract class WizardTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView wizardPageTitle;

  @Bindable
  protected Integer mResourceId;

  protected WizardTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView wizardPageTitle) {
    // The local field count tells the base class how many observable fields the subclass will
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.wizardPageTitle = wizardPageTitle;
  }

  public abstract void setResourceId(@Nullable Integer resourceId);

  @Nullable
  public Integer getResourceId() {
    return mResourceId;
  }

  @NonNull
  public static WizardTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the deprecated overload below does the actual inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(<layout_id>, parent, attachToParent, component)
   */
  @Deprecated
  @NonNull
  public static WizardTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.wizard_title under root, or attaches to it when attachToRoot is true, and
    // returns the binding the inflation creates.
    return ViewDataBinding.<WizardTitleBinding>inflateInternal(inflater, R.layout.wizard_title, root, attachToRoot, component);
  }

  @NonNull
  public static WizardTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(<layout_id>, null, false, component)
   */
  @Deprecated
  @NonNull
  public static WizardTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is inflated detached, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.<WizardTitleBinding>inflateInternal(inflater, R.layout.wizard_title, null, false, component);
  }

  @NonNull
  public static WizardTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  @NonNull
  public static WizardTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from wizard_title; the result is cast, so the view
    // has to come from that layout.
    return (WizardTitleBinding) bind(component, view, R.layout.wizard_title);
  }
}
