/*
 * Fills the wizard title TextView from a nullable string resource id. setResourceId stores the
 * value and sets bit 0x1, and invalidateAll sets bit 0x2. executeBindings reads and clears both
 * bits under a lock, then passes the unboxed id to TextViewBindingAdapter.setText. No observable
 * fields are registered, so updates come only through the setter or a full invalidation.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WizardTitleBindingImpl extends WizardTitleBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views: the one binding slot is the title view itself.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public WizardTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a single-element array whose slot 0 is the root TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private WizardTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since this binding observes no LiveData or observables.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        // The binding tag is cleared once the view has been mapped, and invalidateAll makes the
        // first pass set the text.
        this.wizardPageTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 sits inside the 0x3 mask that executeBindings tests, so a full
                // invalidation re-applies the text.
                mDirtyFlags = 0x2L;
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
        // Only variable id 23 is accepted; for any other id the binding is left unchanged and
        // false is returned.
        if (23 == variableId) {
            setResourceId((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setResourceId(@Nullable Integer ResourceId) {
        this.mResourceId = ResourceId;
        synchronized(this) {
            // Setting the resource id, even to the same value, always marks it dirty and asks for
            // a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no local fields exist, so every field change is ignored.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together, so a setResourceId call that arrives mid-pass
        // is handled in the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer resourceId = mResourceId;
        int resourceIdInt = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null resource id stays 0, and 0 is passed to setText.
                if (resourceId != null) {
                    // read safeUnbox(resourceId)
                    resourceIdInt = androidx.databinding.ViewDataBinding.safeUnbox(resourceId);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The same 0x3 mask guards both the read and the write, so the text is set whenever
            // either bit was dirty.
            com.cymetor.uicomponents.viewbinding.TextViewBindingAdapter.setText(this.wizardPageTitle, resourceIdInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resourceId
        flag 1 (0x2L): null
    flag mapping end*/
}
