/*
 * Wizard page where the user picks the device's region. The view binding gets the view model and
 * page, and the list is filled with North America, Europe and a catch-all entry. A tapped tile
 * decides the next step: an undefined choice opens the unsupported-region sheet. Otherwise the
 * wizard moves on to nextPage, or, when no next page was given, tries gotoApplyPage.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.databinding.TileWizardDeviceRegionBinding
import com.cymetor.cymetor.databinding.WizardDeviceRegionBinding
import com.cymetor.cymetor.models.GeoLocation
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.core.entities.Region
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment

class SetRegionPage (private val nextPage: DevicePage? = null
) :
        BasePage<WizardDeviceRegionBinding>(),
        BaseRecyclerViewAdapter.OnClickHandler<RegionItem, TileWizardDeviceRegionBinding> {

    private val adapter = RegionAdapter(this)

    override fun bind(view: View): WizardDeviceRegionBinding {
        val binding = WizardDeviceRegionBinding.bind(view)
        binding.viewModel = viewModel
        binding.page = page
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.context?.apply {
            with((pageModel as WizardDeviceRegionBinding).list) {
                adapter = this@SetRegionPage.adapter
                layoutManager = LinearLayoutManager(this@apply, RecyclerView.VERTICAL, false)
            }

            // The adapter is a field that outlives the view, so clearing first makes each new view
            // start from exactly these three rows in this order.
            adapter.clear()
            adapter.add(RegionItem.of(this, Region.NORTH_AMERICA))
            adapter.add(RegionItem.of(this, Region.EUROPE))
            adapter.add(RegionItem.of(this))
        }
    }

    override fun onClick(view: View, holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceRegionBinding>, item: RegionItem) {
        when {
            item.isUndefined -> {
                DialogSheetFragment.present(UnsupportedRegionFragment(), wizardActivity as AppCompatActivity)
            }
            nextPage != null -> {
                viewModel.region.value = item
                // Follow-on pages are dropped before nextPage is inserted after this page and the
                // wizard advances onto it.
                removeNextPages()
                wizardActivity.wizard.add(nextPage, page)
                wizardActivity.wizard.goForward()
            }
            else -> {
                // The region is stored only when gotoApplyPage reports success for the current
                // device and map location.
                if(gotoApplyPage(viewModel.device.value as CymetorDevice?, viewModel.mapLocation.value as GeoLocation?))
                    viewModel.region.value = item
            }
        }
    }
}
