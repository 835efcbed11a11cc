/*
 * Gives typed access to the wizard_device_apply_map layout. It exposes the apply button and the
 * map view as final fields, and it holds the page and view model that the layout's expressions
 * read. Static inflate and bind methods create an instance, or attach one to an existing view,
 * through ViewDataBinding. A concrete subclass implements the two setters, which store the
 * variables and schedule a rebind.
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
import com.google.android.gms.maps.MapView;

public abstract class WizardDeviceApplyMapBinding extends ViewDataBinding {
  @NonNull
  public final Button applyNow;

  @NonNull
  public final MapView mapView;

  @Bindable
  protected DevicePage mPage;

  @Bindable
  protected DeviceViewModel mViewModel;

  /**
   * The views arrive already cast from the subclass's mapped view array. _localFieldCount sizes
   * the base class's table of watched observables.
   */
  protected WizardDeviceApplyMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button applyNow, MapView mapView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyNow = applyNow;
    this.mapView = mapView;
  }

  /**
   * Abstract so the implementation can mark the page dirty and request a rebind when the value is
   * stored; getPage only returns the stored field.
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
   * Uses the default binding component from DataBindingUtil, so callers need not pass one. With
   * attachToRoot false, the root only supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static WizardDeviceApplyMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceApplyMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceApplyMapBinding>inflateInternal(inflater, R.layout.wizard_device_apply_map, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is detached and gets no parent layout
   * parameters.
   */
  @NonNull
  public static WizardDeviceApplyMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WizardDeviceApplyMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WizardDeviceApplyMapBinding>inflateInternal(inflater, R.layout.wizard_device_apply_map, null, false, component);
  }

  /**
   * Expects the root view of an inflated wizard_device_apply_map layout, and casts the base
   * class's result to this type.
   */
  @NonNull
  public static WizardDeviceApplyMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WizardDeviceApplyMapBinding bind(@NonNull View view, @Nullable Object component) {
    return (WizardDeviceApplyMapBinding)bind(component, view, R.layout.wizard_device_apply_map);
  }
}
