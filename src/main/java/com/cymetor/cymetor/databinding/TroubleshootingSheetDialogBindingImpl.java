/*
 * Binds a scroll view whose inner linear layout holds four included troubleshooting tiles and a
 * contact-support button, and fills the tiles with fixed string and drawable resources. The
 * constructor maps the inflated view tree into a seven-slot array, registers the four tile
 * bindings as children and marks everything dirty. executeBindings then pushes the resource values
 * and runs each child binding. Invalidation, pending-binding checks and lifecycle owner changes
 * are forwarded to the four tiles, so their state follows this parent. There are no variables or
 * observed fields, so only the single invalidate-all bit ever drives updates.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.cymetor.R;

public class TroubleshootingSheetDialogBindingImpl extends TroubleshootingSheetDialogBinding {

    /**
     * The view at slot 1 (the LinearLayout) contains four copies of the tile layout, and their
     * bindings land at slots 2 to 5 of the array built by mapBindings. A size of 7 covers slots 0
     * through 6.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"tile_wizard_device_troubleshooting", "tile_wizard_device_troubleshooting", "tile_wizard_device_troubleshooting", "tile_wizard_device_troubleshooting"},
            new int[] {2, 3, 4, 5},
            new int[] {com.cymetor.cymetor.R.layout.tile_wizard_device_troubleshooting, com.cymetor.cymetor.R.layout.tile_wizard_device_troubleshooting,
                com.cymetor.cymetor.R.layout.tile_wizard_device_troubleshooting, com.cymetor.cymetor.R.layout.tile_wizard_device_troubleshooting});
        // Views found only by id rather than by a binding expression; the contact support button
        // is placed at slot 6, which the constructor hands to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contact_support_button, 6);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding mboundView2;
    @NonNull
    private final com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding mboundView3;
    @NonNull
    private final com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding mboundView4;
    @NonNull
    private final com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding mboundView5;

    /**
     * Starts at -1 (all bits set), so the object reads as dirty until the constructor's
     * invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public TroubleshootingSheetDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root with 7 slots and uses sIncludes and sViewsWithIds to decide
        // which object lands at which index; the private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TroubleshootingSheetDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clearing the tag drops the marker that mapBindings used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding) bindings[2];
        // setContainedBinding links the child tile to this parent so later binding passes can
        // reach it.
        setContainedBinding(this.mboundView2);
        this.mboundView3 = (com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        this.mboundView4 = (com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding) bindings[4];
        setContainedBinding(this.mboundView4);
        this.mboundView5 = (com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBinding) bindings[5];
        setContainedBinding(this.mboundView5);
        setRootTag(root);
        // Marking everything dirty schedules the first rebind, so the tiles receive their text and
        // images without any setter call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists for this layout, and it stands for the whole static content,
                // so plain assignment is enough here.
                mDirtyFlags = 0x1L;
        }
        // Child tiles are invalidated too, so a full refresh of the sheet also refreshes every
        // tile.
        mboundView2.invalidateAll();
        mboundView3.invalidateAll();
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true if this object or any tile still has unapplied work, stopping at the first
        // one found.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner to each tile so their own observers share this sheet's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
        mboundView5.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero local fields, so there is never a field change to react
        // to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // marks a new round instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Resources are read and pushed into the tiles only when the full-refresh bit is set by
        // invalidateAll. The fifth tile gets a title and a message but no image.
        if ((dirtyFlags & 0x1L) != 0) {
            this.mboundView2.setTitle(getRoot().getResources().getString(R.string.device_wizard_support_wave_title));
            this.mboundView2.setMessage(getRoot().getResources().getString(R.string.device_wizard_support_wave_text));
            this.mboundView2.setImage(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.im_wave_device));
            this.mboundView3.setTitle(getRoot().getResources().getString(R.string.device_wizard_support_hub_title));
            this.mboundView3.setMessage(getRoot().getResources().getString(R.string.device_wizard_support_hub_text));
            this.mboundView3.setImage(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.im_hub_device));
            this.mboundView4.setTitle(getRoot().getResources().getString(R.string.device_wizard_support_general_title));
            this.mboundView4.setMessage(getRoot().getResources().getString(R.string.device_wizard_support_general_text));
            this.mboundView4.setImage(androidx.appcompat.content.res.AppCompatResources.getDrawable(getRoot().getContext(), R.drawable.im_bluetooth_wave_device));
            this.mboundView5.setTitle(getRoot().getResources().getString(R.string.device_wizard_support_footer_title));
            this.mboundView5.setMessage(getRoot().getResources().getString(R.string.device_wizard_support_footer_text));
        }
        // Each child binding runs right after its values are set, so the tiles update in the same
        // pass.
        executeBindingsOn(mboundView2);
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
