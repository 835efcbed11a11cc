/*
 * Gives typed access to the wizard_device_name_hub layout. It exposes the device-name EditText and
 * the next ImageButton as final fields, and it holds the page and view model the layout reads. The
 * static inflate and bind overloads build or attach the binding through ViewDataBinding with that
 * layout id. The concrete subclass implements the two setters.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceNameHubBinding extends ViewDataBinding {
  @NonNull
  public final EditText newDeviceName;

  @NonNull
  public final ImageButton newDeviceNext;

  @Bindable
  protected DevicePage mPage;

  @Bindable
  protected DeviceViewModel mViewModel;

  /**
   * The EditText and ImageButton arrive already cast from the subclass's mapped views.
   * _localFieldCount sizes the base class's table of watched observables.
   */
  protected WizardDeviceNameHubBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText newDeviceName, ImageButton newDeviceNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newDeviceName = newDeviceName;
    this.newDeviceNext = newDeviceNext;
  }

  /**
   * Abstract so the implementation controls whether storing a page marks it dirty; getPage only
   * returns the stored field.
   */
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
   * Uses DataBindingUtil's default component. With attachToRoot false, the parent only supplies
   * layout parameters.
   */
  @NonNull
  public static WizardDeviceNameHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceNameHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceNameHubBinding>inflateInternal(inflater, R.layout.wizard_device_name_hub, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is detached.
   */
  @NonNull
  public static WizardDeviceNameHubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceNameHubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceNameHubBinding>inflateInternal(inflater, R.layout.wizard_device_name_hub, null, false, component);
  }

  /**
   * Expects the root of an inflated wizard_device_name_hub layout; the base class's result is cast
   * to this type.
   */
  @NonNull
  public static WizardDeviceNameHubBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WizardDeviceNameHubBinding bind(@NonNull View view, @Nullable Object component) {
    return (WizardDeviceNameHubBinding)bind(component, view, R.layout.wizard_device_name_hub);
  }
}
