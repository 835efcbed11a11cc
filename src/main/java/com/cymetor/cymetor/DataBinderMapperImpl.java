/*
 * Maps this module's layout resource ids and root view tags to their binding classes for the data
 * binding runtime. getDataBinder turns a layout id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP, and that code picks a switch case. The case checks the root view's
 * tag and then builds the matching binding. getLayoutId works the other way, from a tag string to
 * a layout id, and convertBrIdToString turns a numeric bindable-property id into its name.
 * collectDependencies returns new instances of nine further mappers from other packages. Every
 * table is static and filled once in a static initializer, so instances hold no state of their
 * own.
 */
package com.cymetor.cymetor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cymetor.cymetor.databinding.FragmentManageDeviceBindingImpl;
import com.cymetor.cymetor.databinding.TileWizardDeviceDetailsBindingImpl;
import com.cymetor.cymetor.databinding.TileWizardDeviceFieldBindingImpl;
import com.cymetor.cymetor.databinding.TileWizardDeviceRegionBindingImpl;
import com.cymetor.cymetor.databinding.TileWizardDeviceTroubleshootingBindingImpl;
import com.cymetor.cymetor.databinding.TileWizardDeviceUnpairedBindingImpl;
import com.cymetor.cymetor.databinding.TroubleshootingSheetDialogBindingImpl;
import com.cymetor.cymetor.databinding.ViewLabelValueBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceApplyBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceApplyMapBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceFieldBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceLocationShareBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceNameHubBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceProgressBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceRegionBindingImpl;
import com.cymetor.cymetor.databinding.WizardDeviceSelectionBindingImpl;
import com.cymetor.cymetor.databinding.WizardTitleBindingImpl;
import com.cymetor.cymetor.databinding.WizardTitlePaddedBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes run from 1 to 18 with no gaps or repeats. They must stay above zero because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as a layout this
   * module does not handle.
   */
  private static final int LAYOUT_FRAGMENTMANAGEDEVICE = 1;

  private static final int LAYOUT_TILEWIZARDDEVICEDETAILS = 2;

  private static final int LAYOUT_TILEWIZARDDEVICEFIELD = 3;

  private static final int LAYOUT_TILEWIZARDDEVICEREGION = 4;

  private static final int LAYOUT_TILEWIZARDDEVICETROUBLESHOOTING = 5;

  private static final int LAYOUT_TILEWIZARDDEVICEUNPAIRED = 6;

  private static final int LAYOUT_TROUBLESHOOTINGSHEETDIALOG = 7;

  private static final int LAYOUT_VIEWLABELVALUE = 8;

  private static final int LAYOUT_WIZARDDEVICEAPPLY = 9;

  private static final int LAYOUT_WIZARDDEVICEAPPLYMAP = 10;

  private static final int LAYOUT_WIZARDDEVICEFIELD = 11;

  private static final int LAYOUT_WIZARDDEVICELOCATIONSHARE = 12;

  private static final int LAYOUT_WIZARDDEVICENAMEHUB = 13;

  private static final int LAYOUT_WIZARDDEVICEPROGRESS = 14;

  private static final int LAYOUT_WIZARDDEVICEREGION = 15;

  private static final int LAYOUT_WIZARDDEVICESELECTION = 16;

  private static final int LAYOUT_WIZARDTITLE = 17;

  private static final int LAYOUT_WIZARDTITLEPADDED = 18;

  /**
   * Keyed by R.layout id and holding the local code; the capacity of 18 equals the number of puts
   * below. A layout added here also needs a case in getDataBinder and a tag entry in
   * InnerLayoutIdLookup, or the three tables will disagree about it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Runs once at class initialization, before any method of this class can read the table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.fragment_manage_device, LAYOUT_FRAGMENTMANAGEDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.tile_wizard_device_details, LAYOUT_TILEWIZARDDEVICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.tile_wizard_device_field, LAYOUT_TILEWIZARDDEVICEFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.tile_wizard_device_region, LAYOUT_TILEWIZARDDEVICEREGION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.tile_wizard_device_troubleshooting, LAYOUT_TILEWIZARDDEVICETROUBLESHOOTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.tile_wizard_device_unpaired, LAYOUT_TILEWIZARDDEVICEUNPAIRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.troubleshooting_sheet_dialog, LAYOUT_TROUBLESHOOTINGSHEETDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.view_label_value, LAYOUT_VIEWLABELVALUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_apply, LAYOUT_WIZARDDEVICEAPPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_apply_map, LAYOUT_WIZARDDEVICEAPPLYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_field, LAYOUT_WIZARDDEVICEFIELD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_location_share, LAYOUT_WIZARDDEVICELOCATIONSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_name_hub, LAYOUT_WIZARDDEVICENAMEHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_progress, LAYOUT_WIZARDDEVICEPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_region, LAYOUT_WIZARDDEVICEREGION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_device_selection, LAYOUT_WIZARDDEVICESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_title, LAYOUT_WIZARDTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.cymetor.cymetor.R.layout.wizard_title_padded, LAYOUT_WIZARDTITLEPADDED);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gets 0 from SparseIntArray.get, fails the check below, and the method
    // returns null without touching the view. For example, R.layout.wizard_title maps to 17 and
    // reaches the LAYOUT_WIZARDTITLE case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A missing tag is rejected before the switch, so
      // every case can assume a non-null value.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact string layout/<name>_0. Any other tag, such as
      // layout/wizard_title_1 for the wizard_title layout, throws IllegalArgumentException with
      // the received tag in its message.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMANAGEDEVICE: {
          // equals is called on the string literal, so a tag that is not a String fails the match
          // and leads to the IllegalArgumentException rather than a ClassCastException.
          if ("layout/fragment_manage_device_0".equals(tag)) {
            return new FragmentManageDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manage_device is invalid. Received: " + tag);
        }
        case  LAYOUT_TILEWIZARDDEVICEDETAILS: {
          if ("layout/tile_wizard_device_details_0".equals(tag)) {
            return new TileWizardDeviceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tile_wizard_device_details is invalid. Received: " + tag);
        }
        case  LAYOUT_TILEWIZARDDEVICEFIELD: {
          if ("layout/tile_wizard_device_field_0".equals(tag)) {
            return new TileWizardDeviceFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tile_wizard_device_field is invalid. Received: " + tag);
        }
        case  LAYOUT_TILEWIZARDDEVICEREGION: {
          if ("layout/tile_wizard_device_region_0".equals(tag)) {
            return new TileWizardDeviceRegionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tile_wizard_device_region is invalid. Received: " + tag);
        }
        case  LAYOUT_TILEWIZARDDEVICETROUBLESHOOTING: {
          if ("layout/tile_wizard_device_troubleshooting_0".equals(tag)) {
            return new TileWizardDeviceTroubleshootingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tile_wizard_device_troubleshooting is invalid. Received: " + tag);
        }
        case  LAYOUT_TILEWIZARDDEVICEUNPAIRED: {
          if ("layout/tile_wizard_device_unpaired_0".equals(tag)) {
            return new TileWizardDeviceUnpairedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tile_wizard_device_unpaired is invalid. Received: " + tag);
        }
        case  LAYOUT_TROUBLESHOOTINGSHEETDIALOG: {
          if ("layout/troubleshooting_sheet_dialog_0".equals(tag)) {
            return new TroubleshootingSheetDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for troubleshooting_sheet_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLABELVALUE: {
          if ("layout/view_label_value_0".equals(tag)) {
            return new ViewLabelValueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_label_value is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICEAPPLY: {
          if ("layout/wizard_device_apply_0".equals(tag)) {
            return new WizardDeviceApplyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_apply is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICEAPPLYMAP: {
          if ("layout/wizard_device_apply_map_0".equals(tag)) {
            return new WizardDeviceApplyMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_apply_map is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICEFIELD: {
          if ("layout/wizard_device_field_0".equals(tag)) {
            return new WizardDeviceFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_field is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICELOCATIONSHARE: {
          if ("layout/wizard_device_location_share_0".equals(tag)) {
            return new WizardDeviceLocationShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_location_share is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICENAMEHUB: {
          if ("layout/wizard_device_name_hub_0".equals(tag)) {
            return new WizardDeviceNameHubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_name_hub is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICEPROGRESS: {
          if ("layout/wizard_device_progress_0".equals(tag)) {
            return new WizardDeviceProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICEREGION: {
          if ("layout/wizard_device_region_0".equals(tag)) {
            return new WizardDeviceRegionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_region is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDDEVICESELECTION: {
          if ("layout/wizard_device_selection_0".equals(tag)) {
            return new WizardDeviceSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_device_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDTITLE: {
          if ("layout/wizard_title_0".equals(tag)) {
            return new WizardTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_title is invalid. Received: " + tag);
        }
        case  LAYOUT_WIZARDTITLEPADDED: {
          if ("layout/wizard_title_padded_0".equals(tag)) {
            return new WizardTitlePaddedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for wizard_title_padded is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is missing from INTERNAL_LAYOUT_ID_LOOKUP, because every
    // code from 1 to 18 has a case and each case either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Known layouts still require a tag on the first view and throw RuntimeException when it is
    // missing, but no binding is built here, so every input that passes the check returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without reaching HashMap.get. 0 also stands for any unknown tag:
    // layout/view_label_value_0 gives R.layout.view_label_value, while layout/other_0 gives 0.
    if (tag == null) {
      return 0;
    }
    // The Integer is unboxed only after the null check, so an unknown tag returns 0 instead of
    // throwing NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 30 map to property names. Any other id gets null from SparseArray.get, and that
    // null is returned unchanged to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 matches the nine mappers added. Each call builds a new list and new mapper
    // instances, so nothing is shared between calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    // The androidx base adapters mapper comes first, followed by the eight mappers of the sibling
    // packages in alphabetical order.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cymetor.aircurtain.DataBinderMapperImpl());
    result.add(new com.cymetor.core.DataBinderMapperImpl());
    result.add(new com.cymetor.deviceio.DataBinderMapperImpl());
    result.add(new com.cymetor.instrumentapi.DataBinderMapperImpl());
    result.add(new com.cymetor.localrepo.DataBinderMapperImpl());
    result.add(new com.cymetor.reporting.DataBinderMapperImpl());
    result.add(new com.cymetor.uicomponents.DataBinderMapperImpl());
    result.add(new com.cymetor.utilities.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the table from bindable id to property name. As a separate nested class, it is
   * initialized only when convertBrIdToString first reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Sized for the 31 contiguous keys 0 to 30 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(31);

    static {
      // Id 0 is reserved for _all, the name used when every property is meant rather than one; the
      // named properties follow from 1 in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "device");
      sKeys.put(2, "featureLabel");
      sKeys.put(3, "featureValue");
      sKeys.put(4, "field");
      sKeys.put(5, "firstButtonText");
      sKeys.put(6, "icon");
      sKeys.put(7, "image");
      sKeys.put(8, "isBusy");
      sKeys.put(9, "isDevice");
      sKeys.put(10, "isDone");
      sKeys.put(11, "isEditing");
      sKeys.put(12, "isGone");
      sKeys.put(13, "label");
      sKeys.put(14, "message");
      sKeys.put(15, "navigator");
      sKeys.put(16, "paddingBottom");
      sKeys.put(17, "paddingSides");
      sKeys.put(18, "paddingTop");
      sKeys.put(19, "page");
      sKeys.put(20, "percentageValue");
      sKeys.put(21, "questionText");
      sKeys.put(22, "region");
      sKeys.put(23, "resourceId");
      sKeys.put(24, "secondButtonText");
      sKeys.put(25, "textSize");
      sKeys.put(26, "title");
      sKeys.put(27, "uiConfig");
      sKeys.put(28, "value");
      sKeys.put(29, "viewModel");
      sKeys.put(30, "warning");
    }
  }

  /**
   * Holder for the map from tag to layout id. Like InnerBrLookup, it is initialized only when
   * getLayoutId first reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Each key has the same layout/<name>_0 form that getDataBinder requires. A tag accepted there
     * therefore resolves here to the same R.layout id that selected its case, with one entry per
     * layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/fragment_manage_device_0", com.cymetor.cymetor.R.layout.fragment_manage_device);
      sKeys.put("layout/tile_wizard_device_details_0", com.cymetor.cymetor.R.layout.tile_wizard_device_details);
      sKeys.put("layout/tile_wizard_device_field_0", com.cymetor.cymetor.R.layout.tile_wizard_device_field);
      sKeys.put("layout/tile_wizard_device_region_0", com.cymetor.cymetor.R.layout.tile_wizard_device_region);
      sKeys.put("layout/tile_wizard_device_troubleshooting_0", com.cymetor.cymetor.R.layout.tile_wizard_device_troubleshooting);
      sKeys.put("layout/tile_wizard_device_unpaired_0", com.cymetor.cymetor.R.layout.tile_wizard_device_unpaired);
      sKeys.put("layout/troubleshooting_sheet_dialog_0", com.cymetor.cymetor.R.layout.troubleshooting_sheet_dialog);
      sKeys.put("layout/view_label_value_0", com.cymetor.cymetor.R.layout.view_label_value);
      sKeys.put("layout/wizard_device_apply_0", com.cymetor.cymetor.R.layout.wizard_device_apply);
      sKeys.put("layout/wizard_device_apply_map_0", com.cymetor.cymetor.R.layout.wizard_device_apply_map);
      sKeys.put("layout/wizard_device_field_0", com.cymetor.cymetor.R.layout.wizard_device_field);
      sKeys.put("layout/wizard_device_location_share_0", com.cymetor.cymetor.R.layout.wizard_device_location_share);
      sKeys.put("layout/wizard_device_name_hub_0", com.cymetor.cymetor.R.layout.wizard_device_name_hub);
      sKeys.put("layout/wizard_device_progress_0", com.cymetor.cymetor.R.layout.wizard_device_progress);
      sKeys.put("layout/wizard_device_region_0", com.cymetor.cymetor.R.layout.wizard_device_region);
      sKeys.put("layout/wizard_device_selection_0", com.cymetor.cymetor.R.layout.wizard_device_selection);
      sKeys.put("layout/wizard_title_0", com.cymetor.cymetor.R.layout.wizard_title);
      sKeys.put("layout/wizard_title_padded_0", com.cymetor.cymetor.R.layout.wizard_title_padded);
    }
  }
}
