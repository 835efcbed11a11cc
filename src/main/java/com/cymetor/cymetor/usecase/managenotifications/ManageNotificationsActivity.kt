/*
 * Shows one switch per SensorViewConfig for a device's notification settings and writes each
 * toggle back through the view model. onCreate builds the switches hidden, observes notifications,
 * the current device and operation results, and then calls loadDevice with the serial from the
 * intent. A loaded device triggers a cloud refresh. New notifications reveal, check and enable the
 * switches, and each operation result hides the spinner and redraws them. Switches are enabled
 * only while the internet is available, and cloud up or down errors show one snackbar at a time.
 */
package com.cymetor.cymetor.usecase.managenotifications

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat

import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.utils.observe
import com.cymetor.uicomponents.view.sensor.SensorViewConfig
import com.google.android.material.snackbar.Snackbar

class ManageNotificationsActivity : BaseActivity<ManageNotificationsViewModel>() {
    companion object {
        const val ARG_SERIAL = "ARG_SERIAL"
    }

    private var noNetworkSnackbar: Snackbar? = null
    override val viewModelClass = ManageNotificationsViewModel::class.java
    /**
     * Filled once in setupSwitches, and updateCheckboxes looks settings up here. A setting whose
     * config has no entry is skipped.
     */
    private val switchMap = mutableMapOf<SensorViewConfig, SwitchCompat>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_notifications)

        // A missing serial fails the activity before any observer is registered or anything is
        // loaded.
        val serialId: String = intent?.getStringExtra(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL not provided")

        findViewById<ImageButton>(R.id.back_button).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.button_view_thresholds).setOnClickListener {
            ThresholdsDialogFragment().show(supportFragmentManager, "ThresholdsDialogFragment")
        }

        // The switches must exist before observers fire, because updates only touch configs
        // already in switchMap.
        setupSwitches()

        findViewById<ProgressBar>(R.id.progress_bar_loading_sensors).visibility = View.VISIBLE

        // The internet state is read from the view model at the moment notifications arrive.
        observe(viewModel.notifications) { updateCheckboxes(it, isInternetAvailable = viewModel.isInternetAvailable().value) }
        observe(viewModel.currentDevice) { updateFromCloud() }

        observe(viewModel.operationLiveData) { result ->

            findViewById<ProgressBar>(R.id.progress_bar_loading_sensors).visibility = View.GONE
            // Redraws from the cached notifications, so switch states are refreshed after every
            // operation, successful or not.
            updateCheckboxes(viewModel.isInternetAvailable().value)

            when (result) {
                OperationResult.CLOUD_DOWN_ERROR,
                OperationResult.CLOUD_UP_ERROR -> showCloudError()

                else -> Unit
            }
        }

        // The loaded device reaches currentDevice, whose observer above then calls
        // updateFromCloud.
        viewModel.loadDevice(serialId)
    }

    private fun setupSwitches() {
        // Ordered by sortOrder, so a config with sort order 1 is added above one with sort order
        // 2.
        SensorViewConfig.values().sortedBy { it.sortOrder() }.forEach { config ->
            val switchCompat = createSwitch(config)
            findViewById<LinearLayout>(R.id.layout_switches).addView(switchCompat)
            switchMap[config] = switchCompat
        }
    }

    private fun createSwitch(sensorViewConfig: SensorViewConfig): SwitchCompat {
        val contextThemeWrapper = ContextThemeWrapper(this@ManageNotificationsActivity, R.style.Switch)
        val switchCompat = SwitchCompat(contextThemeWrapper)
        val layoutHeight = switchCompat.resources.getDimensionPixelSize(R.dimen.notification_switch_height)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)

        switchCompat.layoutParams = layoutParams
        switchCompat.text = getString(sensorViewConfig.sensorTitle)
        switchCompat.setCompoundDrawablesWithIntrinsicBounds(sensorViewConfig.getSensorImageDarkDrawable(baseContext), null, null, null)
        // Stays hidden until setSwitchState receives a setting for this config, so configs without
        // a setting never appear.
        switchCompat.visibility = View.GONE

        return switchCompat
    }

    override fun onInternetStateChange(isInternetAvailable: Boolean) {
        super.onInternetStateChange(isInternetAvailable)
        // Reapplies the cached notifications so that each switch's enabled state follows
        // connectivity.
        updateCheckboxes(isInternetAvailable)
    }

    private fun updateCheckboxes(isInternetAvailable: Boolean) {
        viewModel.notifications.value?.run {
            updateCheckboxes(this, isInternetAvailable)
        }
    }

    private fun updateCheckboxes(notifications: Notifications, isInternetAvailable: Boolean) {
        notifications.settings.forEach { notificationSetting ->
            switchMap[notificationSetting.config]?.let { switchCompat ->
                switchCompat.setOnCheckedChangeListener(null)

                // The listener was removed just before this, so setting isChecked here does not
                // call saveToCloud. It is attached again on the next line.
                setSwitchState(notificationSetting, switchCompat, isInternetAvailable)
                attachOnSwitchChanged(notificationSetting, switchCompat)
            }
        }
    }

    private fun updateFromCloud() {
        viewModel.updateFromCloud()
    }

    private fun setSwitchState(notificationSetting: NotificationSetting, switchCompat: CompoundButton, isInternetAvailable: Boolean) {
        switchCompat.visibility = View.VISIBLE
        switchCompat.isChecked = notificationSetting.active
        // While offline, switches still show their state but cannot be toggled.
        switchCompat.isEnabled = isInternetAvailable
    }

    private fun attachOnSwitchChanged(notificationSetting: NotificationSetting, switchCompat: CompoundButton) {
        switchCompat.setOnCheckedChangeListener { _, isChecked ->
            viewModel.saveToCloud(notificationSetting, isChecked)
        }
    }

    @Synchronized
    private fun showCloudError() {
        // A cloud error builds and shows a snackbar. Later errors show nothing while
        // that snackbar is shown or queued.
        if (noNetworkSnackbar?.isShownOrQueued != true) {
            // Keeping the new instance lets the next check see whether this snackbar is still
            // shown or queued.
            noNetworkSnackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    getString(R.string.notifications_error_cloud),
                    Snackbar.LENGTH_LONG
            )

            noNetworkSnackbar?.show()
        }
    }
}
