/*
 * Lets the user pick a location name from a list of default names followed by one custom entry.
 * Tapping the custom entry opens EditTextDialogFragment; its positive click inserts the typed name
 * just before that entry. Tapping any other entry highlights it, records its name and enables
 * Next. Next sends a LocationChangeReq with that name and the coordinates from the arguments to
 * the host activity's openChangeRoomView.
 */
package com.cymetor.cymetor.usecase.setlocation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.pairing.EditTextDialogFragment
import com.cymetor.cymetor.usecase.addnewdevice.LocationTypeListAdapter

class SetLocationNameFragment : Fragment(), EditTextDialogFragment.EditTextDialogListener {

    /**
     * Stays empty until a row is tapped; Next is disabled until then, so Next cannot send the
     * empty value.
     */
    private var selectedLocation: String = ""

    private val locationTypeListAdapter: LocationTypeListAdapter by lazy { LocationTypeListAdapter(context) }
    /**
     * The custom entry is appended last. For example, three default names give a four-item list
     * with the custom entry at index 3.
     */
    private val locationTypes: MutableList<String> by lazy { resources.getStringArray(R.array.set_location_default_locations).toMutableList().apply { this.add(resources.getString(R.string.location_custom)) } }

    /**
     * Throws IllegalStateException if there is no activity, or ClassCastException if the activity
     * does not implement SetLocationProcess.
     */
    private val setLocationProcess by lazy { activity?.run { this as SetLocationProcess } ?: throw IllegalStateException("activity cannot be null") }

    /**
     * Read lazily on the first Next click, from the arguments that newInstance stores.
     */
    private val lng by lazy { arguments?.getDouble(ARG_LNG) ?: throw IllegalStateException("ARG_LNG not provided") }
    private val lat by lazy { arguments?.getDouble(ARG_LAT) ?: throw IllegalStateException("ARG_LAT not provided") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_set_location_name, container, false)

        initList(root)



        return root
    }

    private fun initList(rootView: View) {
        val lv = rootView.findViewById<ListView>(R.id.location_types_list)
        lv.adapter = locationTypeListAdapter
        lv.onItemClickListener = locationTypeSelectionListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing -1 selects no row, because no row has that index.
        locationTypeListAdapter.updateDataSource(locationTypes, -1)

        requireView().findViewById<ImageButton>(R.id.back_button)?.let {
            it.setOnClickListener {
                activity?.onBackPressed()
            }
        }

        // Enabled only by setSelectedLocation once a regular row has been tapped.
        requireView().findViewById<Button>(R.id.next_btn).isEnabled = false

        requireView().findViewById<Button>(R.id.next_btn).setOnClickListener {
            // The request takes longitude before latitude, matching the order of the
            // LocationChangeReq fields.
            setLocationProcess.openChangeRoomView(SetLocationProcess.ChangeRequest.LocationChangeReq(selectedLocation, lng, lat))
        }

    }

    override fun onDialogPositiveClick(text: String) {
        // Inserting at size - 1 keeps the custom entry last. For example, in a four-item list the
        // new name goes to index 3 and the custom entry moves to index 4. The refresh clears the
        // highlight, but selectedLocation and the enabled Next button stay as they were.
        locationTypes.add(locationTypes.size - 1, text)
        locationTypeListAdapter.updateDataSource(locationTypes, -1)
    }

    private fun setSelectedLocation(selectedIndex: Int){
        locationTypeListAdapter.updateDataSource(locationTypes, selectedIndex)
        // The index comes from the click listener, which never passes the last (custom) position
        // here.
        selectedLocation = locationTypes[selectedIndex]
        requireView().findViewById<Button>(R.id.next_btn).isEnabled = true
    }

    private fun showAddCustomLocationDialog(){
        val fm = requireActivity().supportFragmentManager
        EditTextDialogFragment().apply {
            // The dialog reports the entered text back through this fragment's
            // onDialogPositiveClick.
            this.setOnItemSelectedListener(this@SetLocationNameFragment)
            this.show(fm, "EditTextDialogFragment")
        }
    }

    // The last entry is the "custom" item, which opens a dialog to add a new location type
    private val locationTypeSelectionListener = AdapterView.OnItemClickListener { _, _, position, _ ->

        if (position == locationTypes.size - 1){
            showAddCustomLocationDialog()
        }else{
            setSelectedLocation(position)
        }

    }

    companion object {
        private const val ARG_LNG: String = "ARG_LNG"
        private const val ARG_LAT: String = "ARG_LAT"

        /**
         * The parameter order is longitude, then latitude.
         */
        fun newInstance(lng: Double, lat: Double): Fragment {
            return SetLocationNameFragment().apply {
                arguments = Bundle().apply {
                    putDouble(ARG_LNG, lng)
                    putDouble(ARG_LAT, lat)
                }
            }
        }
    }
}
