/*
 * Shows a bottom sheet with an optional text input and two buttons, and passes the trimmed input
 * to the first button's handler. Each text change goes through onTextChanged to
 * adjustEditableAndFirstButton and then to onEditableChanged. When the uiConfig.editable flag is
 * on, the first button is enabled only while the trimmed text is non-empty. onCreateView attaches
 * the listeners and the observer only when super returns a view, and onDestroyView detaches them
 * before calling super. dismiss(onDismiss) stores a callback that onDismiss runs once.
 */
package com.cymetor.uicomponents.dialogsheet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.databinding.BottomSheetDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class DialogSheetFragment : BaseDialogSheetFragment<BottomSheetDialogBinding>(), TextWatcher {
    companion object {
        fun present(fragment: DialogSheetFragment, using: AppCompatActivity) =
            BaseDialogSheetFragment.present(fragment, using)
    }

    override val layoutResourceId = R.layout.bottom_sheet_dialog
    abstract override val uiConfig: DialogSheetUiConfig

    open fun onEditableChanged(value: CharSequence) { }

    abstract fun firstButtonOnClick(view: View, value: CharSequence? = null)

    /**
     * Routes the one-argument base callback to the two-argument form with no value, so subclasses
     * implement only the two-argument version.
     */
    override fun firstButtonOnClick(view: View) = firstButtonOnClick(view, null)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        if (view != null) {
            binding.editable.addTextChangedListener(this)
            // Returns true, consuming the action, only for IME send on an EditText whose trimmed
            // text is non-empty; any other case returns false and falls through to default
            // handling.
            binding.editable.setOnEditorActionListener { view, actionId, _ ->
                (EditorInfo.IME_ACTION_SEND == actionId) && (view is EditText) && triggerFirstButtonIfEditableNotEmpty(view)
            }

            // Sets the initial button state before any observer fires: with editable on and no
            // text yet, the first button starts disabled.
            adjustEditableAndFirstButton(null)
            // Re-evaluates the button state against the current text whenever editable mode is
            // toggled.
            uiConfig.editable.observe(viewLifecycleOwner, Observer {
                adjustEditableAndFirstButton(binding.editable.text)
            })

            binding.firstButton.setOnClickListener {
                // In editable mode a click on blank text does nothing, and "  hi " is passed on as
                // "hi"; otherwise the click goes straight to the handler with no value.
                if (uiConfig.editable.value) {
                    triggerFirstButtonIfEditableNotEmpty(binding.editable)
                } else {
                    firstButtonOnClick(it)
                }
            }
            binding.secondButton.setOnClickListener {
                secondButtonOnClick(it)
            }

            binding.uiConfig = uiConfig
        }

        return view
    }

    override fun onDestroyView() {
        binding.editable.setOnEditorActionListener(null)
        // Reads the config through binding.uiConfig, the one assigned in onCreateView, so the
        // observers come off the same object they were added to.
        binding.uiConfig?.editable?.removeObservers(viewLifecycleOwner)
        binding.uiConfig = null
        binding.firstButton.setOnClickListener(null)
        binding.secondButton.setOnClickListener(null)
        super.onDestroyView()
    }

    private var onDismissInternal: Runnable? = null
    override fun onDismiss(dialog: BottomSheetDialog) {
        super.onDismiss(dialog)

        // The callback is copied and cleared before it runs, so each dismiss(onDismiss) call fires
        // it at most once, and a later plain dismiss() does not repeat it.
        val onDismiss = onDismissInternal
        onDismissInternal = null
        onDismiss?.run()
    }

    fun dismiss(onDismiss: () -> Unit) {
        onDismissInternal = Runnable { onDismiss() }
        dismiss()
    }

    final override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

    /**
     * A null text is reported to subclasses as an empty string.
     */
    final override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        adjustEditableAndFirstButton(s)
        onEditableChanged(s ?: "")
    }

    final override fun afterTextChanged(s: Editable?) { }

    /**
     * Returns whether the input was consumed; for example "   " trims to empty, gives false and
     * triggers no click.
     */
    private fun triggerFirstButtonIfEditableNotEmpty(view: EditText): Boolean {
        val trimmedValue = (view.text ?: "").trim()

        val consumed = trimmedValue.isNotEmpty()
        if (consumed) {
            firstButtonOnClick(view, trimmedValue)
        }

        return consumed
    }

    /**
     * Adjusts the enabled state of the first button, with respect to the editable input
     * and its state.
     */
    private fun adjustEditableAndFirstButton(s: CharSequence?) {
        val editable = uiConfig.editable.value
        if (editable) {
            // Adjust the enabled state of the first button, based on the input
            uiConfig.firstButtonEnabled.value = (s != null) && s.trim().isNotEmpty()
        } else {
            // In this context ensure that the first button is always enabled.
            uiConfig.firstButtonEnabled.value = true
        }
    }
}
