/*
 * Shows one hub device's name, serial number and radio region, and offers back navigation and a
 * link into the device wizard. onCreate reads the serial from the launching Intent, wires up the
 * buttons, subscribes to the view model's currentDevice and then asks the view model to load that
 * serial. The loaded result fills the text views through the observer.
 */
package com.cymetor.cymetor.usecase.hubdashboard

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.CymetorViewModelFactory
import com.cymetor.cymetor.R
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.WizardActivity
import com.cymetor.core.entities.Region

class HubDeviceDashboardActivity: AppCompatActivity() {

  companion object {
    /**
     * Intent extra key for the device serial; callers must set it, or onCreate throws
     * IllegalStateException.
     */
    const val ARG_SERIAL = "ARG_SERIAL"
  }

  private lateinit var viewModel: HubDashboardViewModel
  /**
   * Fetched when the activity is constructed, so CymetorApp.appComponent must already be set up
   * by then.
   */
  private var viewModelFactory: CymetorViewModelFactory =
    CymetorApp.appComponent.providesCymetorViewModelFactory()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_hub_device_dashboard)

    viewModel = ViewModelProvider(this, viewModelFactory).get(HubDashboardViewModel::class.java)
    // Checked after the view model is fetched but before any listener or observer is attached, so
    // a missing serial aborts creation.
    val serial = intent.getStringExtra(ARG_SERIAL) ?: throw IllegalStateException("$ARG_SERIAL not set")
    setupListeners()
    setupObservers()
    loadDevice(serial)
  }

  private fun setupListeners() {
    findViewById<ImageButton>(R.id.back_button).apply {
      setOnClickListener {
        finish()
      }
    }

    findViewById<Button>(R.id.connect_devices_button).apply {
      setOnClickListener {
        // Opens the wizard at the link-device selection page, passed under the extra key
        // initialPage.
        val intent = Intent(this@HubDeviceDashboardActivity, WizardActivity::class.java)
          .putExtra("initialPage", DevicePage.LINK_DEVICE_SELECTION)
        startActivity(intent)
      }
    }
  }

  private fun setupObservers() {
    observe(viewModel.currentDevice) {
      findViewById<TextView>(R.id.hub_devices_title_textView).text = it.second.deviceName
      findViewById<TextView>(R.id.serial_number_value_textView).text = it.second.serial
      // Region.EUROPE and NORTH_AMERICA each get their own label; a null region or any other value
      // shows the unknown-region string.
      findViewById<TextView>(R.id.radio_region_value_textView).text = when (it.first) {
        Region.EUROPE -> getString(R.string.device_wizard_region_europe)
        Region.NORTH_AMERICA -> getString(R.string.device_wizard_region_north_america)
        else -> getString(R.string.region_unknown)
      }
    }

  }

  private fun loadDevice(serial: String) {
    viewModel.loadDevice(serial)
  }
}
