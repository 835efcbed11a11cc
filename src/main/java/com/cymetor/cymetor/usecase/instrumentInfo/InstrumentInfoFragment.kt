/*
 * Shows the details of one device, picked by serial number. newInstance puts the serial into the
 * arguments, and onCreate reads it back and passes it to the view model's loadDevice.
 * onViewCreated wires the back button and subscribes to currentDevice, location and room. Each
 * emission is written straight into text views, with "N/A" shown for nulls.
 */
package com.cymetor.cymetor.usecase.instrumentInfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.fragment.NavigableFragment
import com.cymetor.cymetor.models.device.WaveClassicGen1UserDevice
import com.cymetor.cymetor.models.device.WaveClassicGen2UserDevice
import com.cymetor.cymetor.models.device.WaveMiniUserDevice
import com.cymetor.cymetor.models.device.WavePlusUserDevice
import com.cymetor.cymetor.utils.observe
import com.cymetor.cymetor.utils.uiDispatch

class InstrumentInfoFragment : NavigableFragment() {

    /**
     * Created lazily on first access, which is the loadDevice call in onCreate.
     */
    val viewModel: InstrumentInfoViewModel by lazy {
        ViewModelProvider(this, CymetorApp.appComponent.providesCymetorViewModelFactory())
            .get(InstrumentInfoViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing serial throws IllegalStateException, so this fragment has to be built through
        // newInstance.
        viewModel.loadDevice(checkNotNull(arguments?.getString(ARG_SERIAL)) { "ARG_SERIAL not provided" })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_instrument_info, container, false).apply {
        initBackButton(this, R.id.instrument_info_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView is valid here because onCreateView has already returned the inflated layout.
        requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }

        setupObservers()
    }

    private fun setupObservers() {
        with(viewModel) {
            observe(currentDevice) { device ->
                requireView().findViewById<TextView>(R.id.device_type_text).text = device?.modelName ?: "N/A"

                // Only WavePlusUserDevice gets its own icon; every other branch, including a null
                // device, uses ic_wave.
                val icon = when (device) {
                    is WavePlusUserDevice -> R.drawable.ic_wave_plus
                    is WaveMiniUserDevice, is WaveClassicGen2UserDevice -> R.drawable.ic_wave
                    is WaveClassicGen1UserDevice -> R.drawable.ic_wave
                    else -> R.drawable.ic_wave
                }

                requireView().findViewById<ImageView>(R.id.device_image_view).setImageResource(icon)
                // location_value and room_value are also written by the location and room
                // observers below, so whichever emission arrives last decides the text shown.
                requireView().findViewById<TextView>(R.id.location_value).text = device?.locationName ?: "N/A"
                requireView().findViewById<TextView>(R.id.room_value).text = device?.deviceName ?: "N/A"
                requireView().findViewById<TextView>(R.id.serial_number_value).text = device?.serial ?: "N/A"

                // Entries are joined with joinToString's default ", " separator, so {a="1.2",
                // b=""} becomes "a:1.2, b:" followed by the N/A string; a null map sets null text.
                uiDispatch {
                    requireView().findViewById<TextView>(R.id.msp_firmware_version_value).text =
                        getFwVersion()?.entries?.joinToString {
                            it.key + ":" + formatFwVersionValue(it.value)
                        }
                }
            }

            observe(location) {
                requireView().findViewById<TextView>(R.id.location_value).text = it ?: "N/A"
            }

            observe(room) {
                requireView().findViewById<TextView>(R.id.room_value).text = it ?: "N/A"
            }
        }
    }

    /**
     * Null and blank values, such as "" or "  ", both map to the localized N/A resource.
     */
    fun formatFwVersionValue(value: String?): String = if (value.isNullOrBlank()) {
        getString(R.string.instrument_info_n_a)
    } else {
        value
    }

    companion object {
        private const val ARG_SERIAL = "ARG_SERIAL"

        fun newInstance(serialNumber: String): InstrumentInfoFragment = InstrumentInfoFragment().apply {
            arguments = Bundle().apply { putString(ARG_SERIAL, serialNumber) }
        }
    }
}
