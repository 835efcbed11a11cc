/*
 * Shows a flat list of Item rows in a RecyclerView, where LOCATION items become header cells and
 * ROOM items become clickable device cells. Callers replace the whole items list, which calls
 * notifyDataSetChanged so every row is rebound. getItemViewType turns each item's Type into its
 * index, onCreateViewHolder maps that index back to the matching holder and layout, and
 * onBindViewHolder sets the text. For ROOM items it also sets a click action that hands the item's
 * device to onDeviceClicked.
 */
package com.cymetor.cymetor.usecase.devicemenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.cymetor.R
import com.cymetor.cymetor.models.device.UserDevice

class DevicesListAdapter : RecyclerView.Adapter<DevicesListAdapter.ViewHolder>() {

    var onDeviceClicked: ((UserDevice) -> Unit)? = null
    var items: List<Item> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The click listener is set once at creation and calls whatever onClick holds at the moment of
     * the click, so rebinding only swaps the lambda.
     */
    abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract val textView: TextView
        var onClick: (() -> Unit)? = null

        init {
            view.setOnClickListener { onClick?.invoke() }
        }

        fun render(item: Item) {
            textView.text = item.name
        }
    }

    class LocationViewHolder(view: View) : ViewHolder(view) {
        override val textView: TextView = view.findViewById(R.id.lblLocation)

        companion object {
            const val layout = R.layout.cell_devices_list_header
        }
    }

    class RoomViewHolder(view: View) : ViewHolder(view) {
        override val textView: TextView = view.findViewById(R.id.lblRoom)

        companion object {
            const val layout = R.layout.room_list_item_with_forward_btn
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context) ?: error("LayoutInflater was null")
        return when {
            viewType == Type.ROOM.index -> {
                RoomViewHolder(layoutInflater.inflate(RoomViewHolder.layout, parent, false))
            }
            viewType == Type.LOCATION.index -> {
                LocationViewHolder(layoutInflater.inflate(LocationViewHolder.layout, parent, false))
            }
            else -> throw IllegalStateException("Un supported view type")
        }
    }

    override fun getItemCount() = items.size


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.render(item)
        // Location holders are never given an onClick, so taps on headers do nothing. A ROOM item
        // without a device fails with an error only when it is tapped.
        if (item.type == Type.ROOM) {
            holder.onClick = {
                onDeviceClicked?.invoke(item.device ?: error("Device not set for Item"))
            }
        }
    }

    override fun getItemViewType(position: Int) = items[position].type.index
}
