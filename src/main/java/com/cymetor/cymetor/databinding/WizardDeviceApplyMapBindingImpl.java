/*
 * Binds the apply-map layout. The constructor maps six views from the inflated tree, two of them
 * included layouts, and a long bitmask records which inputs have changed. Setters and the LiveData
 * callback set bits and request a rebind. executeBindings then copies and clears the mask,
 * recomputes only the expressions whose bits are set, and finally runs pending bindings on both
 * included layouts. Bit 0x1 is the view model's working LiveData, 0x2 the page, 0x4 the view
 * model, and 0x8 a full invalidation.
 */
package com.cymetor.cymetor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.R;

public class WizardDeviceApplyMapBindingImpl extends WizardDeviceApplyMapBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is the root and includes wizard_title at slot 3 and tile_wizard_device_details at
    // slot 4. map_view is located by id into slot 5, so mapBindings fills a six-element array.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
        new String[] {"wizard_title", "tile_wizard_device_details"},
        new int[] {3, 4},
        new int[] {R.layout.wizard_title, R.layout.tile_wizard_device_details});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.map_view, 5);
  }
  // views
  @NonNull
  private final com.cymetor.cymetor.databinding.WizardTitleBinding mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView01;
  @NonNull
  private final com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding mboundView02;
  @NonNull
  private final android.widget.TextView mboundView1;
  // variables
  private long mDirtyFlags = -1L;

  public WizardDeviceApplyMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private WizardDeviceApplyMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 1 as the local field count because only one observable is watched: the working
    // LiveData, in slot 0.
    super(bindingComponent, root, 1
        , (android.widget.Button) bindings[2]
        , (com.google.android.gms.maps.MapView) bindings[5]
        );
    this.applyNow.setTag(null);
    this.mboundView0 = (com.cymetor.cymetor.databinding.WizardTitleBinding) bindings[3];
    // Registers the included binding as a child so that it takes part in this binding's rebind
    // scheduling.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    this.mboundView01.setTag(null);
    this.mboundView02 = (com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBinding) bindings[4];
    setContainedBinding(this.mboundView02);
    this.mboundView1 = (android.widget.TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing, because 0x8 alone already selects every branch in
        // executeBindings (0xa, 0xd, 0xc and 0x8 all contain it).
        mDirtyFlags = 0x8L;
    }
    mboundView0.invalidateAll();
    mboundView02.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Included layouts keep their own dirty state, so pending work in either one also counts.
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    if (mboundView02.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false, which tells the caller that this layout has no such variable.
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
        // Example: after only setPage the mask is 0x2. Since 0x2 & 0xa is nonzero, the title
        // updates; since 0x2 & 0xd and 0x2 & 0xc are zero, visibility and the details tile are
        // left alone.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }
  @Override
  public void setViewModel(@Nullable com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
        // Bit 0x4 falls inside masks 0xd and 0xc, so a new view model re-reads working and is also
        // passed on to the details include.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(29);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    mboundView0.setLifecycleOwner(lifecycleOwner);
    mboundView02.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelWorking((com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelWorking(com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean> ViewModelWorking, int fieldId) {
    // Any property id other than 0 reported for this LiveData is ignored and returns false, so no
    // rebind follows.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The mask is read and cleared under the lock, so bits set by a setter running at the same
    // time go to the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // These defaults stand when page, view model or LiveData is null: title resource id 0 and a
    // null working value.
    int pageTitleResourceId = 0;
    com.cymetor.cymetor.wizard.device.DevicePage Page = mPage;
    java.lang.Boolean booleanViewModelWorkingGetValue = null;
    com.cymetor.cymetor.wizard.device.DeviceViewModel ViewModel = mViewModel;
    com.cymetor.utilities.NonNullMutableLiveData<java.lang.Boolean> ViewModelWorking = null;

    if ((dirtyFlags & 0xaL) != 0) {

        if (Page != null) {
          // read page.titleResourceId
          pageTitleResourceId = Page.getTitleResourceId();
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {

        if (ViewModel != null) {
          // read viewModel.working
          ViewModelWorking = ViewModel.getWorking();
        }
        // Points local field 0 at the current view model's LiveData. When the view model is null,
        // null is passed, so the earlier LiveData no longer triggers onFieldChange.
        updateLiveDataRegistration(0, ViewModelWorking);

        if (ViewModelWorking != null) {
          // read viewModel.working.getValue()
          booleanViewModelWorkingGetValue = ViewModelWorking.getValue();
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {

      // Both the button and the text view receive the same working value, which is null when there
      // is no view model or no LiveData.
      com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.applyNow, booleanViewModelWorkingGetValue);
      com.cymetor.uicomponents.viewbinding.ViewBindingAdapter.goneIfTrue(this.mboundView1, booleanViewModelWorkingGetValue);
    }
    if ((dirtyFlags & 0xaL) != 0) {

      this.mboundView0.setResourceId(pageTitleResourceId);
    }
    if ((dirtyFlags & 0xcL) != 0) {

      this.mboundView02.setViewModel(ViewModel);
    }
    if ((dirtyFlags & 0x8L) != 0) {

      // Set only on a full invalidation, using a float dimension read from the root view's
      // resources.
      this.mboundView02.setPaddingSides(getRoot().getResources().getDimension(R.dimen.wizard_page_edge_spacing));
    }
    // Runs after the title id and view model have been pushed into the includes, so they render
    // the new values in the same pass.
    executeBindingsOn(mboundView0);
    executeBindingsOn(mboundView02);
  }
}
