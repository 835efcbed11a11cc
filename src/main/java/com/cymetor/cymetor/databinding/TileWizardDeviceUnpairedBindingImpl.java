/*
 * Fills one device search row. Each of the four setters stores its field, sets its own dirty bit
 * (device 0x1, title 0x2, busy 0x4, is-device 0x8) and requests a rebind; executeBindings takes
 * the bits under the lock and, if any was set, rewrites every view. The image receives the device
 * through setSrc and the title text view receives the title; the image and the progress bar each
 * go through goneIfTrue, with any flag that is not exactly true counting as false.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class TileWizardDeviceUnpairedBindingImpl extends TileWizardDeviceUnpairedBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ProgressBar mboundView3;

    /**
     * -1 marks everything dirty from the start; 0x10 is the full-invalidate bit above the four
     * field bits.
     */
    private long mDirtyFlags = -1L;

    public TileWizardDeviceUnpairedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are looked up: root, image, title and progress bar, into bindings[0] to
        // bindings[3].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TileWizardDeviceUnpairedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; any nonzero value makes the next pass rewrite all views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1, 26, 8 and 9 go to device, title, busy and is-device; a wrong type throws
        // ClassCastException, and any other id returns false.
        if (1 == variableId) {
            setDevice((com.cymetor.aircurtain.CymetorDevice) variable);
        }
        else if (26 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (8 == variableId) {
            setIsBusy((java.lang.Boolean) variable);
        }
        else if (9 == variableId) {
            setIsDevice((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDevice(@Nullable com.cymetor.aircurtain.CymetorDevice Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setIsBusy(@Nullable java.lang.Boolean IsBusy) {
        this.mIsBusy = IsBusy;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public void setIsDevice(@Nullable java.lang.Boolean IsDevice) {
        this.mIsDevice = IsDevice;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step keeps a setter that runs meanwhile from
            // having its bit lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cymetor.aircurtain.CymetorDevice device = mDevice;
        java.lang.String title = mTitle;
        java.lang.Boolean isBusy = mIsBusy;
        java.lang.Boolean isDevice = mIsDevice;
        if (dirtyFlags != 0) {
            // setSrc is given the device object itself, not a drawable.
            com.cymetor.cymetor.viewbinding.ImageViewBindingAdapter.setSrc(this.mboundView1, device);
            // Passes true unless isDevice is exactly TRUE: with setDevice alone and isDevice still
            // null, the condition stays true.
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView1, isDevice == null || !isDevice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, title);
            // isBusy null or false passes true; only Boolean.TRUE passes false.
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView3, isBusy == null || !isBusy);
        }
    }
}
