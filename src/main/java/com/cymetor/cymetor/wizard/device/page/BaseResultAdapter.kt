/*
 * Keeps scan results sorted by signal strength, strongest first, with an UnknownDevice tile placed
 * at construction that real devices are always inserted before. A device that is already listed
 * only triggers a redraw of its row. On each bind the tile's fields are filled, and subclasses
 * supply the title.
 */
package com.cymetor.cymetor.wizard.device.page

import android.view.LayoutInflater
import android.view.ViewGroup

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.UnknownDevice
import com.cymetor.cymetor.databinding.TileWizardDeviceUnpairedBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter

abstract class BaseResultAdapter(
        override val clickHandler: BaseRecyclerViewAdapter.OnClickHandler<CymetorDevice, TileWizardDeviceUnpairedBinding>) :
        BaseRecyclerViewAdapter<CymetorDevice, TileWizardDeviceUnpairedBinding>() {
    init {
        // This runs the add override below on an empty list, so the tile is placed at index 0.
        add(UnknownDevice())
    }

    internal abstract fun getTitle(device: CymetorDevice): String

    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceUnpairedBinding>, position: Int) {
        itemAt(position).apply {
            holder.binding.let { b ->
                b.device = this
                b.title = getTitle(this)
                // Recycled holders may carry an old busy state, so it is reset on every bind.
                // isDevice is false only for the unknown tile.
                b.isBusy = false
                b.isDevice = this !is UnknownDevice
            }

            super.onBindViewHolder(holder, position)
        }
    }

    override fun inflate(parent: ViewGroup, viewType: Int): TileWizardDeviceUnpairedBinding {
        return TileWizardDeviceUnpairedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    final override fun add(item: CymetorDevice) {
        // A non-negative index means the device is already listed: its row is redrawn and its
        // position stays the same even if its rssi changed.
        when (val itemIndex = indexOf(item)) {
            in 0..Integer.MAX_VALUE -> notifyItemChanged(itemIndex)
            else -> {
                // Insert before the first weaker device or the unknown-device tile.
                (0 until itemCount).forEach {
                    val other = itemAt(it)
                    // Example: list [A -50, B -70, Unknown]. A new C at -60 fails at index 0 (-60
                    // < -50) and is inserted at 1. Equal rssi goes before the existing device.
                    if (other is UnknownDevice || item.rssi >= other.rssi) {
                        add(it, item)
                        return
                    }
                }
                // Reached only when there is no unknown tile and every listed device is stronger,
                // for example after clear.
                add(itemCount, item)
            }
        }
    }
}
