/*
 * Implements the device-field tile: it shows a field's label either as read-only text or in an
 * edit box, picks a forward or edit icon for the submit image, and switches views between the
 * editing and not-editing states. The two setters OR a bit into mDirtyFlags and request a rebind.
 * executeBindings takes and clears the mask, derives visibility and icons from the field's custom
 * and defined flags together with the editing flag, and applies only the parts whose inputs
 * changed. No observable is watched, so updates come only through the setters or invalidateAll.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.cymetor.R;

public class TileWizardDeviceFieldBindingImpl extends TileWizardDeviceFieldBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView3;

    public TileWizardDeviceFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: 0 the container, 1 and 3 text views, 2 the edit box, 4 the submit
        // image; the superclass gets zero observable slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TileWizardDeviceFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[4]
            );
        this.container.setTag(null);
        this.fieldNameEdit.setTag(null);
        this.fieldNameSubmit.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-refresh bit and lies inside masks 0x7, 0x6 and 0x5 alike, so every
            // block in executeBindings runs.
            mDirtyFlags = 0x4L;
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
        // Ids 4 and 11 match the notifyPropertyChanged calls in the setters; any other id returns
        // false.
        if (4 == variableId) {
            setField((com.cymetor.cymetor.wizard.device.BaseFieldItem) variable);
        }
        else if (11 == variableId) {
            setIsEditing((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setField(@Nullable com.cymetor.cymetor.wizard.device.BaseFieldItem Field) {
        this.mField = Field;
        synchronized(this) {
            // Bit 0x1 falls in masks 0x7 and 0x5, so a new field re-reads the label and the custom
            // and defined flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIsEditing(@Nullable java.lang.Boolean IsEditing) {
        this.mIsEditing = IsEditing;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks this binding dirty.
        return false;
    }




    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cymetor.cymetor.wizard.device.BaseFieldItem field = mField;
        java.lang.Boolean isEditing = mIsEditing;
        java.lang.String fieldLabel = null;
        boolean customField = false;
        boolean notCustomField = false;
        boolean isDefined = false;
        boolean customOrDefined = false;
        boolean notCustomOrDefined = false;
        boolean isEditingUnboxed = false;
        boolean isEditingNotIsEditing = false;
        boolean isEditingContainer = false;
        boolean showForwardIcon = false;
        boolean isSubmit = false;
        boolean hideCustomLabel = false;
        java.lang.String boundViewFieldNameResourcesGetStringDeviceWizardCustom = null;
        android.graphics.drawable.Drawable submitDrawable = null;

        // Bits from 0x8 upward are never set from outside; this method ORs them into its local
        // copy to record which side of each condition was taken, and later blocks read 0x80 and
        // 0x800 to decide whether to read isEditing again.
        if ((dirtyFlags & 0x7L) != 0) {



                // The label is read only when the field or a full refresh is pending; if only
                // isEditing changed, fieldLabel stays null but is not applied either, because its
                // views update under mask 0x5.
                if ((dirtyFlags & 0x5L) != 0 && field != null) {
                    // read field.getLabel()
                    fieldLabel = field.getLabel();
                }
                // A null field counts as neither custom nor defined.
                if (field != null) {
                    // read field.isCustom()
                    customField = field.isCustom();
                    // read field.isDefined()
                    isDefined = field.isDefined();
                }


                if((dirtyFlags & 0x5L) != 0) {
                    if(customField) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                if((dirtyFlags & 0x7L) != 0) {
                    if(isDefined)
                        {
                                dirtyFlags |= 0x400L;
                        }
                        else
                        {
                                dirtyFlags |= 0x200L;
                    }
                }
                // read !customField
                notCustomField = !customField;
                if((dirtyFlags & 0x7L) != 0) {
                    if(notCustomField)
                        {
                                dirtyFlags |= 0x1000L;
                        }
                        else
                        {
                                dirtyFlags |= 0x800L;
                    }
                }
        }
        // safeUnbox maps a null isEditing to false, so a null flag behaves as not editing, and
        // isEditingContainer is then its negation.
        if ((dirtyFlags & 0x6L) != 0) {

            isEditingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isEditing);
            // read !isEditing
            isEditingNotIsEditing = !isEditingUnboxed;
            isEditingContainer = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(isEditingNotIsEditing));
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // A custom field shows the fixed custom string in the first text view instead of
                // its own label.
                if (customField) {
                    // read mboundView1.resources.getString(R.string.device_wizard_custom)
                    boundViewFieldNameResourcesGetStringDeviceWizardCustom = mboundView1.getResources().getString(R.string.device_wizard_custom);
                }
                else {
                    boundViewFieldNameResourcesGetStringDeviceWizardCustom = fieldLabel;
                }
        }
        // notCustomOrDefined is true only for a field that is neither custom nor defined, which
        // hides the submit image and the first text view.
        if ((dirtyFlags & 0x7L) != 0) {

                // read customField || isDefined
                customOrDefined = customField || isDefined;
                notCustomOrDefined = !customOrDefined;


                if((dirtyFlags & 0x7L) != 0) {
                    if(notCustomOrDefined) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x800L) != 0) {

                // Bit 0x800 marks a custom field, whose icon depends on isEditing; it is read here
                // because the 0x6 block does not run when only the field changed.
                isEditingUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isEditing);
        }
        // A non-custom field always gets the forward chevron, and a custom field gets it only
        // while editing; for example, a custom field not being edited gives ic_edit_dark.
        if ((dirtyFlags & 0x7L) != 0) {

                // read !customField || isEditing
                showForwardIcon = notCustomField ? true : isEditingUnboxed;


                if((dirtyFlags & 0x7L) != 0) {
                    if(showForwardIcon) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read showForwardIcon ? @drawable/ic_chevron_forward_dark : @drawable/ic_edit_dark
                submitDrawable = showForwardIcon ? androidx.appcompat.content.res.AppCompatResources.getDrawable(fieldNameSubmit.getContext(), R.drawable.ic_chevron_forward_dark) : androidx.appcompat.content.res.AppCompatResources.getDrawable(fieldNameSubmit.getContext(), R.drawable.ic_edit_dark);
        }
        // For a custom or defined field (bit 0x80), isSubmit comes straight from isEditing;
        // otherwise it falls back to isEditingUnboxed, which is false unless an earlier block set
        // it.
        if ((dirtyFlags & 0x80L) != 0) {

                isSubmit = androidx.databinding.ViewDataBinding.safeUnbox(isEditing);
        }
        else {
                isSubmit = isEditingUnboxed;
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // The first text view is hidden for a field that is neither custom nor defined, or
                // while editing; for example, a defined field not being edited has
                // notCustomOrDefined false and isSubmit false, so the label stays visible.
                hideCustomLabel = notCustomOrDefined ? true : isSubmit;
        }
        // Only when editing changes or on a full refresh: the container takes focus and clicks
        // when not editing, the edit box is gone when not editing, and the submit image takes
        // focus and clicks while editing.
        if ((dirtyFlags & 0x6L) != 0) {

            this.container.setFocusable(isEditingContainer);
            this.container.setClickable(isEditingContainer);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.fieldNameEdit, isEditingNotIsEditing);
            this.fieldNameSubmit.setFocusable(isSubmit);
            this.fieldNameSubmit.setClickable(isSubmit);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.fieldNameSubmit, submitDrawable);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView1, hideCustomLabel);
        }
        // The label views update only when the field or a full refresh is pending; the edit box
        // and the third text view get the raw label, and the third view shows only for a field
        // that is neither custom nor defined.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fieldNameEdit, fieldLabel);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.fieldNameSubmit, notCustomOrDefined);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, boundViewFieldNameResourcesGetStringDeviceWizardCustom);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, fieldLabel);
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView3, customOrDefined);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): field
        flag 1 (0x2L): isEditing
        flag 2 (0x4L): null
    flag mapping end*/
}
