/*
 * Binds a device-name wizard screen to a page and a view model. The page supplies a title resource
 * id for an included title binding, and two LiveData strings from the view model fill the name
 * EditText and an error TextView. Setters and LiveData callbacks only OR bits into mDirtyFlags and
 * ask for a rebind, and executeBindings later takes those bits and refreshes only the views whose
 * inputs changed. The bits are 0x1 name LiveData, 0x2 error LiveData, 0x4 page, 0x8 view model and
 * 0x10 everything. The included title binding is invalidated, rebound and given the lifecycle
 * owner together with this one.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public class WizardDeviceNameHubBindingImpl extends WizardDeviceNameHubBinding   {

    /**
     * Records that slot 3 of the root holds the included wizard_title layout, so mapBindings
     * creates its binding into that slot.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"wizard_title"},
            new int[] {3},
            new int[] {R.layout.wizard_title});
        // The next button is found by its id and placed in slot 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.new_device_next, 4);
    }
    @NonNull
    private final com.cymetor.cymetor.databinding.WizardTitleBinding wizardTitle;
    @NonNull
    private final android.widget.LinearLayout root;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x10.
     */
    private long mDirtyFlags = -1L;
    
    public WizardDeviceNameHubBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array: 0 root layout, 1 name EditText, 2 error TextView, 3
        // title binding, 4 next ImageButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WizardDeviceNameHubBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots, used below by the name LiveData (slot 0) and the
        // error LiveData (slot 1).
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            );
        this.wizardTitle = (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[3];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.wizardTitle);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.newDeviceName.setTag(null);
        setRootTag(root);
        // Forces a first full binding pass so the views get their initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings, so the next pass
                // recomputes all views.
                mDirtyFlags = 0x10L;
        }
        wizardTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending if this binding has dirty bits or the included title binding
            // has its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (wizardTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the two below leaves this false, telling the caller the variable is
        // not used by this layout.
        boolean variableSet = true;
        // 19: page, 29: viewModel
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

    @Override
    public void setPage(@Nullable com.cymetor.cymetor.wizard.device.DevicePage Page) {
        // The field is stored before the dirty bit is set, so the pass that follows reads the new
        // page.
        this.mPage = Page;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 falls in both LiveData masks, so a new view model makes both LiveData be
            // fetched and registered again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding's LiveData observers follow the same lifecycle owner.
        wizardTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; an unknown slot returns
        // false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDeviceName((com.cymetor.utilities.NonNullMutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelErrorMessage((com.cymetor.utilities.NonNullMutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDeviceName(com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> ViewModelDeviceName, int fieldId) {
        // Only fieldId 0 marks the name dirty; any other id returns false, so no rebind is
        // scheduled.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> ViewModelErrorMessage, int fieldId) {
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
        synchronized(this) {
            // Reading and clearing under the lock means a change that arrives during this pass
            // sets fresh bits for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDeviceNameGetValue = null;
        java.lang.String viewModelErrorMessageGetValue = null;
        com.cymetor.cymetor.wizard.device.DevicePage page = mPage;
        int titleResourceId = 0;
        com.cymetor.cymetor.wizard.device.DeviceViewModel viewModel = mViewModel;
        com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> viewModelDeviceName = null;
        com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> viewModelErrorMessage = null;

        // 0x14 is the page bit or a full invalidate; with a null page titleResourceId stays 0.
        if ((dirtyFlags & 0x14L) != 0) {



                if (page != null) {
                    // read page.titleResourceId
                    titleResourceId = page.getTitleResourceId();
                }
        }
        // Example: setViewModel alone gives 0x8; 0x8 & 0x14 is 0 so the title is skipped, while
        // 0x8 & 0x19 and 0x8 & 0x1a are both nonzero, so both LiveData are read again.
        if ((dirtyFlags & 0x1bL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceName
                        viewModelDeviceName = viewModel.getDeviceName();
                    }
                    // Called even with null, which drops the previous registration, so a replaced
                    // or cleared view model no longer triggers rebinds.
                    updateLiveDataRegistration(0, viewModelDeviceName);


                    if (viewModelDeviceName != null) {
                        // read viewModel.deviceName.getValue()
                        viewModelDeviceNameGetValue = viewModelDeviceName.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    // Same registration rule as slot 0, for the error LiveData.
                    updateLiveDataRegistration(1, viewModelErrorMessage);


                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.getValue()
                        viewModelErrorMessageGetValue = viewModelErrorMessage.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.wizardTitle.setResourceId(titleResourceId);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // A null error value is passed on as null, and goneIfEmpty receives the same string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelErrorMessageGetValue);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.mboundView2, viewModelErrorMessageGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Example: a name LiveData change alone sets 0x1; only this branch runs, because 0x1 &
            // 0x1a and 0x1 & 0x14 are both 0.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.newDeviceName, viewModelDeviceNameGetValue);
        }
        // Runs the title binding's pending work in the same pass, right after its resource id was
        // set.
        executeBindingsOn(wizardTitle);
    }
}
