/*
 * Runs a slide-out drawer built from a horizontal scroll view: scrollX 0 shows the drawer, and
 * scrollX equal to the drawer width hides it. The constructor starts it hidden and installs a
 * touch listener that drags the view with the finger. On release, the listener extends or retracts
 * the drawer based on travel and velocity converted to dp. Touch start, last position and the
 * velocity tracker live in one-element arrays kept across events, and pull-to-refresh is switched
 * off whenever the view is away from its hidden rest position.
 */
package com.cymetor.cymetor.activities.dashboard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cymetor.cymetor.R;

class DashboardMenu {
    private static final String TAG = DashboardMenu.class.getSimpleName();
    private HorizontalScrollView dashboardScrollView;
    /**
     * Drawer width in pixels; it is both the hidden scroll position and the x boundary for a tap
     * beside the open drawer.
     */
    private int drawerWidth;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tracks the intended state; the animated methods set it when the animation starts, not when
     * it ends.
     */
    private boolean drawerMenuExtended = false;
    private final float[] originalTouchX = new float[1];
    private final float[] latestTouchX = new float[1];
    private final VelocityTracker[] velocityTracker = new VelocityTracker[1];
    /**
     * Pixel-to-dp divisor for swipe distance and speed, so the thresholds below are in dp and dp
     * per second.
     */
    private float screenDensity;

    DashboardMenu(Activity activity, float screenDensity, SwipeRefreshLayout swipeRefreshLayout) {
        // Only a DashboardActivity is accepted; any other activity throws before any view is
        // looked up.
        if (!(activity instanceof DashboardActivity)) {
            throw new IllegalArgumentException("Activity argument must be DashboardActivity");
        }


        this.screenDensity = screenDensity;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.dashboardScrollView = (HorizontalScrollView) activity.findViewById(R.id.dashboard_scroll_view);
        final ConstraintLayout drawerMenuLayout = (ConstraintLayout) activity.findViewById(R.id.drawer_menu_layout);
        final LinearLayout.LayoutParams drawerMenuLayoutParams = (LinearLayout.LayoutParams) drawerMenuLayout.getLayoutParams();
        // Taken from the layout params, so the drawer layout must declare a fixed pixel width;
        // MATCH_PARENT or WRAP_CONTENT would give a negative number here.
        final int drawerMenuWidth = drawerMenuLayoutParams.width;

        drawerWidth = drawerMenuWidth;
        dashboardScrollView = (HorizontalScrollView) activity.findViewById(R.id.dashboard_scroll_view);
        dashboardScrollView.setHorizontalScrollBarEnabled(false);


        // Posted so the scroll runs after layout, when the scroll view can move; the drawer then
        // starts hidden.
        dashboardScrollView.post(new Runnable() {
            @Override
            public void run() {
                dashboardScrollView.scrollTo(drawerMenuWidth, dashboardScrollView.getScrollY());
            }
        });

        dashboardScrollView.setOnTouchListener(new DashboardScrollViewListener());
    }

    void toggleDashboardMenu() {
        // Any position left of the rest point counts as open, so a half-dragged drawer is closed.
        // This path scrolls without the animator and leaves pull-to-refresh unchanged.
        if (dashboardScrollView.getScrollX() < drawerWidth) {
            dashboardScrollView.smoothScrollTo(drawerWidth, 0);
            drawerMenuExtended = false;
        } else {
            dashboardScrollView.smoothScrollTo(0, 0);
            drawerMenuExtended = true;
        }
    }


    private class DashboardScrollViewListener implements View.OnTouchListener {
        private boolean actionDownReceived = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final float touchX = event.getX();
            final int index = event.getActionIndex();
            final int pointerId = event.getPointerId(index);

            Log.d(TAG, "getX(): " + dashboardScrollView.getScrollX() + ", width: " + dashboardScrollView.getMeasuredWidth() + ", drawer width: " + drawerWidth);
            // Refresh is allowed only at the exact hidden position, so even one pixel of drawer
            // showing disables it.
            if (dashboardScrollView.getScrollX() != drawerWidth) {
                swipeRefreshLayout.setEnabled(false); //disable water drop when scrolling dashboard menu
            } else {
                swipeRefreshLayout.setEnabled(true);  //reenable water drop pulldown when back in original rightmost position
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleActionDown(event, touchX);
                    break;
                case MotionEvent.ACTION_UP:
                    // Distance since the down event in dp. With density 3, a finger moving from
                    // 100 to 463 px gives 121 dp, past the 120 dp swipe threshold; 460 px gives
                    // exactly 120 and is not a swipe.
                    int deltaX = (int) ((touchX - originalTouchX[0]) / screenDensity);    //Delta X
                    float xVelocity = 0;
                    try {
                        // The tracker holds velocity in px per second from the last move. If the
                        // tracker is null, the exception is printed and velocity stays 0, so
                        // distance alone decides.
                        xVelocity = (VelocityTrackerCompat.getXVelocity(velocityTracker[0], pointerId) / screenDensity); //xVelocity
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "Touch deltaX: " + deltaX);
                    Log.d(TAG, "X Velocity: " + xVelocity);

                    // An open drawer closes on a left swipe or a short tap beside it, and
                    // otherwise snaps back open; a closed drawer opens only on a right swipe.
                    if (drawerMenuExtended) {
                        if (isSwipeToLeft(deltaX, xVelocity) || clickToRightOfMenu(touchX, deltaX, xVelocity)) {
                            animatedRetract();
                        } else {
                            animatedExtend();
                        }
                    } else {
                        if (isSwipeToRight(deltaX, xVelocity)) {

                            animatedExtend();
                        } else {
                            animatedRetract();
                        }
                    }
                    // The tracker is kept after release and cleared on the next down.
                    actionDownReceived = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!actionDownReceived) { //start tracking here if no action down was received
                        handleActionDown(event, touchX);
                    }
                    // Scrolls by the finger's movement since the last event: moving left from 200
                    // to 170 px adds 30 to scrollX, hiding 30 px more of the drawer.
                    dashboardScrollView.smoothScrollTo((int)(latestTouchX[0] - touchX + dashboardScrollView.getScrollX()), 0);
                    latestTouchX[0] = touchX;
                    velocityTracker[0].addMovement(event);
                    velocityTracker[0].computeCurrentVelocity(1000);
                    break;

                // A cancelled gesture returns to the last settled state and releases the tracker.
                case MotionEvent.ACTION_CANCEL:
                    if (drawerMenuExtended) {
                        animatedExtend();
                    } else {
                        animatedRetract();
                    }
                    actionDownReceived = false;
                    tryRecycleVelocityTracker();
            }

            // Every event is consumed, so the scroll view's own touch scrolling does not run and
            // this listener alone moves the view.
            return true;
        }

        private boolean clickToRightOfMenu(float touchX, int deltaX, float xVelocity) {
            // touchX is in raw pixels and is compared with the drawer width in pixels, while the
            // movement limits are under 10 dp and 30 dp per second.
            return (drawerWidth < touchX && Math.abs(deltaX) < 10 && Math.abs(xVelocity) < 30);
        }

        private void animatedExtend() {
            ObjectAnimator oa = ObjectAnimator.ofInt(dashboardScrollView, "scrollX", 0);
            oa.setDuration(300).start();

            drawerMenuExtended = true;
        }

        private void animatedRetract() {
            ObjectAnimator oa = ObjectAnimator.ofInt(dashboardScrollView, "scrollX", drawerWidth);
            oa.setDuration(300).
                    addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Refresh comes back only once the drawer is fully hidden; extending
                            // leaves it as the touch handler set it.
                            swipeRefreshLayout.setEnabled(true);  //reenable water drop pulldown when back in original rightmost position
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                oa.start();
            drawerMenuExtended = false;
        }

        private boolean isSwipeToRight(int deltaX, float xVelocity) {
            // Either more than 120 dp of travel or over 500 dp per second counts, so a short fast
            // flick also opens the drawer.
            return (deltaX > 120 || 500 < xVelocity);
        }

        private boolean isSwipeToLeft(int deltaX, float xVelocity) {
            return (deltaX < -120 || xVelocity < -500);
        }

        private void tryRecycleVelocityTracker() {
            try {
                velocityTracker[0].recycle();
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Set to null so the next down obtains a new tracker rather than clearing a recycled
            // one.
            velocityTracker[0] = null;
        }

        private void handleActionDown(MotionEvent event, float touchX) {
            originalTouchX[0] = touchX; //record x of touch
            latestTouchX[0] = touchX;
            if (velocityTracker[0] == null) {
                velocityTracker[0] = VelocityTracker.obtain(); //if it's null - get it
            } else {
                velocityTracker[0].clear(); //if it's not null - clear out old data
            }
            velocityTracker[0].addMovement(event);
            actionDownReceived = true;
        }



    }


}
