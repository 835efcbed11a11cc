/*
 * Shows a map screen where a location is picked. It builds a SetLocationPosViewModel from the
 * inflated view, a mode and a navigation listener, and hands that model to the MapView as its map
 * callback. The listener forwards a chosen position to the host activity's
 * SetLocationProcess.openSetLocationView, or goes back. onAttach resolves the parent first.
 * onCreateView must run before onStart, because onStart and onStop use the model it stores. The
 * MapView lifecycle is forwarded by hand.
 */
package com.cymetor.cymetor.usecase.setlocation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.cymetor.cymetor.R
import com.cymetor.cymetor.usecase.addnewdevice.PairingFlow
import com.cymetor.cymetor.usecase.addnewdevice.SetLocationPosViewModel
import com.cymetor.cymetor.usecase.manageinstrument.DeviceManagementParent
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer

class SetLocationFragment : Fragment() {

    private lateinit var parent: DeviceManagementParent
    private lateinit var locationPosViewModel: SetLocationPosViewModel

    /**
     * The cast runs on first use, which is the first navigateToNext call; a host activity that
     * does not implement SetLocationProcess throws ClassCastException then.
     */
    private val setLocationProcess by lazy { requireActivity() as SetLocationProcess }
    /**
     * Nothing in this class reassigns this, so the model is always built with AUTOMATIC.
     */
    private var setLocationMode: PairingFlow.SetLocationMode = PairingFlow.SetLocationMode.AUTOMATIC

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_set_location, container, false)

        // The model gets the activity, the inflated root view, the mode, and the listener it calls
        // to move forward or back.
        val model = SetLocationPosViewModel(requireActivity(), rootView, setLocationMode, object : SetLocationNavListener {
            override fun navigateToNext(lat: Double, lng: Double, countryCode: String) {
                setLocationProcess.openSetLocationView(lat, lng, countryCode)
            }

            override fun navigateBack() {
                activity?.onBackPressed()
            }
        })

        initMap(savedInstanceState, rootView, model)
        // Stored only after initMap succeeds; the lateinit field is then ready for onStart and
        // onStop, which run after onCreateView.
        locationPosViewModel = model

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The back image button goes through parent.onBackPressed, while the model's navigateBack
        // uses the activity's back press.
        requireView().findViewById<ImageButton>(R.id.back_image_button).setOnClickListener {
            parent.onBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The activity is checked first, then the parent fragment; if neither matches, attach
        // fails with an exception.
        parent = context as? DeviceManagementParent
            ?: parentFragment as? DeviceManagementParent
                    ?: throw IllegalStateException("Parent should be instance of DeviceManagementParent")
    }

    override fun onStart() {
        super.onStart()

        // Paired with the disconnect in onStop, so the model holds its Google API connection only
        // while the fragment is started.
        locationPosViewModel.connectToGoogleApi()
    }

    override fun onStop() {
        super.onStop()

        locationPosViewModel.disconnectFromGoogleApi()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        // The MapView is paused before super, mirroring onResume, which resumes it after super.
        view?.findViewById<MapView>(R.id.mapView)?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // The view is still reachable here, before super completes view teardown, so the MapView
        // can be destroyed.
        view?.findViewById<MapView>(R.id.mapView)?.onDestroy()
        super.onDestroyView()
    }

    private fun initMap(
        savedInstanceState: Bundle?,
        rootView: View,
        locationPosViewModel: SetLocationPosViewModel
    ) {
        val mapView = rootView.findViewById<MapView>(R.id.mapView)
        // MapView lifecycle calls are forwarded by hand; onResume, onPause and onDestroy come from
        // this fragment's onResume, onPause and onDestroyView.
        mapView.onCreate(savedInstanceState)

        // An initialization failure is only logged, and getMapAsync is still called afterwards.
        try {
            MapsInitializer.initialize(requireActivity())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The model is passed as the map-ready callback, so it receives the GoogleMap once the map
        // has loaded.
        mapView.getMapAsync(locationPosViewModel)
    }

    interface SetLocationNavListener {
        fun navigateBack()
        fun navigateToNext(lat: Double, lng: Double, countryCode: String)
    }


    companion object {
        private const val ARG_SERIAL: String = "ARG_SERIAL"
        /**
         * The serial is stored in the arguments under ARG_SERIAL.
         */
        fun newInstance(serial: String): SetLocationFragment {
            return SetLocationFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SERIAL, serial)
                }
            }
        }
    }

}
