/*
 * Serves a fixed list of intro fragments to a pager by position, and only the page on screen
 * reaches the resumed state.
 */
package com.cymetor.cymetor.usecase.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages the intro fragments in their order.
 */
class OnboardingPageAdapter(fragmentManager: FragmentManager, private val pages: List<Fragment>) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Hands back the caller's own instance for that position, not a new one.
     */
    override fun getItem(position: Int): Fragment = pages[position]
    override fun getCount(): Int = pages.size
}
