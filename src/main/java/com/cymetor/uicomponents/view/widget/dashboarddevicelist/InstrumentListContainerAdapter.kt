package com.cymetor.uicomponents.view.widget.dashboarddevicelist

/**
 * Holds the item list for one listener. Assigning listItems notifies nobody until
 * notifyDataSetChanged is called.
 */
internal open class InstrumentListContainerAdapter {
    var listItems: List<InstrumentListItem> = ArrayList<InstrumentListItem>().toList()
    protected var listUpdatedListener: ListUpdatedListener? = null

    fun setUpdateListener(listUpdatedListener: ListUpdatedListener) {
        this.listUpdatedListener = listUpdatedListener
    }

    /**
     * Does nothing until setUpdateListener has been called.
     */
    fun notifyDataSetChanged() {
        listUpdatedListener?.update(listItems)
    }

    /**
     * Implement listUpdatedListener - a callback that will be called when list adapter changes (set value)
     */
    internal interface ListUpdatedListener {
        /**
         * Callback for when the adapter changes (set value)

         * @param listItems The list of items inside the adapter
         */
        fun update(listItems: List<InstrumentListItem>)
    }
}
