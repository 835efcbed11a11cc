package com.cymetor.uicomponents.dialogsheet

import androidx.lifecycle.MutableLiveData
import com.cymetor.utilities.NonNullMutableLiveData

/**
 * Both buttons enabled and nothing in progress; subclasses give the texts.
 */
abstract class TwoButtonDialogSheetUiConfig : DialogSheetUiConfig {
    override val working = NonNullMutableLiveData("")
    override val firstButtonEnabled = MutableLiveData(true)
    override val secondButtonEnabled = MutableLiveData(true)
}
