/*
 * A ViewPager that can leave touches inside one screen rectangle, supplied by a delegate, to its
 * children instead of intercepting them as swipes. Both touch entry points wrap the base handling,
 * so an IllegalArgumentException thrown there is logged and the event is reported as not handled
 * instead of crashing.
 */
package com.cymetor.cymetor.usecase.detaileddashboard

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.cymetor.utilities.Log

class DetailedViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {

    /**
     * While this is null, or its rectToBlock is null, nothing is excluded and interception works
     * as in ViewPager.
     */
    var delegate: DetailedViewPagerDelegate? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { motionEvent ->
            delegate?.rectToBlock?.let { rectToBlock ->
                if (rectToBlock.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
                    // The event's view-relative x and y are truncated to Int for the contains
                    // check, and a touch inside the rectangle is never intercepted.
                    return false
                }
            }
        }

        // catch the java.lang.IllegalArgumentException
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (exception: IllegalArgumentException) {
            Log.e(TAG, "", exception)
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // catch the java.lang.IllegalArgumentException
        return try {
            super.onTouchEvent(ev)
        } catch (exception: IllegalArgumentException) {
            Log.e(TAG, "", exception)
            // Returning false reports the event as not consumed.
            false
        }
    }

    companion object {
        private val TAG = DetailedViewPager::class.java.simpleName
    }
}
