/*
 * Binds the manage-device layout to a ManageDeviceViewModel. It shows or hides two pairs of views
 * from two LiveData<Boolean> values: the radon alarm switch with the unnamed view in slot 2, and
 * the light ring switch with the view in slot 4. Every change is recorded as a bit in mDirtyFlags
 * under synchronized(this). setViewModel, invalidateAll and the LiveData callbacks set bits and
 * request a rebind. executeBindings then takes the bits, clears them, and re-reads only the
 * LiveData whose bits are set, re-registering observers as it goes.
 */
package com.cymetor.cymetor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public class FragmentManageDeviceBindingImpl extends FragmentManageDeviceBinding {

    /**
     * The layout has no included sub-layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 5–16 of the bindings array. Slots 0–4 have no id entry; they are
        // the views the layout binds expressions to, found through their tags, which is why the
        // constructor clears those tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutTitle, 5);
        sViewsWithIds.put(R.id.backButton, 6);
        sViewsWithIds.put(R.id.lblTitle, 7);
        sViewsWithIds.put(R.id.bleInteractionWidget, 8);
        sViewsWithIds.put(R.id.scrollView, 9);
        sViewsWithIds.put(R.id.changeLocationButton, 10);
        sViewsWithIds.put(R.id.changeRoomButton, 11);
        sViewsWithIds.put(R.id.deviceInfoButton, 12);
        sViewsWithIds.put(R.id.updateDeviceButton, 13);
        sViewsWithIds.put(R.id.unpairDeviceButton, 14);
        sViewsWithIds.put(R.id.triggerRingLightButton, 15);
        sViewsWithIds.put(R.id.deviceDebugInfoButton, 16);
    }
    // views
    @NonNull
    private final View mboundView2;
    @NonNull
    private final View mboundView4;

    public FragmentManageDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array, covering slots 0 through 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentManageDeviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 matches the two LiveData registration ids, 0 and 1, used in executeBindings. The
        // casts follow the base constructor's parameter order, not slot order; for example,
        // deviceDebugInfoButton is slot 16 yet the fifth view argument.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[6]
            , (com.cymetor.uicomponents.view.widget.bleinteraction.BluetoothInteractionWidget) bindings[8]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[10]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[11]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[16]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[12]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (com.cymetor.uicomponents.view.widget.LargeRectangleSwitch) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.cymetor.uicomponents.view.widget.LargeRectangleSwitch) bindings[1]
            , (android.widget.ScrollView) bindings[9]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[15]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[14]
            , (com.cymetor.uicomponents.view.widget.menu.SubmenuButton) bindings[13]
            );
        // Clears the tags that were used to locate the bound views, leaving them free for other
        // use.
        this.lightRingSwitch.setTag(null);
        this.manageDeviceContainer.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.radonAlarmSwitch.setTag(null);
        // Tags the root so a later bind on this view can find this binding.
        setRootTag(root);
        // Forces a first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x8 lies in both masks 0xd and 0xe that
                // executeBindings tests, so both view pairs are refreshed: 0x8 & 0xd = 0x8 and 0x8
                // & 0xe = 0x8, both nonzero.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 29 is the id this binding uses for viewModel, the same id passed to
        // notifyPropertyChanged. Any other id returns false so the caller knows it was not
        // consumed.
        if (29 == variableId) {
            setViewModel((com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both 0xd and 0xe, so a new view model re-reads both LiveData values
            // and swaps both observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(29);
        // Schedules executeBindings instead of running it now, so several setter calls can share
        // one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for hasRadonAlarm, 1 for
        // deviceSupportsDisablingLightRing. Returning true signals that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHasRadonAlarm((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelDeviceSupportsDisablingLightRing((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHasRadonAlarm(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasRadonAlarm, int fieldId) {
        // Field id 0 is a change to the LiveData value as a whole. Bit 0x1 is only in mask 0xd, so
        // only the radon alarm views are recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDeviceSupportsDisablingLightRing(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelDeviceSupportsDisablingLightRing, int fieldId) {
        // Bit 0x2 is only in mask 0xe, so only the light ring views are recomputed.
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
        // Snapshot and clear happen under one lock, so a change that lands mid-pass sets a fresh
        // bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasRadonAlarm = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelDeviceSupportsDisablingLightRing = null;
        boolean noRadonAlarm = false;
        boolean lightRingNotDisableable = false;
        com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceViewModel viewModel = mViewModel;

        // 0xf covers all four flag bits.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                // With no view model the LiveData stays null, which unregisters slot 0 below.
                if (viewModel != null) {
                    // read viewModel.hasRadonAlarm
                    viewModelHasRadonAlarm = viewModel.getHasRadonAlarm();
                }
                // Replaces whatever LiveData slot 0 observed before; passing null drops the
                // observer.
                updateLiveDataRegistration(0, viewModelHasRadonAlarm);

                // read !safeUnbox(viewModel.hasRadonAlarm.getValue())
                noRadonAlarm = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasRadonAlarm != null ? viewModelHasRadonAlarm.getValue() : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.deviceSupportsDisablingLightRing
                    viewModelDeviceSupportsDisablingLightRing = viewModel.getDeviceSupportsDisablingLightRing();
                }
                // Slot 1 follows the same replace-or-drop rule as slot 0.
                updateLiveDataRegistration(1, viewModelDeviceSupportsDisablingLightRing);

                // read !safeUnbox(viewModel.deviceSupportsDisablingLightRing.getValue())
                lightRingNotDisableable = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelDeviceSupportsDisablingLightRing != null ? viewModelDeviceSupportsDisablingLightRing.getValue() : null);
            }
        }
        // View updates use the same masks as the reads, so goneIfTrue is only called for a pair
        // whose input was recomputed in this pass.
        if ((dirtyFlags & 0xeL) != 0) {
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.lightRingSwitch, lightRingNotDisableable);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView4, lightRingNotDisableable);
        }
        // Both radon views get the same value, so they always change visibility together.
        if ((dirtyFlags & 0xdL) != 0) {
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView2, noRadonAlarm);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.radonAlarmSwitch, noRadonAlarm);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.hasRadonAlarm
        flag 1 (0x2L): viewModel.deviceSupportsDisablingLightRing
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
