/*
 * Lazy delegates that fetch a CymetorViewModel from the app component's factory, scoped to the
 * fragment or to its activity.
 */
package com.cymetor.cymetor.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.CymetorViewModel

inline fun <reified V : CymetorViewModel> Fragment.viewModel() = lazy {
    ViewModelProvider(this, CymetorApp.appComponent.providesCymetorViewModelFactory())[V::class.java]
}

inline fun <reified V : CymetorViewModel> Fragment.activityViewModel() = lazy {
    // Activity scope lets the fragments of one activity share one instance, and reading it before
    // the fragment is attached throws.
    ViewModelProvider(requireActivity(), CymetorApp.appComponent.providesCymetorViewModelFactory())[V::class.java]
}
