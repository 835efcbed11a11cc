package com.cymetor.uicomponents.dialogsheet

import androidx.annotation.DrawableRes
import com.cymetor.utilities.NonNullMutableLiveData

/**
 * What bottom_sheet_dialog binds. Icon 0 shows no icon; a non-empty working text replaces the
 * buttons; editable shows the input field, with the title as its hint.
 */
interface DialogSheetUiConfig : PluggableDialogSheetUiConfig {
    @get:DrawableRes
    val icon: Int
    val subtitle: String
    val message: String
    val working: NonNullMutableLiveData<String>
    val editable: NonNullMutableLiveData<Boolean>
}
