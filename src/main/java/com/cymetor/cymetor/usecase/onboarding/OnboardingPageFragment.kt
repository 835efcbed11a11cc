/*
 * Subclasses supply only a layout and a drawable. The shared onCreateView inflates the layout
 * without attaching it, because the container attaches it, and then sets the drawable.
 */
package com.cymetor.cymetor.usecase.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cymetor.cymetor.R

/**
 * One intro page: its layout, with its graphic put in the page's image view.
 */
abstract class OnboardingPageFragment : Fragment() {
    @get:LayoutRes
    abstract val layoutResource: Int
    @get:DrawableRes
    abstract val imageResource: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutResource, container, false).apply {
            // A layout without the onboarding_page_image view is shown without a graphic instead
            // of failing.
            findViewById<ImageView>(R.id.onboarding_page_image)?.setImageResource(imageResource)
        }
}
