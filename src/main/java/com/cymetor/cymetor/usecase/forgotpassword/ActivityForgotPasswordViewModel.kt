/*
 * A function object that returns the ForgotPasswordViewModel scoped to the owner fragment's
 * activity, so every fragment of that activity gets the same instance.
 */
package com.cymetor.cymetor.usecase.forgotpassword

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.cymetor.cymetor.CymetorApp

class ActivityForgotPasswordViewModel(private val ownerFragment: Fragment) :
    () -> ForgotPasswordViewModel {
    override operator fun invoke() =
        ViewModelProvider(
            ownerFragment.requireActivity(),
            CymetorApp.appComponent.providesCymetorViewModelFactory()
        ).run {
            get(ForgotPasswordViewModel::class.java)
        }
}
