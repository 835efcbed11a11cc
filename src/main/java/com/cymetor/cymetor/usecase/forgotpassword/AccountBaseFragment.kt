/*
 * Hides a chosen set of views while the soft keyboard covers the screen and shows them again once
 * it closes. Subclasses pass in those views, an animated container and the root view through
 * setDynamicViews while building their view. The display metrics captured in onCreate decide
 * whether any of this is switched on. A global layout listener compares the root view's height
 * with the visible window frame. A transition listener on the container raises layoutInTransit so
 * that layouts fired mid-animation are ignored. softKeyboardExtended records that the views were
 * hidden, so they are restored only after a hide.
 */
package com.cymetor.cymetor.usecase.forgotpassword

import android.animation.LayoutTransition
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.cymetor.cymetor.fragment.NavigableFragment

import java.util.ArrayList

abstract class AccountBaseFragment : NavigableFragment() {
    companion object {
        const val DEFAULT_DENSITY = 160F
        const val ADAPT_HEIGHT_THRESHOLD = 1000F
        const val MIN_KEYBOARD_SCREEN_HEIGHT_FRACTION_DENOMINATOR = 4F
    }

    /**
     * setDynamicViews replaces this whole list, and the layout listener reads the field on every
     * layout, so it always acts on the latest list.
     */
    private var hiddenWithKeyboard: ArrayList<View> = ArrayList()
    private var metrics: DisplayMetrics? = null
    /**
     * True from the start to the end of a container layout animation; while it is set, neither
     * hiding nor restoring is triggered.
     */
    private var layoutInTransit: Boolean = false
    private var softKeyboardExtended: Boolean = false
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment has no activity yet, metrics stays null, and that null is what
        // shouldAdaptToSoftKeyboard passes on.
        activity
            ?.windowManager
            ?.defaultDisplay
            ?.let { defaultDisplay ->
                metrics = DisplayMetrics()
                defaultDisplay.getMetrics(metrics)
            }
    }

    override fun onDestroyView() {
        // The listener was merged into the window's observer when the view was attached, and the
        // view is detached by now, so it is removed through the window's decor view.
        activity?.window?.decorView?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(globalLayoutListener)
        // Dropping the reference lets the listener, which captures the root view, be released
        // along with the view.
        globalLayoutListener = null
        super.onDestroyView()
    }

    protected fun setDynamicViews(
        hiddenWithKeyboard: ArrayList<View>,
        changingLayout: ViewGroup,
        fragmentRootView: View
    ) {
        this.hiddenWithKeyboard = hiddenWithKeyboard

        // Listeners are registered only when the display check passes; otherwise the listed views
        // are never touched. The container must already have a LayoutTransition, since it is
        // dereferenced without a null check.
        if (shouldAdaptToSoftKeyboard()) {
            addTransitionListener(changingLayout)
            addOnGlobalLayoutListener(fragmentRootView)
        }
    }

    private fun addTransitionListener(dynamicViewGroup: ViewGroup) {
        dynamicViewGroup.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                layoutInTransit = true
            }

            override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) {
                layoutInTransit = false
            }
        })
    }

    private fun addOnGlobalLayoutListener(activityRootView: View) {
        globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                activityRootView.getWindowVisibleDisplayFrame(r)

                // Example: a root height of 2000 px and a visible frame 1200 px tall give a
                // difference of 800, which is above the threshold of 500, so the views are hidden.
                // This repeats on every layout while the keyboard stays up, and setting GONE again
                // has no further effect.
                if (isNewKeyboardEvent(activityRootView.rootView.height - r.height())) {
                    adaptToShownKeyboard()
                } else {
                    // The views are restored only after an earlier hide and never while the
                    // container is still animating.
                    if (!layoutInTransit && softKeyboardExtended) {
                        adaptToHiddenKeyboard()
                    }
                }
            }

            // The keyboard counts as shown when it covers more than a quarter of the root view
            private fun isNewKeyboardEvent(heightDiff: Int): Boolean {
                val heightThreshold = activityRootView.rootView.height / MIN_KEYBOARD_SCREEN_HEIGHT_FRACTION_DENOMINATOR
                return heightDiff > heightThreshold && !layoutInTransit
            }
        }
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    private fun adaptToShownKeyboard() {
        hiddenWithKeyboard.forEach { view -> view.visibility = View.GONE }
        softKeyboardExtended = true
    }

    private fun adaptToHiddenKeyboard() {
        hiddenWithKeyboard.forEach { view -> view.visibility = View.VISIBLE }
        softKeyboardExtended = false
    }

    private fun shouldAdaptToSoftKeyboard(): Boolean {
        return ShouldAdaptToSoftKeyboard(metrics)
            .check()
    }
}
