/*
 * Builds the generated binding objects for four layouts and translates between layout tags, layout
 * resource ids and binding-property ids. getDataBinder maps an R.layout id through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local number 1–4, then checks the root view's tag before creating
 * the binding. getLayoutId and convertBrIdToString read two nested holder tables, and
 * collectDependencies returns three further mappers.
 */
package com.cymetor.uicomponents;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cymetor.uicomponents.databinding.BottomSheetDialogBindingImpl;
import com.cymetor.uicomponents.databinding.PluggableBottomSheetDialogBindingImpl;
import com.cymetor.uicomponents.databinding.WizardPageBindingImpl;
import com.cymetor.uicomponents.databinding.WizardRootBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BOTTOMSHEETDIALOG = 1;

  private static final int LAYOUT_PLUGGABLEBOTTOMSHEETDIALOG = 2;

  private static final int LAYOUT_WIZARDPAGE = 3;

  private static final int LAYOUT_WIZARDROOT = 4;

  /**
   * Keys are R.layout ids, values the local numbers 1–4; SparseIntArray.get gives 0 for a missing
   * key, so a result above 0 means one of these layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_dialog, LAYOUT_BOTTOMSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pluggable_bottom_sheet_dialog, LAYOUT_PLUGGABLEBOTTOMSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wizard_page, LAYOUT_WIZARDPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wizard_root, LAYOUT_WIZARDROOT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // E.g. R.layout.wizard_page gives 3; a layout id not in the table gives 0, and the method
    // returns null without reading the view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // A known layout must carry exactly the tag "layout/<name>_0"; any other tag throws
      // IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_BOTTOMSHEETDIALOG: {
          if ("layout/bottom_sheet_dialog_0".equals(tag)) {
            return new BottomSheetDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PLUGGABLEBOTTOMSHEETDIALOG: {
          if ("layout/pluggable_bottom_sheet_dialog_0".equals(tag)) {
            return new PluggableBottomSheetDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pluggable_bottom_sheet_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDPAGE: {
          if ("layout/wizard_page_0".equals(tag)) {
            return new WizardPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_page is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDROOT: {
          if ("layout/wizard_root_0".equals(tag)) {
            return new WizardRootBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_root is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The early return means views[0] below is present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Even for one of the four layouts with a tagged first view the result is null, so none of
    // them is built from an array of root views here.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0; e.g. "layout/wizard_root_0" gives R.layout.wizard_root,
    // while "layout/wizard_root_1" gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ids 0, 15, 19 and 27 are known; SparseArray.get returns null for the rest, e.g. 15
    // gives "navigator" and 1 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list on each call; capacity 3 matches the mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cymetor.core.DataBinderMapperImpl());
    result.add(new com.cymetor.utilities.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes are initialised on first use, so each table is built only when its
   * lookup method first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(15, "navigator");
      sKeys.put(19, "page");
      sKeys.put(27, "uiConfig");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // Each tag that getDataBinder accepts maps here to its R.layout id, the reverse of that
      // method's check.
      sKeys.put("layout/bottom_sheet_dialog_0", R.layout.bottom_sheet_dialog);
      sKeys.put("layout/pluggable_bottom_sheet_dialog_0", R.layout.pluggable_bottom_sheet_dialog);
      sKeys.put("layout/wizard_page_0", R.layout.wizard_page);
      sKeys.put("layout/wizard_root_0", R.layout.wizard_root);
    }
  }
}
