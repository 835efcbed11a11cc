/*
 * Gives the shared page fragment the sixth intro page's layout and graphic to show.
 */
package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

/**
 * Sixth intro page: alerts.
 */
class OnboardingPage6Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page6
    override val imageResource = R.drawable.onboarding_screen_6_graphic
}
