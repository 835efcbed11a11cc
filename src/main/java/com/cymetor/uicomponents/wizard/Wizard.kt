/*
 * Hosts a paged wizard inside an activity. onCreate inflates the layout and attaches the
 * navigator, the page-change callback, the optional transformer and the adapter to the pager, and
 * onDestroy detaches them, so onCreate must run before any other member reads binding. Navigation
 * reads the current page from the pager's position and moves by looking pages up in the
 * navigator's page list. The add, remove and replace methods edit that same mutable list in place
 * and then notify the pager's adapter, so the list and the adapter stay in step. View-model state
 * is saved and restored through an optional state handler under one bundle key.
 */
package com.cymetor.uicomponents.wizard

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.databinding.WizardRootBinding
import com.cymetor.uicomponents.wizard.transformer.WizardPageTransformer

open class Wizard(
    private val activity: AppCompatActivity,
    private val navigator: WizardNavigatorConfig,
    private val pagerAdapter: WizardPagerAdapter
) {

    companion object {
        private const val VIEW_MODEL_EXTRA = "wizard_view_model"

        /**
         * True for an index inside entries. With withLast, the end position entries.size is also
         * accepted, since that is the slot for appending. For 3 entries, 3 passes only with
         * withLast, and -1 never passes.
         */
        internal fun isValidPosition(position: Int, entries: List<*>, withLast: Boolean = false): Boolean {
            return ((0 <= position) && (position < entries.size)) || (withLast && (entries.size == position))
        }

        internal fun requireValidPosition(position: Int, entries: List<*>) {
            require(isValidPosition(position, entries)) { "Page position ($position) is invalid." }
        }
    }

    protected open val pageTransformer: WizardPageTransformer? = null
    private lateinit var pageChangeStateImpl: WizardOnChangeStateImpl
    private var pagerTransformerImpl: WizardPageTransformerImpl? = null

    lateinit var binding: WizardRootBinding
    protected open val stateHandler: WizardStateHandler? = null

    /**
     * Maps the pager's current item back to the navigator's list, and gives null when that
     * position is outside the list, for example while the list is empty.
     */
    var currentPage: WizardPage?
        get() {
            val position = binding.wizardPager.currentItem
            return if (position < 0 || navigator.pages.size <= position) {
                null
            } else {
                navigator.pages[position]
            }
        }
        set(value) {
            // Null, the page already shown and pages missing from the list are ignored. The switch
            // is posted to the pager's message queue, so reading currentPage right after setting
            // it still returns the old page.
            if (value == null)
                return
            if (currentPage == value)
                return

            val position = WizardPage.indexOf(value, navigator.pages)
            if (position > -1) {
                binding.wizardPager.post { binding.wizardPager.currentItem = position }
            }
        }

    fun goto(page: WizardPage) {
        if (currentPage != page) {
            currentPage = page
        }
    }

    /**
     * Does nothing when no page is shown or when the navigator reports no next page.
     */
    fun goForward() {
        currentPage?.let { noinspection ->
            navigator.nextPage(noinspection)?.let { nextPage ->
                currentPage = nextPage
            }
        }
    }

    fun goBackward() {
        currentPage?.let { noinspection ->
            navigator.previousPage(noinspection)?.let { previousPage ->
                currentPage = previousPage
            }
        }
    }

    /**
     * A non-cancelable page is returned unchanged without moving. A cancelable page gives null if
     * it is not navigable or has no previous page, and otherwise gives its previous page after
     * moving there. The check uses WizardPage.previous, while the move goes through
     * navigator.previousPage.
     */
    fun goBackwardIfAllowed(): WizardPage? =
        currentPage?.let { noinspection ->
            if (noinspection.isCancelable) {
                if (noinspection.isNavigable) {
                    WizardPage.previous(noinspection, navigator.pages)?.also { goBackward() }
                } else {
                    // Cancelable and not navigable; no navigation to be made.
                    null
                }
            } else {
                // Not cancelable; return current page.
                noinspection
            }
        }

    /**
     * Only pages not already in the list are inserted. If none remain, or the anchor page is
     * absent, nothing changes and false is returned. after takes precedence over before, and with
     * neither the pages are appended.
     */
    @Synchronized
    fun add(
        pages: Array<WizardPage>,
        after: WizardPage? = null,
        before: WizardPage? = null
    ): Boolean {
        val adapter = binding.wizardPager.adapter ?: return false

        val adapterEntries = navigator.pages

        // Filter out any pages that already exist in the adapter.
        val filtered = pages.filter { page -> -1 == WizardPage.indexOf(page, adapterEntries) }
        if (filtered.isEmpty()) return false

        val position = when {
            after != null -> WizardPage.indexOf(after, adapterEntries)
            before != null -> WizardPage.indexOf(before, adapterEntries)
            else -> return addImpl(adapter, adapterEntries, filtered, adapterEntries.size)
        }

        return if (position <= -1) { false } else {
            if (after != null) {
                // Inserting after index 2 places the first new page at 3.
                addImpl(adapter, adapterEntries, filtered, position + 1)
                binding.wizardPager.invalidate() // Invalidate layout immediately.

                true
            } else {
                // Inserting before index 2 places the new pages at 2 and pushes the anchor after
                // them.
                addImpl(adapter, adapterEntries, filtered, position)
            }
        }
    }

    @Synchronized
    fun add(
        page: WizardPage,
        after: WizardPage? = null,
        before: WizardPage? = null
    ): Boolean {
        return add(arrayOf(page), after, before)
    }

    /**
     * Only one mode runs per call, checked in the order after, before, pages. With all three null,
     * nothing happens and false is returned.
     */
    @Synchronized
    fun remove(
        after: WizardPage? = null,
        before: WizardPage? = null,
        pages: Collection<WizardPage>? = null
    ): Boolean {
        val adapter = binding.wizardPager.adapter ?: return false

        val adapterEntries = navigator.pages

        if (after != null) {
            // Removes everything following after: at index 1 in a list of 4, indices 2 and 3 go. A
            // missing anchor stays -1 and a last-page anchor yields the size, so both are rejected
            // below.
            val position = WizardPage.indexOf(after, adapterEntries).let { if (it <= -1) it else it + 1 }

            if (!isValidPosition(position, adapterEntries)) return false

            removeImpl(adapter, adapterEntries.subList(position, adapterEntries.size))
            return true
        }

        if (before != null) {
            // Removes everything preceding `before`: at index 3 the position is 2, so indices 0
            // to 2 are removed. If `before` is first, the position is -1 and is rejected.
            val position = WizardPage.indexOf(before, adapterEntries) - 1

            if (!isValidPosition(position, adapterEntries)) return false

            removeImpl(adapter, adapterEntries.subList(0, position + 1))
            return true
        }

        // removeImpl skips pages that are not in the list, yet true is still returned here.
        if (pages != null) {
            removeImpl(adapter, pages)

            return true
        }

        return false
    }

    /**
     * Swaps one page at the same index, so only that item is re-bound by the adapter.
     */
    @Synchronized
    fun replace(page: WizardPage, withPage: WizardPage): Boolean {
        val adapter = binding.wizardPager.adapter ?: return false

        val adapterEntries = navigator.pages

        val position = WizardPage.indexOf(page, adapterEntries)
        return if ((position <= (-1)) || (-1 != WizardPage.indexOf(withPage, adapterEntries))) {
            // Page to replace should *exist*, and the replacement page should *not* exist.
            false
        } else {
            adapterEntries[position] = withPage
            adapter.notifyItemChanged(position)
            true
        }
    }

    fun onCreate(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.setContentView(activity, R.layout.wizard_root)
        binding.lifecycleOwner = activity

        binding.navigator = navigator

        // Built before the transformer, which takes it as a collaborator.
        pageChangeStateImpl = WizardOnChangeStateImpl(this, pagerAdapter, navigator)

        // Registered once here and unregistered in onDestroy.
        binding.wizardPager.registerOnPageChangeCallback(pageChangeStateImpl)

        // The transformer wrapper exists only when a subclass supplies pageTransformer.
        pageTransformer?.let {
            pagerTransformerImpl = WizardPageTransformerImpl(binding, pageChangeStateImpl, it)
            binding.wizardPager.setPageTransformer(pagerTransformerImpl)
        }

        binding.wizardPager.adapter = pagerAdapter

        // Keeps one page on each side of the current one laid out.
        binding.wizardPager.offscreenPageLimit = 1

        // Disable clipping on ViewPager and its child views.
        binding.wizardPager.clipToPadding = false
        binding.wizardPager.clipChildren = false
    }

    /**
     * Reads the lateinit binding and pageChangeStateImpl, so calling this without a prior onCreate
     * throws.
     */
    fun onDestroy() {
        binding.wizardPager.unregisterOnPageChangeCallback(pageChangeStateImpl)
        binding.wizardPager.adapter = null
        binding.wizardPager.setPageTransformer(null)

        pagerTransformerImpl = null
        binding.unbind()

        binding.lifecycleOwner = null
    }

    fun onSaveInstanceState(outState: Bundle) {
        // Nothing is written when there is no state handler or when it exports null.
        stateHandler?.exportViewModelState()?.let { noinspection ->
            outState.putBundle(VIEW_MODEL_EXTRA, noinspection)
        }
    }

    fun onRestoreInstanceState(inState: Bundle) {
        restoreInstanceState(inState)
    }

    private fun restoreInstanceState(inState: Bundle) {
        // A missing bundle under the key, or no state handler, leaves the state untouched.
        inState.getBundle(VIEW_MODEL_EXTRA)?.let { noinspection ->
            stateHandler?.restoreViewModelState(noinspection)
        }
    }

    /**
     * Rejects positions past the end but accepts the size itself for appending. Each inserted page
     * gets its own notifyItemInserted, so adding 2 pages at 3 notifies 3 and 4.
     */
    private fun addImpl(
        adapter: RecyclerView.Adapter<*>,
        existingPages: MutableList<WizardPage>,
        pages: Collection<WizardPage>,
        position: Int
    ): Boolean {
        if (!isValidPosition(position, existingPages, true)) return false

        existingPages.addAll(position, pages)
        for (count in 0 until pages.size) {
            adapter.notifyItemInserted(position + count)
        }

        return true
    }

    /**
     * Removes pages by lookup rather than by index, so pages already gone are skipped. It then
     * reports a whole-data-set change instead of per-item removals.
     */
    private fun removeImpl(
        adapter: RecyclerView.Adapter<*>,
        pages: Collection<WizardPage>
    ) {
        val adapterEntries = navigator.pages

        // Copy first; the given pages may be a view of the list being modified.
        for (page in pages.toTypedArray()) {
            val position = WizardPage.indexOf(page, adapterEntries)

            if (position > (-1)) {
                adapterEntries.removeAt(position)
            }
        }

        adapter.notifyDataSetChanged()
    }

}
