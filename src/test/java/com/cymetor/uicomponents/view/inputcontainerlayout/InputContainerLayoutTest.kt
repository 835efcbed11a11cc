/*
 * Exercises the input container layouts, each of which validates its text with its own rule, shows
 * or hides an error text, tells an InputValidatorListener about validity changes and saves its
 * text into the view hierarchy state under its view id. Tests set text through the container's
 * text property and read back isValid, errorTextView and textField.
 */
package com.cymetor.uicomponents.view.inputcontainerlayout

import android.content.Context
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.cymetor.uicomponents.validation.InputValidatorListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputContainerLayoutTest {
    /**
     * Shared context and empty attribute set used to build every layout here.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val attrs = Robolectric.buildAttributeSet().build()

    /** Types each input and reports whether the container took it as valid. */
    private fun InputContainerLayout.accepts(vararg inputs: String) = inputs.map { text = it; isValid }

    @Test
    fun anEmailFieldTellsItsListenerWhenTheAddressBecomesValidOrInvalid() {
        val email = EmailInputContainerLayout(context, attrs)
        val heard = mutableListOf<Boolean>()
        // The listener records true or false in call order, so the final list shows each callback
        // and its order.
        email.setNewValidatorListener(object : InputValidatorListener {
            override fun inputBecameValid() { heard += true }
            override fun inputBecameInvalid() { heard += false }
        })

        email.text = "someone@"
        // A partial address shows the error as VISIBLE; a valid one makes it INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, email.errorTextView.visibility)
        assertEquals("Enter a valid e-mail address", email.errorTextView.text.toString())
        email.text = "someone@example.com"
        assertEquals(View.INVISIBLE, email.errorTextView.visibility)
        assertEquals("someone@example.com", email.textField.text.toString())

        // The two assignments give one callback each: invalid for "someone@", then valid.
        assertEquals(listOf(false, true), heard)
    }

    @Test
    fun eachKindOfFieldHasItsOwnRule() {
        // Email rejects empty text and an address with a space; password needs at least eight
        // characters (seven fail, eight pass); name rejects blank-only text; verification code
        // needs six digits, so five digits or a letter fail.
        assertEquals(listOf(false, false, true), EmailInputContainerLayout(context, attrs).accepts("", "a b@c.d", "a@b.co"))
        assertEquals(listOf(false, false, true), PasswordInputContainerLayout(context, attrs).accepts("", "1234567", "12345678"))
        assertEquals(listOf(false, false, true), NameInputContainerLayout(context, attrs).accepts("", "   ", "Ada"))
        assertEquals(listOf(false, false, false, true), VerificationCodeInputContainerLayout(context, attrs).accepts("", "12345", "12345a", "123456"))
    }

    @Test
    fun anEmptyFieldIsInvalidWithoutAnError() {
        // Clearing the text after a valid name leaves the field invalid but with no error message.
        val name = NameInputContainerLayout(context, attrs)
        name.text = "Ada"
        name.text = ""
        assertFalse(name.isValid)
        assertTrue(name.errorTextView.text.isNullOrEmpty())
    }

    @Test
    fun eachFieldGetsItsOwnTextBackAfterTheScreenIsRecreated() {
        // Each call builds two fresh fields with ids 1 and 2; distinct ids keep the two saved
        // texts apart in the id-keyed state.
        fun form() = LinearLayout(context).apply {
            addView(EmailInputContainerLayout(context, attrs).apply { id = 1 })
            addView(PasswordInputContainerLayout(context, attrs).apply { id = 2 })
        }
        val before = form()
        (before.getChildAt(0) as InputContainerLayout).text = "a@b.co"
        (before.getChildAt(1) as InputContainerLayout).text = "secret123"
        val state = SparseArray<Parcelable>()
        before.saveHierarchyState(state)

        // A second form with the same ids receives the saved state, as a recreated screen would.
        val after = form()
        after.restoreHierarchyState(state)
        assertEquals("a@b.co", (after.getChildAt(0) as InputContainerLayout).text)
        assertEquals("secret123", (after.getChildAt(1) as InputContainerLayout).text)
        // Validity is worked out again from the restored text, so the eight-character password
        // counts as valid.
        assertTrue((after.getChildAt(1) as InputContainerLayout).isValid)
    }
}
