/*
 * A LinearLayout that inflates a layout containing a ListView and backs it with a
 * DashboardInstrumentListAdapter, forming one page of the instrument pager. It serves as the
 * adapter's selection listener and forwards serial numbers to the listener set on it; if none is
 * set, it drops them. The pager assigns the position field so that it can later find this page's
 * items.
 */
package com.cymetor.uicomponents.view.widget.dashboarddevicelist

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ListView
import com.cymetor.uicomponents.R

internal class InstrumentListPage(context: Context) : LinearLayout(context), InstrumentSelectedListener {
    private var listAdapter: DashboardInstrumentListAdapter? = null
    private var instrumentSelectedListener : InstrumentSelectedListener? = null
    var position : Int = 0

    init {
        inflateLayout(context)
    }

    /**
     * Set listener for selected item in the list
     */
    internal fun setInstrumentSelectedListener(instrumentSelectedListener: InstrumentSelectedListener) {
        this.instrumentSelectedListener = instrumentSelectedListener
    }

    /**
     * Internal, inflate this custom view so that all subviews are available
     */
    private fun inflateLayout(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout's views directly to the page.
        val view =
            layoutInflater.inflate(R.layout.dashboard_instrument_list, this)
        val listView = view.findViewById<ListView>(R.id.instrument_list_view)

        // Passing the page itself lets the outer listener be set or replaced after construction.
        listAdapter = DashboardInstrumentListAdapter(context, this)
        listView.adapter = listAdapter
    }

    fun setListItems(listItems: List<InstrumentListItem>) {
        listAdapter?.setData(listItems)
        listAdapter?.notifyDataSetChanged()
    }

    override fun instrumentSelected(serialNumber: String) {
        instrumentSelectedListener?.instrumentSelected(serialNumber)
    }
}
