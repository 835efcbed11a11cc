/*
 * Supplies the fourth intro page's layout and graphic through OnboardingPageFragment's resource
 * overrides.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

class OnboardingPage4Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page4
    override val imageResource = R.drawable.onboarding_screen_4_graphic
}
