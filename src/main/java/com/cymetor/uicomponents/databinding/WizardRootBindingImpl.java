/*
 * Concrete binding for the wizard root. It maps six views out of the inflated layout, then sets
 * the navigator's back and cancel handlers as click listeners. setNavigator sets dirty bit 0x1 and
 * requests a rebind. executeBindings takes and clears the mask under the lock, and acts only when
 * bit 0x1 or the all-bit 0x2 is set. It keeps one listener object per handler and points it at the
 * current navigator on each bind; three views share the back listener.
 */
package com.cymetor.uicomponents.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.uicomponents.BR;
import com.cymetor.uicomponents.R;

/**
 * Binds the navigator's click handlers: the back container and both back labels call
 * backOnClick, the cancel button cancelOnClick. With no navigator the buttons do nothing.
 */
public class WizardRootBindingImpl extends WizardRootBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the pager is found by its id, so it alone needs an entry mapping R.id.wizard_pager
        // to slot 5; the other views are picked up from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wizard_pager, 5);
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public WizardRootBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 root, 1 back container, 2 back label, 3 leaving back label, 4 cancel, 5 pager.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WizardRootBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, so slot 4 (cancel) is passed
        // before slot 3 (leaving label).
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (android.view.View) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            );
        // The root view group is kept only so its binding tag can be cleared.
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.wizardBackContainer.setTag(null);
        this.wizardBackLabel.setTag(null);
        this.wizardCancel.setTag(null);
        this.wizardLeavingBackLabel.setTag(null);
        setRootTag(root);
        // Sets the all-bit and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 test in executeBindings, so the first bind sets the
                // listeners even if no navigator was ever set; they are then all null.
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
        // Returns false for any other id; a value of the wrong type fails in the cast.
        if (BR.navigator == variableId) {
            setNavigator((com.cymetor.uicomponents.wizard.WizardNavigatorConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNavigator(@Nullable com.cymetor.uicomponents.wizard.WizardNavigatorConfig Navigator) {
        this.mNavigator = Navigator;
        synchronized(this) {
            // OR keeps the all-bit if the first bind hasn't run yet.
            mDirtyFlags |= 0x1L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask together under the lock means a setNavigator arriving
            // during the bind sets a fresh bit and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The navigator is read once, outside the lock, so one bind uses a single value for every
        // view.
        com.cymetor.uicomponents.wizard.WizardNavigatorConfig navigator = mNavigator;
        android.view.View.OnClickListener navigatorBackOnClick = null;
        android.view.View.OnClickListener navigatorCancelOnClick = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // Both locals stay null unless a navigator is present, and null detaches the listeners
            // from the views below.
            if (navigator != null) {
                // read navigator::backOnClick
                navigatorBackOnClick = (((mNavigatorBackOnClick == null) ? (mNavigatorBackOnClick = new OnClickListenerImpl()) : mNavigatorBackOnClick).setValue(navigator));
                // read navigator::cancelOnClick
                navigatorCancelOnClick = (((mNavigatorCancelOnClick == null) ? (mNavigatorCancelOnClick = new OnClickListenerImpl1()) : mNavigatorCancelOnClick).setValue(navigator));
            }
            // The container and both back labels get the same listener instance, so every one of
            // them calls backOnClick.
            this.wizardBackContainer.setOnClickListener(navigatorBackOnClick);
            this.wizardBackLabel.setOnClickListener(navigatorBackOnClick);
            this.wizardLeavingBackLabel.setOnClickListener(navigatorBackOnClick);
            this.wizardCancel.setOnClickListener(navigatorCancelOnClick);
        }
    }
    // Listener Stub Implementations
    private OnClickListenerImpl mNavigatorBackOnClick;
    private OnClickListenerImpl1 mNavigatorCancelOnClick;
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cymetor.uicomponents.wizard.WizardNavigatorConfig value;
        public OnClickListenerImpl setValue(com.cymetor.uicomponents.wizard.WizardNavigatorConfig value) {
            this.value = value;
            // Returning null for a null value lets a caller pass the result straight to
            // setOnClickListener to detach the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the navigator's backOnClick; value is set before the
            // listener is ever attached to a view.
            this.value.backOnClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cymetor.uicomponents.wizard.WizardNavigatorConfig value;
        public OnClickListenerImpl1 setValue(com.cymetor.uicomponents.wizard.WizardNavigatorConfig value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the navigator's cancelOnClick, in the same way as the
            // back listener.
            this.value.cancelOnClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navigator
        flag 1 (0x2L): null
    flag mapping end*/
}
