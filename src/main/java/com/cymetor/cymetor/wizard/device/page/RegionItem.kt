/*
 * Pairs a Region with its display text and a chevron flag, and takes its identifier and undefined
 * state from that region. The factory of gives Europe and North America their own label with a
 * chevron; any other region gets the shared "other" label.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Context
import com.cymetor.cymetor.R
import com.cymetor.core.entities.Region
import com.cymetor.utilities.StringIdentifiable

class RegionItem (val code: Region = Region.UNDEFINED, val label: String, val chevron:Boolean = true) :StringIdentifiable {
    override val identifier = code.identifier
    val isUndefined = code.isUndefined

    override fun toString(): String {
        return "Region(code='$code' label='$label' chevron=$chevron)"
    }

    companion object {
        val UNDEFINED = RegionItem( label = "")

        fun of(context: Context, code: Region = Region.UNDEFINED): RegionItem {
            val resources = context.resources
            return when (code) {
                Region.EUROPE -> {
                    val label = resources.getString(R.string.device_wizard_region_europe)
                    RegionItem(code, label)
                }
                Region.NORTH_AMERICA -> {
                    val label = resources.getString(R.string.device_wizard_region_north_america)
                    RegionItem(code, label)
                }
                else -> {
                    val label = resources.getString(R.string.device_wizard_region_other)
                    // The code is dropped here, so any other region becomes undefined, and
                    // SetRegionPage shows the unsupported-region sheet when it is tapped.
                    RegionItem(label = label, chevron = false)
                }
            }
        }
    }
}
