/*
 * Listens to ViewPager2 page events, records which way the pages are moving, sets whether the
 * pager accepts touch input for the newly selected page, and forwards the events to the
 * WizardPagerAdapter. WizardPageTransformerImpl reads swipeDirection, which holds the direction
 * worked out in the latest onPageScrolled call.
 */
package com.cymetor.uicomponents.wizard

import androidx.viewpager2.widget.ViewPager2

import com.cymetor.uicomponents.wizard.transformer.WizardSwipeDirection

@InternalWizardApi
internal class WizardOnChangeStateImpl(
    private val wizard: Wizard,
    private val pagerAdapter: WizardPagerAdapter,
    private val navigator: WizardNavigatorConfig
) : ViewPager2.OnPageChangeCallback() {

    /**
     * Last seen position plus offset, for example 1.4 when page 1 is 40% of the way toward page 2;
     * it starts at 0.
     */
    private var offsetAndPosition = 0.0f

    internal var swipeDirection: WizardSwipeDirection = WizardSwipeDirection.NONE

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (!Wizard.isValidPosition(position, navigator.pages)) {
            return
        }
        val currentOffsetAndPosition = position + positionOffset
        // A rise, such as 1.3 to 1.4, means movement toward the next page and gives LEFT, a fall
        // gives RIGHT, and an unchanged value gives NONE.
        swipeDirection = when {
            currentOffsetAndPosition < offsetAndPosition -> WizardSwipeDirection.RIGHT
            currentOffsetAndPosition > offsetAndPosition -> WizardSwipeDirection.LEFT
            else -> WizardSwipeDirection.NONE
        }
        offsetAndPosition = currentOffsetAndPosition
        pagerAdapter.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        if (!Wizard.isValidPosition(position, navigator.pages)) {
            return
        }
        val page = navigator.pages[position]
        // A non-null isSwipeEnabled on the page wins, and null falls back to
        // navigator.canSwipeFor(page).
        when (val isSwipeEnabled = page.isSwipeEnabled) {
            null -> wizard.binding.wizardPager.isUserInputEnabled = navigator.canSwipeFor(page)
            else -> wizard.binding.wizardPager.isUserInputEnabled = isSwipeEnabled
        }
        pagerAdapter.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        pagerAdapter.onPageScrollStateChanged(state)
    }
}
