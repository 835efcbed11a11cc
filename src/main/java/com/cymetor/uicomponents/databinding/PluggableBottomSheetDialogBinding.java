/*
 * Declares the binding for the pluggable_bottom_sheet_dialog layout, holding its two buttons, the
 * sheet container and the title as final fields. It also keeps a bindable
 * PluggableDialogSheetUiConfig that a subclass sets. Each inflate or bind overload without a
 * component passes DataBindingUtil.getDefaultComponent() to a deprecated partner. That partner
 * inflates or binds R.layout.pluggable_bottom_sheet_dialog and returns the result as this type.
 */
package com.cymetor.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.uicomponents.R;
import com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig;

public abstract class PluggableBottomSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final LinearLayout sheet;

  @NonNull
  public final TextView title;

  /**
   * Set only through the subclass's setUiConfig; getUiConfig returns it as stored, possibly null.
   */
  @Bindable
  protected PluggableDialogSheetUiConfig mUiConfig;

  /**
   * Stores the four views handed over from the layout, already cast; _localFieldCount goes to the
   * base class as the number of observed fields the subclass tracks.
   */
  protected PluggableBottomSheetDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button firstButton, Button secondButton, LinearLayout sheet,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.sheet = sheet;
    this.title = title;
  }

  public abstract void setUiConfig(@Nullable PluggableDialogSheetUiConfig uiConfig);

  @Nullable
  public PluggableDialogSheetUiConfig getUiConfig() {
    return mUiConfig;
  }

  /**
   * attachToRoot decides whether the inflated sheet is added to root; the binding is returned
   * either way, never root.
   */
  @NonNull
  public static PluggableBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PluggableBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PluggableBottomSheetDialogBinding>inflateInternal(inflater, R.layout.pluggable_bottom_sheet_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static PluggableBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PluggableBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PluggableBottomSheetDialogBinding>inflateInternal(inflater, R.layout.pluggable_bottom_sheet_dialog, null, false, component);
  }

  /**
   * Binds an already inflated pluggable_bottom_sheet_dialog view tree instead of inflating a new
   * one.
   */
  @NonNull
  public static PluggableBottomSheetDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PluggableBottomSheetDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PluggableBottomSheetDialogBinding)bind(component, view, R.layout.pluggable_bottom_sheet_dialog);
  }
}
