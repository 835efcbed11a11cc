/*
 * Declares the binding for the troubleshooting tile layout: three bindable fields, title, message
 * and image, each with a getter here and an abstract setter that the implementation fills in.
 * Every inflate and bind method leads to tile_wizard_device_troubleshooting; the overloads without
 * a component pass DataBindingUtil's default component on to the deprecated ones that take one.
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
 * A tile of the troubleshooting sheet: an image, a title and a message.
 */
public abstract class TileWizardDeviceTroubleshootingBinding extends ViewDataBinding {
  /**
   * Protected so the implementation's setters write these fields directly; each getter returns the
   * last value set, null until a setter runs.
   */
  @Bindable
  protected java.lang.String mTitle;

  @Bindable
  protected java.lang.String mMessage;

  @Bindable
  protected android.graphics.drawable.Drawable mImage;

  protected TileWizardDeviceTroubleshootingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    return mTitle;
  }

  public abstract void setMessage(@Nullable java.lang.String message);

  @Nullable
  public java.lang.String getMessage() {
    return mMessage;
  }

  public abstract void setImage(@Nullable android.graphics.drawable.Drawable image);

  @Nullable
  public android.graphics.drawable.Drawable getImage() {
    return mImage;
  }

  @NonNull
  public static TileWizardDeviceTroubleshootingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated tile is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceTroubleshootingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<TileWizardDeviceTroubleshootingBinding>inflateInternal(inflater, R.layout.tile_wizard_device_troubleshooting, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TileWizardDeviceTroubleshootingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TileWizardDeviceTroubleshootingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // No parent is given, so the tile comes back unattached and its root's XML layout parameters
    // have no parent to resolve against.
    return ViewDataBinding.<TileWizardDeviceTroubleshootingBinding>inflateInternal(inflater, R.layout.tile_wizard_device_troubleshooting, null, false, bindingComponent);
  }

  public static TileWizardDeviceTroubleshootingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TileWizardDeviceTroubleshootingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Returns the binding for a view already laid out from tile_wizard_device_troubleshooting,
    // cast to this type.
    return (TileWizardDeviceTroubleshootingBinding)bind(bindingComponent, view, R.layout.tile_wizard_device_troubleshooting);
  }
}
