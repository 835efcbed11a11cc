/*
 * Shows a bottom sheet whose content is a data-binding view supplied by the subclass, placed
 * between two buttons. Clicks on the two buttons go to firstButtonOnClick and secondButtonOnClick.
 * onCreateView attaches the listeners, the config and the plugged view only when super returns a
 * view. onDestroyView releases them in reverse before calling super.
 */
package com.cymetor.uicomponents.dialogsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import com.cymetor.uicomponents.R
import com.cymetor.uicomponents.databinding.PluggableBottomSheetDialogBinding

abstract class PluggableDialogSheetFragment : BaseDialogSheetFragment<PluggableBottomSheetDialogBinding>() {
    companion object {
        fun present(fragment:PluggableDialogSheetFragment, using: AppCompatActivity) =
            BaseDialogSheetFragment.present(fragment, using)
    }

    override val layoutResourceId = R.layout.pluggable_bottom_sheet_dialog
    abstract override val uiConfig: PluggableDialogSheetUiConfig
    abstract val pluggedView: ViewDataBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        if (view != null) {
            binding.firstButton.setOnClickListener {
                firstButtonOnClick(it)
            }
            binding.secondButton.setOnClickListener {
                secondButtonOnClick(it)
            }

            binding.uiConfig = uiConfig
            // Making this fragment the plugged view's lifecycle owner lets its bindings observe
            // live data; the owner is cleared again in onDestroyView.
            pluggedView.lifecycleOwner = this
            // Index 1 places the plugged content directly after the sheet's first child.
            binding.sheet.addView(pluggedView.root, 1)
        }

        return view
    }

    override fun onDestroyView() {
        pluggedView.lifecycleOwner = null
        binding.uiConfig = null
        binding.firstButton.setOnClickListener(null)
        binding.secondButton.setOnClickListener(null)
        super.onDestroyView()
    }
}
