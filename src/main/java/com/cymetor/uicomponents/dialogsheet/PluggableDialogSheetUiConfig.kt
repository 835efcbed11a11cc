package com.cymetor.uicomponents.dialogsheet

import androidx.lifecycle.MutableLiveData

/**
 * What pluggable_bottom_sheet_dialog binds: a title and two buttons. An empty button text hides
 * that button.
 */
interface PluggableDialogSheetUiConfig {
    val title: String
    val firstButton: MutableLiveData<String>
    val firstButtonEnabled: MutableLiveData<Boolean>
    val secondButton: MutableLiveData<String>
    val secondButtonEnabled: MutableLiveData<Boolean>
}
