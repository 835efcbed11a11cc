/*
 * Lists found devices that are not already paired, and handles a tap on one. An unknown device
 * opens a troubleshooting sheet. Any other device is checked through the view model to see if it
 * can be paired. If it can, the device is stored, the hub or wave naming page is added and the
 * wizard goes forward. If not, a Wave1 device gets an error sheet; any other device gets a
 * check-code dialog, and submitting it sets the device's checkCode and runs the check again. This
 * repeats until the check passes or the dialog is cancelled. The last device and holder are kept
 * in fields so that the retry can reach them.
 */
package com.cymetor.cymetor.wizard.device.page

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.HubDevice
import com.cymetor.aircurtain.UnknownDevice
import com.cymetor.aircurtain.Wave1Device
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.TileWizardDeviceUnpairedBinding
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.utils.getDp
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.TroubleshootingSheetFragment
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.dialogsheet.PluggableDialogSheetFragment

class DeviceSelectionPage : BaseDeviceSelectionPage() {

    override val adapter: BaseResultAdapter = DeviceResultAdapter(this)

    override fun onClick(view: View,
                         holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceUnpairedBinding>,
                         item: CymetorDevice) {

        // Unknown devices never reach the pairability check.
        if (item is UnknownDevice) {
            presentTroubleshootingSheetFragment()

        } else {
            checkWithCloudIfInstrumentIsPairable(item, holder)
        }
    }

    /**
     * These hold the device and row of the most recent check. The retry closure reads them when
     * the dialog is submitted, not when it was opened.
     */
    private lateinit var viewHolder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceUnpairedBinding>
    private lateinit var device: CymetorDevice

    internal fun checkWithCloudIfInstrumentIsPairable(device: CymetorDevice, holder: BaseRecyclerViewAdapter.ViewHolder<TileWizardDeviceUnpairedBinding>) {

        this.device = device
        this.viewHolder = holder

        viewModel.working.value = false
        uiDispatch {

            // On the first attempt this is whatever code the device already holds. After the
            // dialog, it is the text the user typed.
            if (isPairable(device, device.checkCode, holder.binding)) {

                viewModel.device.value = device
                // A hub goes to the hub naming page and every other device to the wave naming
                // page.
                wizardActivity.wizard.add(
                        if (device is HubDevice) DevicePage.DEVICE_NAME_HUB else DevicePage.DEVICE_NAME_WAVE,
                        page
                )

                wizardActivity.wizard.goForward()

            } else if (device is Wave1Device) {
                // Wave1 devices are never asked for a check code.
                presentUnpairableErrorSheetFragment(device)
            } else {
                // Ask for the check code and retry with it
                showCheckCodeAlert() {
                    // The typed text is stored on the device, so the recursive check sends it. A
                    // further failure opens the dialog again.
                    this@DeviceSelectionPage.device.checkCode = it
                    checkWithCloudIfInstrumentIsPairable(this@DeviceSelectionPage.device, viewHolder)
                }
            }
        }
    }

    private var alert: AlertDialog? = null
    internal fun showCheckCodeAlert(onSubmit: (String) -> Unit) {
        // While a dialog is showing, a second call is dropped along with its onSubmit.
        if (alert?.isShowing == true) {
            return
        }

        val input = EditText(requireContext())
        input.hint = getString(R.string.set_up_device_availability_security_alert_text_field_placeholder)
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        input.gravity = Gravity.TOP or Gravity.START
        input.maxLines = 1
        input.setLines(1)
        input.setBackgroundColor(Color.LTGRAY)
        // Turns off long-press handling on the field.
        input.isLongClickable = false

        val container = LinearLayout(requireContext())
        container.orientation = LinearLayout.VERTICAL
        val inputLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Margins of 16 dp on the left, top and right, and none at the bottom.
        inputLayout.setMargins(getDp(16), getDp(16), getDp(16), 0)

        container.addView(input, inputLayout)
        alert = AlertDialog.Builder(requireContext())
            .setView(container)
            .setNeutralButton(
                getString(R.string.set_up_device_availability_security_alert_option_what_is_id_code)
            ) { _, _ ->

                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(WHAT_IS_ID_CODE_URL_STR)
                )
                // Starts an ACTION_VIEW intent for the help URL. Pressing the button also closes
                // the dialog, so the check is not repeated.
                startActivity(intent)
            }
            .setTitle(getString(R.string.set_up_device_availability_security_alert_title))
            .setMessage(getString(R.string.set_up_device_availability_security_alert_message))
            .setPositiveButton(
                getString(R.string.set_up_device_availability_security_alert_option_register)
            ) { _, _ ->

                onSubmit(input.text.toString())
            }
            .setNegativeButton(
                getString(R.string.set_up_device_availability_security_alert_option_cancel)
            ) { _, _ ->
            }
            .show()
    }

    override fun isSuitable(device: CymetorDevice): Boolean {
        // Devices whose serial is already paired are left out of the results.
        return !viewModel.isPairedDevice(device.serial)
    }

    private fun presentTroubleshootingSheetFragment() {

        val text = resources.getString(R.string.device_wizard_selection_unknown)

        // The sheet's action closes the sheet and then opens support.
        val fragment = TroubleshootingSheetFragment(text) {
            it.dismiss()
            launchSupport()
        }

        PluggableDialogSheetFragment.present(fragment, wizardActivity as AppCompatActivity)
    }

    internal fun presentUnpairableErrorSheetFragment(device: CymetorDevice) {

        // The serial goes to the sheet. Its callback only launches support.
        val fragment = UnpairableErrorSheetFragment(device.serial) {
            launchSupport()
        }

        DialogSheetFragment.present(fragment, wizardActivity as AppCompatActivity)
    }

    companion object {
        const val WHAT_IS_ID_CODE_URL_STR = "https://help.example/en/articles/4990601-account-how-to-verify-your-monitor-s-check-code-for-the-pairing-process"
    }

    internal suspend fun isPairable(device: CymetorDevice, checkCode: String, binding: TileWizardDeviceUnpairedBinding): Boolean {
        return try {
            // The row shows as busy during the call. The finally block clears it whether the call
            // returns or throws.
            binding.isBusy = true
            viewModel.isDevicePairable(device.serial, device.mac, checkCode)
        } catch (ex: Throwable) {
            // Any Throwable counts as not pairable, which leads to the Wave1 error sheet or the
            // check-code dialog.
            false
        } finally {
            binding.isBusy = false
        }
    }
}
