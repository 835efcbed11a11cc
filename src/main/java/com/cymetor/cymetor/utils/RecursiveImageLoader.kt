package com.cymetor.cymetor.utils

import android.widget.ImageView

import com.cymetor.utilities.Log
import com.squareup.picasso.Picasso

/**
 * A class to load images into views while properly considering the size of an ImageView.
 */
internal class RecursiveImageLoader(val drawable: Int, val imageView: ImageView) {

    /**
     * Counts checks that found both dimensions zero. Nothing here resets it.
     */
    private var runs = 0

    /**
     * Loads the image once the view has dimensions, otherwise posts itself again. Gives up after ten tries.
     */
    private val r: Runnable = Runnable {
        // One positive dimension is enough. Picasso takes 0 for the other and keeps the aspect
        // ratio.
        if (atLeastOneDimensionIsPositive()) {
            loadImage()
        } else {
            // With MAX_RUN_ATTEMPTS at 10, the view is checked at most ten times before the error
            // is logged.
            runs++
            if (runs < MAX_RUN_ATTEMPTS) {
                tryLoadImage()
            } else {
                Log.e(
                    RecursiveImageLoader::class.java.simpleName,
                    "Failed to load image resource. View dimensions were not set after "
                            + MAX_RUN_ATTEMPTS +
                            " attempts."
                )
            }
        }
    }

    /**
     * Check that the dimensions of the ImageView has been set by the layout engine.
     *
     * @return true if the either the imageView width or height is set.
     */
    private fun atLeastOneDimensionIsPositive(): Boolean {
        return imageView.width > 0 || imageView.height > 0
    }

    /**
     * Starts running the options check and image loading.
     */
    fun tryLoadImage() {
        // The post runs after work already queued on the view's thread, which gives a pending
        // layout a chance to set the size.
        imageView.post(r)
    }

    /**
     * Loads the configured image into the image view.
     */
    fun loadImage() {
        // Called directly, this needs at least one positive dimension, because resize rejects
        // width and height both zero.
        Picasso.get()
            .load(drawable)
            .resize(imageView.width, imageView.height)
            .centerInside()
            .into(imageView)
    }

    companion object {
        private const val MAX_RUN_ATTEMPTS = 10
    }
}
