/*
 * Hides a given set of views while the soft keyboard is open on short screens, and shows them
 * again when it closes. onCreate reads the display metrics. Subclasses then assign the two
 * lateinit views and call setDynamicViews, which registers this activity as a layout-transition
 * listener and a global-layout listener only when the screen height in dp is under the threshold.
 * On each layout pass, the root height is compared with the visible window frame, and a gap above
 * a quarter of the root height counts as a shown keyboard. The transition callbacks set
 * layoutInTransit, so layout passes during an animation neither hide nor restore views.
 */
package com.cymetor.cymetor.usecase.login

import android.animation.LayoutTransition
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.cymetor.cymetor.CymetorViewModel
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.utilities.Log

abstract class BaseAccountActivity<VM: CymetorViewModel> : BaseActivity<VM>(),
    LayoutTransition.TransitionListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Subclasses must assign this and activityRootView before calling setDynamicViews, and the
     * layout is expected to carry a LayoutTransition for the listener to attach to.
     */
    protected lateinit var dynamicLinearLayout: LinearLayout
    protected lateinit var activityRootView: View
    /**
     * Filled in onCreate and read by setDynamicViews, so that call must come after super.onCreate.
     */
    private lateinit var metrics: DisplayMetrics
    private lateinit var hiddenWithKeyboard: ArrayList<View>
    private var layoutInTransit = false
    /**
     * Lets a closed-keyboard layout pass restore visibility only after views were actually hidden.
     */
    private var softKeyboardExtended: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        metrics = DisplayMetrics()
        val display = windowManager.defaultDisplay
        display.getMetrics(metrics)
    }

    override fun onUnAuthenticated() {}

    /**
     * While the flag is set, isNewKeyboardEvent reports false and onGlobalLayout returns early, so
     * animation-driven passes cannot flip visibility.
     */
    override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        Log.d(TAG, "startTransition")
        layoutInTransit = true
    }

    override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
        Log.d(TAG, "endTransition")
        layoutInTransit = false
    }

    override fun onGlobalLayout() {
        val rootView = activityRootView.rootView ?: return
        // Example: a root height of 1920 and a visible frame of 1100 give a diff of 820.
        val heightDiff = rootView.height - rectHeight()

        when {
            // Any pass that is outside a transition and shows no keyboard falls to the else
            // branch, which restores views only if they were hidden.
            isNewKeyboardEvent(heightDiff) -> toggleSoftKeyboardLayoutMode(true)
            layoutInTransit                -> return
            else                           -> toggleSoftKeyboardLayoutMode(false)
        }
    }

    private fun rectHeight(): Int {
        val r = Rect()
        activityRootView.getWindowVisibleDisplayFrame(r)
        return r.height()
    }

    /**
     * The list is kept by reference and used on every later toggle. On screens at or above the
     * threshold no listeners are added, so the views never change visibility.
     */
    protected fun setDynamicViews(hiddenWithKeyboard: ArrayList<View>) {
        this.hiddenWithKeyboard = hiddenWithKeyboard
        if (shouldAdaptToSoftKeyboard(metrics)) {
            addTransitionListener(dynamicLinearLayout)
            addOnGlobalLayoutListener(activityRootView)
        }
    }

    private fun isNewKeyboardEvent(heightDiff: Int): Boolean {
        if (!layoutInTransit) {
            // With a root height of 1920 the limit is 480, so a diff of 820 counts as shown. If
            // rootView is null, the limit is heightDiff itself and the result is false.
            return (heightDiff > (activityRootView.rootView?.height?.let { it / KEYBOARD_FACTOR } ?: heightDiff))
        }
        return false
    }

    private fun addTransitionListener(dynamicLinearLayout: LinearLayout) =
        dynamicLinearLayout.layoutTransition.addTransitionListener(this)

    private fun addOnGlobalLayoutListener(activityRootView: View) =
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)

    private fun toggleSoftKeyboardLayoutMode(extend: Boolean) {
        if (softKeyboardExtended && !extend) adaptToHiddenKeyboard()
        else if (extend) adaptToShownKeyboard()
    }

    private fun adaptToShownKeyboard() = adaptToKeyboardState(View.GONE, true)

    private fun adaptToHiddenKeyboard() = adaptToKeyboardState(View.VISIBLE, false)

    private fun adaptToKeyboardState(state: Int, isExtended: Boolean) {
        for (view in hiddenWithKeyboard) {
            view.visibility = state
        }
        softKeyboardExtended = isExtended
    }

    private fun shouldAdaptToSoftKeyboard(metrics: DisplayMetrics) =
        screenHeightIsBelowThreshold(metrics)

    private fun screenHeightIsBelowThreshold(metrics: DisplayMetrics) =
        metrics.densityDpi >= 1 && heightInDp(metrics) < HEIGHT_THRESHOLD

    private fun heightInDp(metrics: DisplayMetrics): Int {
        // 480 dpi gives a factor of 3, so 1920 px is 640 dp, under the 1000 dp threshold.
        val density = metrics.densityDpi.toFloat() / DENSITY_FACTOR
        if (density <= 0f) return 0 // Protect against bad screen density information
        return (metrics.heightPixels / density).toInt()
    }

    companion object {
        private val TAG = BaseAccountActivity::class.java.simpleName
        /**
         * The root height divided by this is the keyboard limit, one quarter of it.
         */
        private const val KEYBOARD_FACTOR = 0x4
        /**
         * Measured in dp; screens this tall or taller never adapt.
         */
        private const val HEIGHT_THRESHOLD = 1000
        /**
         * Android's baseline dpi, so densityDpi divided by this gives pixels per dp.
         */
        private const val DENSITY_FACTOR = 160
    }
}
