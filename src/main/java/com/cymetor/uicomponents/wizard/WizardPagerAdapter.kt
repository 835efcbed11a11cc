/*
 * Base adapter that makes one WizardPageFragment per navigator page, keeps the fragments under an
 * id worked out from each page, and turns page selection into delayed onShown and onHidden calls.
 * WizardOnChangeStateImpl passes it the pager events. previousPosition holds the last selected
 * index, and the delayed callbacks check it so that out-of-date ones are dropped. Subclasses only
 * have to create a fragment for a given page.
 */
package com.cymetor.uicomponents.wizard

import androidx.appcompat.app.AppCompatActivity
import androidx.collection.LongSparseArray
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.cymetor.utilities.getOrPut

abstract class WizardPagerAdapter(
    private val activity: AppCompatActivity,
    protected val navigator: WizardNavigatorConfig,
) :
    FragmentStateAdapter(activity), ViewPager.OnPageChangeListener {

    /**
     * Fragments keyed by getItemId, and containsItem answers only from this cache.
     */
    private val fragments = LongSparseArray<WizardPageFragment<out WizardPage, out ViewDataBinding>>()

    abstract fun createFragment(page: WizardPage): WizardPageFragment<out WizardPage, out ViewDataBinding>

    final override fun createFragment(position: Int): Fragment {
        return fragments.getOrPut(getItemId(position)) {
            createFragment(
                page = navigator.pages[position]
            )
        }
    }

    final override fun getItemCount() = navigator.pages.size

    final override fun getItemId(position: Int): Long {
        Wizard.requireValidPosition(position, navigator.pages)
        val navigatableDestination = navigator.pages[position]
        // The product is worked out in Int and wraps on overflow before being widened to Long, and
        // it is the same every time for the same page values.
        return (navigatableDestination.identifier.hashCode() *
                navigatableDestination.titleResourceId *
                navigatableDestination.layoutResourceId).toLong()
    }

    override fun containsItem(itemId: Long) = fragments.containsKey(itemId)

    override fun onPageSelected(position: Int) {
        // Selecting the page that is already selected does nothing.
        if (position == previousPosition) {
            return
        }
        val fragment = fragments.get(getItemId(position))
        if (fragment != null) {
            // The check runs when the delay ends, so if page 2 and then page 3 are selected within
            // 350 ms, previousPosition is 3 by then and page 2 never gets onShown.
            activity.window?.decorView?.postDelayed({
                if (position == previousPosition) {
                    fragment.onShown()
                }
            }, ANIMATION_DURATION)
        }
        if (previousPosition != position &&
            Wizard.isValidPosition(previousPosition, navigator.pages)
        ) {
            val fragment = fragments.get(getItemId(previousPosition))
            if (fragment != null) {
                // The old index is copied here because previousPosition is overwritten below
                // before the delayed block runs.
                val previousPositionLocked = previousPosition
                activity.window?.decorView?.postDelayed({
                    if (previousPositionLocked != position) {
                        fragment.onHidden()
                    }
                }, ANIMATION_DURATION)
            }
        }
        // Stored last so that the delayed checks compare against the newest selection.
        previousPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    @InternalWizardApi
    internal var previousPosition = -1

    companion object {
        /**
         * Delay before onShown and onHidden are called.
         * onShown is skipped if another page was selected in the meantime.
         */
        const val ANIMATION_DURATION = 350L
    }
}
