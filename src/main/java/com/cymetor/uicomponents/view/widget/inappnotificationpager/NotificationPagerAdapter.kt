/*
 * Keeps the ordered list of shown notifications and builds a fresh page for each position the
 * pager asks for. Adding and removing change the list only while the pager has no adapter, then
 * reattach it, so the pager rebuilds its pages from the new list. Duplicates are detected by info
 * text, while removal matches by class and serial number.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class NotificationPagerAdapter(private val context: Context, private val containerView: NotificationContainerView) : PagerAdapter() {

    private val visibleViewTypes = ArrayList<NotificationType>()

    companion object {
        private const val INVALID_POSITION = -1
    }

    override fun getCount(): Int {
        return visibleViewTypes.count()
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val type = visibleViewTypes[position]
        val page = NotificationPage(context)
        page.setType(type)
        collection.addView(page)
        return page
    }

    fun addNewNotificationOfType(type: NotificationType) {
        // Two notifications with equal info text count as the same, so the second one is ignored.
        if (listContainsEqualType(visibleViewTypes, type)) {
            return
        }
        // Detach the adapter while the list changes so the pager rebuilds its pages
        containerView.setViewPagerAdapter(null)
        // Bluetooth notices are inserted at index 0 so they show as the first page; all others are
        // appended.
        if(type.type == NotificationTypeType.BleDisabled) {
            visibleViewTypes.add(0, type)
        } else {
            visibleViewTypes.add(type)
        }
        containerView.setViewPagerAdapter(this)
    }

    private fun listContainsEqualType(visibleViewTypes: ArrayList<NotificationType>, newType: NotificationType): Boolean {
        for (visibleType in visibleViewTypes) {
            if (hasSameInfoText(newType, visibleType)) return true
        }
        return false
    }

    private fun hasSameInfoText(newType: NotificationType, visibleType: NotificationType) =
        visibleType.infoText == newType.infoText

    fun removeNotificationOfType(typeToRemove: NotificationType) {
        val positionOfViewToRemove = findPositionOfViewToRemove(typeToRemove)
        if (positionOfViewToRemove == INVALID_POSITION) {
            return
        }
        containerView.setViewPagerAdapter(null)
        visibleViewTypes.removeAt(positionOfViewToRemove)
        containerView.setViewPagerAdapter(this)
    }

    private fun findPositionOfViewToRemove(typeToRemove: NotificationType): Int {
        val size = visibleViewTypes.size
        for (i in 0 until size) {
            val visibleType = visibleViewTypes[i]
            // Only the first match is removed. Notices whose serial number is empty match any
            // instance of the same class.
            if (visibleType.javaClass == typeToRemove.javaClass &&
                visibleType.serialNumber == typeToRemove.serialNumber) {
                return i
            }
        }
        return INVALID_POSITION
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page is its own key object, since instantiateItem returns the page it added.
        return view === `object`
    }
}
