package com.cymetor.uicomponents.wizard

import android.os.Bundle

/**
 * Saves and restores the wizard's view-model state with the activity's instance state.
 */
interface WizardStateHandler {
    fun exportViewModelState(): Bundle?
    fun restoreViewModelState(inBundle: Bundle)
}
