/*
 * Abstract list adapter for wizard name tiles, in which a subclass reports through
 * userEnteredCustomName whether the user typed their own name. Binding opens editing only on the
 * custom item, and only while that flag is set. Tapping a tile opens editing if it is the custom
 * one, then passes the tap on.
 */
package com.cymetor.cymetor.wizard.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.cymetor.cymetor.databinding.TileWizardDeviceFieldBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter

abstract class FieldCustomNameAdapter(
        private val activity: WizardActivity,
        viewModel: DeviceViewModel,
        itemClickHandler: BaseRecyclerViewAdapter.OnClickHandler<BaseFieldItem, TileWizardDeviceFieldBinding>
) : BaseCustomNameAdapter<TileWizardDeviceFieldBinding>(viewModel, itemClickHandler) {

    abstract fun userEnteredCustomName(): Boolean

    override fun nameEditText(holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceFieldBinding>): EditText {
        return holder.binding.fieldNameEdit
    }

    override fun nameSubmitButton(holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceFieldBinding>): View {
        return holder.binding.fieldNameSubmit
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceFieldBinding>, position: Int) {
        holder.binding.field = itemAt(position)
        holder.binding.isEditing = itemAt(position).isCustom && userEnteredCustomName()
        // This runs after field and isEditing are set, so the base class binds a tile that is
        // already filled.
        super.onBindViewHolder(holder, position)
    }

    override fun inflate(parent: ViewGroup, viewType: Int): TileWizardDeviceFieldBinding {
        return TileWizardDeviceFieldBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
        ).apply {
            lifecycleOwner = activity
        }
    }

    override fun onClick(
            view: View,
            holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceFieldBinding>,
            item: BaseFieldItem
    ) {
        holder.binding.isEditing = item.isCustom
        super.onClick(view, holder, item)
    }
}
