/*
 * Declares the binding for the device-apply wizard page: a public button field, plus seven
 * nullable bindable inputs (feature label and value, button text, image, page, question text and
 * device view model) with getters and abstract setters for the concrete binding. The inflate and
 * bind overloads that take no component pass the default component on. The overloads they call
 * inflate the wizard_device_apply layout or bind an existing view, and return the result as this
 * type.
 */
package com.cymetor.cymetor.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceApplyBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button firstButton;

    @Bindable
    protected String mFeatureLabel;
    @Bindable
    protected String mFeatureValue;
    @Bindable
    protected String mFirstButtonText;
    @Bindable
    protected Drawable mImage;
    @Bindable
    protected DevicePage mPage;
    @Bindable
    protected String mQuestionText;
    @Bindable
    protected DeviceViewModel mViewModel;

    /**
     * The local field count tells the base class how many observable fields the subclass may
     * register.
     */
    protected WizardDeviceApplyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button firstButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
    }
    public abstract void setFeatureLabel(@Nullable String featureLabel);
    public abstract void setFeatureValue(@Nullable String featureValue);
    public abstract void setFirstButtonText(@Nullable String firstButtonText);
    public abstract void setImage(@Nullable Drawable image);
    public abstract void setPage(@Nullable DevicePage page);
    public abstract void setQuestionText(@Nullable String questionText);
    public abstract void setViewModel(@Nullable DeviceViewModel viewModel);

    @Nullable
    public DevicePage getPage() {
        return mPage;
    }

    @Nullable
    public DeviceViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public Drawable getImage() {
        return mImage;
    }

    @Nullable
    public String getFeatureLabel() {
        return mFeatureLabel;
    }

    @Nullable
    public String getFeatureValue() {
        return mFeatureValue;
    }

    @Nullable
    public String getQuestionText() {
        return mQuestionText;
    }

    @Nullable
    public String getFirstButtonText() {
        return mFirstButtonText;
    }


    @NonNull
    public static WizardDeviceApplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; attachToRoot chooses whether the inflated page is added to
        // root immediately.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WizardDeviceApplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<WizardDeviceApplyBinding>inflateInternal(inflater, com.cymetor.cymetor.R.layout.wizard_device_apply, root, attachToRoot, component);
    }
    @NonNull
    public static WizardDeviceApplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WizardDeviceApplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, leaving placement of the root view to the
        // caller.
        return androidx.databinding.ViewDataBinding.<WizardDeviceApplyBinding>inflateInternal(inflater, com.cymetor.cymetor.R.layout.wizard_device_apply, null, false, component);
    }
    public static WizardDeviceApplyBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WizardDeviceApplyBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds against the wizard_device_apply layout id and casts the result, so the cast
        // assumes the view holds that layout.
        return (WizardDeviceApplyBinding)bind(component, view, com.cymetor.cymetor.R.layout.wizard_device_apply);
    }
}
