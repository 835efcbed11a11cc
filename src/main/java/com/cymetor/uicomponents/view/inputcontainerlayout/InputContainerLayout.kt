package com.cymetor.uicomponents.view.inputcontainerlayout

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.validation.InputValidatorListener

/**
 * A text field with an error line below it. Each change of the text is validated: the listener
 * hears whether the input is now valid, and a non-empty invalid input shows its error.
 */
abstract class InputContainerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val textField: EditText
    val errorTextView: TextView

    /**
     * False until the text passes validation; an empty input is never valid.
     */
    @JvmField
    var isValid = false

    private var validatorListener: InputValidatorListener? = null

    var text: String
        get() = textField.text.toString()
        set(value) = textField.setText(value)

    @get:StringRes
    protected abstract val hintResourceId: Int
    protected abstract val inputType: Int

    /**
     * The error for a non-empty input, or null when it is valid.
     */
    @StringRes
    protected abstract fun validate(input: String): Int?

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.input_container_layout, this, true)
        textField = findViewById(R.id.input_container_text_field)
        errorTextView = findViewById(R.id.input_container_error_text)
        textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onInputChanged()
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        textField.setHint(hintResourceId)
        textField.inputType = inputType
    }

    /**
     * Every container holds a text field with the same id, so the container saves the text under
     * its own id instead of letting the fields save theirs.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = dispatchFreezeSelfOnly(container)

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = dispatchThawSelfOnly(container)

    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable(STATE_SUPER, super.onSaveInstanceState())
        putString(STATE_TEXT, text)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable(STATE_SUPER))
            text = state.getString(STATE_TEXT, "")
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    fun setNewValidatorListener(listener: InputValidatorListener) {
        validatorListener = listener
    }

    private fun onInputChanged() {
        val input = text
        val error = if (input.isEmpty()) null else validate(input)
        isValid = input.isNotEmpty() && error == null
        if (error != null) {
            errorTextView.setText(error)
            errorTextView.visibility = View.VISIBLE
        } else {
            errorTextView.text = null
            // An error line that was shown keeps its space, so the form doesn't jump.
            if (errorTextView.visibility == View.VISIBLE) errorTextView.visibility = View.INVISIBLE
        }
        if (isValid) validatorListener?.inputBecameValid() else validatorListener?.inputBecameInvalid()
    }

    companion object {
        private const val STATE_SUPER = "super"
        private const val STATE_TEXT = "text"
    }
}
