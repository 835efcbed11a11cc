/*
 * Data-binding adapter that lets layouts bind a device to an ImageView's src, choosing the
 * drawable by device model.
 */
package com.cymetor.cymetor.viewbinding

import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.R

object ImageViewBindingAdapter {

    @BindingAdapter("android:src")
    @JvmStatic
    fun setSrc(view: ImageView, device: CymetorDevice?) {
        // A null device, or a model without its own branch, falls back to the generic wave icon.
        val drawableResId = when (device?.model) {
            CymetorDevice.Model.WavePlus -> R.drawable.ic_device_wave_plus
            CymetorDevice.Model.WaveMini -> R.drawable.ic_device_wave_mini
            CymetorDevice.Model.Hub -> R.drawable.ic_device_hub
            else -> R.drawable.ic_device_wave
        }
        view.setImageDrawable(ResourcesCompat.getDrawable(view.resources, drawableResId, null))
    }
}
