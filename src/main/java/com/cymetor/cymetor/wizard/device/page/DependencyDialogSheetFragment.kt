/*
 * Base for wizard bottom sheets that wait on a device dependency: the first resume is skipped, and
 * each later resume rechecks isDependencyMet and reports the result to fn, closing the sheet first
 * when the dependency is met. fn must be assigned before a second resume.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.cymetor.cymetor.R
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.uicomponents.dialogsheet.FirstButtonDialogSheetFragment

abstract class DependencyDialogSheetFragment : FirstButtonDialogSheetFragment() {

    lateinit var fn: (Boolean) -> Unit
    lateinit var viewModel: DeviceViewModel
    override val themeResourceId = R.style.DeviceWizardBottomSheetDialogTheme_Accent

    // The first resume is the dialog being shown; later ones follow a return from settings
    @VisibleForTesting
    internal var isInitial = true

    override fun onResume() {
        super.onResume()
        if (isInitial) isInitial = false else {
            // Without a context the fragment is detached, so the check is skipped and fn is not
            // called.
            context?.let {
                if (isDependencyMet(it)) dismiss { fn(true) } else fn(false)
            }
        }
    }

    abstract fun isDependencyMet(context: Context): Boolean
}
