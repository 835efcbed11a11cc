/*
 * Gives typed access to the wizard_device_field layout. It exposes the list RecyclerView and holds
 * three bindable inputs that the layout's expressions read: the page, the view model and a message
 * string. The static inflate and bind overloads create or attach the binding through
 * ViewDataBinding with the wizard_device_field layout id. The concrete subclass implements the
 * setters that store these values.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceFieldBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView list;

  @Bindable
  protected DevicePage mPage;

  @Bindable
  protected DeviceViewModel mViewModel;

  @Bindable
  protected String mMessage;

  /**
   * list arrives already cast from the subclass's mapped views. _localFieldCount sizes the base
   * class's table of watched observables.
   */
  protected WizardDeviceFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  public abstract void setPage(@Nullable DevicePage page);

  @Nullable
  public DevicePage getPage() {
    return mPage;
  }

  public abstract void setViewModel(@Nullable DeviceViewModel viewModel);

  @Nullable
  public DeviceViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract so the implementation decides whether storing a message marks it dirty and requests a
   * rebind.
   */
  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  /**
   * Uses DataBindingUtil's default component. With attachToRoot false, the parent only supplies
   * layout parameters.
   */
  @NonNull
  public static WizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceFieldBinding>inflateInternal(inflater, R.layout.wizard_device_field, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is detached.
   */
  @NonNull
  public static WizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceFieldBinding>inflateInternal(inflater, R.layout.wizard_device_field, null, false, component);
  }

  /**
   * Expects the root of an inflated wizard_device_field layout; the base class's result is cast to
   * this type.
   */
  @NonNull
  public static WizardDeviceFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WizardDeviceFieldBinding bind(@NonNull View view, @Nullable Object component) {
    return (WizardDeviceFieldBinding)bind(component, view, R.layout.wizard_device_field);
  }
}
