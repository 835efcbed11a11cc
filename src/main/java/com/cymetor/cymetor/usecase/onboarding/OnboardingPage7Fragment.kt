package com.cymetor.cymetor.usecase.onboarding

import com.cymetor.cymetor.R

/**
 * The last intro page: the terms link and "get started".
 */
class OnboardingPage7Fragment : OnboardingPageFragment() {
    override val layoutResource = R.layout.onboarding_page7
    override val imageResource = R.drawable.onboarding_screen_7_graphic
}
