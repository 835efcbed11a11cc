/*
 * A ViewPager whose interception hook never takes a gesture away from its children, while still
 * feeding each event to the pager's own gesture tracking.
 */
package com.cymetor.uicomponents.view.widget.inappnotificationpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AbsorbingViewPager extends ViewPager {
    public AbsorbingViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        return absorbTouchEventsOnViewPager(ev);
    }

    // Lets the pager track the gesture but never intercepts, so children keep receiving touches
    private boolean absorbTouchEventsOnViewPager(MotionEvent ev) {
        try {
            // This also asks ancestors not to intercept the ongoing gesture.
            this.requestDisallowInterceptTouchEvent(true);
            super.onInterceptTouchEvent(ev);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }
}
