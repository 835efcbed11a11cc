/*
 * Binds the wizard_device_field layout. Four mapped views are held: the root, a text view, an
 * included title layout and the list. Setters record changes in a long bitmask and request a
 * rebind. executeBindings then updates only the message text and the title resource id selected by
 * that mask, and afterwards runs the included title binding. Bit 0x1 tracks the page, 0x4 the
 * message and 0x8 a full invalidation.
 */
package com.cymetor.cymetor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public class WizardDeviceFieldBindingImpl extends WizardDeviceFieldBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, which includes wizard_title at slot 2. The text view sits in slot 1, and
    // the list is located by id into slot 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"wizard_title"},
        new int[] {2},
        new int[] {R.layout.wizard_title});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.list, 3);
  }
  // views
  @NonNull
  private final com.cymetor.cymetor.databinding.WizardTitleBinding mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView01;
  @NonNull
  private final android.widget.TextView mboundView1;
  // variables
  private long mDirtyFlags = -1L;

  public WizardDeviceFieldBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WizardDeviceFieldBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields because nothing observable is watched here, which matches
    // onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
    this.mboundView0 = (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[2];
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    this.mboundView01.setTag(null);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is contained in both masks used by executeBindings (0x9 and 0xc), so after this call
        // every expression is recomputed.
        mDirtyFlags = 0x8L;
    }
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (19 == variableId) {
      setPage((com.cymetor.cymetor.wizard.device.DevicePage) variable);
    }
    else if (29 == variableId) {
      setViewModel((com.cymetor.cymetor.wizard.device.DeviceViewModel) variable);
    }
    else if (14 == variableId) {
      setMessage((java.lang.String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPage(@Nullable com.cymetor.cymetor.wizard.device.DevicePage Page) {
    this.mPage = Page;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
    // Stores the reference only: it sets no dirty bit and requests no rebind, so this call by
    // itself updates no view.
    this.mViewModel = ViewModel;
  }
  @Override
  public void setMessage(@Nullable java.lang.String Message) {
    this.mMessage = Message;
    synchronized(this) {
        // Example: after only setMessage the mask is 0x4. Since 0x4 & 0xc is nonzero, the text is
        // set; since 0x4 & 0x9 is zero, the title is not touched.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The mask is copied and cleared under the lock, so a setter running at the same time marks
    // bits for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // When the page is null the title resource id stays 0.
    int pageTitleResourceId = 0;
    java.lang.String message = mMessage;
    com.cymetor.cymetor.wizard.device.DevicePage Page = mPage;

    if ((dirtyFlags & 0x9L) != 0) {

        if (Page != null) {
          // read page.titleResourceId
          pageTitleResourceId = Page.getTitleResourceId();
        }
    }
    if ((dirtyFlags & 0xcL) != 0) {

      // The message, which may be null, goes straight to the library text adapter.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, message);
    }
    if ((dirtyFlags & 0x9L) != 0) {

      this.mboundView0.setResourceId(pageTitleResourceId);
    }
    // Runs after setResourceId, so the include shows the new title in the same pass.
    executeBindingsOn(mboundView0);
  }
}
