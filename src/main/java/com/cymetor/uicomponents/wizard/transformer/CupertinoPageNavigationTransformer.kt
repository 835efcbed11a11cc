/*
 * Drives the wizard's header controls while pages are swiped: transform is called with a page's
 * position and sets the alpha, visibility, text and horizontal offset of the back container, the
 * two back labels and the cancel button on the root binding. Position 0 means the page is settled.
 * A negative position pairs the page with its next page, and a positive one pairs it with its
 * previous page. calculateViewOpacity blends a per-page flag across that pair, and the back-button
 * steps override the result near the start of the page list.
 */
package com.cymetor.uicomponents.wizard.transformer

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.cymetor.uicomponents.databinding.WizardPageBinding
import com.cymetor.uicomponents.databinding.WizardRootBinding
import com.cymetor.uicomponents.wizard.WizardNavigatorConfig
import com.cymetor.uicomponents.wizard.WizardPage

/**
 *  An animation class for providing Cupertino-like back and cancel button transitions
 */
open class CupertinoPageNavigationTransformer(): WizardPageTransformer {

    override fun transform(
        rootBinding: WizardRootBinding,
        pageBinding: WizardPageBinding,
        currentPage: WizardPage,
        swipeDirection: WizardSwipeDirection,
        position: Float,
        pageWidth: Int,
        pageHeight: Int
    ) {

        // Nothing is changed until both the navigator and the page are bound, so a half-bound view
        // keeps its last header state.
        val navigator = rootBinding.navigator ?: return
        val page = pageBinding.page ?: return
        val previousPage = WizardPage.previous(page, navigator.pages)

        // adjust the opacity of back button container
        adjustBackButtonOpacity(rootBinding, page, previousPage, position, navigator)

        // The label slides by at most a tenth of the page width; for a 1080 px page that is 108
        // px, so at position -0.5 it sits at -54 px.
        adjustBackButtonLabel(
            rootBinding,
            page,
            previousPage,
            position,
            navigator,
            pageWidth * 0.1f
        )

        adjustViewOpacity(rootBinding.wizardCancel, page, position, navigator) {
            it?.isCancelable == true
        }

    }

    private fun adjustBackButtonOpacity(rootBinding: WizardRootBinding, page: WizardPage, previousPage: WizardPage?, position: Float, navigator: WizardNavigatorConfig) {

        // True only when the previous page exists and itself has no previous page, that is, when
        // the current page is second in the list.
        val previousIsFirstPage = previousPage != null && WizardPage.previous(previousPage, navigator.pages) == null

        var opacity: Float = calculateViewOpacity(page, position, navigator) { it?.isNavigable == true }
        // These branches replace the blended opacity. For example, at position 0.3 with the
        // previous page being the first page, the container shows at 0.7; with no previous page at
        // -0.4, it shows at 0.4.
        if (0.0f == position) {
            if (previousPage == null) {
                opacity = 0.0f
            }
        } else if (0 > position) {
            if (previousPage == null && !previousIsFirstPage) {
                opacity = -position
            }
        } else if (previousPage == null || previousIsFirstPage) {
            opacity = 1.0f - position
        }
        val visibility =  if (0.0f == opacity) View.INVISIBLE else View.VISIBLE

        rootBinding.wizardBackContainer.alpha = opacity
        rootBinding.wizardBackContainer.visibility = visibility
    }
    private fun adjustBackButtonLabel(rootBinding: WizardRootBinding, page: WizardPage, previousPage: WizardPage?, position: Float, navigator: WizardNavigatorConfig, displacement: Float) {
        val current: View
        val opacity: Float
        val translationX: Float

        // Negative positions fade and slide the regular back label, and positions of 1 or more
        // hide it. Positions in between fade the separate leaving label instead; for example, a
        // navigable page at 0.25 gives the leaving label 0.75.
        when {
            0 > position -> {
                current = rootBinding.wizardBackLabel
                // At -0.25 a navigable page gives 0.75. A non-navigable page whose previous page
                // is also not navigable falls back to the blended opacity of that previous page.
                opacity =  if (page.isNavigable || previousPage == null) {
                    (1 + position)
                } else if (previousPage.isNavigable) {
                    0f
                } else {
                    calculateViewOpacity(previousPage, position, navigator) { it?.isNavigable == true }
                }
                translationX = displacement * position
            }
            1 <= position -> {
                current = rootBinding.wizardBackLabel
                opacity =  0f
                translationX = 0f
            }
            else -> {
                current = rootBinding.wizardLeavingBackLabel
                opacity = if (page.isNavigable) {
                    (1 - position)
                } else {
                    0f
                }
                translationX = 0f
            }
        }

        // Both label views must be AppCompatButton instances, or the casts throw
        // ClassCastException; the label is blanked and hidden when there is no previous page.
        if (previousPage == null) {
            (current as AppCompatButton).setText(null)
        } else {
            (current as AppCompatButton).setText(previousPage.titleResourceId)
        }
        (current as AppCompatButton).visibility = if (0.0f == opacity || previousPage == null) View.INVISIBLE else View.VISIBLE
        current.alpha = opacity
        current.translationX = translationX
    }

    override fun onPreviousPageHidden(rootBinding: WizardRootBinding, pageBinding: WizardPageBinding) {

    }

    override fun onNextPageHidden(rootBinding: WizardRootBinding, pageBinding: WizardPageBinding) {

    }

    /**
     * Marking the view invisible at zero opacity keeps a fully faded control from taking touches.
     */
    private fun adjustViewOpacity(view: View, page: WizardPage, position: Float, navigator: WizardNavigatorConfig, predicate: (WizardPage?)-> Boolean) {
        val cancelableOpacity: Float = calculateViewOpacity(page, position, navigator, predicate)
        view.alpha = cancelableOpacity
        view.visibility =  if (0.0f == cancelableOpacity) View.INVISIBLE else View.VISIBLE
    }

    /**
     * If the page qualifies and its neighbour does not, position 0.25 gives 0.75 and -0.6 gives
     * 0.4. With the predicates used here, a missing neighbour at either end of the list counts as
     * not qualifying.
     */
    private fun calculateViewOpacity(page: WizardPage, position: Float, navigator: WizardNavigatorConfig, predicate: (WizardPage?)-> Boolean): Float{
        val pageQualifies =  predicate(page)

        if (0.0f == position) {
            return if (pageQualifies)
                1.0f
            else
                0.0f
        } else {
            val secondaryPage: WizardPage?

            // determine if it is navigating to a "next" or "previous" page
            if (0 > position)
                secondaryPage = WizardPage.next(page, navigator.pages)
            else
                secondaryPage = WizardPage.previous(page, navigator.pages)

            val backIsNavigable: Boolean =  predicate(secondaryPage)

            if (backIsNavigable && pageQualifies)
                // both pages qualify: keep the view fully visible
                return 1.0f
            else if (!backIsNavigable && pageQualifies)
                // only the current page qualifies: fade out as the swipe progresses
                return 1.0f - Math.abs(position)
            else if (backIsNavigable && !pageQualifies)
                // only the adjacent page qualifies: fade in as the swipe progresses
                return Math.abs(position)
            else
                // neither page qualifies: hide the view
                return 0.0f
        }
    }
}
