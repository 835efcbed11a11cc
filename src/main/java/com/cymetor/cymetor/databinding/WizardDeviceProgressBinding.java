/*
 * Declares the binding type for the wizard_device_progress layout. Final fields hold its views and
 * two included bindings, and @Bindable fields hold the page, view model, texts, icon and done flag
 * the layout reads. A concrete subclass must supply the ten setters, while the getters here just
 * return the stored fields, which stay null until set. The static inflate and bind methods create
 * or attach a binding for that layout, using the default binding component when none is passed.
 */
package com.cymetor.cymetor.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public abstract class WizardDeviceProgressBinding extends ViewDataBinding {
    /**
     * deviceDetails and wizardTitle are bindings of included layouts, not plain views.
     */
    @NonNull
    public final TileWizardDeviceDetailsBinding deviceDetails;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final ProgressBar percentageBar;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout progressContainer;
    @NonNull
    public final ImageView progressIcon;
    @NonNull
    public final TextView progressWarning;
    @NonNull
    public final TextView question;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final WizardTitleBinding wizardTitle;
    /**
     * Protected so a subclass's setters can store into them; the getters below read these same
     * fields.
     */
    @Bindable
    protected String mFirstButtonText;
    @Bindable
    protected Drawable mIcon;
    /**
     * A Boolean object, so it can be null as well as true or false.
     */
    @Bindable
    protected Boolean mIsDone;
    @Bindable
    protected String mMessage;
    @Bindable
    protected DevicePage mPage;
    @Bindable
    protected String mPercentageValue;
    @Bindable
    protected String mQuestionText;
    @Bindable
    protected String mSecondButtonText;
    @Bindable
    protected DeviceViewModel mViewModel;
    @Bindable
    protected String mWarning;

    /**
     * _localFieldCount sizes the slots ViewDataBinding keeps for observed values; the view
     * arguments are assigned once and never change.
     */
    protected WizardDeviceProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TileWizardDeviceDetailsBinding deviceDetails, Button firstButton, ProgressBar percentageBar,
        ProgressBar progressBar, LinearLayout progressContainer, ImageView progressIcon,
        TextView progressWarning, TextView question, Button secondButton,
        WizardTitleBinding wizardTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deviceDetails = deviceDetails;
        this.firstButton = firstButton;
        this.percentageBar = percentageBar;
        this.progressBar = progressBar;
        this.progressContainer = progressContainer;
        this.progressIcon = progressIcon;
        this.progressWarning = progressWarning;
        this.question = question;
        this.secondButton = secondButton;
        this.wizardTitle = wizardTitle;
    }

    public abstract void setFirstButtonText(@Nullable String FirstButtonText);

    public abstract void setIcon(@Nullable Drawable Icon);

    public abstract void setIsDone(@Nullable Boolean IsDone);

    public abstract void setMessage(@Nullable String Message);

    public abstract void setPage(@Nullable DevicePage Page);

    public abstract void setPercentageValue(@Nullable String PercentageValue);

    public abstract void setQuestionText(@Nullable String QuestionText);

    public abstract void setSecondButtonText(@Nullable String SecondButtonText);

    public abstract void setViewModel(@Nullable DeviceViewModel ViewModel);

    public abstract void setWarning(@Nullable String Warning);

    /**
     * Returns null until setPage has been called with a page; the other getters follow the same
     * rule for their fields.
     */
    @Nullable
    public DevicePage getPage() {
        return mPage;
    }

    @Nullable
    public DeviceViewModel getViewModel() {
        return mViewModel;
    }

    @Nullable
    public Drawable getIcon() {
        return mIcon;
    }

    @Nullable
    public String getPercentageValue() {
        return mPercentageValue;
    }

    @Nullable
    public String getWarning() {
        return mWarning;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }

    @Nullable
    public Boolean getIsDone() {
        return mIsDone;
    }

    @Nullable
    public String getQuestionText() {
        return mQuestionText;
    }

    @Nullable
    public String getFirstButtonText() {
        return mFirstButtonText;
    }

    @Nullable
    public String getSecondButtonText() {
        return mSecondButtonText;
    }

    @NonNull
    public static WizardDeviceProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component from DataBindingUtil.getDefaultComponent(), which can be null when
        // none has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WizardDeviceProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates wizard_device_progress, attaching it to root only when
        // attachToRoot is true, and returns the binding typed as this class.
        return ViewDataBinding.<WizardDeviceProgressBinding>inflateInternal(inflater, R.layout.wizard_device_progress, root, attachToRoot, component);
    }

    @NonNull
    public static WizardDeviceProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WizardDeviceProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attach false, the view is created without a parent, so no parent
        // layout params are applied.
        return ViewDataBinding.<WizardDeviceProgressBinding>inflateInternal(inflater, R.layout.wizard_device_progress, null, false, component);
    }

    public static WizardDeviceProgressBinding bind(@NonNull View view) {
        // Same default component as the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WizardDeviceProgressBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view inflated from wizard_device_progress; the cast assumes the view
        // really comes from that layout.
        return (WizardDeviceProgressBinding)bind(component, view, R.layout.wizard_device_progress);
    }
}
