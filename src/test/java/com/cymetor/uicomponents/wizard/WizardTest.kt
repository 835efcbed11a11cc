/*
 * Drives Wizard, which shows a navigator's pages through a WizardPagerAdapter whose fragments are
 * the test's PageFragment. The setup order matters: build the activity, give it an AppCompat
 * theme, construct the Wizard with its adapter, create the activity, call wizard.onCreate, then
 * start, resume and show it and run the main looper. The tests cover moving forward and back, the
 * count of onShown calls, removing pages from the navigator's mutable list, and the static
 * position and neighbour helpers.
 */
package com.cymetor.uicomponents.wizard

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.databinding.PluggableBottomSheetDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WizardTest {
    /**
     * Every page shares one title and layout and differs only in identifier and navigability; as a
     * data class, pages are equal when their fields are equal.
     */
    private data class Page(override val identifier: String, override val isNavigable: Boolean = true) : WizardPage {
        override val titleResourceId = R.string.wizard_cancel
        override val layoutResourceId = R.layout.pluggable_bottom_sheet_dialog
        override val isCancelable = true
        override val isSwipeEnabled: Boolean? = null
    }

    private val first = Page("first")
    private val second = Page("second")
    /**
     * The only page that is not navigable.
     */
    private val third = Page("third", isNavigable = false)

    /**
     * pages is mutable so that wizard.remove can change it in place; initialPages is a copy made
     * at construction.
     */
    private class Navigator(override val pages: MutableList<WizardPage>) : WizardNavigatorConfig {
        override val initialPages: List<WizardPage> = pages.toList()
        override val isCancelable = true
        override fun nextPageTitle(page: WizardPage): CharSequence = ""
        override fun previousPageTitle(page: WizardPage): CharSequence = ""
        override fun backOnClick(view: View) {}
        override fun cancelOnClick(view: View) {}
    }

    /**
     * Public with a no-argument constructor, as fragments must be for the platform to recreate
     * them; shown counts onShown calls after the base behaviour runs.
     */
    class PageFragment : WizardPageFragment<WizardPage, ViewDataBinding>() {
        var shown = 0
        override fun bind(view: View): ViewDataBinding = PluggableBottomSheetDialogBinding.bind(view)
        override fun onShown() {
            super.onShown()
            shown++
        }
    }

    /**
     * idleFor moves the looper clock forward by millis and runs tasks that fall due, then idle
     * runs anything left that is due.
     */
    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A wizard over [navigator]'s pages, shown in a resumed activity. */
    private fun shownWizard(navigator: Navigator): Wizard {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before create, because AppCompat views need an AppCompat theme when
        // they inflate.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val wizard = Wizard(controller.get(), navigator, object : WizardPagerAdapter(controller.get(), navigator) {
            override fun createFragment(page: WizardPage) = PageFragment().also { it.page = page; it.navigator = navigator }
        })
        controller.create()
        wizard.onCreate(null)
        controller.start().resume().visible()
        idle()
        return wizard
    }

    @Test
    fun goesForwardAndBackThroughItsPages() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val activity = controller.get()
        val navigator = Navigator(mutableListOf(first, second, third))
        // Fragments are recorded by page identifier as the adapter creates them, so their onShown
        // counts can be read later.
        val fragments = mutableMapOf<String, PageFragment>()
        val adapter = object : WizardPagerAdapter(activity, navigator) {
            override fun createFragment(page: WizardPage) = PageFragment().also {
                it.page = page
                it.navigator = navigator
                fragments[page.identifier] = it
            }
        }
        val wizard = Wizard(activity, navigator, adapter)
        controller.create()
        wizard.onCreate(null)
        controller.start().resume().visible()
        idle()
        assertEquals(first, wizard.currentPage)
        // the first page has nothing before it
        assertNull(wizard.goBackwardIfAllowed())

        wizard.goForward()
        // Waiting for the animation duration lets the page change finish before the current page
        // and onShown count are checked.
        idle(WizardPagerAdapter.ANIMATION_DURATION)
        assertEquals(second, wizard.currentPage)
        assertEquals(1, fragments.getValue("second").shown)

        // goto jumps straight to the third page, skipping the usual forward step.
        wizard.goto(third)
        idle(WizardPagerAdapter.ANIMATION_DURATION)
        // not navigable: staying on the page, with nothing to go back to
        assertNull(wizard.goBackwardIfAllowed())
        assertEquals(third, wizard.currentPage)
    }

    @Test
    fun removingAfterAPageThatIsNotThereRemovesNothing() {
        val navigator = Navigator(mutableListOf(first, second))
        val wizard = shownWizard(navigator)

        // Removing after a page that is not in the list returns false and leaves the list
        // unchanged.
        assertFalse(wizard.remove(after = third))
        assertEquals(listOf(first, second), navigator.pages)
    }

    @Test
    fun removingBeforeAPageRemovesEveryPageBeforeIt() {
        val navigator = Navigator(mutableListOf(first, second, third))
        val wizard = shownWizard(navigator)

        // Every page before third is removed, leaving only third.
        assertTrue(wizard.remove(before = third))
        assertEquals(listOf(third), navigator.pages)
        // like a last page with after, a first page has nothing before it to remove
        assertFalse(wizard.remove(before = third))
    }

    @Test
    fun positionsAndNeighbours() {
        val pages = listOf<WizardPage>(first, second, third)
        // next and previous return null at the ends of the list.
        assertEquals(second, WizardPage.next(first, pages))
        assertNull(WizardPage.next(third, pages))
        assertNull(WizardPage.previous(first, pages))
        // Without withLast a valid position runs from 0 to size - 1; withLast also allows size
        // itself (3 here) but still not -1.
        assertTrue(Wizard.isValidPosition(2, pages))
        assertFalse(Wizard.isValidPosition(3, pages))
        assertTrue(Wizard.isValidPosition(3, pages, withLast = true))
        assertFalse(Wizard.isValidPosition(-1, pages, withLast = true))
    }
}
