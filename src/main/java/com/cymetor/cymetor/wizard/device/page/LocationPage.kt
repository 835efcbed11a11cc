/*
 * Builds the location choice list for the device wizard and records the chosen location in the
 * view model. On view creation it fills the adapter with the user's existing locations, then the
 * default names from resources, skipping any name already added. It ends with one custom entry,
 * prefilled when the current location was custom. A click drops later pages and stores a
 * LocationName. If a map location is already set, it goes to the apply page; otherwise it adds the
 * location-share page and goes forward.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.TileWizardDeviceFieldBinding
import com.cymetor.cymetor.databinding.WizardDeviceFieldBinding
import com.cymetor.cymetor.models.LocationName
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.wizard.device.BaseFieldItem
import com.cymetor.cymetor.wizard.device.CustomItem
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.LocationNameCustomNameAdapter
import java.util.UUID

class LocationPage : BasePage<WizardDeviceFieldBinding>(),
    BaseRecyclerViewAdapter.OnClickHandler<BaseFieldItem, TileWizardDeviceFieldBinding> {

    private val adapter: LocationNameCustomNameAdapter by lazy {
        LocationNameCustomNameAdapter(wizardActivity, viewModel, this)
    }

    public override fun bind(view: View): WizardDeviceFieldBinding {
        return WizardDeviceFieldBinding.bind(view).apply {
            viewModel = this@LocationPage.viewModel
            page = this@LocationPage.page
            message = this@LocationPage.getString(R.string.device_wizard_location_message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.context?.let {
            pageModel.list.run {
                adapter = this@LocationPage.adapter
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            }
        }

        // The adapter lives as long as the page, so it is cleared first; otherwise a recreated
        // view would append the list a second time.
        adapter.clear()

        // Names already listed, so user locations and defaults are not shown twice
        val names = mutableListOf<String>()

        viewModel.getLocations()?.let {
            for (location in it) {
                val name = location.name

                if (!names.contains(name)) {
                    adapter.add(LocationItem(LocationName.from(location.identifier, name, true)))

                    names.add(name)
                }
            }
        }

        // A default such as one named like an existing user location is skipped here, so the
        // user's entry with its real identifier wins.
        for (name in resources.getStringArray(R.array.set_location_default_locations)) {
            if (!names.contains(name)) {
                // Defaults carry an empty identifier and are marked as not existing; the click
                // handler gives them a random identifier.
                adapter.add(LocationItem(LocationName.from("", name, false)))

                names.add(name)
            }
        }

        adapter.add(
            CustomItem(
                label = if (viewModel.locationNameIsCustom.value == true) {
                    viewModel.locationName.value?.name.orEmpty()
                } else {
                    ""
                }
            )
        )
    }

    override fun onClick(
        view: View,
        holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceFieldBinding>,
        item: BaseFieldItem
    ) {
        // Later pages may depend on the old choice, so they are discarded before the new location
        // is stored.
        removeNextPages()

        viewModel.locationName.value = LocationName.from(
            item.code.let { if (it.isNullOrBlank()) UUID.randomUUID().toString() else it },
            item.label,
            item.isExisting
        )

        // With no map location set, the share page is added so the user can decide on one before
        // applying.
        viewModel.mapLocation.value?.let { gotoApplyPage(viewModel.device.value, it) }
            ?: wizardActivity.wizard.add(DevicePage.LOCATION_SHARE, page).also {
                wizardActivity.wizard.goForward()
            }
    }
}
