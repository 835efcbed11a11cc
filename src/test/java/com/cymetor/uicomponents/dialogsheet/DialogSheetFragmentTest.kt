/*
 * Presents a NameSheet, an editable two-button DialogSheetFragment, on an AppCompatActivity with a
 * Material theme. The main looper is idled after each step so fragment transactions and text
 * watchers run. The first test checks that the Save button stays disabled for empty or blank text,
 * that Save hands on the trimmed text, and that Cancel removes the sheet. The second checks that
 * dismissing the underlying dialog also removes the fragment.
 */
package com.cymetor.uicomponents.dialogsheet

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.cymetor.utilities.NonNullMutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogSheetFragmentTest {

    class NameSheet : DialogSheetFragment() {
        /**
         * Collects what firstButtonOnClick receives, so the test can check the exact text.
         */
        val entered = mutableListOf<String>()
        override val identifier = "Name"
        override val uiConfig = object : TwoButtonDialogSheetUiConfig() {
            override val icon = 0
            override val title = "Name"
            override val subtitle = "Name your device"
            override val message = ""
            // true shows the edit field and makes the Save button depend on its text.
            override val editable = NonNullMutableLiveData(true)
            override val firstButton = MutableLiveData("Save")
            override val secondButton = MutableLiveData("Cancel")
        }

        override fun firstButtonOnClick(view: View, value: CharSequence?) {
            entered += value.toString()
        }

        /**
         * Cancel dismisses, which removes the fragment once the looper runs.
         */
        override fun secondButtonOnClick(view: View) = dismiss()
    }

    /** A name sheet presented on a Material-themed activity. */
    private fun presented(): NameSheet {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light) }
            .setup().get()
        val sheet = NameSheet()
        DialogSheetFragment.present(sheet, activity)
        // Lets the fragment transaction from present commit, so the binding and dialog exist.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun anEditableSheetHandsOnTheTrimmedTextOnlyWhenThereIsSome() {
        val sheet = presented()

        val binding = sheet.binding
        assertEquals(View.VISIBLE, binding.editable.visibility)
        assertFalse(binding.firstButton.isEnabled)

        // Blank text counts as no text, so Save stays disabled.
        binding.editable.setText("   ")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.firstButton.isEnabled)

        binding.editable.setText("  Living room ")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(binding.firstButton.isEnabled)
        binding.firstButton.performClick()
        // The surrounding spaces are trimmed before firstButtonOnClick gets the value.
        assertEquals(listOf("Living room"), sheet.entered)

        binding.secondButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)
    }

    @Test
    fun aSheetWhoseDialogIsDismissedIsRemoved() {
        val sheet = presented()

        // This goes around secondButtonOnClick; the fragment must still notice and remove itself.
        sheet.dialog!!.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isAdded)
    }
}
