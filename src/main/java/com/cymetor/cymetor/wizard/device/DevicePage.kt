/*
 * Lists each device wizard page with its identifier, layout resource and title resource. Every
 * entry except PROGRESS and LINK_PROGRESS keeps the default true for isNavigable and isCancelable,
 * and swiping is off for all of them. Several pairs share a layout, for example DEVICE_NAME_WAVE
 * with LOCATION, and REGION with LINK_SET_REGION. toString yields the identifier string.
 */
package com.cymetor.cymetor.wizard.device

import com.cymetor.cymetor.R
import com.cymetor.uicomponents.wizard.WizardPage

enum class DevicePage(
        override val identifier: String,
        override val layoutResourceId: Int,
        override val titleResourceId: Int,
        override val isNavigable: Boolean = true,
        override val isCancelable: Boolean = true
) : WizardPage {

    /**
     * Uses the defaults, so this page is both navigable and cancelable.
     */
    DEVICE_SELECTION(
            "device-selection",
            R.layout.wizard_device_selection,
            R.string.device_wizard_selection_title
    ),

    DEVICE_NAME_HUB(
            "device-name-hub",
            R.layout.wizard_device_name_hub,
            R.string.device_wizard_name_title
    ),

    DEVICE_NAME_WAVE(
            "device-name-wave",
            R.layout.wizard_device_field,
            R.string.device_wizard_name_title
    ),

    LOCATION(
            "location",
            R.layout.wizard_device_field,
            R.string.device_wizard_location_title
    ),

    LOCATION_SHARE(
            "location-share",
            R.layout.wizard_device_location_share,
            R.string.device_wizard_location_share_title
    ),

    REGION(
            "region",
            R.layout.wizard_device_region,
            R.string.device_wizard_region_title
    ),

    APPLY_HUB(
            "apply-hub",
            R.layout.wizard_device_apply,
            R.string.device_wizard_apply_hub_title
    ),

    /**
     * Shares its layout with APPLY_HUB and its title with APPLY_WAVE_MAP, which uses a map layout
     * instead.
     */
    APPLY_WAVE(
            "apply-wave",
            R.layout.wizard_device_apply,
            R.string.device_wizard_apply_wave_title
    ),

    APPLY_WAVE_MAP(
            "apply-wave-map",
            R.layout.wizard_device_apply_map,
            R.string.device_wizard_apply_wave_title
    ),

    /**
     * The trailing false, false arguments set isNavigable and isCancelable, and having this page
     * in a navigator's pages also makes DeviceNavigatorConfig non-cancelable.
     */
    PROGRESS(
            "progress",
            R.layout.wizard_device_progress,
            R.string.device_wizard_progress_title,
            false,
            false
    ),

    LINK_DEVICE_SELECTION(
            "link-device-selection",
            R.layout.wizard_device_selection,
            R.string.device_wizard_link_device_selection_title
    ),

    /**
     * The identifier "link-device-region" differs from the enum name, and the entry reuses
     * REGION's layout and title.
     */
    LINK_SET_REGION(
            "link-device-region",
            R.layout.wizard_device_region,
            R.string.device_wizard_region_title
    ),

    LINK_PROGRESS(
            "link-progress",
            R.layout.wizard_device_progress,
            R.string.device_wizard_link_device_progress_title,
            false,
            false
    );

    /**
     * The same false applies to every entry; the type is nullable to match the interface.
     */
    override val isSwipeEnabled: Boolean? = false

    /**
     * String conversions show the identifier, such as "device-selection", instead of the enum name
     * DEVICE_SELECTION.
     */
    override fun toString(): String = identifier
}
