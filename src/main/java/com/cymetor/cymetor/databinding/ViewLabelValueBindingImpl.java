/*
 * Fills a label/value row. The label goes into the first text view, the value into the third, and
 * one text size is applied to all three, while the value and the gone flag are also passed to
 * visibility adapters on the root. Each setter stores its input, sets one dirty bit, notifies the
 * property id and requests a rebind. executeBindings later reads the bits and touches only the
 * views whose inputs changed, and setVariable routes numeric variable ids to those setters.
 */
package com.cymetor.cymetor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class ViewLabelValueBindingImpl extends ViewLabelValueBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both are null because the row has no included layouts and no id-only views; mapBindings
        // sizes its array at 4, for the root and three text views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    private long mDirtyFlags = -1L;

    public ViewLabelValueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewLabelValueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit. Every mask tested in executeBindings includes it,
                // so after invalidateAll every view is rebound.
                mDirtyFlags = 0x10L;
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
        // Ids 13, 25, 28 and 12 map to the label, text size, value and hidden flag. Any other id
        // returns false, and an object of the wrong type for a matching id fails at the cast.
        if (13 == variableId) {
            setLabel((String) variable);
        }
        else if (25 == variableId) {
            setTextSize((Float) variable);
        }
        else if (28 == variableId) {
            setValue((String) variable);
        }
        else if (12 == variableId) {
            setIsGone((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            // Bit 0x1 marks the label, and the same id 13 used in setVariable is the one notified.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setTextSize(@Nullable Float TextSize) {
        this.mTextSize = TextSize;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setValue(@Nullable String Value) {
        this.mValue = Value;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setIsGone(@Nullable Boolean IsGone) {
        this.mIsGone = IsGone;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The inputs are snapshotted once, so the whole pass works on one consistent set of
        // values.
        java.lang.String label = mLabel;
        java.lang.Float textSize = mTextSize;
        java.lang.String value = mValue;
        java.lang.Boolean isGone = mIsGone;
        // Defaults: a null textSize leaves 0f, and a null isGone counts as false.
        float textSizeFloat = 0f;
        boolean isGoneIsTrue = false;

        // Example: after setTextSize(14f) only bit 0x2 is set, so 0x12 matches here and
        // textSizeFloat becomes 14, while the label and value blocks are skipped.
        if ((dirtyFlags & 0x12L) != 0) {

                if (textSize != null) {
                    // read textSize.floatValue()
                    textSizeFloat = textSize.floatValue();
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // Only a non-null true sets isGoneIsTrue; both null and false leave it false.
                if (isGone != null) {
                    // read isGone
                    isGoneIsTrue = (isGone) == (true);
                }
        }
        // A value change updates both the third text view's text and the root, through
        // goneIfEmpty.
        if ((dirtyFlags & 0x14L) != 0) {
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfEmpty(this.mboundView0, value);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, value);
        }
        // This runs after the value block, so when both bits are dirty goneIfTrue is the last
        // adapter applied to the root.
        if ((dirtyFlags & 0x18L) != 0) {
            com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView0, isGoneIsTrue);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, label);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The same size goes to all three text views, including the middle one, which has no
            // other binding.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.mboundView1, textSizeFloat);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.mboundView2, textSizeFloat);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.mboundView3, textSizeFloat);
        }
    }
    /* flag mapping
        flag 0 (0x1L): label
        flag 1 (0x2L): textSize
        flag 2 (0x4L): value
        flag 3 (0x8L): isGone
        flag 4 (0x10L): null
    flag mapping end*/
}
