/*
 * Abstract typed binding for the wizard root layout. The implementation resolves the five views
 * and hands them to the constructor, which stores them as final fields. The navigator variable
 * lives in mNavigator, which the subclass's setter fills. The static inflate and bind overloads
 * pass the default binding component and R.layout.wizard_root to the data-binding library, which
 * creates the concrete binding.
 */
package com.cymetor.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cymetor.uicomponents.R;
import com.cymetor.uicomponents.wizard.WizardNavigatorConfig;

/**
 * Typed handle on R.layout.wizard_root: the page pager, the back button (a container with the
 * current and the leaving label) and the cancel button, plus the navigator variable.
 */
public abstract class WizardRootBinding extends ViewDataBinding {
  @NonNull
  public final View wizardBackContainer;

  @NonNull
  public final AppCompatButton wizardBackLabel;

  @NonNull
  public final View wizardCancel;

  @NonNull
  public final AppCompatButton wizardLeavingBackLabel;

  @NonNull
  public final ViewPager2 wizardPager;

  @Bindable
  protected WizardNavigatorConfig mNavigator;

  protected WizardRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View wizardBackContainer, AppCompatButton wizardBackLabel, View wizardCancel,
      AppCompatButton wizardLeavingBackLabel, ViewPager2 wizardPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wizardBackContainer = wizardBackContainer;
    this.wizardBackLabel = wizardBackLabel;
    this.wizardCancel = wizardCancel;
    this.wizardLeavingBackLabel = wizardLeavingBackLabel;
    this.wizardPager = wizardPager;
  }

  public abstract void setNavigator(@Nullable WizardNavigatorConfig navigator);

  @Nullable
  public WizardNavigatorConfig getNavigator() {
    return mNavigator;
  }

  @NonNull
  public static WizardRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set globally on DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated root is returned in the binding but isn't added to
    // root.
    return ViewDataBinding.<WizardRootBinding>inflateInternal(inflater, R.layout.wizard_root, root, attachToRoot, component);
  }

  @NonNull
  public static WizardRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardRootBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a layout inflated from wizard_root, since that layout
    // id is what the library matches against.
    return (WizardRootBinding)bind(component, view, R.layout.wizard_root);
  }
}
