package com.cymetor.uicomponents.dialogsheet

import androidx.lifecycle.MutableLiveData

/**
 * One button: the second button's text is empty, which hides it.
 */
abstract class FirstButtonDialogSheetUiConfig : TwoButtonDialogSheetUiConfig() {
    override val secondButton = MutableLiveData("")
}
