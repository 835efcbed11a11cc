/*
 * Supplies the first intro page's layout and graphic through OnboardingPageFragment's resource
 * overrides.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

class OnboardingPage1Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page1
    override val imageResource = R.drawable.onboarding_screen_1_graphic
}
