/*
 * Binds the device-apply wizard page: an image, a question text and the first button's text, plus
 * an included title whose resource id comes from the page. It also feeds an included device
 * details tile, which receives the view model and a side padding read from resources. Setters
 * store an input, set its dirty bit and request a rebind. executeBindings snapshots and clears the
 * bits, updates only the views whose masks match, and runs the two included bindings last.
 * Invalidation, pending-binding checks and lifecycle owner changes are forwarded to both includes.
 */
package com.cymetor.cymetor.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymetor.cymetor.R;
import com.cymetor.cymetor.wizard.device.DevicePage;
import com.cymetor.cymetor.wizard.device.DeviceViewModel;

public class WizardDeviceApplyBindingImpl extends WizardDeviceApplyBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (the root layout) includes the title at slot 4 and the details tile at slot 5.
        // Six slots cover the root, the image, the question text, the button and the two includes.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"wizard_title", "tile_wizard_device_details"},
            new int[] {4, 5},
            new int[] {com.cymetor.cymetor.R.layout.wizard_title, com.cymetor.cymetor.R.layout.tile_wizard_device_details});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final com.cymetor.cymetor.databinding.WizardTitleBinding mboundView4;
    @NonNull
    private final com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding mboundView5;

    private long mDirtyFlags = -1L;

    public WizardDeviceApplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WizardDeviceApplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            );
        // The button has its text bound, so its marker tag is cleared like the tags of the other
        // bound views.
        this.firstButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[4];
        setContainedBinding(this.mboundView4);
        this.mboundView5 = (com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding) bindings[5];
        setContainedBinding(this.mboundView5);
        setRootTag(root);
        // Marking everything dirty makes the first pass read the padding dimension and apply every
        // input.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit, and each update mask in executeBindings includes
                // it.
                mDirtyFlags = 0x80L;
        }
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
        // Maps seven variable ids to setters, and unknown ids return false. An object of another
        // type passed for a matching id fails at the cast.
        if (3 == variableId) {
            setFeatureValue((String) variable);
        }
        else if (7 == variableId) {
            setImage((Drawable) variable);
        }
        else if (2 == variableId) {
            setFeatureLabel((String) variable);
        }
        else if (21 == variableId) {
            setQuestionText((String) variable);
        }
        else if (5 == variableId) {
            setFirstButtonText((String) variable);
        }
        else if (19 == variableId) {
            setPage((DevicePage) variable);
        }
        else if (29 == variableId) {
            setViewModel((DeviceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeatureValue(@Nullable String FeatureValue) {
        this.mFeatureValue = FeatureValue;
    }
    @Override
    public void setImage(@Nullable Drawable Image) {
        this.mImage = Image;
        synchronized(this) {
            // Bit 0x2 flags the image, which mask 0x82 in executeBindings picks up.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setFeatureLabel(@Nullable String FeatureLabel) {
        this.mFeatureLabel = FeatureLabel;
    }
    @Override
    public void setQuestionText(@Nullable String QuestionText) {
        this.mQuestionText = QuestionText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setFirstButtonText(@Nullable String FirstButtonText) {
        this.mFirstButtonText = FirstButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPage(@Nullable DevicePage Page) {
        this.mPage = Page;
        synchronized(this) {
            // Bit 0x20 makes executeBindings read the title resource id from the page again.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable DeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
        mboundView5.setLifecycleOwner(lifecycleOwner);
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
        android.graphics.drawable.Drawable image = mImage;
        java.lang.String questionText = mQuestionText;
        java.lang.String firstButtonText = mFirstButtonText;
        com.cymetor.cymetor.wizard.device.DevicePage page = mPage;
        com.cymetor.cymetor.wizard.device.DeviceViewModel viewModel = mViewModel;
        // A null page leaves the title resource id at 0, and that 0 is what the title include then
        // receives.
        int pageGetTitleResourceId = 0;
        boolean pageIsNonNull = false;
        float getDimension = 0f;

        // Example: setPage(p) sets 0x20, so 0xa0 matches and p.getTitleResourceId() is read; a
        // later setViewModel alone sets 0x40 and skips this read.
        if ((dirtyFlags & 0xa0L) != 0) {
            pageIsNonNull = page != null;
            if (pageIsNonNull) {
                pageGetTitleResourceId = page.getTitleResourceId();
            }
        }
        // No setter affects the dimension, so it is read only on a full refresh.
        if ((dirtyFlags & 0x80L) != 0) {
            // read getRoot().getResources().getDimension(com.cymetor.cymetor.R.dimen.wizard_page_edge_spacing)
            getDimension = getRoot().getResources().getDimension(R.dimen.wizard_page_edge_spacing);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstButton, firstButtonText);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.mboundView4.setResourceId(pageGetTitleResourceId);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // Mask 0xc0 forwards the view model to the details tile whenever it changes or on a
            // full refresh.
            this.mboundView5.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // This uses the same 0x80 mask as the dimension read, so the 0f default is never
            // pushed as padding.
            this.mboundView5.setPaddingSides(getDimension);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, image);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, questionText);
        }
        // The included bindings run last, after this pass has set their new values.
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
    }
    /* flag mapping
        flag 1 (0x2L): image
        flag 3 (0x8L): questionText
        flag 4 (0x10L): firstButtonText
        flag 5 (0x20L): page
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
