package com.cymetor.cymetor.activities.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cymetor.cymetor.R

/**
 * The about menu: terms of use, privacy notice and the about page. Its buttons call the host
 * AboutMenuActivity's handlers.
 */
class AboutMenuFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_about_menu, container, false)
}
