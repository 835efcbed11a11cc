/*
 * Declares the binding contract for the label/value row layout: four nullable bindable inputs (a
 * hidden flag, a label, a text size and a value) with getters, plus abstract setters that the
 * concrete binding implements. The inflate and bind overloads that take no component supply the
 * default component. They delegate to the overloads that inflate the view_label_value layout or
 * bind an existing view, so callers get a subclass instance without naming it.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ViewLabelValueBinding extends ViewDataBinding {
    /**
     * The fields are protected so the concrete subclass writes them in its setters; the getters
     * only read them back.
     */
    @Bindable
    protected Boolean mIsGone;
    @Bindable
    protected String mLabel;
    @Bindable
    protected Float mTextSize;
    @Bindable
    protected String mValue;

    protected ViewLabelValueBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setIsGone(@Nullable Boolean isGone);
    public abstract void setLabel(@Nullable String label);
    public abstract void setTextSize(@Nullable Float textSize);
    public abstract void setValue(@Nullable String value);

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public String getValue() {
        return mValue;
    }

    @Nullable
    public Float getTextSize() {
        return mTextSize;
    }

    @Nullable
    public Boolean getIsGone() {
        return mIsGone;
    }


    @NonNull
    public static ViewLabelValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewLabelValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ViewLabelValueBinding>inflateInternal(inflater, com.cymetor.cymetor.R.layout.view_label_value, root, attachToRoot, component);
    }
    @NonNull
    public static ViewLabelValueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewLabelValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return androidx.databinding.ViewDataBinding.<ViewLabelValueBinding>inflateInternal(inflater, com.cymetor.cymetor.R.layout.view_label_value, null, false, component);
    }
    public static ViewLabelValueBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewLabelValueBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds the view against the view_label_value layout id and casts the result, so the cast
        // assumes the view holds that layout.
        return (ViewLabelValueBinding)bind(component, view, com.cymetor.cymetor.R.layout.view_label_value);
    }
}
