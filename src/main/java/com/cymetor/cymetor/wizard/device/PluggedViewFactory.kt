/*
 * Function object that inflates a fresh troubleshooting sheet on each call and sends
 * contact-support taps to the fragment's firstButtonOnClick.
 */
package com.cymetor.cymetor.wizard.device

import android.view.ViewGroup

import com.cymetor.cymetor.databinding.TroubleshootingSheetDialogBinding

class PluggedViewFactory(private val fragment: TroubleshootingSheetFragment) : () -> TroubleshootingSheetDialogBinding {

    override fun invoke(): TroubleshootingSheetDialogBinding {
        return TroubleshootingSheetDialogBinding.inflate(
                fragment.layoutInflater, fragment.binding.root as ViewGroup, false)
                .also {
                    it.contactSupportButton.setOnClickListener { v -> fragment.firstButtonOnClick(v) }
                }
    }
}
