/*
 * Declares the typed binding for the tile_wizard_device_region layout, which exposes no views as
 * fields and one bindable region item. Subclasses implement setRegion, and getRegion returns
 * mRegion, which may be null. The static inflate and bind methods create the binding or attach it
 * to an existing view, and the short overloads use DataBindingUtil's default component.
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
import com.cymetor.cymetor.wizard.device.page.RegionItem;

public abstract class TileWizardDeviceRegionBinding extends ViewDataBinding {
  @Bindable
  protected RegionItem mRegion;

  /**
   * Only the observable-slot count is passed up; no child views are held here.
   */
  protected TileWizardDeviceRegionBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setRegion(@Nullable RegionItem region);

  @Nullable
  public RegionItem getRegion() {
    return mRegion;
  }

  @NonNull
  public static TileWizardDeviceRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component; with attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return (TileWizardDeviceRegionBinding)ViewDataBinding.<TileWizardDeviceRegionBinding>inflateInternal(inflater, R.layout.tile_wizard_device_region, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TileWizardDeviceRegionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the view is created detached.
    return (TileWizardDeviceRegionBinding)ViewDataBinding.<TileWizardDeviceRegionBinding>inflateInternal(inflater, R.layout.tile_wizard_device_region, null, false, bindingComponent);
  }

  public static TileWizardDeviceRegionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TileWizardDeviceRegionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from the tile_wizard_device_region layout; the result is cast to this
    // type.
    return (TileWizardDeviceRegionBinding)bind(bindingComponent, view, R.layout.tile_wizard_device_region);
  }
}
