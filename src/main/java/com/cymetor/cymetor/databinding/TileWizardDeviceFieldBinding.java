/*
 * Declares the typed binding for the tile_wizard_device_field layout: three public views (the
 * container, the name edit box and the submit image), plus a field item and an editing flag that
 * subclasses hold for their setters. The static inflate and bind methods return an instance for
 * that layout, and the overloads without a component use DataBindingUtil's default component.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.BaseFieldItem;

public abstract class TileWizardDeviceFieldBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText fieldNameEdit;

  @NonNull
  public final ImageView fieldNameSubmit;

  /**
   * Written through the abstract setter so a subclass can mark the binding dirty; getField returns
   * the last value set, which may be null.
   */
  @Bindable
  protected BaseFieldItem mField;

  @Bindable
  protected Boolean mIsEditing;

  protected TileWizardDeviceFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, EditText fieldNameEdit, ImageView fieldNameSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.fieldNameEdit = fieldNameEdit;
    this.fieldNameSubmit = fieldNameSubmit;
  }

  public abstract void setField(@Nullable BaseFieldItem field);

  @Nullable
  public BaseFieldItem getField() {
    return mField;
  }

  /**
   * Null is allowed; the implementation shown here unboxes it safely as false.
   */
  public abstract void setIsEditing(@Nullable Boolean isEditing);

  @Nullable
  public Boolean getIsEditing() {
    return mIsEditing;
  }

  @NonNull
  public static TileWizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component; with attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    return (TileWizardDeviceFieldBinding)ViewDataBinding.<TileWizardDeviceFieldBinding>inflateInternal(inflater, R.layout.tile_wizard_device_field, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TileWizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the view is created detached and without layout params from a parent.
    return (TileWizardDeviceFieldBinding)ViewDataBinding.<TileWizardDeviceFieldBinding>inflateInternal(inflater, R.layout.tile_wizard_device_field, null, false, bindingComponent);
  }

  public static TileWizardDeviceFieldBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TileWizardDeviceFieldBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from the tile_wizard_device_field layout; the result is cast to this
    // type.
    return (TileWizardDeviceFieldBinding)bind(bindingComponent, view, R.layout.tile_wizard_device_field);
  }
}
