/*
 * Shows debug details for one instrument, picked by the serial number passed in the fragment
 * arguments. onCreate asks the shared view model to load that device. Once the view exists, an
 * observer on the current device fills the serial right away, then fills the other labels inside
 * uiDispatch from the view-model getters, using a not-available string for null values. A long
 * press on the sample count shows a progress dialog, reloads the device data and refreshes that
 * count.
 */
package com.cymetor.cymetor.usecase.debugInfo

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.instrumentInfo.InstrumentInfoViewModel
import com.cymetor.cymetor.utils.describeAsFileSize
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugInfoFragment : Fragment() {
    /**
     * Built on first access, which is in onCreate, using the view-model factory from the app-wide
     * component.
     */
    private val viewModel: InstrumentInfoViewModel by lazy {
        ViewModelProvider(this, CymetorApp.appComponent.providesCymetorViewModelFactory()).get(
            InstrumentInfoViewModel::class.java)
    }

    companion object {
        private const val ARG_SERIAL = "ARG_SERIAL"

        /**
         * onCreate throws if this argument is missing, so create the fragment through this method.
         */
        fun newInstance(serialNumber: String) = DebugInfoFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SERIAL, serialNumber)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalStateException when there are no arguments or no serial in them; loading
        // starts before any view exists.
        viewModel.loadDevice(arguments?.getString(ARG_SERIAL) ?: throw IllegalStateException("ARG_SERIAL not provided"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_debug_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }

        setupObservers()
        requireView().findViewById<ConstraintLayout>(R.id.sample_count_container)
            .setOnLongClickListener {
                // The dialog is shown first, and the count is read only after reloadDeviceData
                // returns, so the label shows the reloaded value.
                uiDispatch {

                    val progress = ProgressDialog(context)
                    progress.setTitle(R.string.sync_status_ble_download)
                    progress.show()
                    viewModel.reloadDeviceData()
                    requireView().findViewById<TextView>(R.id.sample_count_value)
                        ?.apply {
                            text = viewModel.getSamplesSynced() ?: getString(R.string.sync_info_n_a)
                        }

                    // A null activity also passes this check (null != true), so the dialog is
                    // dismissed unless the activity is known to be destroyed.
                    if (activity?.isDestroyed != true) {
                        progress.dismiss()
                    }
                }
                // Returning true marks the long press as handled.
                true
            }
    }

    private fun setupObservers() {
        val na = getString(R.string.sync_info_n_a)

        // Runs again for each new device value, and every getter is read again each time; a null
        // dev fills the device fields with the not-available string.
        observe(this, viewModel.currentDevice) { dev ->
            requireView().findViewById<TextView>(R.id.serial_number_value)
                ?.apply {
                    text = dev?.serial ?: na
                }

            uiDispatch {

                requireView().findViewById<TextView>(R.id.msp_firmware_version_value)
                    ?.apply {
                        // For example, {a="1.2", b=""} becomes "a:1.2, b:" followed by the
                        // instrument not-available string; a null map sets null text, so the label
                        // is empty.
                        text = viewModel.getFwVersion()?.entries?.joinToString {
                            "${it.key}:${formatFwVersionValue(it.value)}"
                        }
                    }

                requireView().findViewById<TextView>(R.id.sample_count_value)
                    ?.apply {
                        text = viewModel.getSamplesSynced() ?: na
                    }

                requireView().findViewById<TextView>(R.id.last_cloud_synced_value)
                    ?.apply {
                        text = viewModel.getLastCloudSynced()?.let { toDateString(it) } ?: na
                    }

                requireView().findViewById<TextView>(R.id.last_ble_connection_value)
                    ?.apply {
                        text = viewModel.getLastBleConnection()?.let { toDateString(it) } ?: na
                    }

                requireView().findViewById<TextView>(R.id.latest_segment_room_value)
                    ?.apply {
                        text = dev?.deviceName ?: na
                    }

                requireView().findViewById<TextView>(R.id.latest_segment_location_value)
                    ?.apply {
                        text = dev?.locationName ?: na
                    }

                requireView().findViewById<TextView>(R.id.latest_segment_created_value)
                    ?.apply {
                        text = dev?.segmentStartTime()?.let { toDateString(it) } ?: na
                    }

                requireView().findViewById<TextView>(R.id.db_size)
                    ?.apply {
                        // The byte count is formatted by describeAsFileSize; null shows the
                        // not-available string.
                        text = viewModel.getSpaceConsumptionBytes()?.let { it.describeAsFileSize() } ?: na
                    }
            }
        }
    }

    /**
     * A null, empty or whitespace-only value becomes the instrument not-available string; any
     * other value is returned as is.
     */
    internal fun formatFwVersionValue(value: String?) =
        if (value.isNullOrBlank()) {
            getString(R.string.instrument_info_n_a)
        } else {
            value
        }

    /**
     * Takes epoch milliseconds and formats them in the device's default time zone with a 24-hour
     * clock; for example, 0 in UTC gives "1970-01-01 00:00:00". A new formatter is made on each
     * call.
     */
    internal fun toDateString(date: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return format.format(Date(date))
    }
}
