/*
 * Supplies the fifth intro page's layout, with a wave drawable as its image resource instead of a
 * screen graphic.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

class OnboardingPage5Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page5
    override val imageResource = R.drawable.onboarding_screen_5_wave
}
