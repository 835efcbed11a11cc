/*
 * Declares the binding for the troubleshooting sheet layout and exposes only its contact-support
 * button, as a public final field. No bindable variables are declared, so nothing on the sheet is
 * filled through setters of this type. Every inflate and bind method leads to
 * troubleshooting_sheet_dialog, with the short overloads supplying DataBindingUtil's default
 * component.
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
 * The troubleshooting sheet: four tiles and the contact-support button.
 */
public abstract class TroubleshootingSheetDialogBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button contactSupportButton;

  protected TroubleshootingSheetDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button contactSupportButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactSupportButton = contactSupportButton;
  }

  @NonNull
  public static TroubleshootingSheetDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TroubleshootingSheetDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the sheet is not added to
    // it.
    return ViewDataBinding.<TroubleshootingSheetDialogBinding>inflateInternal(inflater, R.layout.troubleshooting_sheet_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TroubleshootingSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TroubleshootingSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the sheet comes back unattached.
    return ViewDataBinding.<TroubleshootingSheetDialogBinding>inflateInternal(inflater, R.layout.troubleshooting_sheet_dialog, null, false, bindingComponent);
  }

  public static TroubleshootingSheetDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TroubleshootingSheetDialogBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Returns the binding for a view already laid out from troubleshooting_sheet_dialog, cast to
    // this type.
    return (TroubleshootingSheetDialogBinding)bind(bindingComponent, view, R.layout.troubleshooting_sheet_dialog);
  }
}
