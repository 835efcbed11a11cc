/*
 * Binds a device-details tile that holds an image and four label/value rows, each row an included
 * label-value layout, and fills it from a device view model and a side-padding value. The setters
 * and the LiveData change callbacks only OR a bit into the shared mDirtyFlags mask under the
 * object lock and ask for a rebind. executeBindings later takes and clears that mask, re-reads
 * only the sources whose bits are set, re-registers the four LiveData observers, and pushes the
 * values into this layout and the included rows. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each pass through to the four row bindings so they stay in step with this one.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.cymetor.R;

public class TileWizardDeviceDetailsBindingImpl extends TileWizardDeviceDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        // The four label-value rows are included inside view 2 and are placed in the bindings
        // array at indices 3, 4, 5 and 6, which the constructor casts to ViewLabelValueBinding.
        sIncludes.setIncludes(2, 
            new String[] {"view_label_value", "view_label_value", "view_label_value", "view_label_value"},
            new int[] {3, 4, 5, 6},
            new int[] {com.cymetor.cymetor.R.layout.view_label_value, com.cymetor.cymetor.R.layout.view_label_value,
                com.cymetor.cymetor.R.layout.view_label_value, com.cymetor.cymetor.R.layout.view_label_value});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * The label strings set in executeBindings give the row order: 21 name, 22 serial, 23
     * location, 24 region.
     */
    @NonNull
    private final com.cymetor.cymetor.databinding.ViewLabelValueBinding mboundView21;
    @NonNull
    private final com.cymetor.cymetor.databinding.ViewLabelValueBinding mboundView22;
    @NonNull
    private final com.cymetor.cymetor.databinding.ViewLabelValueBinding mboundView23;
    @NonNull
    private final com.cymetor.cymetor.databinding.ViewLabelValueBinding mboundView24;

    public TileWizardDeviceDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns the seven views and included bindings in index
        // order, which the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TileWizardDeviceDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four is the number of observable slots, one for each LiveData read from the view model
        // (device, region, device name, location name); the image view is bindings[1].
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the binding tag the view carried for mapping, which frees its tag for other use.
        this.image.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView21 = (com.cymetor.cymetor.databinding.ViewLabelValueBinding) bindings[3];
        // Links the row binding to this one as its container; the same is done for the other three
        // rows.
        setContainedBinding(this.mboundView21);
        this.mboundView22 = (com.cymetor.cymetor.databinding.ViewLabelValueBinding) bindings[4];
        setContainedBinding(this.mboundView22);
        this.mboundView23 = (com.cymetor.cymetor.databinding.ViewLabelValueBinding) bindings[5];
        setContainedBinding(this.mboundView23);
        this.mboundView24 = (com.cymetor.cymetor.databinding.ViewLabelValueBinding) bindings[6];
        setContainedBinding(this.mboundView24);
        setRootTag(root);
        // The constructor ends by marking everything dirty, so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x40 instead of OR-ing it drops any other bits, but 0x40 is inside every
            // mask tested in executeBindings (0x61, 0x62, 0x64, 0x68, 0x50 and 0x40), so this one
            // bit refreshes every view; for example 0x40 & 0x61 = 0x40, so the device block runs.
            mDirtyFlags = 0x40L;
        }
        // Each row keeps its own dirty mask, so a full refresh has to be requested from each of
        // them separately.
        mboundView21.invalidateAll();
        mboundView22.invalidateAll();
        mboundView23.invalidateAll();
        mboundView24.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; the rows are checked only when this binding itself is
            // clean.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView21.hasPendingBindings()) {
            return true;
        }
        if (mboundView22.hasPendingBindings()) {
            return true;
        }
        if (mboundView23.hasPendingBindings()) {
            return true;
        }
        if (mboundView24.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 17 and 29 are the same ids the two setters pass to notifyPropertyChanged; a value of
        // the wrong type throws ClassCastException from the cast, and an unknown id returns false.
        if (17 == variableId) {
            setPaddingSides((Float) variable);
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
    public void setPaddingSides(@Nullable Float PaddingSides) {
        this.mPaddingSides = PaddingSides;
        synchronized(this) {
            // Bit 0x10 appears only in mask 0x50, so a new padding re-applies the start and end
            // padding and nothing else.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of all four view-model masks, so a new view model re-reads and
            // re-registers every LiveData; it is in neither 0x50 nor 0x40, so the padding and row
            // labels are left alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The owner goes to each row as well, so any LiveData in the rows is observed with the
        // same lifecycle as here.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView21.setLifecycleOwner(lifecycleOwner);
        mboundView22.setLifecycleOwner(lifecycleOwner);
        mboundView23.setLifecycleOwner(lifecycleOwner);
        mboundView24.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration: 0 device, 1 region,
        // 2 device name, 3 location name; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDevice((androidx.lifecycle.MutableLiveData<com.cymetor.aircurtain.CymetorDevice>) object, fieldId);
            case 1 :
                return onChangeViewModelRegion((com.cymetor.utilities.NonNullMutableLiveData<com.cymetor.cymetor.wizard.device.page.RegionItem>) object, fieldId);
            case 2 :
                return onChangeViewModelDeviceName((com.cymetor.utilities.NonNullMutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelLocationName((androidx.lifecycle.MutableLiveData<com.cymetor.cymetor.models.LocationName>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDevice(androidx.lifecycle.MutableLiveData<com.cymetor.aircurtain.CymetorDevice> ViewModelDevice, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; the bit makes the next
        // executeBindings rerun the device block, and true reports that this binding became dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelRegion(com.cymetor.utilities.NonNullMutableLiveData<com.cymetor.cymetor.wizard.device.page.RegionItem> ViewModelRegion, int fieldId) {
        // Same pattern for the region, whose bit 0x2 is read under mask 0x62.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDeviceName(com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> ViewModelDeviceName, int fieldId) {
        // Device-name changes set 0x4, read under mask 0x64.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLocationName(androidx.lifecycle.MutableLiveData<com.cymetor.cymetor.models.LocationName> ViewModelLocationName, int fieldId) {
        // Location-name changes set 0x8, read under mask 0x68.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is taken and cleared in one locked step, so a change flagged while bindings run
        // sets fresh bits that the next pass handles instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals once, so a setter running concurrently cannot swap the
        // view model partway through this pass.
        java.lang.Float paddingSides = mPaddingSides;
        com.cymetor.cymetor.wizard.device.DeviceViewModel viewModel = mViewModel;
        java.lang.String viewModelGetRegionGetValueLabel = null;
        androidx.lifecycle.MutableLiveData<com.cymetor.aircurtain.CymetorDevice> viewModelDevice = null;
        com.cymetor.aircurtain.CymetorDevice viewModelDeviceValue = null;
        float paddingSidesFloat = 0f;
        com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> viewModelDeviceName = null;
        java.lang.String viewModelDeviceNameGetValue = null;
        com.cymetor.utilities.NonNullMutableLiveData<com.cymetor.cymetor.wizard.device.page.RegionItem> viewModelRegion = null;
        com.cymetor.cymetor.wizard.device.page.RegionItem viewModelRegionValue = null;
        java.lang.String viewModelRegionGetValueLabel = null;
        androidx.lifecycle.MutableLiveData<com.cymetor.cymetor.models.LocationName> viewModelLocationName = null;
        com.cymetor.cymetor.models.LocationName viewModelLocationNameValue = null;
        java.lang.String viewModelLocationNameGetValueName = null;
        boolean isWave = false;
        com.cymetor.aircurtain.CymetorDevice.Model deviceModel = null;
        java.lang.String deviceSerial = null;
        boolean isHub = false;

        // Mask 0x61 combines the device LiveData (0x1), the view model (0x20) and the full refresh
        // (0x40).
        if ((dirtyFlags & 0x61L) != 0) {



                if (viewModel != null) {
                    // read viewModel.device
                    viewModelDevice = viewModel.getDevice();
                }
                // Registration runs even when viewModelDevice is null, which removes any observer
                // left in slot 0 on an earlier view model's LiveData.
                updateLiveDataRegistration(0, viewModelDevice);


                if (viewModelDevice != null) {
                    // read viewModel.device.getValue()
                    viewModelDeviceValue = viewModelDevice.getValue();
                }


                // With no view model, no LiveData or no current device, the model and serial stay
                // null and isWave and isHub stay false, which are the values setIsGone then
                // receives.
                if (viewModelDeviceValue != null) {
                    // read viewModel.device.getValue().getModel()
                    deviceModel = viewModelDeviceValue.getModel();
                    // read viewModel.device.getValue().getSerial()
                    deviceSerial = viewModelDeviceValue.getSerial();
                }


                if (deviceModel != null) {
                    // read viewModel.device.getValue().getModel().isWave()
                    isWave = deviceModel.isWave();
                    // read viewModel.device.getValue().getModel().isHub()
                    isHub = deviceModel.isHub();
                }
        }
        // Same null-safe chain for the region under mask 0x62; a missing region leaves the label
        // null.
        if ((dirtyFlags & 0x62L) != 0) {



                if (viewModel != null) {
                    // read viewModel.region
                    viewModelRegion = viewModel.getRegion();
                }
                updateLiveDataRegistration(1, viewModelRegion);


                if (viewModelRegion != null) {
                    // read viewModel.region.getValue()
                    viewModelRegionValue = viewModelRegion.getValue();
                }


                if (viewModelRegionValue != null) {
                    // read viewModel.region.getValue().getLabel()
                    viewModelRegionGetValueLabel = viewModelRegionValue.getLabel();
                }
        }
        // Mask 0x64 covers the device name, whose string value goes straight into the first row.
        if ((dirtyFlags & 0x64L) != 0) {



                if (viewModel != null) {
                    // read viewModel.deviceName
                    viewModelDeviceName = viewModel.getDeviceName();
                }
                updateLiveDataRegistration(2, viewModelDeviceName);


                if (viewModelDeviceName != null) {
                    // read viewModel.deviceName.getValue()
                    viewModelDeviceNameGetValue = viewModelDeviceName.getValue();
                }
        }
        // Mask 0x68 covers the location name; the row shows getName() of the current LocationName,
        // or null when there is none.
        if ((dirtyFlags & 0x68L) != 0) {



                if (viewModel != null) {
                    // read viewModel.locationName
                    viewModelLocationName = viewModel.getLocationName();
                }
                updateLiveDataRegistration(3, viewModelLocationName);


                if (viewModelLocationName != null) {
                    // read viewModel.locationName.getValue()
                    viewModelLocationNameValue = viewModelLocationName.getValue();
                }


                if (viewModelLocationNameValue != null) {
                    // read viewModel.locationName.getValue().getName()
                    viewModelLocationNameGetValueName = viewModelLocationNameValue.getName();
                }
        }
        // safeUnbox turns a null paddingSides into 0f, so clearing the padding sets both sides to
        // zero.
        if ((dirtyFlags & 0x50L) != 0) {

                // read safeUnbox(paddingSides)
                paddingSidesFloat = androidx.databinding.ViewDataBinding.safeUnbox(paddingSides);
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            // The whole device, possibly null, goes to the app's image adapter; a hub model hides
            // the location row and a wave model hides the region row.
            com.cymetor.cymetor.viewbinding.ImageViewBindingAdapter.setSrc(this.image, viewModelDeviceValue);
            this.mboundView22.setValue(deviceSerial);
            this.mboundView23.setIsGone(isHub);
            this.mboundView24.setIsGone(isWave);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            // Padding is applied only to the outer root layout, on the start and end sides, which
            // follow layout direction.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingStart(this.mboundView0, paddingSidesFloat);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView0, paddingSidesFloat);
        }
        // Labels and text size come only from resources and depend on no variable, so they are set
        // just on a full refresh (bit 0x40).
        if ((dirtyFlags & 0x40L) != 0) {

            this.mboundView21.setLabel(getRoot().getResources().getString(R.string.device_wizard_apply_name));
            this.mboundView21.setTextSize(getRoot().getResources().getDimension(R.dimen.device_wizard_text));
            this.mboundView22.setLabel(getRoot().getResources().getString(R.string.device_wizard_apply_serial));
            this.mboundView22.setTextSize(getRoot().getResources().getDimension(R.dimen.device_wizard_text));
            this.mboundView23.setLabel(getRoot().getResources().getString(R.string.device_wizard_apply_location));
            this.mboundView23.setTextSize(getRoot().getResources().getDimension(R.dimen.device_wizard_text));
            this.mboundView24.setLabel(getRoot().getResources().getString(R.string.device_wizard_apply_region));
            this.mboundView24.setTextSize(getRoot().getResources().getDimension(R.dimen.device_wizard_text));
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.mboundView21.setValue(viewModelDeviceNameGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView23.setValue(viewModelLocationNameGetValueName);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.mboundView24.setValue(viewModelRegionGetValueLabel);
        }
        // The rows are executed last, so the values just pushed into their variables appear in
        // this same pass.
        executeBindingsOn(mboundView21);
        executeBindingsOn(mboundView22);
        executeBindingsOn(mboundView23);
        executeBindingsOn(mboundView24);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.device
        flag 1 (0x2L): viewModel.region
        flag 2 (0x4L): viewModel.deviceName
        flag 3 (0x8L): viewModel.locationName
        flag 4 (0x10L): paddingSides
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
