/*
 * Base adapter that keeps its own item list and leaves binding inflation and the single-item add
 * rule to subclasses. Its synchronized list edits each notify the RecyclerView of the exact
 * change. When a click handler is supplied, every bound row gets a listener that passes the row's
 * view, holder and item, and recycling removes that listener.
 */
package com.cymetor.cymetor.utils

import android.view.View
import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T, D : ViewDataBinding>() :
    RecyclerView.Adapter<BaseRecyclerViewAdapter.ViewHolder<D>>() {

    interface OnClickHandler<T, D : ViewDataBinding> {
        fun onClick(view: View, holder: ViewHolder<D>, item: T)
    }

    class ViewHolder<D : ViewDataBinding>(val binding: D) : RecyclerView.ViewHolder(binding.root)

    /**
     * An action to perform when an item is clicked.
     */
    open val clickHandler: OnClickHandler<T, D>? = null

    /**
     * The items to display in this adapter.
     */
    private val items: MutableList<T> = mutableListOf()

    final override fun getItemCount(): Int {
        return items.size
    }

    final override fun getItemViewType(position: Int): Int {
        // The item's hash code is its view type, so inflate receives that hash (0 for a null item)
        // as viewType, and only items with equal hashes share recycled holders.
        return items[position]?.hashCode() ?: 0
    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder<D> {
        return ViewHolder(inflate(parent, viewType))
    }

    @Synchronized
    override fun onBindViewHolder(holder: ViewHolder<D>, position: Int) {

        // With no handler no listener is set; the item is read at bind time, so a click reports
        // the item last bound to that row.
        clickHandler?.let { handler ->

            val item = items[position]
            with(holder) {

                itemView.setOnClickListener {
                    handler.onClick(it, this, item)
                }
            }
        }
    }

    @Synchronized
    override fun onViewRecycled(holder: ViewHolder<D>) {
        super.onViewRecycled(holder)
        with(holder) {
            // Clearing the listener and clickability stops a recycled row from firing the previous
            // item's handler.
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }
    }

    abstract fun inflate(parent: ViewGroup, viewType: Int): D

    @Synchronized
    open fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    @Synchronized
    open fun update(position: Int, item: T) {
        items[position] = item
        notifyItemChanged(position)
    }

    abstract fun add(item: T)

    fun itemAt(position: Int): T {
        return items[position]
    }

    fun indexOf(item: T) : Int {
        return items.indexOf(item)
    }

    fun append(item: T) {
        add(itemCount, item)
    }

    @Synchronized
    fun add(index: Int, item: T) {

        items.add(index, item)
        notifyItemInserted(index)
    }
}
