/*
 * Binds android:text to a string resource ID, where ID 0 clears the text instead of being looked
 * up as a resource.
 */
package com.cymetor.uicomponents.viewbinding

import android.widget.TextView
import androidx.databinding.BindingAdapter

object TextViewBindingAdapter {

    @JvmStatic
    @BindingAdapter("android:text")
    fun setText(view: TextView, resource: Int) {
        if (resource == 0) {
            view.text = null
        } else {
            view.setText(resource)
        }
    }
}
