package com.cymetor.cymetor.wizard.device.page

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.databinding.TileWizardDeviceUnpairedBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter

/**
 * Adapter that presents devices as search results, titled by their model name
 */
class DeviceResultAdapter(clickHandler: BaseRecyclerViewAdapter.OnClickHandler<CymetorDevice, TileWizardDeviceUnpairedBinding>) :
        BaseResultAdapter(clickHandler) {

    /**
     * Devices are titled only by model name, so two devices of the same model show the same title.
     */
    override fun getTitle(device: CymetorDevice): String {
        return device.modelName
    }
}
