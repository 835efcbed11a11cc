/*
 * Shows a minimal CustomBottomSheetDialogFragment in an AppCompat activity and checks the peek
 * height of its BottomSheetBehavior. The expected height is the screen height minus 56 dp
 * converted to pixels.
 */
package com.cymetor.cymetor.widget

import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cymetor.cymetor.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomBottomSheetDialogFragmentTest {

    /**
     * Has a single TextView as content, so only the base class's sheet setup is under test.
     */
    class Sheet : CustomBottomSheetDialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply { text = "sheet" }
    }

    @Test
    fun theSheetPeeksUpToAnAppBarBelowTheTopOfTheScreen() {
        // The Material Components theme is set on the activity before setup(), so the activity is
        // created under that theme.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }
            .setup().get()
        val sheet = Sheet()
        // showNow commits the fragment synchronously, and the looper is then idled so posted work
        // runs before the behavior is read.
        sheet.showNow(activity.supportFragmentManager, "sheet")
        shadowOf(Looper.getMainLooper()).idle()

        val bottomSheet = sheet.requireDialog().findViewById<View>(R.id.design_bottom_sheet)
        val metrics = Resources.getSystem().displayMetrics
        // 56 dp becomes pixels with rounding: at density 1.5, 84 + 0.5 truncates to 84, so a
        // 1000-pixel-high screen expects a peek height of 916.
        val expected = metrics.heightPixels - (56 * metrics.density + 0.5f).toInt()
        assertEquals(expected, BottomSheetBehavior.from(bottomSheet).peekHeight)
    }
}
