/*
 * Binds a RegionItem to a wizard region tile: its label goes into the text view, and the image's
 * visibility goes through goneIfTrue with "no region or no chevron". setRegion stores the item,
 * marks a dirty bit and requests a rebind; executeBindings later takes and clears the bits under
 * the lock and rewrites both views. A null region blanks the label and passes true for the image.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class TileWizardDeviceRegionBindingImpl extends TileWizardDeviceRegionBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;

    /**
     * Starts at -1, every bit set, so hasPendingBindings is true before the first pass; setRegion
     * uses bit 0x1 and invalidateAll uses 0x2.
     */
    private long mDirtyFlags = -1L;

    public TileWizardDeviceRegionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Looks up the layout's three views, root, label and image, into bindings[0] to
        // bindings[2].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TileWizardDeviceRegionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs: any nonzero value makes the next executeBindings rewrite
            // both views, so 0x2 alone is enough.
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
        // Only id 22 is handled here; any other id returns false, telling the caller this layout
        // has no such variable.
        if (22 == variableId) {
            setRegion((com.cymetor.cymetor.wizard.device.page.RegionItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRegion(@Nullable com.cymetor.cymetor.wizard.device.page.RegionItem Region) {
        this.mRegion = Region;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        // Runs after the field and its dirty bit are already set, so the scheduled pass reads the
        // new region.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step, so a setter racing this pass sets a
        // fresh bit and requests another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cymetor.cymetor.wizard.device.page.RegionItem region = mRegion;
        if (dirtyFlags != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, region == null ? null : region.getLabel());
            // E.g. a region with getChevron() true passes false; a null region or one with
            // getChevron() false passes true.
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView2, region == null || !region.getChevron());
        }
    }
}
