/*
 * Implements the region binding, whose root LinearLayout includes a wizard_title binding and holds
 * the list RecyclerView. Only the page is bound: setPage marks bit 0x1 and requests a rebind, and
 * invalidateAll marks 0x4. executeBindings passes the page's title resource id to the included
 * title binding and then runs that binding's own pending work. The view model is stored, but
 * executeBindings does not read it, and the lifecycle owner is passed on to the title binding.
 */
package com.cymetor.cymetor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public class WizardDeviceRegionBindingImpl extends WizardDeviceRegionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are three slots. The root at 0 includes wizard_title at slot 1, and list is found
        // by its id at slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"wizard_title"},
            new int[] {1},
            new int[] { R.layout.wizard_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 2);
    }
    // views
    @NonNull
    private final com.cymetor.cymetor.databinding.WizardTitleBinding mboundView0;
    /**
     * mboundView0 holds the included title binding from slot 1, and mboundView01 holds the root
     * layout from slot 0.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView01;

    public WizardDeviceRegionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WizardDeviceRegionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero locally observed fields, so onFieldChange has nothing to dispatch and
        // returns false.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[1];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is in the 0x5 mask that executeBindings tests, so a full invalidate
                // updates the title.
                mDirtyFlags = 0x4L;
        }
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 19 and 29 are the same property ids the progress binding uses. A wrong type throws
        // ClassCastException at the cast, and an unknown id returns false.
        boolean variableSet = true;
            if (19 == variableId) {
                setPage((com.cymetor.cymetor.wizard.device.DevicePage) variable);
            }
            else if (29 == variableId) {
                setViewModel((com.cymetor.cymetor.wizard.device.DeviceViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the page, marks bit 0x1 under the lock, notifies property 19 and schedules a rebind.
     */
    public void setPage(@Nullable com.cymetor.cymetor.wizard.device.DevicePage Page) {
        this.mPage = Page;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Only stores the view model; executeBindings in this class does not read it.
     */
    public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView0.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a concurrent setPage marks a bit for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cymetor.cymetor.wizard.device.DevicePage Page = mPage;
        int intPageTitleResourceId = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null page leaves the id at 0, and 0 is still passed to the title binding
                // below.
                if (Page != null) {
                    // read page.titleResourceId
                    intPageTitleResourceId = Page.getTitleResourceId();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setResourceId(intPageTitleResourceId);
        }
        // The title binding executes its own pending work even when no bit here was set.
        executeBindingsOn(mboundView0);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
