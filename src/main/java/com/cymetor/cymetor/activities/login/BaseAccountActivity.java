/*
 * Hides a chosen set of views while the on-screen keyboard is up and shows them again when it
 * closes, but only on screens shorter than 1000 dp. Subclasses assign dynamicLinearLayout and
 * activityRootView, then pass the views to hide into setDynamicViews, which registers a
 * layout-transition listener and a global-layout listener. The global-layout listener compares the
 * root view height with the visible window frame to detect the keyboard. The transition flag stops
 * it from flipping visibility while the layout is still animating.
 */
package com.cymetor.cymetor.activities.login;

import android.animation.LayoutTransition;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;

abstract class BaseAccountActivity extends AppCompatActivity {

    private static final String TAG = BaseAccountActivity.class.getSimpleName();

    /**
     * True once the views have been hidden for a shown keyboard; only then does a closed keyboard
     * restore them.
     */
    protected boolean softKeyboardExtended = false;
    /**
     * True between the start and end of a LayoutTransition animation in dynamicLinearLayout, so
     * that layout passes caused by the animation itself are ignored.
     */
    protected boolean layoutInTransit = false;
    protected View activityRootView;
    protected LinearLayout dynamicLinearLayout;

    private DisplayMetrics metrics;
    private ArrayList<View> hiddenWithKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Must run after onCreate, which fills metrics, and after the subclass has set
     * activityRootView and dynamicLinearLayout, which needs a LayoutTransition. On tall screens
     * the list is stored but no listener is added, so nothing is ever hidden.
     */
    protected void setDynamicViews(ArrayList<View> hiddenWithKeyboard) {
        this.hiddenWithKeyboard = hiddenWithKeyboard;

        if (!shouldAdaptToSoftKeyboard(metrics)) {
            return;
        }

        // Add listener to animation
        addTransitionListener(dynamicLinearLayout);
        // add layout change (keyboard) listener
        addOnGlobalLayoutListener(activityRootView);

    }

    private void addTransitionListener(LinearLayout dynamicLinearLayout) {
        dynamicLinearLayout.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.d(TAG, "startTransition");
                layoutInTransit = true;
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.d(TAG, "endTransition");
                layoutInTransit = false;
            }
        });
    }

    private void addOnGlobalLayoutListener(final View activityRootView) {
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rectAboveSoftKeyboard = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(rectAboveSoftKeyboard);

                // The visible frame leaves out the area under the keyboard, so a 1920 px root with
                // a 1100 px visible frame gives 820; with no keyboard and no transition running,
                // the else branch restores the views.
                int heightDiff = activityRootView.getRootView().getHeight() - rectAboveSoftKeyboard.height();

                if (isNewKeyboardEvent(heightDiff)) {
                    toggleSoftKeyboardLayoutMode(true);
                } else if (!layoutInTransit) {
                    toggleSoftKeyboardLayoutMode(false);
                }
            }

            // Treats it as a keyboard when more than a quarter of the root height is covered: 820
            // > 1920 / 4 = 480, so the example above hides the views.
            private boolean isNewKeyboardEvent(int heightDiff) {
                return heightDiff > BaseAccountActivity.this.activityRootView.getRootView().getHeight() / 4 && !layoutInTransit;
            }
        });
    }

    /**
     * Extending always hides the views, even if they are already hidden; retracting restores them
     * only when they were hidden, so repeated layout passes without a keyboard do nothing.
     */
    private void toggleSoftKeyboardLayoutMode(boolean extend) {
        if (softKeyboardExtended && !extend) {
            adaptToHiddenKeyboard();
        } else if (extend) {
            adaptToShownKeyboard();
        }
    }

    private void adaptToShownKeyboard() {
        for (View view : hiddenWithKeyboard) {
            view.setVisibility(View.GONE);
        }

        softKeyboardExtended = true;
    }

    private void adaptToHiddenKeyboard() {
        for (View view : hiddenWithKeyboard) {
            view.setVisibility(View.VISIBLE);
        }

        softKeyboardExtended = false;
    }

    private boolean shouldAdaptToSoftKeyboard(DisplayMetrics metrics) {
        if (screenHeightIsBelowThreshold(metrics)) {
            return true;
        }

        return false;
    }

    private boolean screenHeightIsBelowThreshold(DisplayMetrics metrics) {
        boolean belowThreshold = false;

        // heightInDp divides by densityDpi / DENSITY_DEFAULT, which must not be zero
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_DEFAULT) {
            int adaptHeightThreshold_dp = 1000;
            belowThreshold = heightInDp(metrics) < adaptHeightThreshold_dp;
        }
        return belowThreshold;
    }

    /**
     * Converts pixels to dp by dividing by the density scale: 1920 px at 480 dpi is 1920 / (480 /
     * 160) = 640 dp, which is below 1000 and turns adaptation on.
     */
    private int heightInDp(DisplayMetrics metrics) {
        return (int) (metrics.heightPixels / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
