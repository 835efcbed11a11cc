/*
 * Declares the abstract binding for the wizard_title_padded layout: one title TextView plus a
 * bindable resource id and top and bottom paddings. Each of the three values has an abstract
 * setter for the concrete subclass and a getter that returns the stored field. The static inflate
 * and bind factories work like those of the plain title binding, but point at
 * R.layout.wizard_title_padded, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The device-selection binding holds one of these as its
 * included title.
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

public abstract class WizardTitlePaddedBinding extends ViewDataBinding {
  @NonNull
  public final TextView wizardPageTitle;

  @Bindable
  protected Integer mResourceId;

  @Bindable
  protected Float mPaddingTop;

  @Bindable
  protected Float mPaddingBottom;

  protected WizardTitlePaddedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView wizardPageTitle) {
    // The local field count is passed to the base class, which sizes the storage for observed
    // fields from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.wizardPageTitle = wizardPageTitle;
  }

  public abstract void setResourceId(@Nullable Integer resourceId);

  /**
   * The device-selection binding calls this with 0.0f during its full refresh.
   */
  public abstract void setPaddingTop(@Nullable Float paddingTop);

  public abstract void setPaddingBottom(@Nullable Float paddingBottom);

  @Nullable
  public Integer getResourceId() {
    return mResourceId;
  }

  @Nullable
  public Float getPaddingTop() {
    return mPaddingTop;
  }

  @Nullable
  public Float getPaddingBottom() {
    return mPaddingBottom;
  }

  @NonNull
  public static WizardTitlePaddedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default binding component to the overload that does the inflation.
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
  public static WizardTitlePaddedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.wizard_title_padded under root, or attaches to it when attachToRoot is
    // true.
    return ViewDataBinding.<WizardTitlePaddedBinding>inflateInternal(inflater, R.layout.wizard_title_padded, root, attachToRoot, component);
  }

  @NonNull
  public static WizardTitlePaddedBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static WizardTitlePaddedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root view is not attached to any hierarchy.
    return ViewDataBinding.<WizardTitlePaddedBinding>inflateInternal(inflater, R.layout.wizard_title_padded, null, false, component);
  }

  @NonNull
  public static WizardTitlePaddedBinding bind(@NonNull View view) {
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
  public static WizardTitlePaddedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from wizard_title_padded.
    return (WizardTitlePaddedBinding) bind(component, view, R.layout.wizard_title_padded);
  }
}
