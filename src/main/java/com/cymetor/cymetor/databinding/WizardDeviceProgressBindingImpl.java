/*
 * Binds a layout's views to ten bindable values and keeps two included layouts, wizard_title and
 * tile_wizard_device_details, updating along with it. Each setter stores its value, sets one bit
 * in mDirtyFlags under the object lock and requests a rebind. executeBindings then takes and
 * clears those bits and adds more bits derived from the width_lt_360dp boolean resource. It
 * updates only the views whose masks match. On narrow screens the percentage text, bar and warning
 * hide once done, and the message hides depending on the done state and the question text. The
 * included bindings share invalidation and the lifecycle owner, and each gets a final
 * executeBindingsOn.
 */
package com.cymetor.cymetor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;
import com.cymetor.uicomponents.viewbinding.ViewBindingAdapter;

public class WizardDeviceProgressBindingImpl extends WizardDeviceProgressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array has thirteen binding slots. Slot 0 is the root, which includes wizard_title in
        // slot 10 and tile_wizard_device_details in slot 11. Every cast in the private constructor
        // depends on these slot numbers.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"wizard_title", "tile_wizard_device_details"},
            new int[] {10, 11},
            new int[] { R.layout.wizard_title,
                R.layout.tile_wizard_device_details});
        sViewsWithIds = new SparseIntArray();
        // progress_container is found by its id and placed in slot 12, which the constructor casts
        // to LinearLayout.
        sViewsWithIds.put(R.id.progress_container, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mboundView3 shows the percentage text and mboundView5 the message. Like the root in
     * mboundView0, both come from slots that are not passed to the parent constructor.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;

    public WizardDeviceProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans root once into a 13-entry array, sized to match IncludedLayouts(13), and passes it
        // to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private WizardDeviceProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 is the number of locally observed fields: the two included bindings, which
        // onFieldChange numbers 0 and 1.
        super(bindingComponent, root, 2
            , (com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding) bindings[11]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[8]
            , (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[10]
            );
        // Registers the included deviceDetails binding as a child of this binding; wizardTitle is
        // registered the same way further down.
        setContainedBinding(this.deviceDetails);
        // Tags on the bound views are cleared once mapBindings has placed those views in the
        // array.
        this.firstButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.percentageBar.setTag(null);
        this.progressBar.setTag(null);
        this.progressIcon.setTag(null);
        this.progressWarning.setTag(null);
        this.question.setTag(null);
        this.secondButton.setTag(null);
        setContainedBinding(this.wizardTitle);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x1000 and schedules the first
        // full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x1000 is part of every view-update mask in
                // executeBindings, so it forces each update, and the derived bits above 0x1000 are
                // recomputed there.
                mDirtyFlags = 0x1000L;
        }
        // Included layouts are invalidated too, so a full rebind reaches their views.
        wizardTitle.invalidateAll();
        deviceDetails.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding has dirty bits or either included binding has work
            // left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (wizardTitle.hasPendingBindings()) {
            return true;
        }
        if (deviceDetails.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Maps variable ids to setters; each setter passes the same id to notifyPropertyChanged. A
        // value of the wrong type throws ClassCastException at the cast, and an unknown id returns
        // false without changing anything.
        boolean variableSet = true;
            if (24 == variableId) {
                setSecondButtonText((java.lang.String) variable);
            }
            else if (30 == variableId) {
                setWarning((java.lang.String) variable);
            }
            else if (20 == variableId) {
                setPercentageValue((java.lang.String) variable);
            }
            else if (6 == variableId) {
                setIcon((android.graphics.drawable.Drawable) variable);
            }
            else if (5 == variableId) {
                setFirstButtonText((java.lang.String) variable);
            }
            else if (14 == variableId) {
                setMessage((java.lang.String) variable);
            }
            else if (21 == variableId) {
                setQuestionText((java.lang.String) variable);
            }
            else if (19 == variableId) {
                setPage((com.cymetor.cymetor.wizard.device.DevicePage) variable);
            }
            else if (29 == variableId) {
                setViewModel((com.cymetor.cymetor.wizard.device.DeviceViewModel) variable);
            }
            else if (10 == variableId) {
                setIsDone((java.lang.Boolean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Every setter follows one order: store the field, set its own dirty bit under the lock (0x4
     * here, up to 0x800 for isDone), notify the property id, then request a rebind. Setting the
     * bit before requestRebind lets the scheduled pass see it.
     */
    public void setSecondButtonText(@Nullable java.lang.String SecondButtonText) {
        this.mSecondButtonText = SecondButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setWarning(@Nullable java.lang.String Warning) {
        this.mWarning = Warning;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setPercentageValue(@Nullable java.lang.String PercentageValue) {
        this.mPercentageValue = PercentageValue;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setIcon(@Nullable android.graphics.drawable.Drawable Icon) {
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setFirstButtonText(@Nullable java.lang.String FirstButtonText) {
        this.mFirstButtonText = FirstButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setMessage(@Nullable java.lang.String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Bit 0x100 re-evaluates the message visibility as well as the question text.
     */
    public void setQuestionText(@Nullable java.lang.String QuestionText) {
        this.mQuestionText = QuestionText;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    /**
     * Bit 0x200 makes executeBindings read the page's title resource id.
     */
    public void setPage(@Nullable com.cymetor.cymetor.wizard.device.DevicePage Page) {
        this.mPage = Page;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Bit 0x400 drives only deviceDetails.setViewModel in executeBindings.
     */
    public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    /**
     * Bit 0x800 feeds the width-dependent visibility logic, so a change here re-reads
     * width_lt_360dp.
     */
    public void setIsDone(@Nullable java.lang.Boolean IsDone) {
        this.mIsDone = IsDone;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        wizardTitle.setLifecycleOwner(lifecycleOwner);
        deviceDetails.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWizardTitle((com.cymetor.cymetor.databinding.WizardTitleBinding) object, fieldId);
            case 1 :
                return onChangeDeviceDetails((com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 from the included binding counts as a change. It sets bit 0x1, which makes
     * hasPendingBindings report true until the next executeBindings clears the flags.
     */
    private boolean onChangeWizardTitle(com.cymetor.cymetor.databinding.WizardTitleBinding WizardTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same as onChangeWizardTitle, using bit 0x2.
     */
    private boolean onChangeDeviceDetails(com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding DeviceDetails, int fieldId) {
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
        // Copies and clears the flags under the lock, so a setter that runs during this pass marks
        // a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass works from one set of values.
        java.lang.String SecondButtonText = mSecondButtonText;
        java.lang.String Warning = mWarning;
        java.lang.String PercentageValue = mPercentageValue;
        android.graphics.drawable.Drawable Icon = mIcon;
        java.lang.String FirstButtonText = mFirstButtonText;
        java.lang.String Message = mMessage;
        java.lang.String QuestionText = mQuestionText;
        com.cymetor.cymetor.wizard.device.DevicePage Page = mPage;
        com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel = mViewModel;
        java.lang.Boolean IsDone = mIsDone;

        // the outcome of each width_lt_360dp read is kept as a dirty flag that the isDone checks below test
        long resourceFlags = dirtyFlags & 0x1800L;
        // Runs when isDone changed or everything is invalid (0x1800). Each view's width reading
        // becomes one of a pair of bits, narrow or wide: 0x4000000/0x2000000 for mboundView3,
        // 0x100000/0x80000 for progressWarning, 0x40000/0x20000 for percentageBar.
        if (resourceFlags != 0) {
            boolean mboundView3Narrow = mboundView3.getResources().getBoolean(R.bool.width_lt_360dp);
            boolean progressWarningNarrow = progressWarning.getResources().getBoolean(R.bool.width_lt_360dp);
            boolean percentageBarNarrow = percentageBar.getResources().getBoolean(R.bool.width_lt_360dp);
            if (resourceFlags != 0) {
                dirtyFlags |= mboundView3Narrow ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x1800L) != 0) {
                dirtyFlags |= progressWarningNarrow ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x1800L) != 0) {
                dirtyFlags |= percentageBarNarrow ? 0x40000L : 0x20000L;
            }
        }
        long messageResourceFlags = dirtyFlags & 0x1900L;
        // The message view also depends on the question text (0x1900). Its width is recorded
        // twice, as 0x10000/0x8000 and as 0x400000/0x200000, for the not-done and done branches
        // below.
        if (messageResourceFlags != 0) {
            boolean mboundView5Narrow = mboundView5.getResources().getBoolean(R.bool.width_lt_360dp);
            if (messageResourceFlags != 0) {
                if (mboundView5Narrow) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if (messageResourceFlags != 0) {
                dirtyFlags |= mboundView5Narrow ? 0x400000L : 0x200000L;
            }
        }
        int titleResourceId;
        // A null page, or no pending page change, leaves 0. setResourceId further down runs only
        // when 0x1200 is set, so with a null page the title receives 0.
        if ((dirtyFlags & 0x1200L) != 0 && Page != null) {
            // read page.titleResourceId
            titleResourceId = Page.getTitleResourceId();
        }
        else {
            titleResourceId = 0;
        }
        boolean notDoneNarrow;
        boolean doneNarrow;
        // Any narrow bit (0x4550000) means isDone matters, and safeUnbox turns a null isDone into
        // false. On a narrow screen, isDone true gives doneNarrow true and notDoneNarrow false.
        // With isDone false or null, doneNarrow is false and notDoneNarrow is true, the latter
        // only when 0x10000 was set.
        if ((dirtyFlags & 0x4550000L) != 0) {
            boolean isDoneUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(IsDone);
            if ((dirtyFlags & 0x4540000L) != 0 && isDoneUnboxed) {
                doneNarrow = true;
            }
            else {
                doneNarrow = false;
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                notDoneNarrow = !isDoneUnboxed;
            }
            else {
                notDoneNarrow = false;
            }
        }
        else {
            notDoneNarrow = false;
            doneNarrow = false;
        }
        long notDoneFlags = dirtyFlags & 0x1900L;
        // For the message view, a wide screen forces notDoneNarrow to false. The result becomes
        // bit 0x1000000 or 0x800000, and the done check below requires 0x800000.
        if (notDoneFlags != 0) {
            if (!mboundView5.getResources().getBoolean(R.bool.width_lt_360dp)) {
                notDoneNarrow = false;
            }
            if (notDoneFlags != 0) {
                if (notDoneNarrow) {
                    dirtyFlags |= 0x1000000L;
                }
                else {
                    dirtyFlags |= 0x800000L;
                }
            }
        }
        else {
            notDoneNarrow = false;
        }
        boolean hidePercentageBar;
        boolean hideProgressWarning;
        boolean hidePercentageText;
        // Percentage text, bar and warning hide only on narrow screens once done. On wide screens
        // they stay visible whatever isDone is.
        if ((dirtyFlags & 0x1800L) != 0) {
            hidePercentageBar = percentageBar.getResources().getBoolean(R.bool.width_lt_360dp) ? doneNarrow : false;
            hideProgressWarning = progressWarning.getResources().getBoolean(R.bool.width_lt_360dp) ? doneNarrow : false;
            hidePercentageText = mboundView3.getResources().getBoolean(R.bool.width_lt_360dp) ? doneNarrow : false;
        }
        else {
            hidePercentageText = false;
            hidePercentageBar = false;
            hideProgressWarning = false;
        }
        long doneFlags = dirtyFlags & 0x800000L;
        // doneNarrow survives only when the message view is narrow and 0x800000 is set. It then
        // becomes bit 0x4000, otherwise 0x2000.
        if (doneFlags != 0) {
            if (!mboundView5.getResources().getBoolean(R.bool.width_lt_360dp)) {
                doneNarrow = false;
            }
            if (doneFlags != 0) {
                if (doneNarrow) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
        }
        else {
            doneNarrow = false;
        }
        // With bit 0x4000 the message hides unless the question text is exactly the empty string,
        // and a null question counts as non-empty. For example, narrow and done with question ""
        // shows the message, while a null or non-empty question hides it.
        boolean hideMessage = (dirtyFlags & 0x4000L) != 0 ? !(QuestionText != null ? QuestionText.equals("") : false) : false;
        if ((dirtyFlags & 0x800000L) == 0 || !doneNarrow) {
            hideMessage = false;
        }
        long messageFlags = dirtyFlags & 0x1900L;
        // Narrow and not done always hides the message. On wide screens both narrow-derived values
        // are false, so the message stays shown.
        if (messageFlags != 0) {
            if (notDoneNarrow) {
                hideMessage = true;
            }
        }
        else {
            hideMessage = false;
        }
        // Only a full rebind sets the device details padding to 0 and hides progressIcon on narrow
        // screens; later isDone changes leave the icon's visibility alone.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.deviceDetails.setPaddingSides(0.0f);
            ViewBindingAdapter.goneIfTrue(this.progressIcon, this.progressIcon.getResources().getBoolean(R.bool.width_lt_360dp));
        }
        if ((dirtyFlags & 0x1400L) != 0) {
            this.deviceDetails.setViewModel(ViewModel);
        }
        if ((dirtyFlags & 0x1040L) != 0) {
            // The button's text and its visibility both come from FirstButtonText, the latter
            // through goneIfEmpty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstButton, FirstButtonText);
            ViewBindingAdapter.goneIfEmpty(this.firstButton, FirstButtonText);
        }
        if ((dirtyFlags & 0x1010L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, PercentageValue);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            ViewBindingAdapter.goneIfTrue(this.mboundView3, hidePercentageText);
            ViewBindingAdapter.goneIfTrue(this.percentageBar, hidePercentageBar);
            // progressBar visibility follows IsDone directly, not the screen width, and the
            // Boolean itself, possibly null, is passed to goneIfTrue.
            ViewBindingAdapter.goneIfTrue(this.progressBar, IsDone);
            ViewBindingAdapter.goneIfTrue(this.progressWarning, hideProgressWarning);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, Message);
        }
        // messageFlags is the 0x1900 mask from above, so message visibility is reapplied only when
        // the question text, isDone or a full rebind is pending.
        if (messageFlags != 0) {
            ViewBindingAdapter.goneIfTrue(this.mboundView5, hideMessage);
        }
        if ((dirtyFlags & 0x1020L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.progressIcon, Icon);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.progressWarning, Warning);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.question, QuestionText);
        }
        if ((dirtyFlags & 0x1004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondButton, SecondButtonText);
            ViewBindingAdapter.goneIfEmpty(this.secondButton, SecondButtonText);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            this.wizardTitle.setResourceId(titleResourceId);
        }
        // Included bindings run their own pending updates after this binding's views are set,
        // including the title resource id just passed in.
        executeBindingsOn(wizardTitle);
        executeBindingsOn(deviceDetails);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
