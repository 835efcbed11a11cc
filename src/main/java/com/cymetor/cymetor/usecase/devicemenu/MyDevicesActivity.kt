/*
 * Lists the user's devices grouped by location and opens ManageDeviceActivity for a tapped device.
 * onCreate wires the RecyclerView to a single DevicesListAdapter, then sets the click callback and
 * the back button. Last, it observes the view model's listItems, so each new list replaces the
 * adapter's items.
 */
package com.cymetor.cymetor.usecase.devicemenu

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceActivity
import com.cymetor.cymetor.utils.observe

class MyDevicesActivity : BaseActivity<MyDevicesViewModel>() {

    override val viewModelClass: Class<MyDevicesViewModel> = MyDevicesViewModel::class.java

    private val devicesListAdapter = DevicesListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_devices)

        with(findViewById<RecyclerView>(R.id.my_devices_list)) {
            // With no item animator, each list swap redraws rows without animating them.
            itemAnimator = null
            adapter = devicesListAdapter
            layoutManager = LinearLayoutManager(this@MyDevicesActivity, RecyclerView.VERTICAL, false)
        }

        devicesListAdapter.onDeviceClicked = { startManageDeviceActivity(it) }

        findViewById<ImageView>(R.id.back_button).setOnClickListener { onBackPressed() }

        observe(viewModel.listItems) {
            devicesListAdapter.items = it
        }
    }

    private fun startManageDeviceActivity(userDevice: UserDevice) {
        startActivity(
            Intent(this, ManageDeviceActivity::class.java).apply {
                // Only the serial is passed, under the "ARG_SERIAL" key. The manage screen gets
                // nothing else from here.
                putExtra("ARG_SERIAL", userDevice.serial)
            }
        )
    }
}
