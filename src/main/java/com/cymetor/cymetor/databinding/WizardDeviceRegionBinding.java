/*
 * Declares the data binding for the wizard_device_region layout: a RecyclerView list plus bindable
 * page and view model properties, whose setters subclasses supply. Each inflate and bind overload
 * without a component argument passes DataBindingUtil.getDefaultComponent() to the deprecated
 * overload that takes one. That overload then works through ViewDataBinding with
 * R.layout.wizard_device_region.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceRegionBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView list;
    @Bindable
    protected DevicePage mPage;
    @Bindable
    protected DeviceViewModel mViewModel;

    protected WizardDeviceRegionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView list) {
        // The parent records the root and the number of locally observed fields before list is
        // stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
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
    public static WizardDeviceRegionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WizardDeviceRegionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the inflated view is added to root, which may be null.
        return ViewDataBinding.<WizardDeviceRegionBinding>inflateInternal(inflater, R.layout.wizard_device_region, root, attachToRoot, component);
    }
    @NonNull
    public static WizardDeviceRegionBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WizardDeviceRegionBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes null and false, so the inflated view has no parent.
        return ViewDataBinding.<WizardDeviceRegionBinding>inflateInternal(inflater, R.layout.wizard_device_region, null, false, component);
    }
    @NonNull
    public static WizardDeviceRegionBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static WizardDeviceRegionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding that ViewDataBinding.bind returns for the view and this
        // layout id.
        return (WizardDeviceRegionBinding) ViewDataBinding.bind(component, view, R.layout.wizard_device_region);
    }
}
