/*
 * Gives typed access to the inflated wizard-page layout: the wizardPage FrameLayout plus the page
 * and navigator variables, whose setters a concrete subclass supplies and whose getters read the
 * @Bindable fields. Both inflate and bind go through R.layout.wizard_page, and the shorter
 * overloads pass DataBindingUtil's default component.
 */
package com.cymetor.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.uicomponents.R;
import com.cymetor.uicomponents.wizard.WizardNavigatorConfig;
import com.cymetor.uicomponents.wizard.WizardPage;

/**
 * Typed handle on R.layout.wizard_page, the frame that holds one wizard page, plus the page and
 * navigator variables.
 */
public abstract class WizardPageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout wizardPage;

  /**
   * Returned by getPage; only the subclass's setPage writes it.
   */
  @Bindable
  protected WizardPage mPage;

  /**
   * Returned by getNavigator; only the subclass's setNavigator writes it.
   */
  @Bindable
  protected WizardNavigatorConfig mNavigator;

  protected WizardPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout wizardPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.wizardPage = wizardPage;
  }

  public abstract void setPage(@Nullable WizardPage page);

  @Nullable
  public WizardPage getPage() {
    return mPage;
  }

  public abstract void setNavigator(@Nullable WizardNavigatorConfig navigator);

  @Nullable
  public WizardNavigatorConfig getNavigator() {
    return mNavigator;
  }

  @NonNull
  public static WizardPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; root may be null.
    return ViewDataBinding.<WizardPageBinding>inflateInternal(inflater, R.layout.wizard_page, root, attachToRoot, component);
  }

  @NonNull
  public static WizardPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned binding is cast to this type, so the view is expected to carry a wizard_page
    // layout.
    return (WizardPageBinding)bind(component, view, R.layout.wizard_page);
  }
}
