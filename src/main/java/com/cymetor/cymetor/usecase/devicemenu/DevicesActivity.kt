/*
 * Device menu screen: it shows activity_devices and turns each button handler into navigation.
 * Back calls onBackPressed, my devices opens MyDevicesActivity, and add new device opens
 * WizardActivity at the device selection page. It keeps no state, and each handler ignores its
 * View argument.
 */
package com.cymetor.cymetor.usecase.devicemenu

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.WizardActivity
import com.cymetor.utilities.Log

class DevicesActivity : BaseActivity<DevicesViewModel>() {

    override val viewModelClass: Class<DevicesViewModel> = DevicesViewModel::class.java

    companion object {
        private val TAG = DevicesActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devices)
    }

    fun backButtonClicked(view: View) {
        onBackPressed()
    }

    fun myDevicesButtonClicked(view: View) {
        Log.d(TAG, "myDevicesButtonClicked")
        startActivity(Intent(this, MyDevicesActivity::class.java))
    }

    /**
     * The extra is keyed by the literal "initialPage", so any code that reads that page from the
     * intent must use the same string.
     */
    fun addNewDeviceButtonClicked(view: View) {
        startActivity(
            Intent(
                this,
                WizardActivity::class.java
            ).putExtra("initialPage", DevicePage.DEVICE_SELECTION)
        )
    }
}
