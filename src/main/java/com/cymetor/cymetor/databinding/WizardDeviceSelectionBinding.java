/*
 * Declares the data binding for the wizard_device_selection layout: a list RecyclerView, a rescan
 * ImageButton with its LinearLayout container, and bindable page and view model properties whose
 * setters subclasses provide. The static inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those inflate or bind
 * R.layout.wizard_device_selection through ViewDataBinding.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceSelectionBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final ImageButton rescan;
    @NonNull
    public final LinearLayout rescanContainer;
    /**
     * Subclass setters write mPage and mViewModel; the getters here only read them back.
     */
    @Bindable
    protected DevicePage mPage;
    @Bindable
    protected DeviceViewModel mViewModel;

    protected WizardDeviceSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView list, ImageButton rescan, LinearLayout rescanContainer) {
        // Stores the three views after the parent constructor has recorded the root and the count
        // of locally observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.rescan = rescan;
        this.rescanContainer = rescanContainer;
    }
    public abstract void setPage(@Nullable DevicePage Page);
    @Nullable
    public DevicePage getPage() {
        return mPage;
    }
    public abstract void setViewModel(@Nullable DeviceViewModel ViewModel);
    @Nullable
    public DeviceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static WizardDeviceSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WizardDeviceSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated view is added to root, which may be null.
        return ViewDataBinding.<WizardDeviceSelectionBinding>inflateInternal(inflater, R.layout.wizard_device_selection, root, attachToRoot, component);
    }
    @NonNull
    public static WizardDeviceSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WizardDeviceSelectionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes null and false, so the inflated view is not attached to any parent.
        return ViewDataBinding.<WizardDeviceSelectionBinding>inflateInternal(inflater, R.layout.wizard_device_selection, null, false, component);
    }
    @NonNull
    public static WizardDeviceSelectionBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WizardDeviceSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the binding that ViewDataBinding.bind returns for the view and this layout id.
        return (WizardDeviceSelectionBinding) ViewDataBinding.bind(component, view, R.layout.wizard_device_selection);
    }
}
