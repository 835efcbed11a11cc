/*
 * Lists only the hubs from the shared device list view model, and opens a hub's dashboard on tap.
 * onCreate sets the layout, wires the back button and the list, registers the tap handler, and
 * then observes the devices.
 */
package com.cymetor.cymetor.usecase.selectinstrument

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.usecase.hubdashboard.HubDeviceDashboardActivity
import com.cymetor.cymetor.utils.observe

/**
 * The user's hubs, one row each; a row opens that hub's dashboard.
 */
class SelectHubDeviceActivity : BaseActivity<SelectInstrumentViewModel>() {

    override val viewModelClass = SelectInstrumentViewModel::class.java

    private val hubsAdapter = UserDevicesAdapter(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_hub_device)
        findViewById<ImageButton>(R.id.back_button).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.select_hub_device_recyclerView).apply {
            layoutManager = LinearLayoutManager(this@SelectHubDeviceActivity)
            adapter = hubsAdapter
        }
        // The tapped hub's serial reaches the dashboard under the ARG_SERIAL extra key.
        hubsAdapter.setOnHubSelectedListener { serial ->
            startActivity(Intent(this, HubDeviceDashboardActivity::class.java).putExtra("ARG_SERIAL", serial))
        }
        // Each update replaces the adapter's rows with the hubs alone, so other device types never
        // appear here.
        observe(viewModel.devicesLiveData) { devices ->
            hubsAdapter.setListItems(devices.filter { it.type == UserDeviceType.HUB })
        }
    }
}
