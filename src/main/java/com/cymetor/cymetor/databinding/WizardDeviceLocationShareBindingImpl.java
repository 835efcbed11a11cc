/*
 * Binds the location-share layout. Its one data-driven output is the title resource id pushed into
 * the included wizard_title binding. The constructor maps four views, with both buttons located by
 * id. A two-bit dirty mask, 0x1 for the page and 0x4 for a full invalidation, decides whether
 * executeBindings re-reads the page's title id before it runs the included binding.
 */
package com.cymetor.cymetor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public class WizardDeviceLocationShareBindingImpl extends WizardDeviceLocationShareBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root, which includes wizard_title at slot 1. The next and skip buttons are
    // located by id into slots 2 and 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0, 
        new String[] {"wizard_title"},
        new int[] {1},
        new int[] {R.layout.wizard_title});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.new_device_next, 2);
    sViewsWithIds.put(R.id.new_device_skip, 3);
  }
  // views
  @NonNull
  private final com.cymetor.cymetor.databinding.WizardTitleBinding mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView01;
  // variables
  private long mDirtyFlags = -1L;

  public WizardDeviceLocationShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WizardDeviceLocationShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields because no observable is watched, which matches onFieldChange always
    // returning false.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[3]
        );
    this.mboundView0 = (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[1];
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    this.mboundView01.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is contained in the 0x5 mask, so a full invalidation always refreshes the title.
        mDirtyFlags = 0x4L;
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
    // The included title keeps its own dirty state, so its pending work also counts.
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
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPage(@Nullable com.cymetor.cymetor.wizard.device.DevicePage Page) {
    this.mPage = Page;
    synchronized(this) {
        // Example: after setPage the mask is 0x1, and 0x1 & 0x5 is nonzero, so the next
        // executeBindings reads the new page's title id.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
    // Stores the reference only: it sets no dirty bit and requests no rebind, so the views do not
    // change from this call alone.
    this.mViewModel = ViewModel;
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
    // The mask is copied and cleared under the lock, so a concurrent setPage marks bits for the
    // next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // When the page is null the include receives resource id 0.
    int pageTitleResourceId = 0;
    com.cymetor.cymetor.wizard.device.DevicePage Page = mPage;

    if ((dirtyFlags & 0x5L) != 0) {

        if (Page != null) {
          // read page.titleResourceId
          pageTitleResourceId = Page.getTitleResourceId();
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

      this.mboundView0.setResourceId(pageTitleResourceId);
    }
    // Runs after setResourceId, so the title updates in the same pass.
    executeBindingsOn(mboundView0);
  }
}
