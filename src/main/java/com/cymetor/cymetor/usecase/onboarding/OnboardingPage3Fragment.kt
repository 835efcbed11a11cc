/*
 * Supplies the third intro page's layout and graphic through OnboardingPageFragment's resource
 * overrides.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

class OnboardingPage3Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page3
    override val imageResource = R.drawable.onboarding_screen_3_graphic
}
