/*
 * Ties the custom-name adapter to the device name, storing the typed text in the view model's
 * deviceName and the custom flag in deviceNameIsCustom.
 */
package com.cymetor.cymetor.wizard.device

import com.cymetor.cymetor.databinding.TileWizardDeviceFieldBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter

class DeviceNameCustomNameAdapter constructor(
        activity: WizardActivity,
        viewModel: DeviceViewModel,
        itemClickHandler: BaseRecyclerViewAdapter.OnClickHandler<BaseFieldItem, TileWizardDeviceFieldBinding>
) : FieldCustomNameAdapter(activity, viewModel, itemClickHandler) {

    override fun setCustomNameFlag(value: Boolean) {
        viewModel.deviceNameIsCustom.value = value
    }

    /**
     * While the flag is false, the stored name is ignored; for example, flag false with deviceName
     * "Hub" gives "".
     */
    override fun getCustomName(): String? =
            if (viewModel.deviceNameIsCustom.value) viewModel.deviceName.value else ""

    override fun setCustomName(name: String) {
        viewModel.deviceName.value = name
    }

    /**
     * Reads the same flag that setCustomNameFlag writes.
     */
    override fun userEnteredCustomName(): Boolean = viewModel.deviceNameIsCustom.value
}
