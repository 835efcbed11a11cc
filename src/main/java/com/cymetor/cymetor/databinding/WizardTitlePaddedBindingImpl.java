/*
 * Applies a title text resource and top and bottom paddings to one TextView. Each setter stores
 * its value, sets its own dirty bit (0x1 resource id, 0x2 bottom, 0x4 top), notifies and requests
 * a rebind; invalidateAll sets 0x8 instead. executeBindings snapshots and clears the bits under a
 * lock. It then unboxes only the values whose mask is hit, turning null into 0, and sets the text
 * and each padding on its own. Because each mask includes 0x8, a full invalidation rewrites all
 * three.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WizardTitlePaddedBindingImpl extends WizardTitlePaddedBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Like the plain title, this layout has no includes and no id-only views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public WizardTitlePaddedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private WizardTitlePaddedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: the three values come only through the setters, never from observed
        // data.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        this.wizardPageTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of 0x9, 0xa and 0xc, so a full invalidation re-applies the text and
                // both paddings.
                mDirtyFlags = 0x8L;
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
        // Ids 23, 16 and 18 route to the resource id, the bottom padding and the top padding; for
        // any other id nothing changes and false is returned.
        if (23 == variableId) {
            setResourceId((Integer) variable);
        }
        else if (16 == variableId) {
            setPaddingBottom((Float) variable);
        }
        else if (18 == variableId) {
            setPaddingTop((Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setResourceId(@Nullable Integer ResourceId) {
        this.mResourceId = ResourceId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setPaddingBottom(@Nullable Float PaddingBottom) {
        this.mPaddingBottom = PaddingBottom;
        synchronized(this) {
            // Only bit 0x2 changes, so executeBindings touches just the bottom padding, for
            // example after setPaddingBottom(8f).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setPaddingTop(@Nullable Float PaddingTop) {
        this.mPaddingTop = PaddingTop;
        synchronized(this) {
            // Bit 0x4 drives only the top padding, through mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so any field change is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together keeps a setter call made during the pass from
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer resourceId = mResourceId;
        java.lang.Float paddingBottom = mPaddingBottom;
        java.lang.Float paddingTop = mPaddingTop;

        int resourceIdInt = 0;
        float PaddingBottomFloat = 0f;
        float PaddingTopFloat = 0f;

        // 0x9 is the resource-id bit plus the full-refresh bit.
        if ((dirtyFlags & 0x9L) != 0) {


                if (resourceId != null) {
                    // read safeUnbox(resourceId)
                    resourceIdInt = androidx.databinding.ViewDataBinding.safeUnbox(resourceId);
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {


                // A null bottom padding stays 0f and is applied as zero padding.
                if (paddingBottom != null) {
                    // read safeUnbox(paddingBottom)
                    PaddingBottomFloat = androidx.databinding.ViewDataBinding.safeUnbox(paddingBottom);
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {


                // A null top padding is treated the same way and falls back to 0f.
                if (paddingTop != null) {
                    // read safeUnbox(paddingTop)
                    PaddingTopFloat = androidx.databinding.ViewDataBinding.safeUnbox(paddingTop);
                }
        }
        // The text is reset only when the resource id or everything was invalidated; changing a
        // padding alone leaves it unchanged.
        if ((dirtyFlags & 0x9L) != 0) {

            com.cymetor.uicomponents.viewbinding.TextViewBindingAdapter.setText(this.wizardPageTitle, resourceIdInt);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The top and bottom paddings are applied separately, each guarded by its own mask, so
            // changing one padding never rewrites the other.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.wizardPageTitle, PaddingTopFloat);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.wizardPageTitle, PaddingBottomFloat);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resourceId
        flag 1 (0x2L): paddingBottom
        flag 2 (0x4L): paddingTop
        flag 3 (0x8L): null
    flag mapping end*/
}
