/*
 * Holds the single ImageView of the tile_wizard_device_details layout and two bindable variables,
 * a DeviceViewModel and a Float side padding. Their setters are abstract and belong to the
 * concrete binding. The static inflate and bind factories select this layout by its id, and
 * getViewModel and getPaddingSides return only what was last set.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class TileWizardDeviceDetailsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;

    @Bindable
    protected DeviceViewModel mViewModel;

    /**
     * A boxed Float, so it can be null until setPaddingSides is called.
     */
    @Bindable
    protected Float mPaddingSides;

    /**
     * The concrete binding supplies the located ImageView and its own observable slot count.
     */
    protected TileWizardDeviceDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             ImageView image) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
    }

    public abstract void setViewModel(@Nullable DeviceViewModel viewModel);

    @Nullable
    public DeviceViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Left to the subclass, which decides how the padding reaches the views.
     */
    public abstract void setPaddingSides(@Nullable Float paddingSides);

    @Nullable
    public Float getPaddingSides() {
        return mPaddingSides;
    }

    @NonNull
    public static TileWizardDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TileWizardDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup root, boolean attachToRoot,
                                                         @Nullable Object component) {
        // root and attachToRoot follow LayoutInflater.inflate semantics.
        return ViewDataBinding.<TileWizardDeviceDetailsBinding>inflateInternal(inflater, R.layout.tile_wizard_device_details, root, attachToRoot, component);
    }

    @NonNull
    public static TileWizardDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TileWizardDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable Object component) {
        // Inflates detached, with no parent to resolve the root's layout parameters.
        return ViewDataBinding.<TileWizardDeviceDetailsBinding>inflateInternal(inflater, R.layout.tile_wizard_device_details, null, false, component);
    }

    public static TileWizardDeviceDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TileWizardDeviceDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from tile_wizard_device_details.
        return (TileWizardDeviceDetailsBinding)bind(component, view, R.layout.tile_wizard_device_details);
    }
}
