/*
 * Shows a list of room names the user can pick as the device's name, then moves the wizard on to
 * the location page. The list is rebuilt each time the view is created: one entry for each room in
 * the resource array except the custom option, then one custom entry at the end. The custom entry
 * is pre-filled only when the current name was already custom. A tap stores the item's label in
 * the view model, clears the pages after this one, adds LOCATION and goes forward.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.TileWizardDeviceFieldBinding
import com.cymetor.cymetor.databinding.WizardDeviceFieldBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.wizard.device.BaseFieldItem
import com.cymetor.cymetor.wizard.device.CustomItem
import com.cymetor.cymetor.wizard.device.DefinedItem
import com.cymetor.cymetor.wizard.device.DeviceNameCustomNameAdapter
import com.cymetor.cymetor.wizard.device.DevicePage
import java.util.UUID

/**
 * Wizard setup page where the user assigns a name to their device
 */
class DeviceNameWavePage : BasePage<WizardDeviceFieldBinding>(),
        BaseRecyclerViewAdapter.OnClickHandler<BaseFieldItem, TileWizardDeviceFieldBinding> {

    /**
     * Built on first use, in onViewCreated, and the same instance is reused afterwards. It gets
     * this page as its click handler.
     */
    private val adapter by lazy {
        DeviceNameCustomNameAdapter(wizardActivity, viewModel, this)
    }

    /**
     * Applies bindings to view
     */
    override fun bind(view: View): WizardDeviceFieldBinding {
        val binding = WizardDeviceFieldBinding.bind(view)
        binding.viewModel = viewModel
        binding.page = page
        binding.message = getString(R.string.device_wizard_name_message)

        return binding
    }

    /**
     * Initializes ui components that depend on view being present
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        // Only attaching the adapter depends on the context. Items are still added below when it
        // is null.
        if (context != null) {
            pageModel.list.adapter = adapter
            pageModel.list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Without this clear, creating the view again would add every room a second time to the
        // same adapter.
        adapter.clear()
        val customOption = getString(R.string.room_custom)
        val rooms = resources.getStringArray(R.array.choose_room_default_rooms)
        rooms.forEach {
            // The resource array also holds the custom label. It is skipped, case-insensitively,
            // so that only the CustomItem added at the end stands for it: "Custom" and "CUSTOM"
            // would both be dropped.
            if (!it.equals(customOption, ignoreCase = true)) {
                val name = it
                // A new random id is made each time, so ids differ between view creations.
                val id = UUID.randomUUID().toString()
                val item = DefinedItem(id, name, false)
                adapter.add(item)
            }
        }

        // A name taken from a predefined room gives an empty string, so that name does not show up
        // as custom text.
        val name = if (viewModel.deviceNameIsCustom.value) {
            viewModel.deviceName.value
        } else {
            ""
        }

        adapter.add(CustomItem(label = name))
    }

    /**
     * Handles selection of name
     */
    override fun onClick(view: View,
                         holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceFieldBinding>,
                         item: BaseFieldItem) {

        // Clears the pages after this one before LOCATION is added below, so choosing again after
        // going back rebuilds the path from this page.
        removeNextPages()

        // Defined and custom items are handled the same way: whatever label the item holds becomes
        // the name.
        viewModel.deviceName.value = item.label

        wizardActivity.wizard.add(
                DevicePage.LOCATION,
                page
        )

        wizardActivity.wizard.goForward()
    }
}
