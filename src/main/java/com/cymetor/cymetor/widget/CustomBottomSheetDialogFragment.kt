package com.cymetor.cymetor.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import androidx.annotation.RequiresApi
import com.cymetor.cymetor.R
import com.cymetor.uicomponents.view.widget.syncstatusindicator.DpToPx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A base class for all dialog fragments that need to have white background for the navigation bar.
 * Make a subclass if you need to show a bottom dialog that is displayed on top of the navigation bar.
 */
open class CustomBottomSheetDialogFragment : BottomSheetDialogFragment() {

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // setWhiteNavigationBar is annotated for O_MR1, so older versions keep the default dialog
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(dialog)
        }

        // Peek height is applied when shown; if the sheet view is not found, the default peek
        // height stays.
        dialog.setOnShowListener {
            dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
                val displayMetrics = Resources.getSystem().displayMetrics
                BottomSheetBehavior.from(bottomSheet).peekHeight = calculatePeekHeight(displayMetrics)
            }
        }

        return dialog
    }

    private fun calculatePeekHeight(displayMetrics: DisplayMetrics): Int {
        // The sheet peeks at the full display height minus 56 dp in pixels.
        val appBarHeight = DpToPx(displayMetrics.density).calculate(56)
        return (displayMetrics.heightPixels - appBarHeight)
    }

    @RequiresApi(Build.VERSION_CODES.O_MR1)
    // Paints a white layer below the screen height so the navigation bar area is white
    private fun setWhiteNavigationBar(dialog: Dialog) {
        val window = dialog.window
        if (window != null) {
            val metrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(metrics)
            val dimDrawable = GradientDrawable()
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            gradientDrawable.setColor(Color.WHITE)
            // Layer 0 is an empty drawable; layer 1 is the white fill.
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(dimDrawable, gradientDrawable))

            // Insetting the white layer by the full display height keeps it off the visible screen
            // area.
            layerDrawable.setLayerInsetTop(1, metrics.heightPixels)
            window.setBackgroundDrawable(layerDrawable)
        }
    }
}
