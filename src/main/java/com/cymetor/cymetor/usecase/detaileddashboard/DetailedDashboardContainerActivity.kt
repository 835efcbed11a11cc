/*
 * Shows one device's sensor histories as swipeable pages with a tab per sensor, opening on the
 * sensor named in the launching intent. onCreate reads the serial and sensor extras, passes them
 * to the view model and starts loading, then registers observers. A new sensor list refills the
 * pager adapter and selects the starting tab, a null device closes the screen, and the room and
 * sync states drive the header label, banner and indicator. Each tab selection swaps icons so only
 * the selected tab shows its selected drawable.
 */
package com.cymetor.cymetor.usecase.detaileddashboard

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.activities.FwUpdateAvailableClickHandler
import com.cymetor.cymetor.models.device.PhysicalSensor
import com.cymetor.cymetor.models.device.Sensor
import com.cymetor.cymetor.models.device.VirtualSensor
import com.cymetor.cymetor.usecase.controlsync.ManageInstrumentDialogFragment
import com.cymetor.cymetor.usecase.dashboard.SyncAndDiagnosticsState
import com.cymetor.cymetor.usecase.dashboard.SyncAndDiagnosticsState.*
import com.cymetor.cymetor.usecase.detaileddashboard.view.SensorHistoryFragment
import com.cymetor.cymetor.usecase.manageinstrument.ManageDeviceActivity
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.uicomponents.view.widget.syncstatusbanner.SyncStatusBanner
import com.cymetor.uicomponents.view.widget.syncstatusindicator.ConfigurationType
import com.cymetor.uicomponents.view.widget.syncstatusindicator.SyncStatusIndicator
import com.cymetor.utilities.Log
import com.google.android.material.tabs.TabLayout

class DetailedDashboardContainerActivity : BaseActivity<DetailDashboardViewModel>(), DetailedViewPagerDelegate {

    private lateinit var viewPagerAdapter: DetailedDashboardViewPagerAdapter
    override val viewModelClass = DetailDashboardViewModel::class.java
    override val fwUpdateAvailableClickHandler = LaunchFwUpdateFragmentOperation()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_dashboard_container)

        viewModel.dataRange.value = 1

        // Both extras are required; if either is missing, IllegalStateException is thrown and the
        // screen never builds.
        val serialNumber = intent.getStringExtra(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL extra is expected")
        val sensor = intent.getStringExtra(ARG_SENSOR)?.let { Sensor.valueOf(it) }
            ?: throw IllegalStateException("Parent activity must supply a sensor as intent extra.")

        // The pager calls back into this activity through the delegate, for example to ask for
        // getRectToBlock.
        with(findViewById<DetailedViewPager>(R.id.detailed_dashboard_view_pager)) {
            delegate = this@DetailedDashboardContainerActivity
        }

        findViewById<ImageButton>(R.id.left_bar_image_button).setOnClickListener { onBackPressed() }
        // Tapping the sync indicator opens the manage-instrument dialog for this serial under
        // BOTTOM_SHEET_TAG.
        findViewById<SyncStatusIndicator>(R.id.sync_status_indicator).setOnClickListener {
            ManageInstrumentDialogFragment.instance(serialNumber).show(
                supportFragmentManager,
                BOTTOM_SHEET_TAG
            )
        }

        // The serial and sensor type are handed over before loadData is dispatched, so the load
        // starts with both already set.
        viewModel.setSerial(serialNumber)
        viewModel.setCurrentSensorType(sensor)
        uiDispatch { viewModel.loadData() }

        // The adapter is created here but attached to the pager only after the observers are
        // registered.
        viewPagerAdapter = DetailedDashboardViewPagerAdapter(serialNumber, supportFragmentManager)
        // A null device means it was unpaired or is unavailable, so the screen closes instead of
        // showing stale data.
        observe(viewModel.currentDevice) { if (it == null) {
            Log.d(TAG, "$serialNumber was unpaired/is unavailable. Finishing activity")
            finish()
        } }
        // Work is skipped when the emitted list equals the current one, so a repeated emission
        // does not reset the user's tab.
        observe(viewModel.sensors) { list ->
            if (list != viewPagerAdapter.sensors) {
                viewPagerAdapter.sensors = list
                val layout = findViewById<TabLayout>(R.id.detailed_dashboard_tab_layout)
                // Example: list [TEMPERATURE, CO2, MOLD] with sensor CO2 gives index 1, so tab 1
                // is selected. If the sensor is absent, indexOfFirst gives -1, getTabAt returns
                // null, and the pager falls back to page 0.
                val initialTab = list.indexOfFirst { it == sensor }.let { layout.getTabAt(it) }
                setInitialTabSelection(initialTab?.position)
                setInitialTabIcons(initialTab)
            }
        }
        // Only selection needs handling, because setTabIcons resets every other tab to its
        // unselected icon on each call.
        findViewById<TabLayout>(R.id.detailed_dashboard_tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(selectedTab: TabLayout.Tab?) {
                setTabIcons(selectedTab)
            }
            override fun onTabReselected(p0: TabLayout.Tab?) = Unit
            override fun onTabUnselected(p0: TabLayout.Tab?) = Unit
        })
        observe(viewModel.room) {
            findViewById<TextView>(R.id.location_label).text = it
        }

        observe(viewModel.syncAndDiagnosticsBannerStatus) {
            findViewById<SyncStatusBanner>(R.id.alert_banner_view).mode = it.toBannerMode()
        }
        observe(viewModel.syncAndDiagnosticsIconStatus) {
            findViewById<SyncStatusIndicator>(R.id.sync_status_indicator).updateIndicator(it.toSyncIndicatorConfig())
        }

        findViewById<DetailedViewPager>(R.id.detailed_dashboard_view_pager).adapter = viewPagerAdapter
        findViewById<TabLayout>(R.id.detailed_dashboard_tab_layout).setupWithViewPager(findViewById<DetailedViewPager>(R.id.detailed_dashboard_view_pager))
    }

    private fun setInitialTabIcons(indexOfInitialTabSelection: TabLayout.Tab?) {
        setTabIcons(indexOfInitialTabSelection)
    }

    /**
     * Iterates the view model's current sensor list, not the tabs, so icons follow the list order.
     * A null selectedTab gives every tab its unselected icon.
     */
    private fun setTabIcons(selectedTab: TabLayout.Tab?) {
        viewModel.sensors.value?.forEachIndexed { index, type ->
            val tabConfig = type.toTabConfiguration()
            if (selectedTab?.position == index) {
                selectedTab.setIcon(tabConfig.selectedIcon)
            } else {
                // Make sure unselected
                findViewById<TabLayout>(R.id.detailed_dashboard_tab_layout).getTabAt(index)?.setIcon(tabConfig.unselectedIcon)
            }
        }
    }

    /**
     * A null position, meaning no matching tab, opens the first page.
     */
    private fun setInitialTabSelection(indexOfInitialTabSelection: Int?) {
        (findViewById<DetailedViewPager>(R.id.detailed_dashboard_view_pager)).currentItem =
            indexOfInitialTabSelection ?: 0
    }

    /**
     * Returns the graph area of the first SensorHistoryFragment attached to the fragment manager,
     * or null when none is attached.
     */
    override fun getRectToBlock(): Rect? {
        return supportFragmentManager.fragments
            .filterIsInstance<SensorHistoryFragment>()
            .takeIf { it.isNotEmpty() }
            ?.firstOrNull()
            ?.getGraphRect()
    }

    /**
     * Builds one SensorHistoryFragment per sensor for the given serial; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state.
     */
    class DetailedDashboardViewPagerAdapter(
        val serial: String,
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Setting a new list notifies the pager, which in turn refreshes the tabs linked by
         * setupWithViewPager.
         */
        var sensors: List<Sensor> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItem(position: Int): Fragment = SensorHistoryFragment.newInstance(sensor = sensors[position], serial = serial)
        override fun getCount(): Int = sensors.size
        /**
         * POSITION_NONE makes every page be recreated on each change, so a page at an index whose
         * sensor changed is not reused for the old sensor.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    private data class TabConfiguration(
        val sensor: Sensor,
        @DrawableRes val selectedIcon: Int,
        @DrawableRes val unselectedIcon: Int
    )

    /**
     * Maps each of the seven listed sensors to its tab icons: the dark drawable is used when
     * selected, the light one when unselected.
     */
    private fun Sensor.toTabConfiguration(): TabConfiguration {
        return when (this) {
            PhysicalSensor.TEMPERATURE -> TabConfiguration(this, R.drawable.temp_dark, R.drawable.temp_light)
            PhysicalSensor.RADON_24H_AVG -> TabConfiguration(this, R.drawable.radon_dark, R.drawable.radon_light)
            PhysicalSensor.HUMIDITY -> TabConfiguration(this, R.drawable.humidity_dark, R.drawable.humidity_light)
            PhysicalSensor.CO2 -> TabConfiguration(this, R.drawable.co2_dark, R.drawable.co2_light)
            PhysicalSensor.VOC -> TabConfiguration(this, R.drawable.voc_dark, R.drawable.voc_light)
            PhysicalSensor.PRESSURE -> TabConfiguration(this, R.drawable.pressure_dark, R.drawable.pressure_light)
            VirtualSensor.MOLD ->  TabConfiguration(this, R.drawable.mold_dark, R.drawable.mold_light)
            else -> TODO("Not yet supported")
        }
    }

    /**
     * A null state is shown the same as IDLE, and both OFFLINE and OFFLINE_AND_BLE_OFF appear as
     * CLOUD_OFFLINE.
     */
    private fun SyncAndDiagnosticsState?.toSyncIndicatorConfig() = when (this) {
        null -> ConfigurationType.IDLE
        BLE_OFF -> ConfigurationType.BLUETOOTH_DISABLED
        OFFLINE_AND_BLE_OFF -> ConfigurationType.CLOUD_OFFLINE
        CLOUD_DOWNLOAD -> ConfigurationType.DOWNLOADING
        CLOUD_UPLOAD -> ConfigurationType.UPLOADING
        INSTRUMENT_READOUT -> ConfigurationType.READING_FROM_INSTRUMENT
        LOW_BATTERY -> ConfigurationType.BATTERY_ALERT
        OFFLINE -> ConfigurationType.CLOUD_OFFLINE
        BT_SEARCHING_OR_CONNECTING -> ConfigurationType.SCANNING_AND_CONNECTION
        BT_CONNECTED -> ConfigurationType.CONNECTED
        IDLE -> ConfigurationType.IDLE
    }

    /**
     * Opens the device management screen for the device the view model currently holds, passing
     * its serial under ARG_SERIAL.
     */
    inner class LaunchFwUpdateFragmentOperation : FwUpdateAvailableClickHandler {
        override fun onClick() {
            viewModel.currentDevice.value?.serial?.let { serial ->
                Intent(this@DetailedDashboardContainerActivity, ManageDeviceActivity::class.java).apply {
                    putExtra(ARG_SERIAL, serial)
                    startActivity(this)
                }
                // Returning here skips the throw below, which is reached only when there is no
                // current device or it has no serial.
                return
            }
            throw IllegalStateException("Illegal state. Missing current device or serial number.")
        }
    }

    companion object {
        private val TAG = DetailedDashboardContainerActivity::class.java.simpleName

        /**
         * Intent extra keys this activity reads; ARG_SERIAL is also used when launching
         * ManageDeviceActivity.
         */
        const val ARG_SENSOR = "ARG_SENSOR"
        const val ARG_SERIAL = "ARG_SERIAL"

        /**
         * Fragment tag for the bottom sheet shown from the sync indicator.
         */
        private const val BOTTOM_SHEET_TAG = "DetailedDashboardContainerActivity_BOTTOM_SHEET_TAG"
    }
}
