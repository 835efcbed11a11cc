/*
 * Pages a list of instrument groups, with one InstrumentListPage per inner list. Assigning
 * instrumentListItemPages notifies the pager, which then calls getItemPosition for each live page.
 * That call refreshes the page's rows in place from the list at its stored position instead of
 * recreating the page. A selection on any page comes back here and is passed to the container view
 * together with the full list of pages.
 */
package com.cymetor.uicomponents.view.widget.dashboarddevicelist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.cymetor.utilities.Log

internal class InstrumentListPagerAdapter(private val context: Context, private val instrumentListContainerView: InstrumentListContainerView):
    PagerAdapter(), InstrumentSelectedListener {

    var instrumentListItemPages: List<List<InstrumentListItem>> = ArrayList()
        set(value) {
            Log.d(InstrumentListPagerAdapter::class.java.simpleName, "setListItems")
            field = value
            notifyDataSetChanged()
        }

    override fun getItemPosition(page: Any): Int {
        if (page is InstrumentListPage) {
            // getOrNull gives null for a position past the new page count, e.g. a page at position
            // 3 after the list shrinks to 2 pages; such a page is left with its old rows.
            val items = instrumentListItemPages.getOrNull(page.position)
            if (items != null ) page.setListItems(items)
            else super.getItemPosition(page)
        }
        // Returns the base result, so the pager keeps each existing page where it is.
        return super.getItemPosition(page)
    }

    override fun getCount(): Int {
        return instrumentListItemPages.count()
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val instrumentListPage = InstrumentListPage(context)
        instrumentListPage.setInstrumentSelectedListener(this)
        instrumentListPage.setListItems(instrumentListItemPages[position])
        // Stored so that getItemPosition can look up this page's items after later updates.
        instrumentListPage.position = position
        collection.addView(instrumentListPage)
        return instrumentListPage
    }

    override fun instrumentSelected(serialNumber: String) {
        instrumentListContainerView.instrumentSelected(serialNumber, instrumentListItemPages)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * The page views themselves are the key objects returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
