/*
 * Feeds RegionItem rows into the region list's RecyclerView, inflating one tile binding per row
 * and setting that row's region on it before the base adapter finishes binding.
 */
package com.cymetor.cymetor.wizard.device.page

import android.view.LayoutInflater
import android.view.ViewGroup
import com.cymetor.cymetor.databinding.TileWizardDeviceRegionBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter

internal class RegionAdapter(
        override val clickHandler: BaseRecyclerViewAdapter.OnClickHandler<RegionItem, TileWizardDeviceRegionBinding>
)
    : BaseRecyclerViewAdapter<RegionItem, TileWizardDeviceRegionBinding>() {

    override fun onBindViewHolder(holder: ViewHolder<TileWizardDeviceRegionBinding>, position: Int) {
        holder.binding.region = itemAt(position)
        super.onBindViewHolder(holder, position)
    }

    override fun inflate(parent: ViewGroup, viewType: Int): TileWizardDeviceRegionBinding {
        return TileWizardDeviceRegionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun add(item: RegionItem) {
        // A match found by the base adapter's indexOf (index 0 or more) only redraws that row, so
        // adding the same item twice never duplicates it; otherwise the item is appended at the
        // end.
        val index = indexOf(item)
        when {
            -1 < index -> {
                notifyItemChanged(index)
            }
            else -> {
                append(item)
            }
        }
    }
}
