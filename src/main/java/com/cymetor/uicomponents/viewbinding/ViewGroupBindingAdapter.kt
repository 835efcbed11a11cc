/*
 * Binds android:layout_gravity for ViewGroups, setting it only when the parent uses
 * FrameLayout.LayoutParams. The params are always assigned back, which requests a new layout.
 */
package com.cymetor.uicomponents.viewbinding

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.BindingAdapter

object ViewGroupBindingAdapter {

    @JvmStatic
    @BindingAdapter("android:layout_gravity")
    fun setLayoutGravity(view: ViewGroup, gravity: Int) {
        val params = view.layoutParams
        if (params is FrameLayout.LayoutParams) {
            params.gravity = gravity
        }
        view.layoutParams = params
    }
}
