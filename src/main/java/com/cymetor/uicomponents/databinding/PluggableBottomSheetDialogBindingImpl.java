/*
 * Keeps a set of dirty bits and redraws only the parts whose bits are set: setUiConfig sets bit 4,
 * invalidateAll sets bit 5, and a value change on one of the four observed LiveData sets that
 * slot's bit through onFieldChange. executeBindings takes and clears the bits, then for each
 * matching mask re-reads the LiveData from the config, re-registers it in its slot and pushes its
 * text or enabled state to the view. A missing config or value leaves texts null and buttons
 * disabled.
 */
package com.cymetor.uicomponents.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.uicomponents.BR;

/**
 * Binds a PluggableDialogSheetUiConfig to the pluggable sheet: the title (gone when empty) and the
 * two buttons, whose texts and enabled states are observed. A button with an empty text is gone.
 */
public class PluggableBottomSheetDialogBindingImpl extends PluggableBottomSheetDialogBinding {

    /**
     * Null: no layout is included and no view is found by id alone, so mapBindings finds all four
     * views by their tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public PluggableBottomSheetDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots: 0 sheet (root), 1 title, 2 firstButton, 3 secondButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PluggableBottomSheetDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observer slots: 0 firstButton, 1 firstButtonEnabled, 2 secondButton,
        // 3 secondButtonEnabled.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // mapBindings found these views by their tags; clearing those and tagging the root ties
        // the root view to this binding.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.sheet.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 5 alone is enough, since 0x20 is in every mask of executeBindings and so
                // rebinds every part.
                mDirtyFlags = 0x20L;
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
        // Only the uiConfig variable is known; any other id changes nothing and returns false.
        if (BR.uiConfig == variableId) {
            setUiConfig((com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUiConfig(@Nullable com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig UiConfig) {
        this.mUiConfig = UiConfig;
        synchronized(this) {
            // Flag 4 (0x10) is also in every mask, so a new config rebinds all five parts and
            // moves each LiveData observer to the new config's field.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.uiConfig);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n marks flag n.
        if (localFieldId >= 0 && localFieldId < 4 && fieldId == BR._all) {
            synchronized(this) {
                // E.g. a change on slot 2, the secondButton LiveData, sets 1 << 2 = 0x4, which
                // only the 0x34 mask matches, so only the second button's text and visibility are
                // redrawn.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a change arriving during this pass
        // sets a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so every part of this pass uses the same config.
        com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetUiConfig uiConfig = mUiConfig;
        androidx.lifecycle.MutableLiveData<java.lang.String> UiConfigFirstButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> UiConfigFirstButtonEnabled = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> UiConfigSecondButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> UiConfigSecondButtonEnabled = null;
        java.lang.String firstButtonText = null;
        java.lang.String secondButtonText = null;
        java.lang.String uiConfigTitle = null;

        // 0x30 (config replaced or everything invalid) is part of every mask.
        if ((dirtyFlags & 0x31L) != 0) {
            UiConfigFirstButton = (uiConfig != null) ? uiConfig.getFirstButton() : null;
            // Moves slot 0's observer to this LiveData, or drops it when null, so a later value
            // change arrives in onFieldChange as slot 0.
            updateLiveDataRegistration(0, UiConfigFirstButton);
            firstButtonText = (UiConfigFirstButton != null) ? UiConfigFirstButton.getValue() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstButton, firstButtonText);
            // Only an empty string passes true; a null text passes false.
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.firstButton, firstButtonText != null && firstButtonText.isEmpty());
        }
        if ((dirtyFlags & 0x32L) != 0) {
            UiConfigFirstButtonEnabled = (uiConfig != null) ? uiConfig.getFirstButtonEnabled() : null;
            updateLiveDataRegistration(1, UiConfigFirstButtonEnabled);
            // safeUnbox gives false when the config, the LiveData or its value is null, which
            // disables the button.
            this.firstButton.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox((UiConfigFirstButtonEnabled != null) ? UiConfigFirstButtonEnabled.getValue() : null));
        }
        if ((dirtyFlags & 0x34L) != 0) {
            UiConfigSecondButton = (uiConfig != null) ? uiConfig.getSecondButton() : null;
            updateLiveDataRegistration(2, UiConfigSecondButton);
            secondButtonText = (UiConfigSecondButton != null) ? UiConfigSecondButton.getValue() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondButton, secondButtonText);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.secondButton, secondButtonText != null && secondButtonText.isEmpty());
        }
        if ((dirtyFlags & 0x38L) != 0) {
            UiConfigSecondButtonEnabled = (uiConfig != null) ? uiConfig.getSecondButtonEnabled() : null;
            updateLiveDataRegistration(3, UiConfigSecondButtonEnabled);
            this.secondButton.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox((UiConfigSecondButtonEnabled != null) ? UiConfigSecondButtonEnabled.getValue() : null));
        }
        // The title is a plain value rather than LiveData, so only flags 4 and 5 redraw it.
        if ((dirtyFlags & 0x30L) != 0) {
            uiConfigTitle = (uiConfig != null) ? uiConfig.getTitle() : null;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, uiConfigTitle);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.title, uiConfigTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiConfig.firstButton
        flag 1 (0x2L): uiConfig.firstButtonEnabled
        flag 2 (0x4L): uiConfig.secondButton
        flag 3 (0x8L): uiConfig.secondButtonEnabled
        flag 4 (0x10L): uiConfig
        flag 5 (0x20L): null
    flag mapping end*/
}
