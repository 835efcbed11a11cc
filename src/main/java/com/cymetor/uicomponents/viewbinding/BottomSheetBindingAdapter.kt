package com.cymetor.uicomponents.viewbinding

import android.view.View
import androidx.databinding.BindingAdapter
import com.cymetor.utilities.Log

object BottomSheetBindingAdapter {

    // Only logs the view; the tint value is not applied.
    @JvmStatic
    @BindingAdapter("backgroundTint")
    fun setBackgroundTint(view: View, value: Int) {
        Log.i("BottomSheetBindingAdapter", "View is $view")
    }
}
