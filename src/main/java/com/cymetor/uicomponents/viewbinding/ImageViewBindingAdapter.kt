/*
 * Data-binding adapters that let layouts bind an ImageView's image and content description to
 * integer resource IDs instead of drawable or string values.
 */
package com.cymetor.uicomponents.viewbinding

import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import com.cymetor.uicomponents.getStringOrNull

object ImageViewBindingAdapter {

    @JvmStatic
    @BindingAdapter("android:src")
    fun setSrc(view: ImageView, resource: Int) {
        // ID 0 is never a valid resource, so it clears the image instead of being looked up.
        val drawable = if (resource != 0) {
            ResourcesCompat.getDrawable(view.resources, resource, null)
        } else {
            null
        }

        view.setImageDrawable(drawable)
    }

    @JvmStatic
    @BindingAdapter("android:contentDescription")
    fun setContentDescription(view: ImageView, resource: Int) {
        view.contentDescription = view.resources.getStringOrNull(resource)
    }
}
