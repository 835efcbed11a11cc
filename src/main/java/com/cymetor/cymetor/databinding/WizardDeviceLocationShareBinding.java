/*
 * Gives typed access to the wizard_device_location_share layout. It exposes the next and skip
 * buttons as final fields and holds the page and view model for the layout's expressions. The
 * static inflate and bind overloads build or attach the binding through ViewDataBinding with that
 * layout id. The concrete subclass implements the setters.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceLocationShareBinding extends ViewDataBinding {
  @NonNull
  public final Button newDeviceNext;

  @NonNull
  public final Button newDeviceSkip;

  @Bindable
  protected DevicePage mPage;

  @Bindable
  protected DeviceViewModel mViewModel;

  /**
   * Both buttons arrive already cast from the subclass's mapped views. _localFieldCount sizes the
   * base class's table of watched observables.
   */
  protected WizardDeviceLocationShareBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button newDeviceNext, Button newDeviceSkip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newDeviceNext = newDeviceNext;
    this.newDeviceSkip = newDeviceSkip;
  }

  /**
   * Abstract so the implementation can mark the page dirty when it is stored; getPage returns the
   * stored field.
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
  public static WizardDeviceLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceLocationShareBinding>inflateInternal(inflater, R.layout.wizard_device_location_share, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is detached.
   */
  @NonNull
  public static WizardDeviceLocationShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceLocationShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceLocationShareBinding>inflateInternal(inflater, R.layout.wizard_device_location_share, null, false, component);
  }

  /**
   * Expects the root of an inflated wizard_device_location_share layout; the base class's result
   * is cast to this type.
   */
  @NonNull
  public static WizardDeviceLocationShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WizardDeviceLocationShareBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (WizardDeviceLocationShareBinding)bind(component, view, R.layout.wizard_device_location_share);
  }
}
