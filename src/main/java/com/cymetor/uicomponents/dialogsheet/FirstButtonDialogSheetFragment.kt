/*
 * Single-button variant of DialogSheetFragment: any second-button click throws.
 */
package com.cymetor.uicomponents.dialogsheet

import android.view.View

abstract class FirstButtonDialogSheetFragment : DialogSheetFragment() {
    final override fun secondButtonOnClick(view: View) =
        throw RuntimeException("Inherit from DialogSheetFragment() to support a second button.")
}
