/*
 * Shows the user's devices in a list, keeps each row's status current, and routes taps to device
 * screens, setup wizards and menu screens. setupData binds view-model LiveData to the adapter and
 * to the empty state, link button and sync banner. Rows for connected devices observe their
 * lastRefreshed values through one cached observer per device, so repeated list emissions reuse
 * it. syncDevices runs on creation-time swipes and on every resume: it starts the cloud sync at
 * once and the nearby-device sync only once requestBluetoothPermission calls back. Drawer entries
 * start their screen first and then close the drawer.
 */
package com.cymetor.cymetor.usecase.selectinstrument

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.activities.about.AboutMenuActivity
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.usecase.dashboard.DeviceSummaryActivity
import com.cymetor.cymetor.usecase.devicemenu.DevicesActivity
import com.cymetor.cymetor.usecase.hubdashboard.HubDeviceDashboardActivity
import com.cymetor.cymetor.usecase.manageaccount.AccountActivity
import com.cymetor.cymetor.usecase.mypollenlevels.MyPollenLevelsActivity
import com.cymetor.cymetor.usecase.settingsmenu.SettingsActivity
import com.cymetor.cymetor.usecase.support.SupportActivity
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.WizardActivity
import com.cymetor.uicomponents.view.widget.syncstatusbanner.SyncStatusBanner
import com.cymetor.utilities.Log
import com.cymetor.utilities.ui
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job

class SelectInstrumentActivity : BaseActivity<SelectInstrumentViewModel>() {

    override val viewModelClass = SelectInstrumentViewModel::class.java

    val instrumentSelectorAdapter = UserDevicesAdapter(true)
    /**
     * Weak cache of the observer built for each connected device, filled and read only by
     * getObserver.
     */
    private val deviceObservers = mutableMapOf<ConnectedUserDevice, WeakReference<Observer<Long?>>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_instrument)

        // Hidden at first; the syncAndDiagnosticsBannerStatus observer in setupData later sets its
        // mode.
        findViewById<SyncStatusBanner>(R.id.alert_banner_view).visibility = View.GONE
        setUpInstrumentSelector()
        setupData()

        findViewById<SwipeRefreshLayout>(R.id.sync_refresh_layout).setOnRefreshListener {
            syncDevices()
            // The spinner is cleared after SWIPE_REFRESH_DELAY_MS whether or not the sync has
            // finished.
            ui(SWIPE_REFRESH_DELAY_MS) { findViewById<SwipeRefreshLayout>(R.id.sync_refresh_layout).isRefreshing = false }
        }
    }

    override fun onResume() {
        super.onResume()

        syncDevices()
    }

    private fun setUpInstrumentSelector() {
        findViewById<RecyclerView>(R.id.select_instrument_recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.select_instrument_recyclerView).adapter = instrumentSelectorAdapter
        // With no item animator, list changes such as per-device status refreshes redraw rows
        // without item animations.
        findViewById<RecyclerView>(R.id.select_instrument_recyclerView).itemAnimator = null

        instrumentSelectorAdapter.setOnInstrumentSelectedListener { sn, directCircleView ->
            Log.d(TAG, "Instrument selected. SN: $sn")

            // Throws IllegalStateException if the tapped circle has no transition name, because
            // the same name keys the shared-element pair and is sent to the summary screen.
            val circleTransName = checkNotNull(ViewCompat.getTransitionName(directCircleView)) { "Transition name not set" }

            val circleOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                Pair.create(directCircleView, circleTransName)
            )

            val circleIntent = Intent(this, DeviceSummaryActivity::class.java)
            circleIntent.putExtra("ARG_SERIAL", sn)
            circleIntent.putExtra("ARG_CIRCLE_TRANSITION_NAME", circleTransName)
            startActivity(circleIntent, circleOptions.toBundle())
        }

        instrumentSelectorAdapter.setOnHubsGroupSelectedListener {
            val circleIntent = Intent(this, SelectHubDeviceActivity::class.java)
            startActivity(circleIntent)
        }

        instrumentSelectorAdapter.setOnHubSelectedListener { hubSerial ->
            val circleIntent = Intent(this, HubDeviceDashboardActivity::class.java)
            circleIntent.putExtra("ARG_SERIAL", hubSerial)
            startActivity(circleIntent)
        }
    }

    private fun setupData() {
        observe(viewModel.devicesLiveData) { list ->
            instrumentSelectorAdapter.setListItems(list)

            // after receiving device list update the UI
            var containsHub = false
            // An empty list shows the placeholder and hides the list; containsHub stays false, so
            // the link button is hidden too.
            if (list.isEmpty()) {
                findViewById<LinearLayout>(R.id.select_instrument_empty).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.select_instrument_recyclerView).visibility = View.GONE
            } else {
                // register for last refreshed updates.
                list.forEach { device ->
                    if(!containsHub)
                        // The guard stops a later non-hub device from clearing the flag: for [HUB,
                        // other] it turns true on the first item and stays true.
                        containsHub = UserDeviceType.HUB == device.type
                    // Devices that are not ConnectedUserDevice have no refresh value to watch and
                    // are skipped.
                    val connectedUserDevice = device as? ConnectedUserDevice ?: return@forEach
                    val refresh = connectedUserDevice.lastRefreshed
                    // Each list emission observes again, but getObserver gives the same instance
                    // per device, and LiveData ignores an observer already added with the same
                    // owner, so no duplicate callbacks pile up.
                    refresh?.observe(this, getObserver(connectedUserDevice))
                }

                findViewById<LinearLayout>(R.id.select_instrument_empty).visibility = View.GONE
                findViewById<RecyclerView>(R.id.select_instrument_recyclerView).visibility = View.VISIBLE
            }
            findViewById<ImageButton>(R.id.link_device_button).visibility = if (containsHub) View.VISIBLE else View.GONE
        }

        observe(viewModel.syncAndDiagnosticsBannerStatus) { syncAndDiagnosticsBannerStatus ->
            findViewById<SyncStatusBanner>(R.id.alert_banner_view).mode = syncAndDiagnosticsBannerStatus.toBannerMode()
        }
        findViewById<SwipeRefreshLayout>(R.id.sync_refresh_layout).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.sync_refresh_layout).isRefreshing = false
        }
    }

    /**
     * Returns the Job from uiDispatch. The cloud sync starts right away; the nearby sync and the
     * full adapter redraw wait for the Bluetooth permission callback.
     */
    fun syncDevices(): Job = uiDispatch {
        // start sync with WAN
        viewModel.syncFromCloud()
        requestBluetoothPermission {
            uiDispatch {
                // start sync with nearby devices
                viewModel.syncAllDevices()
                instrumentSelectorAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the cached observer for this device, or builds, caches and returns a new one that
     * asks the adapter to refresh that device's row.
     */
    private fun getObserver(userDevice: ConnectedUserDevice): Observer<Long?> {
        // Holds the new observer strongly until it is returned, so the weak reference cannot be
        // cleared first.
        var createdObserver: Observer<Long?>? = null
        val observerWeakReference = deviceObservers.getOrPut(userDevice) {
            WeakReference(Observer<Long?> {
                ui {
                    instrumentSelectorAdapter.deviceStatusChanged(userDevice)
                }
            }.also { createdObserver = it })
        }
        // On a cache hit createdObserver is null and the weak reference is read; if that observer
        // has been collected, this throws instead of building a replacement.
        return createdObserver ?: observerWeakReference.get() ?: throw IllegalStateException("Failed to initialize observer for ${userDevice.serial}")
    }

    fun onClick(view: View) {
        Log.d(TAG, "A view was clicked: " + view.id)

        when (view.id) {
            R.id.select_instrument_menu_button -> openDrawerIfClosed()
            // Both wizard entries open WizardActivity and differ only in initialPage:
            // LINK_DEVICE_SELECTION here, DEVICE_SELECTION for the add buttons.
            R.id.link_device_button -> drawer {
                startActivity(Intent(this, WizardActivity::class.java)
                    .putExtra("initialPage", DevicePage.LINK_DEVICE_SELECTION)
                )
            }
            R.id.add_device_button, R.id.add_new_device_button -> drawer {
                startActivity(Intent(this, WizardActivity::class.java)
                    .putExtra("initialPage", DevicePage.DEVICE_SELECTION)
                )
            }

            // Opens an outside page through ACTION_VIEW; it is not wrapped in drawer, so the
            // drawer stays open.
            R.id.menu_shopBtn -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/compare/")))
            R.id.menu_accountBtn -> drawer { startActivity(Intent(this, AccountActivity::class.java)) }
            R.id.menu_supportBtn -> drawer { startActivity(Intent(this, SupportActivity::class.java)) }
            R.id.menu_devicesBtn -> drawer { startActivity(Intent(this, DevicesActivity::class.java)) }
            R.id.menu_settingsBtn -> drawer { startActivity(Intent(this, SettingsActivity::class.java)) }
            R.id.menu_pollenLinkBtn -> drawer { startActivity(Intent(this, MyPollenLevelsActivity::class.java)) }
            R.id.menu_aboutBtn -> drawer { startActivity(Intent(this, AboutMenuActivity::class.java)) }
            else -> { /* NOP */ }
        }
    }

    /**
     * Runs the action before closing the drawer on the START edge, so the new screen is started
     * even while the drawer animates shut.
     */
    private fun drawer(fn: () -> Unit) {
        fn()
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
    }

    /**
     * Opens the drawer only when it is not already open on the START edge.
     */
    private fun openDrawerIfClosed() {
        if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
    }

    // Companion Object

    private companion object {
        /**
         * Time in milliseconds before the pull-to-refresh spinner is hidden.
         */
        private const val SWIPE_REFRESH_DELAY_MS = 500L

        @Suppress("JAVA_CLASS_ON_COMPANION")
        private val TAG = SelectInstrumentActivity::class.java.simpleName
    }
}
