/*
 * Flattens instrument items into a sectioned list for a ListView. Each distinct location name
 * becomes a String header row, followed by the instruments in that location. setData rebuilds the
 * flattened list and notifies the view, and getView then picks the header or instrument row layout
 * by the runtime type of each entry. Rows are recycled through view tags keyed by layout id, so a
 * passed-in view is reused only when it carries the holder for the needed layout; otherwise a
 * fresh row is inflated. Tapping an instrument row reports its holder's serial number to the
 * optional listener.
 */
package com.cymetor.uicomponents.view.widget.dashboarddevicelist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.cymetor.uicomponents.R
import com.cymetor.utilities.Log

internal class DashboardInstrumentListAdapter(
    context: Context,
    private val selectedListener: InstrumentSelectedListener?
) : BaseAdapter() {
    /**
     * Mixed entries: String values are headers and InstrumentListItem values are rows; the whole
     * list is replaced on each assembly.
     */
    private var list: ArrayList<Any> = ArrayList()
    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun setData(listItems: List<InstrumentListItem>) {
        assembleList(listItems)
        notifyDataSetChanged()
    }

    /**
     * Groups rows under headers in first-seen header order, e.g. items [A in Kitchen, B in Attic,
     * C in Kitchen] become [Kitchen, A, C, Attic, B]; cost grows with headers times items.
     */
    private fun assembleList(listItems: List<InstrumentListItem>) {
        list = ArrayList()
        val headers = extractHeaders(listItems)
        for (header in headers) {
            list.add(header)
            // Items keep their input order within each header.
            for (listItem in listItems) {
                if (listItem.locationName == header) {
                    list.add(listItem)
                }
            }
        }
        Log.d(DashboardInstrumentListAdapter::class.java.simpleName, "assembleList(), length: ${list.size}")
    }

    /**
     * Collects distinct location names in first-seen order; a null name is stored as "".
     */
    private fun extractHeaders(listItems: List<InstrumentListItem>): List<String> {
        val headerNames = ArrayList<String>()
        for (listItem in listItems) {
            if (headerNames.contains(listItem.locationName)) continue
            headerNames.add(listItem.locationName ?: "")
        }
        return headerNames
    }

    override fun getCount(): Int = list.size

    override fun getItem(pos: Int): Any = list[pos]

    /**
     * Every row reports id 0.
     */
    override fun getItemId(i: Int): Long = 0

    override fun getViewTypeCount(): Int = 2

    /**
     * An entry of neither type returns the passed view unchanged.
     */
    override fun getView(pos: Int, view: View?, viewGroup: ViewGroup): View? {
        Log.d(DashboardInstrumentListAdapter::class.java.simpleName, "getView()")
        var rowView = view
        val item = getItem(pos)
        if (item is String) {
            rowView = getHeaderView(rowView, viewGroup, item)
        } else if (item is InstrumentListItem) {
            rowView = getInstrumentView(pos, rowView, viewGroup, item)
        }
        return rowView
    }

    private fun getInstrumentView(pos: Int, view: View?, viewGroup: ViewGroup, item: InstrumentListItem): View? {
        val holder: RoomItemViewHolder
        val rowView: View
        // The tag is looked up under this layout's key, so a recycled header view is not reused as
        // an instrument row.
        if (view == null || view.getTag(R.layout.cell_devices_list) == null) {
            rowView = layoutInflater.inflate(R.layout.cell_devices_list, viewGroup, false)
            holder = RoomItemViewHolder(rowView, item.serialNumber)
            rowView.setTag(R.layout.cell_devices_list, holder)
            // Attached only at inflation; on a tap it reads the serial number stored in this
            // holder.
            rowView.setOnClickListener {
                selectedListener?.instrumentSelected(holder.serialNumber)
            }
        } else {
            rowView = view
            holder = rowView.getTag(R.layout.cell_devices_list) as RoomItemViewHolder
        }

        // Bound on every call because a recycled row still shows its previous item's values.
        holder.roomText.text = item.roomName
        holder.setAirQuality(item.airQuality)
        holder.pos = pos

        Log.d(DashboardInstrumentListAdapter::class.java.simpleName, "Is selected: ${item.isSelected}")
        // INVISIBLE rather than GONE keeps the check mark's space, so row content does not shift
        // with selection.
        if (item.isSelected)
            holder.isSelectedImage.visibility = View.VISIBLE
        else
            holder.isSelectedImage.visibility = View.INVISIBLE

        return rowView
    }

    private fun getHeaderView(view: View?, viewGroup: ViewGroup, item: String): View? {
        val holder: LocationItemViewHolder
        val rowView: View
        if (view == null || view.getTag(R.layout.cell_devices_list_header) == null) {
            rowView = layoutInflater.inflate(R.layout.cell_devices_list_header, viewGroup, false)
            holder = LocationItemViewHolder(rowView)
            rowView.setTag(R.layout.cell_devices_list_header, holder)
        } else {
            rowView = view
            holder = rowView.getTag(R.layout.cell_devices_list_header) as LocationItemViewHolder
        }
        // Setting a listener, even an empty one, makes the header clickable, so taps on it are
        // consumed and do nothing.
        rowView.setOnClickListener { }
        holder.locationText.text = item
        return rowView
    }

    private class LocationItemViewHolder(v: View) {
        internal var locationText: TextView = v.findViewById(R.id.lblLocation)
    }

    private class RoomItemViewHolder(v: View, internal val serialNumber: String) {
        internal var roomText: TextView = v.findViewById(R.id.lblRoom)
        private val airQualityImage: ImageView = v.findViewById(R.id.imgAirQuality)
        internal var isSelectedImage: ImageView = v.findViewById(R.id.imgSelection)
        internal var pos: Int = 0

        /**
         * The check image is set once here; after that, only its visibility changes to show
         * selection.
         */
        init {
            isSelectedImage.setImageResource(R.drawable.check)
        }

        /**
         * Maps each air quality level to its colored icon; UNDEFINED shows the measuring icon.
         */
        internal fun setAirQuality(airQuality: InstrumentListItem.AirQuality) {
            when (airQuality) {
                InstrumentListItem.AirQuality.GOOD -> {
                    airQualityImage.setImageResource(R.drawable.radon_green)
                }
                InstrumentListItem.AirQuality.WARNING -> {
                    airQualityImage.setImageResource(R.drawable.radon_yellow)
                }
                InstrumentListItem.AirQuality.POOR -> {
                    airQualityImage.setImageResource(R.drawable.radon_red)
                }
                InstrumentListItem.AirQuality.UNDEFINED -> {
                    airQualityImage.setImageResource(R.drawable.radon_measuring)
                }
            }
        }
    }
}
