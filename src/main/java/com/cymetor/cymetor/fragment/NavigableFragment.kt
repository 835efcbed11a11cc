/*
 * Lets a fragment send back-button taps to its host activity. The listener is set in onAttach only
 * when the host implements NavInteractionListener, and cleared in onDetach. So initBackButton taps
 * before attach, after detach or on a non-implementing host do nothing.
 */
package com.cymetor.cymetor.fragment

import android.content.Context
import android.view.View
import android.widget.ImageButton
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/** Base class for fragments that forward back button presses to their host */
open class NavigableFragment: Fragment() {

	protected var navInteractionListener : NavInteractionListener? = null

	companion object {
		const val ARG_NAV_FLOW_POSITION = "navFlowPosition"
	}

	interface NavInteractionListener {
		fun onBackInteraction()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		navInteractionListener = context as? NavInteractionListener
	}

	override fun onDetach() {
		super.onDetach()
		navInteractionListener = null
	}

	protected fun initBackButton(rootView: View, @IdRes backButtonId: Int) {
		// A missing view id makes this a silent no-op, as does a null listener.
		rootView.findViewById<ImageButton?>(backButtonId)?.setOnClickListener {
			navInteractionListener?.onBackInteraction()
		}
	}

}
