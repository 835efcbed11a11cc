package com.cymetor.uicomponents.view.widget.inappnotificationpager;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/* This class extends ViewPager so that it asks its parents not to intercept touch events and never intercepts them itself */
public class NotificationViewPager extends ViewPager {

    public NotificationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /* Always returns false, so touch events fall through to the child views. */
        return absorbTouchEventsOnViewPager(event);
    }

    private boolean absorbTouchEventsOnViewPager(MotionEvent event){
        try {
            // Stops ancestor views from intercepting the current gesture.
            requestDisallowInterceptTouchEvent(true);
            // The base class still sees the event, but its result is discarded.
            super.onInterceptTouchEvent(event);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }
}
