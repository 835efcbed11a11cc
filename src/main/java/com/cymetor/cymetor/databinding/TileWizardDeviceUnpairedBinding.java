/*
 * Declares the binding for a device search row: the found device, its title and two boxed Boolean
 * flags, busy and is-device, each bindable with a getter here and an abstract setter. The flags
 * start as null, and the implementation treats null like false. Every inflate and bind method
 * leads to tile_wizard_device_unpaired, with the short overloads supplying DataBindingUtil's
 * default component.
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
import com.cymetor.cymetor.R;

/**
 * A row of the device search: the found device's image and title, busy while it is being checked.
 */
public abstract class TileWizardDeviceUnpairedBinding extends ViewDataBinding {
  @Bindable
  protected com.cymetor.aircurtain.CymetorDevice mDevice;

  @Bindable
  protected java.lang.String mTitle;

  /**
   * Boxed, so null is a valid value alongside true and false, and the getter may return it.
   */
  @Bindable
  protected java.lang.Boolean mIsBusy;

  @Bindable
  protected java.lang.Boolean mIsDevice;

  protected TileWizardDeviceUnpairedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setDevice(@Nullable com.cymetor.aircurtain.CymetorDevice device);

  @Nullable
  public com.cymetor.aircurtain.CymetorDevice getDevice() {
    return mDevice;
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  public abstract void setIsBusy(@Nullable java.lang.Boolean isBusy);

  @Nullable
  public java.lang.Boolean getIsBusy() {
    return mIsBusy;
  }

  public abstract void setIsDevice(@Nullable java.lang.Boolean isDevice);

  @Nullable
  public java.lang.Boolean getIsDevice() {
    return mIsDevice;
  }

  @NonNull
  public static TileWizardDeviceUnpairedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceUnpairedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<TileWizardDeviceUnpairedBinding>inflateInternal(inflater, R.layout.tile_wizard_device_unpaired, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TileWizardDeviceUnpairedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceUnpairedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the row comes back unattached.
    return ViewDataBinding.<TileWizardDeviceUnpairedBinding>inflateInternal(inflater, R.layout.tile_wizard_device_unpaired, null, false, bindingComponent);
  }

  public static TileWizardDeviceUnpairedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TileWizardDeviceUnpairedBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Returns the binding for a view already laid out from tile_wizard_device_unpaired, cast to
    // this type.
    return (TileWizardDeviceUnpairedBinding)bind(bindingComponent, view, R.layout.tile_wizard_device_unpaired);
  }
}
