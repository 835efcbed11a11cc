/*
 * Links a DialogSheetUiConfig to the nine views of the bottom sheet layout, plus a Space that is
 * not exposed. Setting the config, or a change in one of its LiveData fields, only ORs a bit into
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock and refreshes only the views whose mask overlaps them. Title, subtitle, message and icon
 * are read only when the config is set or everything is invalidated. Six LiveData fields are
 * registered under local ids 0 to 5 and observed. Each button's visibility depends on both its own
 * label and the working text.
 */
package com.cymetor.uicomponents.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.uicomponents.BR;

public class BottomSheetDialogBindingImpl extends BottomSheetDialogBinding {

    /**
     * With no included layouts and no id-only views, mapBindings finds each of the ten views
     * through its binding tag in the layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Spacer at bindings index 4, kept private because the base type has no field for it; its
     * visibility follows the icon value in executeBindings.
     */
    @NonNull
    private final android.widget.Space mboundView4;

    /**
     * The count 10 matches bindings indices 0 through 9, which the private constructor casts.
     */
    public BottomSheetDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot mapping: 0 sheet, 1 title, 2 subtitle, 3 message, 4 the Space, 5 icon, 6 working, 7
     * editable, 8 and 9 the buttons. The 6 is the number of observed LiveData local fields, ids 0
     * to 5 in onFieldChange.
     */
    private BottomSheetDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (android.widget.EditText) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the binding tags that mapBindings used to find the views, after super has stored
        // the cast views.
        this.editable.setTag(null);
        this.firstButton.setTag(null);
        this.icon.setTag(null);
        this.mboundView4 = (android.widget.Space) bindings[4];
        this.mboundView4.setTag(null);
        this.message.setTag(null);
        this.secondButton.setTag(null);
        this.sheet.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.working.setTag(null);
        // setRootTag attaches this binding to the root so a later bind on that view can find it;
        // invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x80 is the full-refresh bit and appears in every mask in executeBindings, so one pass
     * rewrites every view. Assigning it instead of ORing loses nothing, because 0x80 already
     * triggers every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any bit is set, that is, while a change has been recorded but executeBindings has
     * not yet consumed it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.uiConfig is recognised; any other id returns false and changes nothing. A value of
     * the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.uiConfig == variableId) {
            setUiConfig((com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The config is stored before the bit is set, so a pending rebind reads the new value. Bit
     * 0x40 triggers every block, which re-reads the plain values and moves every LiveData observer
     * over to the new config.
     */
    @Override
    public void setUiConfig(@Nullable com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig UiConfig) {
        this.mUiConfig = UiConfig;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.uiConfig);
        super.requestRebind();
    }

    /**
     * Called by the base class when an observed LiveData under a local id changes. Each id maps to
     * one dirty bit, id n to bit 1<<n; for example, 5 (working) maps to 0x20. Returning true makes
     * the base class schedule a rebind; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUiConfigEditable((com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeUiConfigFirstButtonEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeUiConfigSecondButtonEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeUiConfigFirstButton((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeUiConfigSecondButton((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeUiConfigWorking((com.cymetor.utilities.NonNullMutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData changes arrive with BR._all, so only that id sets the bit. The five handlers below
     * follow the same pattern with their own bits, and any other fieldId reports no change.
     */
    private boolean onChangeUiConfigEditable(com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean> UiConfigEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiConfigFirstButtonEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> UiConfigFirstButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiConfigSecondButtonEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> UiConfigSecondButtonEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiConfigFirstButton(androidx.lifecycle.MutableLiveData<java.lang.String> UiConfigFirstButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiConfigSecondButton(androidx.lifecycle.MutableLiveData<java.lang.String> UiConfigSecondButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeUiConfigWorking(com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> UiConfigWorking, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Taking and clearing mDirtyFlags under the lock means a change that arrives mid-pass sets
     * fresh bits for the next pass instead of being lost. The locals default to null, false and 0,
     * and those are what the views receive when uiConfig is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean> UiConfigEditable = null;
        java.lang.String firstButtonUiConfigFirstButtonGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> UiConfigFirstButtonEnabled = null;
        java.lang.String uiConfigWorkingGet = null;
        boolean safeUnboxUiConfigEditableGet = false;
        int uiConfigIcon = 0;
        java.lang.String uiConfigSubtitle = null;
        java.lang.String uiConfigMessage = null;
        boolean safeUnboxUiConfigFirstButtonEnabledGet = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> UiConfigSecondButtonEnabled = null;
        com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig uiConfig = mUiConfig;
        androidx.lifecycle.MutableLiveData<java.lang.String> UiConfigFirstButton = null;
        java.lang.String secondButtonUiConfigSecondButtonGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> UiConfigSecondButton = null;
        boolean uiConfigWorkingIsNotEmpty = false;
        boolean safeUnboxUiConfigSecondButtonEnabledGet = false;
        com.cymetor.utilities.NonNullMutableLiveData<java.lang.String> UiConfigWorking = null;
        java.lang.String uiConfigTitle = null;
        boolean uiConfigWorkingIsEmpty = false;
        boolean uiConfigFirstButtonGetIsEmpty = false;
        boolean uiConfigSecondButtonGetIsEmpty = false;

        // 0xff covers the six LiveData bits plus 0x40 and 0x80; the branch bits 0x100 to 0x800 are
        // only ever added to the local dirtyFlags, never to the field.
        if ((dirtyFlags & 0xffL) != 0) {


            // updateLiveDataRegistration moves the observer on local id 0 to the current LiveData,
            // or drops it when the config is null; safeUnbox turns a null value into false. The
            // enabled blocks below work the same way on ids 1 and 2.
            if ((dirtyFlags & 0xc1L) != 0) {
                    // read uiConfig.editable
                    UiConfigEditable = (((uiConfig) != null) ? uiConfig.getEditable() : null);
                    updateLiveDataRegistration(0, UiConfigEditable);
                    // read uiConfig.editable.getValue()
                    safeUnboxUiConfigEditableGet = androidx.databinding.ViewDataBinding.safeUnbox((((UiConfigEditable) != null) ? UiConfigEditable.getValue() : null));
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    // read uiConfig.firstButtonEnabled
                    UiConfigFirstButtonEnabled = (((uiConfig) != null) ? uiConfig.getFirstButtonEnabled() : null);
                    updateLiveDataRegistration(1, UiConfigFirstButtonEnabled);
                    // read uiConfig.firstButtonEnabled.getValue()
                    safeUnboxUiConfigFirstButtonEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox((((UiConfigFirstButtonEnabled) != null) ? UiConfigFirstButtonEnabled.getValue() : null));
            }
            // These four are plain getters and are not observed, so changing them on the same
            // config object does not refresh the views until setUiConfig or invalidateAll runs
            // again.
            if ((dirtyFlags & 0xc0L) != 0) {

                    if (uiConfig != null) {
                        // read uiConfig.icon
                        uiConfigIcon = uiConfig.getIcon();
                        // read uiConfig.subtitle
                        uiConfigSubtitle = uiConfig.getSubtitle();
                        // read uiConfig.title
                        uiConfigTitle = uiConfig.getTitle();
                        // read uiConfig.message
                        uiConfigMessage = uiConfig.getMessage();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    // read uiConfig.secondButtonEnabled
                    UiConfigSecondButtonEnabled = (((uiConfig) != null) ? uiConfig.getSecondButtonEnabled() : null);
                    updateLiveDataRegistration(2, UiConfigSecondButtonEnabled);
                    // read uiConfig.secondButtonEnabled.getValue()
                    safeUnboxUiConfigSecondButtonEnabledGet = androidx.databinding.ViewDataBinding.safeUnbox((((UiConfigSecondButtonEnabled) != null) ? UiConfigSecondButtonEnabled.getValue() : null));
            }
            // The label is read here when its own LiveData or the config changes; the 0x400 block
            // below may read it again for the visibility test.
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (uiConfig != null) {
                        // read uiConfig.firstButton
                        UiConfigFirstButton = uiConfig.getFirstButton();
                    }
                    updateLiveDataRegistration(3, UiConfigFirstButton);


                    if (UiConfigFirstButton != null) {
                        // read uiConfig.firstButton.getValue()
                        firstButtonUiConfigFirstButtonGet = UiConfigFirstButton.getValue();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (uiConfig != null) {
                        // read uiConfig.secondButton
                        UiConfigSecondButton = uiConfig.getSecondButton();
                    }
                    updateLiveDataRegistration(4, UiConfigSecondButton);


                    if (UiConfigSecondButton != null) {
                        // read uiConfig.secondButton.getValue()
                        secondButtonUiConfigSecondButtonGet = UiConfigSecondButton.getValue();
                    }
            }
            // 0xf8 adds both button bits to working's bit, because each button's visibility
            // depends on working's text as well as its own label. A null working value, as when
            // there is no config, makes isEmpty false, so it counts as not empty.
            if ((dirtyFlags & 0xf8L) != 0) {

                    if (uiConfig != null) {
                        // read uiConfig.working
                        UiConfigWorking = uiConfig.getWorking();
                    }
                    updateLiveDataRegistration(5, UiConfigWorking);


                    if (UiConfigWorking != null) {
                        // read uiConfig.working.getValue()
                        uiConfigWorkingGet = UiConfigWorking.getValue();
                    }


                    // read uiConfig.working.getValue().isEmpty()
                    uiConfigWorkingIsEmpty = ((uiConfigWorkingGet) != null) ? ((uiConfigWorkingGet).isEmpty()) : false;
                    // read !(uiConfig.working.getValue().isEmpty())
                    uiConfigWorkingIsNotEmpty = !(uiConfigWorkingIsEmpty);
                // Chooses the second button's branch: 0x200 when working has text, which hides the
                // button without reading its label, or 0x100 otherwise, which makes the 0x100
                // block read the label. The 0xe8 step does the same for the first button with
                // 0x800 and 0x400.
                if((dirtyFlags & 0xf0L) != 0) {
                    if(uiConfigWorkingIsNotEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xe8L) != 0) {
                    if(uiConfigWorkingIsNotEmpty) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }
        }

        // Runs only when working is empty. It reads the first label and tests it, so an empty
        // label also hides the button; a null label tests as not empty and leaves the button
        // visible.
        if ((dirtyFlags & 0x400L) != 0) {

                if (uiConfig != null) {
                    // read uiConfig.firstButton
                    UiConfigFirstButton = uiConfig.getFirstButton();
                }
                updateLiveDataRegistration(3, UiConfigFirstButton);


                if (UiConfigFirstButton != null) {
                    // read uiConfig.firstButton.getValue()
                    firstButtonUiConfigFirstButtonGet = UiConfigFirstButton.getValue();
                }


                // read uiConfig.firstButton.getValue().isEmpty()
                uiConfigFirstButtonGetIsEmpty = ((firstButtonUiConfigFirstButtonGet) != null) ? ((firstButtonUiConfigFirstButtonGet).isEmpty()) : false;
        }
        // The same label test for the second button, reached through branch bit 0x100.
        if ((dirtyFlags & 0x100L) != 0) {

                if (uiConfig != null) {
                    // read uiConfig.secondButton
                    UiConfigSecondButton = uiConfig.getSecondButton();
                }
                updateLiveDataRegistration(4, UiConfigSecondButton);


                if (UiConfigSecondButton != null) {
                    // read uiConfig.secondButton.getValue()
                    secondButtonUiConfigSecondButtonGet = UiConfigSecondButton.getValue();
                }


                // read uiConfig.secondButton.getValue().isEmpty()
                uiConfigSecondButtonGetIsEmpty = ((secondButtonUiConfigSecondButtonGet) != null) ? ((secondButtonUiConfigSecondButtonGet).isEmpty()) : false;
        }

        boolean uiConfigWorkingIsNotEmptyOrUiConfigSecondButtonGetIsEmpty = false;
        boolean uiConfigWorkingIsNotEmptyOrUiConfigFirstButtonGetIsEmpty = false;

        // Example: working "" with second label "Cancel" gives false || false, so the button
        // shows. Working "Saving" gives true and hides the button whatever its label.
        if ((dirtyFlags & 0xf0L) != 0) {

                // read !(uiConfig.working.getValue().isEmpty()) || (uiConfig.secondButton.getValue().isEmpty())
                uiConfigWorkingIsNotEmptyOrUiConfigSecondButtonGetIsEmpty = ((uiConfigWorkingIsNotEmpty) || (uiConfigSecondButtonGetIsEmpty));
        }
        if ((dirtyFlags & 0xe8L) != 0) {

                // read !(uiConfig.working.getValue().isEmpty()) || (uiConfig.firstButton.getValue().isEmpty())
                uiConfigWorkingIsNotEmptyOrUiConfigFirstButtonGetIsEmpty = ((uiConfigWorkingIsNotEmpty) || (uiConfigFirstButtonGetIsEmpty));
        }
        // The title also serves as the EditText hint. The icon view and the Space at index 4
        // receive the same icon id, one through goneIfEmpty and the other through visibleIfEmpty,
        // so both react to the same value.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.editable.setHint(uiConfigTitle);
            com.cymetor.uicomponents.viewbinding.ImageViewBindingAdapter.setSrc(this.icon, uiConfigIcon);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.icon, uiConfigIcon);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.visibleIfEmpty(this.mboundView4, uiConfigIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.message, uiConfigMessage);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.message, uiConfigMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, uiConfigSubtitle);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.subtitle, uiConfigSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, uiConfigTitle);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.title, uiConfigTitle);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // hidden unless uiConfig.editable is true
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.editable, !safeUnboxUiConfigEditableGet);
        }
        // Label text and enabled state sit in separate blocks, so a change to one LiveData leaves
        // the other property untouched.
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstButton, firstButtonUiConfigFirstButtonGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.firstButton.setEnabled(safeUnboxUiConfigFirstButtonEnabledGet);
        }
        // With no config, working is null and counts as not empty, so this and the second button's
        // check both hide their buttons.
        if ((dirtyFlags & 0xe8L) != 0) {

            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.firstButton, uiConfigWorkingIsNotEmptyOrUiConfigFirstButtonGetIsEmpty);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondButton, secondButtonUiConfigSecondButtonGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            this.secondButton.setEnabled(safeUnboxUiConfigSecondButtonEnabledGet);
        }
        if ((dirtyFlags & 0xf0L) != 0) {

            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.secondButton, uiConfigWorkingIsNotEmptyOrUiConfigSecondButtonGetIsEmpty);
        }
        // The working text updates only on its own bit, the config bit or a full refresh, and is
        // passed to goneIfEmpty with the same string.
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.working, uiConfigWorkingGet);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.working, uiConfigWorkingGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiConfig.editable
        flag 1 (0x2L): uiConfig.firstButtonEnabled
        flag 2 (0x4L): uiConfig.secondButtonEnabled
        flag 3 (0x8L): uiConfig.firstButton
        flag 4 (0x10L): uiConfig.secondButton
        flag 5 (0x20L): uiConfig.working
        flag 6 (0x40L): uiConfig
        flag 7 (0x80L): null
        flag 8 (0x100L): !(uiConfig.working.getValue().isEmpty()) ? true : uiConfig.secondButton.getValue().isEmpty()
        flag 9 (0x200L): !(uiConfig.working.getValue().isEmpty()) ? true : uiConfig.secondButton.getValue().isEmpty()
        flag 10 (0x400L): !(uiConfig.working.getValue().isEmpty()) ? true : uiConfig.firstButton.getValue().isEmpty()
        flag 11 (0x800L): !(uiConfig.working.getValue().isEmpty()) ? true : uiConfig.firstButton.getValue().isEmpty()
    flag mapping end*/
}
