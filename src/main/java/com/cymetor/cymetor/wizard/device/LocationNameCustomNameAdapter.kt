/*
 * Ties the custom-name tile to the location, with the flag and the name kept in the view model's
 * locationNameIsCustom and locationName.
 */
package com.cymetor.cymetor.wizard.device

import com.cymetor.cymetor.databinding.TileWizardDeviceFieldBinding
import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter

import java.util.UUID

class LocationNameCustomNameAdapter(
        activity: WizardActivity,
        viewModel: DeviceViewModel,
        itemClickHandler: BaseRecyclerViewAdapter.OnClickHandler<BaseFieldItem, TileWizardDeviceFieldBinding>
) : FieldCustomNameAdapter(activity, viewModel, itemClickHandler) {

    override fun userEnteredCustomName(): Boolean {
        return viewModel.locationNameIsCustom.value
    }

    override fun setCustomNameFlag(value: Boolean) {
        viewModel.locationNameIsCustom.value = value
    }

    /**
     * While the flag is off this gives an empty string rather than the stored location name; while
     * it is on, it gives null if no location is set.
     */
    override fun getCustomName(): String? {
        return if (viewModel.locationNameIsCustom.value) {
            viewModel.locationName.value?.name
        } else {
            ""
        }
    }

    override fun setCustomName(name: String) {
        // The code of the newly built item is used when it is not blank; otherwise a random UUID
        // string becomes the location id.
        CustomItem(label = name)
            .also {
                val code = if (it.code.isNullOrBlank()) {
                    // No code on the item yet, so generate a new one
                    UUID.randomUUID().toString()
                } else {
                    it.code
                }

                viewModel.locationName.value = LocationName.from(code, it.label, it.isExisting)
            }
    }
}
