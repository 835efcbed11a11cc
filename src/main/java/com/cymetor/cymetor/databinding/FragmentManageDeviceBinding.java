/*
 * Holds typed references to the views of the fragment_manage_device layout and a bindable
 * ManageDeviceViewModel, leaving the binding logic to a subclass. The static inflate and bind
 * factories pass R.layout.fragment_manage_device to ViewDataBinding, which builds the concrete
 * binding for that layout. That subclass hands each located view to the protected constructor,
 * which stores it in a final field. Callers then attach a view model through setViewModel, which
 * the subclass implements.
 */
package com.cymetor.cymetor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceViewModel;
import com.cymetor.uicomponents.view.widget.LargeRectangleSwitch;
import com.cymetor.uicomponents.view.widget.bleinteraction.BluetoothInteractionWidget;
import com.cymetor.uicomponents.view.widget.menu.SubmenuButton;

public abstract class FragmentManageDeviceBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final BluetoothInteractionWidget bleInteractionWidget;

    @NonNull
    public final SubmenuButton changeLocationButton;

    @NonNull
    public final SubmenuButton changeRoomButton;

    @NonNull
    public final SubmenuButton deviceDebugInfoButton;

    @NonNull
    public final SubmenuButton deviceInfoButton;

    @NonNull
    public final RelativeLayout layoutTitle;

    @NonNull
    public final TextView lblTitle;

    @NonNull
    public final LargeRectangleSwitch lightRingSwitch;

    @NonNull
    public final ConstraintLayout manageDeviceContainer;

    @NonNull
    public final LargeRectangleSwitch radonAlarmSwitch;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final SubmenuButton triggerRingLightButton;

    @NonNull
    public final SubmenuButton unpairDeviceButton;

    @NonNull
    public final SubmenuButton updateDeviceButton;

    /**
     * Written by the subclass's setViewModel and read back by getViewModel; it stays null until a
     * view model is set.
     */
    @Bindable
    protected ManageDeviceViewModel mViewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks; the subclass passes
     * 2, one for each LiveData it watches. The view arguments must arrive in exactly this order,
     * since each is stored in the field of the same name.
     */
    protected FragmentManageDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          ImageButton backButton, BluetoothInteractionWidget bleInteractionWidget,
                                          SubmenuButton changeLocationButton, SubmenuButton changeRoomButton,
                                          SubmenuButton deviceDebugInfoButton, SubmenuButton deviceInfoButton,
                                          RelativeLayout layoutTitle, TextView lblTitle,
                                          LargeRectangleSwitch lightRingSwitch, ConstraintLayout manageDeviceContainer,
                                          LargeRectangleSwitch radonAlarmSwitch, ScrollView scrollView,
                                          SubmenuButton triggerRingLightButton, SubmenuButton unpairDeviceButton,
                                          SubmenuButton updateDeviceButton) {
        // The base class must be initialised before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.bleInteractionWidget = bleInteractionWidget;
        this.changeLocationButton = changeLocationButton;
        this.changeRoomButton = changeRoomButton;
        this.deviceDebugInfoButton = deviceDebugInfoButton;
        this.deviceInfoButton = deviceInfoButton;
        this.layoutTitle = layoutTitle;
        this.lblTitle = lblTitle;
        this.lightRingSwitch = lightRingSwitch;
        this.manageDeviceContainer = manageDeviceContainer;
        this.radonAlarmSwitch = radonAlarmSwitch;
        this.scrollView = scrollView;
        this.triggerRingLightButton = triggerRingLightButton;
        this.unpairDeviceButton = unpairDeviceButton;
        this.updateDeviceButton = updateDeviceButton;
    }

    /**
     * The subclass both stores the model and schedules a rebind, so views update after assignment
     * rather than immediately.
     */
    public abstract void setViewModel(@Nullable ManageDeviceViewModel viewModel);

    @Nullable
    public ManageDeviceViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentManageDeviceBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentManageDeviceBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot,
                                                      @Nullable Object component) {
        // The root and attachToRoot arguments behave as in LayoutInflater.inflate: with
        // attachToRoot false, root only supplies layout parameters for the inflated tree.
        return ViewDataBinding.<FragmentManageDeviceBinding>inflateInternal(inflater, R.layout.fragment_manage_device, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentManageDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout's root is not attached anywhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentManageDeviceBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable Object component) {
        // With a null root and false for attaching, the root view's layout_ attributes get no
        // parent to resolve against; callers that need them should use the overload taking a
        // ViewGroup.
        return ViewDataBinding.<FragmentManageDeviceBinding>inflateInternal(inflater, R.layout.fragment_manage_device, null, false, component);
    }

    /**
     * Binds a view that was already inflated from fragment_manage_device instead of inflating a
     * new one.
     */
    public static FragmentManageDeviceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentManageDeviceBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id selects this binding type.
        return (FragmentManageDeviceBinding)bind(component, view, R.layout.fragment_manage_device);
    }
}
