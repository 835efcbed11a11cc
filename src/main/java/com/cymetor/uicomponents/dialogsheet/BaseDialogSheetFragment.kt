package com.cymetor.uicomponents.dialogsheet

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.cymetor.utilities.StringIdentifiable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog fragment whose content view is inflated through data binding.
 */
abstract class BaseDialogSheetFragment<B : ViewDataBinding> : BottomSheetDialogFragment(),
  StringIdentifiable {

  /**
   * 0 means the fragment's own theme is used; see onCreateDialog.
   */
  @StyleRes
  protected open val themeResourceId: Int = 0

  /**
   * Whether a touch outside the sheet or the back button dismisses it.
   */
  open val isDismissible: Boolean = true

  /**
   * Read once when the dialog is configured; cancel always forces hideable on.
   */
  open val isHideable: Boolean = false

  lateinit var binding: B // This is set in onCreateView and is guaranteed not null in any callback up to onDestroyView.
    private set

  var isFullScreen: Boolean = false
    private set

  @get:LayoutRes
  protected abstract val layoutResourceId: Int

  /**
   * Does nothing until the dialog exists, so isFullScreen then stays false.
   */
  fun makeFullScreen() {
    dialog?.apply {
      // A peek height equal to the screen height means the sheet never rests partly collapsed.
      behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
      behavior.state = BottomSheetBehavior.STATE_EXPANDED
      isFullScreen = true
    }
  }

  override fun getDialog(): BottomSheetDialog? = super.getDialog() as? BottomSheetDialog

  @CallSuper
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The dialog attaches the view, so it is not attached to the container here. The binding
    // observes the fragment lifecycle until onDestroyView.
    binding = DataBindingUtil.inflate<B>(inflater, layoutResourceId, container, false)
      .apply { lifecycleOwner = this@BaseDialogSheetFragment }
    return binding.root
  }

  @CallSuper
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val ctx = checkNotNull(context) { "Context is defunct." }
    val theme = if (themeResourceId == 0) this.theme else themeResourceId
    val dialog = configure(object : BottomSheetDialog(ctx, theme) {
      private var isOnBackPressed = false // Keeps track of whether back button was pressed or touch was registered outside dialog.

      override fun onBackPressed() {
        // When not dismissible, the back press is swallowed entirely: no cancel and no callbacks.
        if (isDismissible) {
          // Dialog.onBackPressed calls cancel, so the flag is only set during that call and tells
          // cancel not to report an outside touch.
          isOnBackPressed = true
          super.onBackPressed()
          isOnBackPressed = false
          this@BaseDialogSheetFragment.onBackPressed(this)
        }
      }

      override fun cancel() {
        // With dismissWithAnimation on, cancel hides the sheet through the behavior, which needs
        // hideable set.
        behavior.isHideable = true
        super.cancel()
        if (!isOnBackPressed) this@BaseDialogSheetFragment.onTouchOutside(this)
        // The fragment's cancel listener invokes onCancel, whose default dismisses the fragment.
      }
    }, isDismissible, isHideable)

    dialog.setOnShowListener { onShown(it as BottomSheetDialog) }
    return dialog
  }

  override fun onDestroyView() {
    // Stops the binding observing the fragment and drops the show listener once the view is gone.
    binding.lifecycleOwner = null
    dialog?.let { it.setOnShowListener(null) }
    super.onDestroyView()
  }

  /**
   * This method is final as the contract for using this is for client to override [onDismiss] instead.
   */
  final override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Only BottomSheetDialog instances are forwarded to the client hook.
    if (dialog is BottomSheetDialog) onDismiss(dialog)
  }

  /**
   * This method is final as the contract for using this is for client to override [onCancel] instead.
   */
  final override fun onCancel(dialog: DialogInterface) {
    if (dialog is BottomSheetDialog) onCancel(dialog)
  }

  open fun onBackPressed(dialog: BottomSheetDialog) {}

  open fun onShown(dialog: BottomSheetDialog) {}

  open fun onDismiss(dialog: BottomSheetDialog) {}

  /**
   * Overriding without calling super leaves the sheet undismissed after a cancel.
   */
  open fun onCancel(dialog: BottomSheetDialog) {
    dismiss()
  }

  abstract val uiConfig: PluggableDialogSheetUiConfig

  abstract fun firstButtonOnClick(v: View)
  abstract fun secondButtonOnClick(v: View)

  open fun onTouchOutside(dialog: BottomSheetDialog) {}

  companion object {

    fun configure(dialog: BottomSheetDialog, isDismissible: Boolean, isHideable: Boolean): BottomSheetDialog = dialog.apply {
      dismissWithAnimation = true
      behavior.isFitToContents = true
      behavior.isHideable = isHideable
      // Outside touches cancel only when dismissible. Cancelable stays true so a back press still
      // reaches the onBackPressed override, which checks isDismissible itself.
      setCanceledOnTouchOutside(isDismissible)
      setCancelable(true)
    }

    fun present(fragment: BottomSheetDialogFragment, identifiedBy: String, using: AppCompatActivity) {

      // A finishing or destroyed activity, or an already added fragment, makes this a no-op.
      if (!(using.isFinishing || using.isDestroyed) && !fragment.isAdded) {

        if (fragment.isHidden) {
          // We make sure the dialog fragment is not in 'existing but not shown' state.
          fragment.dismiss()
        }
        try {
          // showNow commits synchronously and throws IllegalStateException after the activity
          // state is saved.
          fragment.showNow(using.supportFragmentManager, identifiedBy)
        } catch (e: IllegalStateException) {
          // The fragment can't be shown in the current state; it is skipped.
        }
      }
    }

    fun present(fragment: BaseDialogSheetFragment<*>, using: AppCompatActivity) {
      // The fragment's identifier is used as its fragment manager tag.
      present(fragment, fragment.identifier, using)
    }
  }
}
