/*
 * Declares the binding for the bottom_sheet_dialog layout: nine views held as final fields, plus a
 * bindable DialogSheetUiConfig whose setter a subclass supplies. Each inflate or bind overload
 * that takes no component passes DataBindingUtil.getDefaultComponent() to its deprecated partner.
 * That partner inflates or binds R.layout.bottom_sheet_dialog through ViewDataBinding and returns
 * the result as this type.
 */
package com.cymetor.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.uicomponents.R;
import com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig;

public abstract class BottomSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final EditText editable;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final LinearLayout sheet;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView working;

  /**
   * Written by the subclass's setUiConfig and read back as stored by getUiConfig; null is allowed
   * and leaves the views at their empty defaults.
   */
  @Bindable
  protected DialogSheetUiConfig mUiConfig;

  /**
   * _localFieldCount goes to the base class as the number of observed fields the subclass tracks;
   * the views arrive already cast and are stored once, so they never change for the life of the
   * binding.
   */
  protected BottomSheetDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editable, Button firstButton, ImageView icon, TextView message, Button secondButton,
      LinearLayout sheet, TextView subtitle, TextView title, TextView working) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editable = editable;
    this.firstButton = firstButton;
    this.icon = icon;
    this.message = message;
    this.secondButton = secondButton;
    this.sheet = sheet;
    this.subtitle = subtitle;
    this.title = title;
    this.working = working;
  }

  public abstract void setUiConfig(@Nullable DialogSheetUiConfig uiConfig);

  @Nullable
  public DialogSheetUiConfig getUiConfig() {
    return mUiConfig;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the inflated sheet is not added
   * to it; the binding is returned either way, never root.
   */
  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the sheet root gets no layout params from a container until it is
   * added somewhere.
   */
  @NonNull
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetDialogBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog, null, false, component);
  }

  /**
   * Binds an already inflated bottom_sheet_dialog view tree instead of inflating a new one.
   */
  @NonNull
  public static BottomSheetDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetDialogBinding)bind(component, view, R.layout.bottom_sheet_dialog);
  }
}
