/*
 * A horizontal scroll view whose scrolling can be switched off by setScrollingEnabled. While
 * scrolling is off, the view neither claims a new gesture nor intercepts touches, so child views
 * receive them.
 */
package com.cymetor.uicomponents.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class LockableScrollView(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {

    private var isScrollEnabled = true

    fun setScrollingEnabled(enabled: Boolean) {
        isScrollEnabled = enabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            // Refusing only ACTION_DOWN is enough to drop the gesture, since the view then gets no
            // later events of it. Any exception from the superclass ends in false.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                return if (isScrollEnabled) {
                    return super.onTouchEvent(ev)
                } else false
            }
            return super.onTouchEvent(ev)
        } catch (ex: Exception) {
        }

        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            if (isScrollEnabled) {
                return super.onInterceptTouchEvent(ev)
            }
        } catch (ex: Exception) {
        }
        return false
    }

    override fun performClick(): Boolean {
        return try {
            super.performClick()
        } catch (ex: Exception) {
            false
        }
    }
}
