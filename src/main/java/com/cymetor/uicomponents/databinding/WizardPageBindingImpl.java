/*
 * Data-binding implementation for a wizard page frame whose only view is the FrameLayout root. It
 * stores the page and navigator variables and records each change as a bit in mDirtyFlags. Setting
 * either variable sets its bit, notifies property observers and requests a rebind. invalidateAll
 * sets the all-bit 0x4, and executeBindings only clears the mask because no view reads a variable.
 */
package com.cymetor.uicomponents.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.uicomponents.BR;

/**
 * The page frame binds nothing to its views; it carries the page and navigator for the page
 * transformer.
 */
public class WizardPageBindingImpl extends WizardPageBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public WizardPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot holds just the root at bindings[0]; with no includes and no id table,
        // nothing else is collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private WizardPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            );
        // The tag is cleared after mapping, so the frame's tag is free for other use.
        this.wizardPage.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first bind is scheduled straight after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces any bits already set with the all-bit.
                mDirtyFlags = 0x4L;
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
        // Any id other than page or navigator returns false so the caller knows the variable
        // wasn't taken; a value of the wrong type fails in the cast.
        if (BR.page == variableId) {
            setPage((com.cymetor.uicomponents.wizard.WizardPage) variable);
        }
        else if (BR.navigator == variableId) {
            setNavigator((com.cymetor.uicomponents.wizard.WizardNavigatorConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPage(@Nullable com.cymetor.uicomponents.wizard.WizardPage Page) {
        this.mPage = Page;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.page);
        super.requestRebind();
    }

    @Override
    public void setNavigator(@Nullable com.cymetor.uicomponents.wizard.WizardNavigatorConfig Navigator) {
        this.mNavigator = Navigator;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.navigator);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // A bind has nothing to apply, so clearing the mask is all it does, and
            // hasPendingBindings is false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): page
        flag 1 (0x2L): navigator
        flag 2 (0x4L): null
    flag mapping end*/
}
