/*
 * Binds the device-selection wizard screen to a DeviceViewModel and a DevicePage, and keeps a
 * padded title binding inside it. The setters and the LiveData callbacks only set bits in
 * mDirtyFlags and ask for a rebind. executeBindings later reads and clears those bits under a lock
 * and updates only the views whose bits were set. It passes the title resource id to the included
 * title binding and runs that binding's pending work last. The two LiveData fields, uiReady and
 * working, are registered as local fields 0 and 1, so their value changes reach onFieldChange.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WizardDeviceSelectionBindingImpl extends WizardDeviceSelectionBinding {

    /**
     * Seven binding slots; slot 1, the content layout, includes the wizard_title_padded layout,
     * whose binding is stored in slot 5.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"wizard_title_padded"},
            new int[] {5},
            new int[] {com.cymetor.cymetor.R.layout.wizard_title_padded});
        // The RecyclerView with id list has no binding expression, so it is mapped by id into slot
        // 6 instead of by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.cymetor.cymetor.R.id.list, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final com.cymetor.cymetor.databinding.WizardTitlePaddedBinding titleBinding;
    /**
     * The progress bar in slot 3 is reached only through this field, and only executeBindings
     * changes its visibility.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView3;

    public WizardDeviceSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and fills a seven-element array by tag and by
        // id; the private constructor then picks views out by slot index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WizardDeviceSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are reserved, one for each LiveData that onFieldChange watches; slots
        // 6, 4 and 2 become the public list, rescan and rescanContainer views.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Each tagged view has its binding tag cleared once it has been mapped, so the tag no
        // longer marks the view for binding.
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleBinding = (com.cymetor.cymetor.databinding.WizardTitlePaddedBinding) bindings[5];
        // Registers the included title binding as a child of this binding, so it is handled along
        // with this one.
        setContainedBinding(this.titleBinding);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.rescan.setTag(null);
        this.rescanContainer.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set, yet every mask tested in executeBindings (0x1b, 0x19,
                // 0x1a, 0x14, 0x10) contains it, so all views are refreshed.
                mDirtyFlags = 0x10L;
        }
        // The included title is invalidated as well, or it would keep its old values after a full
        // refresh.
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if this binding has any dirty bit or if the included title still
            // has work of its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 19 routes to setPage and id 29 to setViewModel; any other id leaves the
        // binding unchanged and returns false, so the caller knows the id is not used here.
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

    public void setPage(@Nullable com.cymetor.cymetor.wizard.device.DevicePage Page) {
        this.mPage = Page;
        synchronized(this) {
            // Bit 0x4 is part of mask 0x14 only, so a new page re-reads the title resource id and
            // leaves the LiveData registrations alone.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is part of masks 0x19 and 0x1a, so a new view model re-reads and
            // re-registers both uiReady and working.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included title gets the same lifecycle owner, so both bindings follow the same
        // lifecycle.
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index used in updateLiveDataRegistration: 0 for uiReady and 1
        // for working; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelUiReady((com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelWorking((com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelUiReady(com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean> ViewModelUiReady, int fieldId) {
        // fieldId 0 means the observed value itself changed; the dirty bit is set, and returning
        // true has the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWorking(com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean> ViewModelWorking, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a change that arrives while the
        // views are being updated sets a new bit and is handled in the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cymetor.cymetor.wizard.device.DevicePage page = mPage;
        com.cymetor.cymetor.wizard.device.DeviceViewModel viewModel = mViewModel;
        boolean viewModelUiReadyInverse = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelWorking = null;
        java.lang.Boolean androidxLifecycleLiveDataValueViewModelUiReady = null;
        boolean viewModelWorkingInverse = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelUiReady = null;
        java.lang.Boolean androidxLifecycleLiveDataValueViewModelWorking = null;
        int pageTitleResourceId = 0;

        // 0x1b combines the bits of both LiveData values, the view model and the full refresh;
        // when none of them is set, neither LiveData is read.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    // read viewModel.uiReady
                    viewModelUiReady = null;
                if (viewModel != null) {
                    // read viewModel.uiReady
                    viewModelUiReady = viewModel.getUiReady();
                }
                // When the view model is null, a null is registered, which drops any earlier
                // observation of slot 0.
                updateLiveDataRegistration(0, (com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean>) viewModelUiReady);


                if (viewModelUiReady != null) {
                    // read viewModel.uiReady.getValue()
                    androidxLifecycleLiveDataValueViewModelUiReady = viewModelUiReady.getValue();
                }

                    // read !ViewModel.uiReady.getValue()
                    viewModelUiReadyInverse = !androidx.databinding.ViewDataBinding.safeUnbox(androidxLifecycleLiveDataValueViewModelUiReady);
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    // read viewModel.working
                    viewModelWorking = null;
                if (viewModel != null) {
                    // read viewModel.working
                    viewModelWorking = viewModel.getWorking();
                }
                // Slot 1 is registered the same way as slot 0, and with a null view model its
                // earlier observation is dropped.
                updateLiveDataRegistration(1, (com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean>) viewModelWorking);


                if (viewModelWorking != null) {
                    // read viewModel.working.getValue()
                    androidxLifecycleLiveDataValueViewModelWorking = viewModelWorking.getValue();
                }

                    // read !ViewModel.working.getValue()
                    viewModelWorkingInverse = !androidx.databinding.ViewDataBinding.safeUnbox(androidxLifecycleLiveDataValueViewModelWorking);
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

                // With no page set, the title resource id stays 0.
                if (page != null) {
                    // read Page.titleResourceId
                    pageTitleResourceId = page.getTitleResourceId();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The progress bar gets the negated working value and the rescan button gets the raw
            // value; with working true, the progress bar receives false and the button receives
            // true, so the two views react in opposite ways.
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView3, viewModelWorkingInverse);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.rescan, androidxLifecycleLiveDataValueViewModelWorking);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The rescan container gets the negated uiReady value; for example, uiReady false or
            // null passes true.
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.rescanContainer, viewModelUiReadyInverse);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.titleBinding.setResourceId(pageTitleResourceId);
        }
        // Both title paddings are set to 0 only on a full invalidation, since no variable drives
        // them.
        if ((dirtyFlags & 0x10L) != 0) {

            this.titleBinding.setPaddingTop(0.0f);
            this.titleBinding.setPaddingBottom(0.0f);
        }
        // Runs the included title's own executeBindings after its values have been set above, so
        // the new values reach it in this same pass.
        executeBindingsOn(titleBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.uiReady
        flag 1 (0x2L): viewModel.working
        flag 2 (0x4L): page
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
