/*
 * Builds a RecyclerView list of the user's devices: hub rows first, then a header row for each
 * location followed by that location's connected devices. setListItems rebuilds the flat itemList
 * and a map from each listed device to its position, then refreshes the whole list.
 * getItemViewType reads each item's type; onCreateViewHolder turns 0, 1 and 2 into instrument,
 * location and hub holders and throws on any other value. onBindViewHolder fills a holder and
 * points its click callback at one of three listener functions set through the setters.
 * deviceStatusChanged uses the position map to redraw a single device row.
 */
package com.cymetor.cymetor.usecase.selectinstrument

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.data.UserDeviceType
import com.cymetor.cymetor.models.device.ConnectedUserDevice
import com.cymetor.cymetor.models.device.UserDevice
import com.cymetor.cymetor.widget.circleview.CircleViewResources
import com.cymetor.cymetor.widget.circleview.ColorCircleView
import com.cymetor.uicomponents.view.ConnectivityStateImageView
import com.cymetor.uicomponents.view.batteryindicator.BatteryAndTextView
import com.cymetor.uicomponents.view.calibrationcounter.CalibrationCounterView
import com.cymetor.uicomponents.view.syncstatus.SyncDate
import com.cymetor.uicomponents.view.syncstatus.SyncStatusView
import java.util.Date

/**
 * groupHubDevices decides whether all hubs share one row or each hub gets its own row.
 */
class UserDevicesAdapter(private val groupHubDevices: Boolean) :
    RecyclerView.Adapter<UserDevicesAdapter.ViewHolder>() {

    /**
     * Maps each device shown as a DeviceItem to its position in itemList; hubs and location
     * headers get no entry. Rebuilt on every setListItems call.
     */
    private val devices: MutableMap<UserDevice, Int> = mutableMapOf()
    /**
     * Flat list of rows in display order; setListItems also uses it as its lock.
     */
    private var itemList: MutableList<ListItem> = mutableListOf()

    private var onInstrumentSelectedListener: ((String, View) -> Unit)? = null
    private var onHubSelectedListener: ((String) -> Unit)? = null
    private var onHubsGroupSelectedListener: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        val groupListInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            0 -> {
                val instrumentViewHolder = InstrumentViewHolder(
                    groupListInflater.inflate(
                        R.layout.instrument_list_instrument_item,
                        parent,
                        false
                    )
                )
                // A new holder starts with no transition name; onBindViewHolder gives the ring the
                // device serial, so the name always matches the device currently bound.
                ViewCompat.setTransitionName(instrumentViewHolder.colorRingView, null)
                instrumentViewHolder
            }
            1 -> LocationViewHolder(
                groupListInflater.inflate(
                    R.layout.instrument_list_location_item,
                    parent,
                    false
                )
            )
            2 -> HubDeviceViewHolder(
                groupListInflater.inflate(
                    R.layout.instrument_list_hub_device_item,
                    parent,
                    false
                )
            )
            else -> throw IllegalStateException(
                "$viewType is not a valid instrument list item type."
            )
        }
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(viewHolder: ViewHolder, index: Int) {
        val item = itemList[index]
        when {
            // The holder class must match the item class; that holds only while each item's type
            // equals the view type its holder was created for, otherwise the else branch throws.
            viewHolder is LocationViewHolder && item is LocationItem ->
                viewHolder.locationTextView.text = item.location
            viewHolder is InstrumentViewHolder && item is DeviceItem -> {
                viewHolder.update(item)
                ViewCompat.setTransitionName(viewHolder.colorRingView, item.userDevice.serial)
                // The click closure captures this item, and each rebind replaces it, so a recycled
                // holder reports the serial of the device it now shows.
                viewHolder.onClickListener = {
                    onInstrumentSelectedListener?.invoke(item.userDevice.serial, viewHolder.colorRingView)
                }
            }
            viewHolder is HubDeviceViewHolder && item is HubDeviceItem -> {
                val numhubDevices = item.userDevices.size
                // A grouped row with several hubs shows their count, for example "3" for three
                // hubs, and a click calls the group listener without a serial.
                if (numhubDevices > 1) {
                    viewHolder.updateView(numhubDevices)
                    viewHolder.onClickListener = {
                        onHubsGroupSelectedListener?.invoke()
                    }
                } else {
                    // setListItems only builds HubDeviceItems holding at least one device, so
                    // index 0 exists here.
                    val device = item.userDevices[0]
                    val serial = device.serial
                    viewHolder.updateView(device.deviceName)
                    viewHolder.onClickListener = {
                        onHubSelectedListener?.invoke(serial)
                    }
                }
            }
            else -> throw IllegalStateException("Unexpected view holder instrument item type")
        }
    }

    override fun getItemViewType(position: Int): Int = itemList[position].type

    /**
     * Replaces the whole list. Devices whose type is HUB become hub rows. Other devices become
     * rows only if they are ConnectedUserDevice instances. Every other device is dropped.
     */
    fun setListItems(devices: List<UserDevice>) {
        synchronized(itemList) {
            this@UserDevicesAdapter.devices.clear()
            itemList.clear()
            val locationMap =
                mutableMapOf<String, MutableList<ConnectedUserDevice>>()

            // Hubs come first, the other connected devices follow grouped by location
            val (hubDevices, otherDevices) = devices.partition { it.type == UserDeviceType.HUB }
            // With grouping on, all hubs go into one HubDeviceItem; with it off, each hub gets a
            // single-element item, so the single-hub branch of onBindViewHolder handles it.
            if (hubDevices.isNotEmpty()) {
                if (groupHubDevices) {
                    itemList.add(HubDeviceItem(hubDevices))
                } else {
                    hubDevices.forEach { itemList.add(HubDeviceItem(listOf(it))) }
                }
            }
            // Sorting by name before grouping keeps each location's devices in name order.
            // Example: "Bedroom" and "Office" at "Home", "Attic" at "Cabin", plus one hub, gives
            // rows hub(0), Cabin(1), Attic(2), Home(3), Bedroom(4), Office(5).
            otherDevices.sortedBy { it.deviceName }.map { it as? ConnectedUserDevice }.forEach {
                if (it != null) {
                    val location = it.locationName
                    locationMap.getOrPut(location) { mutableListOf() }.add(it)
                }
            }
            // toSortedMap orders the location headers by natural String order, which is
            // case-sensitive.
            val sortedLocationMap = locationMap.toSortedMap()
            val keySet = sortedLocationMap.keys
            keySet.forEach { location ->
                itemList.add(LocationItem(location))
                sortedLocationMap[location]?.forEach { device ->
                    itemList.add(DeviceItem(device))
                    // Read right after the add, size - 1 is the index of this DeviceItem, counting
                    // the hub and header rows placed before it.
                    this@UserDevicesAdapter.devices[device] = itemList.size - 1
                }
            }
            // The whole list changes, so a full refresh is used rather than notifications for
            // single items.
            notifyDataSetChanged()
        }
    }

    /**
     * Listeners stay null until set, so clicks before that do nothing, because every call uses
     * ?.invoke.
     */
    fun setOnInstrumentSelectedListener(onInstrumentSelectedListener: (String, View) -> Unit) {
        this.onInstrumentSelectedListener = onInstrumentSelectedListener
    }

    fun setOnHubSelectedListener(onHubSelectedListener: (String) -> Unit) {
        this.onHubSelectedListener = onHubSelectedListener
    }

    fun setOnHubsGroupSelectedListener(onHubsGroupSelectedListener: () -> Unit) {
        this.onHubsGroupSelectedListener = onHubsGroupSelectedListener
    }

    /**
     * Shows one connected device: its connectivity icon, name, color ring, sync state, model name
     * and battery.
     */
    class InstrumentViewHolder(itemView: View) : ViewHolder(itemView) {

        private val roomTextView: TextView = itemView.findViewById(R.id.instrument_room_textView)
        internal val colorRingView: ColorCircleView = itemView.findViewById(R.id.color_circle)
        private val instrumentType: TextView = itemView.findViewById(R.id.instrument_type_textView)
        private val syncStatusView: SyncStatusView = itemView.findViewById(R.id.sync_state)
        private val calibrationCounterView: CalibrationCounterView = itemView.findViewById(R.id.calibration_counter)
        private val batteryStatus: BatteryAndTextView = itemView.findViewById(R.id.battery_status)
        private val connectivityStatus: ConnectivityStateImageView =
            itemView.findViewById(R.id.connectivity_icon)

        /**
         * The last level written to the ring. It starts at NO_VALUE, matching the init block.
         */
        private var colorCircleValue: CircleViewResources.Level = CircleViewResources.Level.NO_VALUE

        fun update(deviceItem: DeviceItem) {
            // A null connectivity status hides the icon.
            deviceItem.userDevice.connectivityStatus.value?.let { connectivityStatus ->
                val connectivityState = when (connectivityStatus) {
                    // Connecting counts as available. Scanning and failure show as unavailable.
                    ConnectedUserDevice.ConnectivityStatus.BLE_AVAILABLE,
                    ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTING ->
                        ConnectivityStateImageView.State.BT_AVAILABLE
                    ConnectedUserDevice.ConnectivityStatus.BLE_FAILURE,
                    ConnectedUserDevice.ConnectivityStatus.BLE_SCANNING,
                    ConnectedUserDevice.ConnectivityStatus.BLE_UNAVAILABLE ->
                        ConnectivityStateImageView.State.BT_UNAVAILABLE
                    ConnectedUserDevice.ConnectivityStatus.BLE_CONNECTED ->
                        ConnectivityStateImageView.State.BT_CONNECTED
                    ConnectedUserDevice.ConnectivityStatus.BLE_DISABLED ->
                        ConnectivityStateImageView.State.BT_DISABLED
                    // The five hub signal levels map in order onto SQ_0 through SQ_4.
                    ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_NONE ->
                        ConnectivityStateImageView.State.SQ_0
                    ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_POOR ->
                        ConnectivityStateImageView.State.SQ_1
                    ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_FAIR ->
                        ConnectivityStateImageView.State.SQ_2
                    ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_GOOD ->
                        ConnectivityStateImageView.State.SQ_3
                    ConnectedUserDevice.ConnectivityStatus.HUB_SIGNAL_EXCELLENT ->
                        ConnectivityStateImageView.State.SQ_4
                }
                this.connectivityStatus.state = connectivityState
                this.connectivityStatus.visibility = View.VISIBLE
            } ?: run { this.connectivityStatus.visibility = View.GONE }

            roomTextView.text = deviceItem.userDevice.deviceName
            colorCircleValue = deviceItem.colorCircleValue
            // updatePaint is called only when the new level differs from the one the ring already
            // holds.
            if (colorRingView.valueLevel != colorCircleValue) {
                colorRingView.valueLevel = colorCircleValue
                colorRingView.updatePaint()
            }
            val syncStatus = deviceItem.userDevice.syncStatus.value
            val latestDataPoint = deviceItem.userDevice.latestDataPoint.value
            // With no latest data point, SyncDate(null) is passed instead of a date.
            syncStatusView.dateOfLatestSync = (
                latestDataPoint?.let { SyncDate(Date(it.timeMs)) } ?: SyncDate(null)
            )
            syncStatusView.syncInProgress = SYNCING_STATUSES.contains(syncStatus)
            // The sync view is shown only while the calibration counter is GONE. This method never
            // sets the counter's visibility, so the existing state of that view decides.
            syncStatusView.visibility = if (calibrationCounterView.visibility == View.GONE) View.VISIBLE else View.GONE
            instrumentType.text = deviceItem.userDevice.shortModelName
            // A null battery level hides the battery view instead of showing a value.
            val level = deviceItem.userDevice.batteryLevel
            if (level != null) {
                batteryStatus.setBatteryLevel(level)
                batteryStatus.visibility = View.VISIBLE
            } else {
                batteryStatus.visibility = View.GONE
            }
        }

        companion object {
            /**
             * Only these three statuses mark a sync as in progress; any other status, including
             * null, does not.
             */
            private val SYNCING_STATUSES = listOf(
                ConnectedUserDevice.SyncStatus.BLE_DOWNLOAD,
                ConnectedUserDevice.SyncStatus.CLOUD_DOWNLOAD,
                ConnectedUserDevice.SyncStatus.CLOUD_UPLOAD
            )
        }

        /**
         * Fixes the ring to the RADON sensor and to no value before the first bind.
         */
        init {
            colorRingView.valueInFocus = CircleViewResources.Sensor.RADON
            colorRingView.valueLevel = CircleViewResources.Level.NO_VALUE
        }
    }

    class LocationViewHolder(itemView: View) : ViewHolder(itemView) {
        val locationTextView: TextView = itemView.findViewById(R.id.instrument_location_textView)
    }

    class HubDeviceViewHolder(itemView: View) : ViewHolder(itemView) {
        private val actionTextView: TextView =
            itemView.findViewById(R.id.hub_devices_action_textView)
        private val linkedDeviceTextView: TextView =
            itemView.findViewById(R.id.hub_devices_title_textView)

        /**
         * Single-hub row: shows the settings action text and the hub's name.
         */
        fun updateView(userDeviceName: String) {
            actionTextView.setText(R.string.select_instrument_action_settings)
            linkedDeviceTextView.text = userDeviceName
        }

        /**
         * Grouped row: the action text shows the hub count, and the title is a fixed string.
         */
        fun updateView(numberOfItems: Int) {
            actionTextView.text = "$numberOfItems"
            linkedDeviceTextView.text =
                itemView.context.getString(R.string.select_instrument_hub_devices_title)
        }
    }

    /**
     * A single click handler is attached to itemView once, at creation. Binding swaps only the
     * onClickListener it forwards to, so no handlers pile up when holders are reused.
     */
    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var onClickListener: (() -> Unit)? = null

        init {
            itemView.setOnClickListener {
                onClickListener?.invoke()
            }
        }
    }

    /**
     * Returns null when the device has no row (a hub, a device that is not a ConnectedUserDevice,
     * or one not in the last list). Otherwise it redraws that row and returns Unit. The lookup
     * uses the map's key equality on UserDevice.
     */
    fun deviceStatusChanged(userDevice: ConnectedUserDevice): Unit? {
        return devices[userDevice]?.let {
            notifyItemChanged(it)
        }
    }
}
