/*
 * Lets the user pick a room from a list of default room names, or add a custom name through a text
 * dialog, and then hands the choice to the host activity as a location change request. The default
 * names load in onCreate, the list adapter is built in onCreateView and filled in onViewCreated,
 * so those lifecycle steps must run in that order. Picking a normal row stores selectedRoom and
 * enables the finish button. Pressing that button asks for confirmation and, on yes, sends a
 * room-only request or a combined location-and-room request, depending on whether newInstance
 * received a location.
 */
package com.cymetor.cymetor.usecase.setroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.pairing.EditTextDialogFragment
import com.cymetor.cymetor.usecase.addnewdevice.LocationTypeListAdapter
import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess
import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess.ChangeRequest.LocationAndRoomChangeReq
import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess.ChangeRequest.LocationChangeReq
import com.cymetor.cymetor.usecase.setlocation.SetLocationProcess.ChangeRequest.RoomChangeRequest

class SetRoomFragment : Fragment(), EditTextDialogFragment.EditTextDialogListener {

    private lateinit var roomTypes: ArrayList<String>
    private lateinit var roomTypeListAdapter: LocationTypeListAdapter
    private lateinit var finishPairingButton: Button
    private lateinit var selectedRoom: String
    /**
     * Tapping the last row opens the custom-room dialog instead of selecting it, so that row never
     * becomes selectedRoom.
     */
    private val locationTypeSelectionListener = AdapterView.OnItemClickListener { _: AdapterView<*>, _: View, selectedIndex: Int, _: Long ->
        if (isAddCustomRoomButton(selectedIndex)) {
            showAddCustomRoomDialog()
        } else {
            setSelectedRoom(selectedIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copied into a mutable ArrayList because onDialogPositiveClick inserts into it; the last
        // string of the array acts as the add-custom-room row.
        roomTypes = ArrayList(resources.getStringArray(R.array.choose_room_default_rooms).asList())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_set_room_name, container, false)

        initList(root)

        finishPairingButton = root.findViewById(R.id.finish_pairing_button)
        // Starts disabled because selectedRoom is lateinit and would throw if read before
        // setSelectedRoom assigns it.
        finishPairingButton.isEnabled = false
        finishPairingButton.setOnClickListener {
            // Disabled at once so a second tap cannot open another confirmation dialog; after a
            // "no" answer it stays disabled until another row is picked.
            finishPairingButton.isEnabled = false
            setRoom(selectedRoom)
        }

        return root
    }

    // A location change is only requested when a location name was passed in the arguments
    private fun getLocationChangReq(): LocationChangeReq? {
        return arguments?.getString(ARG_LOCATION)?.let {
            LocationChangeReq(
                it,
                arguments?.getDouble(ARG_LNG) ?: throw IllegalStateException("ARG_LNG not found"),
                arguments?.getDouble(ARG_LAT) ?: throw IllegalStateException("ARG_LAT not found"))
        }
    }

    /**
     * fnContinue receives true from the positive button and false from the negative one.
     */
    private fun showWarningDialog(fnContinue: (Boolean) -> Unit){
        AlertDialog.Builder(requireActivity())
            .setTitle(requireContext().getText(R.string.change_room_dialog_title))
            .setMessage(requireContext().getText(R.string.change_room_dialog_message))
            .setPositiveButton(requireContext().getText(R.string.change_room_dialog_option_positive_yes)) { _, _ ->
                fnContinue(true)
            }
            .setNegativeButton(requireContext().getText(R.string.change_room_dialog_option_negative_no)) { _, _ ->
                fnContinue(false)
            }
            .create()
            .show()
    }

    private fun setRoom(roomName: String) {
        finishPairingButton.isEnabled = false
        showWarningDialog {
            if (it) {
                // The cast throws ClassCastException if the host activity does not implement
                // SetLocationProcess.
                val parent = requireActivity() as SetLocationProcess
                val req = getLocationChangReq()
                if (req == null) {
                    parent.setLocation(RoomChangeRequest(roomName))
                } else {
                    parent.setLocation(LocationAndRoomChangeReq(roomName, req))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing -1 shows the list with no row highlighted.
        roomTypeListAdapter.updateDataSource(roomTypes, -1)
        requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener { activity?.onBackPressed() }
    }

    private fun initList(rootView: View) {
        roomTypeListAdapter = LocationTypeListAdapter(context)

        val roomTypeListView: ListView = rootView.findViewById(R.id.room_list_view)
        roomTypeListView.adapter = roomTypeListAdapter
        roomTypeListView.onItemClickListener = locationTypeSelectionListener
    }

    // The last entry of the list is the button for adding a custom room
    private fun isAddCustomRoomButton(selectedIndex: Int) = selectedIndex == roomTypes.lastIndex

    private fun showAddCustomRoomDialog() {
        // If the fragment is detached, activity is null and no dialog is shown; registering this
        // fragment as listener routes the entered text to onDialogPositiveClick.
        activity?.supportFragmentManager?.let {
            val dialogFragment = EditTextDialogFragment()
            dialogFragment.setOnItemSelectedListener(this)
            dialogFragment.show(it, "EditTextDialogFragment")
        }
    }

    private fun setSelectedRoom(selectedIndex: Int) {
        roomTypeListAdapter.updateDataSource(roomTypes, selectedIndex)
        finishPairingButton.isEnabled = true
        // Example: with rooms [Kitchen, Bedroom, Add], index 1 stores Bedroom.
        selectedRoom = roomTypes[selectedIndex]
    }

    override fun onDialogPositiveClick(text: String) {
        // Insert the custom room right before the add-custom-room entry
        roomTypes.add(roomTypes.size - 1, text)
        roomTypeListAdapter.updateDataSource(roomTypes, -1)
    }

    companion object {

        const val ARG_LOCATION = "ARG_LOCATION"
        const val ARG_LAT = "ARG_LAT"
        const val ARG_LNG = "ARG_LNG"

        /**
         * With no request the Bundle stays empty, so getLocationChangReq returns null and only a
         * room change is sent; coordinates written without a location name are never read.
         */
        fun newInstance(changeReq: LocationChangeReq? = null) = SetRoomFragment().apply {
            arguments = Bundle().apply {
                changeReq?.let { putDouble(ARG_LNG, it.lng) }
                changeReq?.let { putDouble(ARG_LAT, it.lat) }
                changeReq?.locationName?.let { putString(ARG_LOCATION, it) }
            }
        }
    }
}
