/*
 * Supplies the second intro page's layout and graphic through OnboardingPageFragment's resource
 * overrides.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

class OnboardingPage2Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page2
    override val imageResource = R.drawable.onboarding_screen_2_graphic
}
