/*
 * Runs the first-launch flow. On creation it compares the app version with the oldest supported
 * one and opens UpdateAppActivity if the app is older. The authentication hooks then pick the
 * route: a signed-in user goes to SelectInstrumentActivity. A signed-out user goes to login if a
 * saved preference flag says the intro was seen, and otherwise gets the seven intro pages in a
 * ViewPager. Page changes drive the page indicator and hide the skip and arrow buttons on the last
 * page. Both Get Started and Skip set the flag.
 */
package com.cymetor.cymetor.usecase.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cymetor.cymetor.R
import com.cymetor.cymetor.activities.BaseActivity
import com.cymetor.cymetor.usecase.login.LoginActivity
import com.cymetor.cymetor.usecase.selectinstrument.SelectInstrumentActivity
import com.cymetor.cymetor.utils.uiDispatch

class OnboardingContainerActivity : BaseActivity<OnBoardingViewModel>() {

    companion object {
        private const val LOCAL_APP_HISTORY = "LOCAL_APP_HISTORY"
        private const val HAS_SEEN_INTRO_SEQUENCE = "HAS_SEEN_INTRO_SEQUENCE"
    }

    override val viewModelClass: Class<OnBoardingViewModel> = OnBoardingViewModel::class.java

    /**
     * This is set only by configurePages. If onClickSkip or the page listener runs before the
     * pages are configured, the lateinit access throws.
     */
    private lateinit var onboardingFragments: List<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.CymetorTransparentTheme)
        setContentView(R.layout.activity_onboarding)
        handleOldAppVersion()
    }

    private fun handleOldAppVersion() {
        uiDispatch {
            val currentVersion = viewModel.currentAppVersion
            val oldestSupported = viewModel.getOldestSupportedAppVersion()
            oldestSupported?.let {
                // This is a Semver comparison. With a current version of 3.6.1 and an oldest
                // supported version of 3.7.0, the check is true and the update screen starts.
                // NEW_TASK with CLEAR_TASK removes the other activities in the task. A null
                // minimum skips the check entirely.
                if (currentVersion < oldestSupported) {
                    startActivity(Intent(applicationContext, UpdateAppActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                    ))
                }
            }
        }
    }

    override fun onUnAuthenticated() {
        if (hasSeenOnboarding(applicationContext)) {
            presentLoginActivity()
        } else {
            configureOnboardingActivityForUse()
        }
    }

    override fun onAuthenticated() {
        startActivity(Intent(this, SelectInstrumentActivity::class.java))
        finish()
        // Passing 0 for both animations turns off the transition into the next screen.
        overridePendingTransition(0, 0)
    }

    fun onClickGetStarted(v: View) {
        // The flag is written before leaving, so the next unauthenticated launch goes straight to
        // login.
        setHasSeenOnboarding(applicationContext)
        startActivity(
            Intent(
                this,
                LoginActivity::class.java
            )
        )
        finish()
    }

    /**
     * A missing key reads as false, so a fresh install shows the intro pages.
     */
    private fun hasSeenOnboarding(context: Context): Boolean =
            getSharedPreferences(context).getBoolean(HAS_SEEN_INTRO_SEQUENCE, false)

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    private fun setHasSeenOnboarding(context: Context): Boolean =
            getSharedPreferences(context).edit().putBoolean(HAS_SEEN_INTRO_SEQUENCE, true).commit()

    private fun getSharedPreferences(context: Context) =
            context.getSharedPreferences(LOCAL_APP_HISTORY, MODE_PRIVATE)

    private fun configureOnboardingActivityForUse() {
        configurePages()
    }

    private fun configurePages() {
        onboardingFragments = listOf(
            OnboardingPage1Fragment(),
            OnboardingPage2Fragment(),
            OnboardingPage3Fragment(),
            OnboardingPage4Fragment(),
            OnboardingPage5Fragment(),
            OnboardingPage6Fragment(),
            OnboardingPage7Fragment()
        )
        val viewPager = findViewById<ViewPager>(R.id.onboardingPager)
        val pageAdapter = OnboardingPageAdapter(supportFragmentManager, onboardingFragments)
        viewPager.adapter = pageAdapter

        viewPager.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) = Unit

                override fun onPageScrollStateChanged(state: Int) = Unit

                // ViewPager positions start at 0, but the indicator counts from 1. With seven
                // pages, position 6 is the last page: it hides the buttons, makes the title links
                // clickable, and marks page 7.
                override fun onPageSelected(position: Int) {
                    if (position == onboardingFragments.lastIndex) {
                        configureLastFragment()
                    } else {
                        configureContainerActivity()
                    }
                    findViewById<PageNumberControl>(R.id.pageNumberControl)
                        .selectPageNumber(position + 1)
                }
            })

        configurePageNumberIndicator()
    }

    private fun configurePageNumberIndicator() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        findViewById<PageNumberControl>(R.id.pageNumberControl).apply {
            setNumberOfPages(onboardingFragments.size, displayMetrics.density)
        }
        findViewById<PageNumberControl>(R.id.pageNumberControl).apply {
            // The page listener does not fire for the page that is first shown, so page 1 is
            // marked here.
            selectPageNumber(1)
        }
    }

    private fun configureContainerActivity() {
        setVisibilityOfOnboardingButtons(View.VISIBLE)
    }

    private fun configureLastFragment() {
        setVisibilityOfOnboardingButtons(View.INVISIBLE)
        configureTextViewWithLink()
    }

    /**
     * If the last fragment's view does not exist yet, the safe calls skip this setup. Otherwise
     * LinkMovementMethod lets links in the title text respond to taps.
     */
    private fun configureTextViewWithLink() = onboardingFragments.last().view?.findViewById<TextView>(R.id.textTitle)?.apply {
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setVisibilityOfOnboardingButtons(visibility: Int) {
        findViewById<PageNumberControl>(R.id.pageNumberControl).visibility = visibility
        findViewById<Button>(R.id.btn_skip).visibility = visibility
        findViewById<ImageButton>(R.id.btn_arrow).visibility = visibility
    }

    fun onClickSkip(v: View) {
        setHasSeenOnboarding(applicationContext)
        findViewById<ViewPager>(R.id.onboardingPager).apply {
            // Selecting the last page triggers onPageSelected, which hides the buttons, so Skip
            // needs no further UI work.
            setCurrentItem(onboardingFragments.lastIndex, true)
        }
    }

    fun onClickArrow(v: View) {
        findViewById<ViewPager>(R.id.onboardingPager).apply {
            // This advances one page with animation. The arrow is hidden on the last page, so it
            // cannot be tapped there.
            setCurrentItem(findViewById<ViewPager>(R.id.onboardingPager).currentItem + 1, true)
        }
    }
}
