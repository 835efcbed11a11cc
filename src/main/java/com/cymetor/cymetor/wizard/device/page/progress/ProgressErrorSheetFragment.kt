/*
 * Shows a bottom-sheet error dialog with Retry and Cancel buttons and passes the user's choice
 * back through the activity-scoped DeviceViewModel. The caller builds it with initInstance, which
 * stores the title and message in the fragment arguments. The lazy uiConfig reads them on first
 * use. Retry sets retryButtonPressed to true. Cancel, back and touching outside set it to false.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.DialogSheetUiConfig
import com.cymetor.utilities.NonNullMutableLiveData
import com.google.android.material.bottomsheet.BottomSheetDialog

class ProgressErrorSheetFragment : DialogSheetFragment() {

    override val identifier = "ProgressError"

    override val themeResourceId = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    /**
     * Stays null if the fragment has no activity when attached. Every write below uses a safe
     * call, so it is skipped then.
     */
    private var viewModel: DeviceViewModel? = null

    /**
     * Lazy, so the arguments are read on first access and then cached. initInstance must run
     * before that, or the fallback texts stick.
     */
    override val uiConfig: DialogSheetUiConfig by lazy {
        object : DialogSheetUiConfig {
            override val icon = 0

            override val title = arguments?.getString("errorTitle") ?: "Error"
            override val subtitle = arguments?.getString("errorMessage") ?: "An error happened"
            override val message = ""

            override val working = NonNullMutableLiveData("")
            override val editable = NonNullMutableLiveData(false)

            override val firstButton = MutableLiveData(getString(R.string.device_wizard_retry))
            override val firstButtonEnabled = MutableLiveData(true)

            override val secondButton = MutableLiveData(getString(R.string.device_wizard_cancel))
            override val secondButtonEnabled = MutableLiveData(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // It is scoped to the activity, so this sheet shares one DeviceViewModel with the progress
        // page that observes retryButtonPressed.
        viewModel = activity?.let {
            ViewModelProvider(
                it,
                CymetorApp.appComponent.providesCymetorViewModelFactory()
            ).get(DeviceViewModel::class.java)
        }
    }

    override fun firstButtonOnClick(view: View, editedValue: CharSequence?) {
        // Dismisses before signalling, so the sheet is closing before any retry starts.
        dismiss()
        viewModel?.retryButtonPressed?.value = true
    }

    override fun secondButtonOnClick(view: View) {
        dismiss()
        requestCancel()
    }

    /**
     * Back and outside touches do not call dismiss here. They only send the cancel signal.
     */
    override fun onBackPressed(dialog: BottomSheetDialog) {
        requestCancel()
    }

    override fun onTouchOutside(dialog: BottomSheetDialog) {
        requestCancel()
    }

    private fun requestCancel() {
        viewModel?.retryButtonPressed?.value = false
    }

    /**
     * Returns the same instance so it can be chained right after the constructor.
     */
    fun initInstance(errorTitle: String, errorMessage: String): DialogSheetFragment {
        arguments = Bundle().apply {
            putString("errorTitle", errorTitle)
            putString("errorMessage", errorMessage)
        }

        return this
    }
}
