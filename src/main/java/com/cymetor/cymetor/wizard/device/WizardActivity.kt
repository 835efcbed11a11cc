/*
 * Runs a multi-page device wizard that shares one DeviceViewModel across its pages. It builds a
 * page navigator from the intent's initial page, or from pages saved in the bundle, and then hands
 * that navigator to the pager adapter and to DeviceWizard. The system back press and the
 * navigator's own back and cancel buttons all go through the same two methods, which either step
 * the wizard backward or close the activity.
 */
package com.cymetor.cymetor.wizard.device

import android.os.Bundle
import android.view.View

import androidx.annotation.VisibleForTesting

import com.cymetor.cymetor.activities.BaseActivity

class WizardActivity : BaseActivity<DeviceViewModel>() {

    override val viewModelClass = DeviceViewModel::class.java

    private lateinit var pagerAdapter: DevicePagerAdapter

    @VisibleForTesting
    internal lateinit var wizard: DeviceWizard

    @VisibleForTesting
    internal lateinit var navigator: DeviceNavigatorConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        // The intent must carry this extra, because a missing value makes the cast throw.
        val initialPage = intent.getSerializableExtra(STATE_NAVIGATOR_INITIAL_PAGE) as DevicePage

        navigator = createNavigator(mutableListOf(initialPage))
        // This must run before the adapter and the wizard are built, since both capture whichever
        // navigator instance is current.
        restoreNavigatorState(savedInstanceState)

        super.onCreate(savedInstanceState)

        pagerAdapter = DevicePagerAdapter(this, navigator)
        wizard = DeviceWizard(this, navigator, pagerAdapter, viewModel)
        wizard.onCreate(savedInstanceState)

        viewModel.onCreate(this)
    }

    /**
     * The wizard and the view model are released only after the base class has finished its own
     * teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        wizard.onDestroy()
        viewModel.onDestroy(this)
    }

    override fun onBackPressed() {
        // This does not call super, so the back key only finishes the activity when the wizard
        // cannot step backward.
        possiblyGotoPreviousPageOrExit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        wizard.onSaveInstanceState(outState)
        outState.apply {
            // Pages are saved as a count plus one key per index; two pages give
            // navigatorPageCount=2, page0 and page1.
            putInt(WizardActivity.STATE_NAVIGATOR_PAGE_COUNT, navigator.pages.size)
            for ((index, page) in navigator.pages.withIndex()) {
                putSerializable("$STATE_NAVIGATOR_PAGE_IDENTIFIER_PREFIX$index", page as DevicePage)
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        wizard.onRestoreInstanceState(savedInstanceState)
    }

    @VisibleForTesting
    fun possiblyGotoPreviousPageOrExit() {
        // The wizard stays open only if a non-null page comes back and it differs from currentPage
        // as read afterwards; a null result or the same page closes it.
        val currentPageCanBeClosed = wizard.goBackwardIfAllowed()?.let { page ->
            page != wizard.currentPage
        } ?: false
        if (!currentPageCanBeClosed) {
            exitWizard()
        }
    }

    @VisibleForTesting
    fun possiblyCancelWizard() {
        // A null current page is treated as cancelable.
        if (wizard.currentPage?.isCancelable != false) {
            exitWizard()
        }
    }

    private fun exitWizard() {
        // super is called directly because the overridden onBackPressed would only loop back here.
        super.onBackPressed()
    }

    private fun createNavigator(initialPages: List<DevicePage>): DeviceNavigatorConfig {
        // An anonymous subclass routes the navigator's button clicks into this activity's back and
        // cancel rules.
        return object : DeviceNavigatorConfig(initialPages, resources) {
            override fun backOnClick(view: View) {
                possiblyGotoPreviousPageOrExit()
            }

            override fun cancelOnClick(view: View) {
                possiblyCancelWizard()
            }
        }
    }

    private fun restoreNavigatorState(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            if (bundle.getInt(WizardActivity.STATE_NAVIGATOR_PAGE_COUNT, 0) != 0) {
                var pages = mutableListOf<DevicePage>()
                for (i in 0 until bundle.getInt(STATE_NAVIGATOR_PAGE_COUNT)) {
                    pages.add(
                        bundle.getSerializable("$STATE_NAVIGATOR_PAGE_IDENTIFIER_PREFIX$i") as DevicePage
                    )
                }
                navigator = createNavigator(pages)
            }
        }
    }

    companion object {

        const val STATE_NAVIGATOR_INITIAL_PAGE = "initialPage"
        const val STATE_NAVIGATOR_PAGE_COUNT = "navigatorPageCount"
        const val STATE_NAVIGATOR_PAGE_IDENTIFIER_PREFIX = "page"
    }
}
