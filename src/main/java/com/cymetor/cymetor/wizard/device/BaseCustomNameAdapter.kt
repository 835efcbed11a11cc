/*
 * Base adapter for a list of predefined field items plus one custom entry whose row holds a text
 * field and a submit button. When a custom row is bound, its IME send action, text changes and
 * submit button are wired up, and each edit stores the trimmed text and marks the value as custom.
 * The adapter acts as its own click handler. Tapping the custom row refills the text and opens the
 * keyboard, while tapping a predefined row clears the custom flag and passes the item on to
 * itemClickHandler. Submitting non-blank text passes a new CustomItem on to itemClickHandler.
 */
package com.cymetor.cymetor.wizard.device

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.text.SpannableStringBuilder

import androidx.databinding.ViewDataBinding

import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter.OnClickHandler
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter.ViewHolder
import com.cymetor.cymetor.utils.dismissSoftKeyboard
import com.cymetor.cymetor.utils.requestSoftKeyboard
import com.cymetor.cymetor.utils.setAfterTextChangedListener

// shared adapter behaviour for fields offering pre-defined items and a custom name
abstract class BaseCustomNameAdapter<B : ViewDataBinding>(
        protected val viewModel: DeviceViewModel,
        protected val itemClickHandler: OnClickHandler<BaseFieldItem, B>
) : BaseRecyclerViewAdapter<BaseFieldItem, B>(), OnClickHandler<BaseFieldItem, B> {
    abstract fun nameEditText(holder: ViewHolder<B>): EditText
    abstract fun nameSubmitButton(holder: ViewHolder<B>): View

    abstract fun getCustomName(): String?
    abstract fun setCustomName(name: String)
    abstract fun setCustomNameFlag(value: Boolean)

    /**
     * The adapter serves as its own click handler, and within this class itemClickHandler is only
     * called from onClick and possiblySetCustomName.
     */
    final override val clickHandler: OnClickHandler<BaseFieldItem, B> = this

    override fun onBindViewHolder(holder: ViewHolder<B>, position: Int) {
        val item = itemAt(position)

        if (item.isCustom) {
            val edit = nameEditText(holder)
            // Returns true only for the send action with non-blank text; every other action
            // returns false, so the editor's default handling still runs.
            edit.setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEND -> possiblySetCustomName(edit, holder)
                    else -> false
                }
            }
            // Every edit overwrites the stored name and sets the custom flag, even when the
            // trimmed text is empty; for example "  Kitchen " is stored as "Kitchen".
            edit.setAfterTextChangedListener { editable ->
                setCustomName(editable.toString().trim())
                setCustomNameFlag(true)
            }
            nameSubmitButton(holder).setOnClickListener { possiblySetCustomName(edit, holder) }
        }

        super.onBindViewHolder(holder, position)
    }

    override fun onClick(view: View, holder: ViewHolder<B>, item: BaseFieldItem) {
        val edit = nameEditText(holder)

        if (item.isCustom) {
            // A null custom name is shown as an empty field.
            edit.setText(SpannableStringBuilder(getCustomName() ?: ""))
            requestKeyboard(edit)
        } else {
            // pre-defined value: forget any custom name already entered
            setCustomNameFlag(false)
            dismissKeyboard(edit)
            // Refreshes all rows after the flag changes, before itemClickHandler receives the
            // predefined item.
            notifyDataSetChanged()
            itemClickHandler.onClick(view, holder, item)
        }
    }

    /**
     * If indexOf finds the item, it is replaced in place; otherwise it is appended at itemCount,
     * so adding the same item again does not duplicate its row.
     */
    override fun add(item: BaseFieldItem) {
        val index = indexOf(item)
        if (-1 < index) update(index, item) else super.add(itemCount, item)
    }

    protected fun requestKeyboard(view: EditText) {
        view.requestSoftKeyboard()
    }

    protected fun dismissKeyboard(view: EditText) {
        view.dismissSoftKeyboard(50)
    }

    /**
     * Forwards a CustomItem with the trimmed label and a null code only when the text is
     * non-blank, and its result doubles as the editor-action "consumed" flag. For example, "  "
     * trims to "", so the method returns false and keeps the keyboard requested.
     */
    fun possiblySetCustomName(editText: EditText, holder: ViewHolder<B>): Boolean {
        var result = false
        editText.text?.trim()?.let {
            val value = it.toString()
            if (0 < value.length) {
                dismissKeyboard(editText)
                itemClickHandler.onClick(editText, holder, CustomItem(label = value))
                result = true
            }
        }
        if (!result) requestKeyboard(editText)
        return result
    }

}
