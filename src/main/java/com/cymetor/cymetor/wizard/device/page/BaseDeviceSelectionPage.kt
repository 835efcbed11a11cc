/*
 * Shows the devices a scan finds in a list, keeping only those the subclass's isSuitable accepts
 * and handing them to the adapter the subclass supplies. Each time the page resumes it reruns the
 * prerequisite checks, scans when they all pass, and asks the shared view model to sync from the
 * cloud. The rescan button follows the same path. The view model's working flag is raised when a
 * scan starts and lowered when it reports ERROR or DONE. uiReady is cleared on stop and set again
 * in onShown.
 */
package com.cymetor.cymetor.wizard.device.page

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.aircurtain.ScanStatus
import com.cymetor.cymetor.databinding.TileWizardDeviceUnpairedBinding
import com.cymetor.cymetor.databinding.WizardDeviceSelectionBinding
import com.cymetor.cymetor.usecase.support.SupportActivity
import com.cymetor.cymetor.utils.BaseRecyclerViewAdapter
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.utilities.Log
import com.cymetor.utilities.ui

abstract class BaseDeviceSelectionPage : BasePage<WizardDeviceSelectionBinding>(),
        BaseRecyclerViewAdapter.OnClickHandler<CymetorDevice, TileWizardDeviceUnpairedBinding> {

    /**
     * Set on the list in onViewCreated and emptied in onDestroyView; new results reach it through
     * its add, which merges repeated devices.
     */
    protected abstract val adapter: BaseResultAdapter

    override fun bind(view: View): WizardDeviceSelectionBinding {
        return WizardDeviceSelectionBinding.bind(view).apply {
            viewModel = this@BaseDeviceSelectionPage.viewModel
            page = this@BaseDeviceSelectionPage.page
            rescan.setOnClickListener { rescan() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.context?.apply {
            // The list gets the adapter and a vertical, non-reversed layout manager; nothing is
            // attached if the view has no context.
            pageModel.list.let {
                it.adapter = adapter
                it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
        }
    }

    override fun onDestroyView() {
        // Empties the list so old results are not shown when the view is recreated; onResume then
        // fills it again through a rescan.
        adapter.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this page always starts a new scan once the
        // prerequisites pass.
        rescan()
        uiDispatch { viewModel.syncFromCloud() }
    }

    override fun onStop() {
        super.onStop()
        ui(250L) { viewModel.uiReady.value = false }
    }

    override fun onShown() {
        // Drops the wizard pages tied to this one so that picking another device builds a new
        // forward path.
        removeNextPages()
        ui { viewModel.isEmpty.value = adapter.itemCount < 1 }
        ui(250L) { viewModel.uiReady.value = true }
    }

    protected fun launchSupport() {
        startActivity(Intent(wizardActivity, SupportActivity::class.java))
    }

    protected fun rescan() {
        // The scan starts only when the last check in the prerequisite chain reports true.
        recheckPrerequisites { if (it) scanDevices() }
    }

    protected fun scanDevices() {
        viewModel.working.value = true
        // The third callback argument is ignored. Any status other than ONGOING, ERROR or DONE
        // changes nothing.
        viewModel.scanDevices { scanStatus, cymetorDevice, _ ->
            when (scanStatus) {
                ScanStatus.ONGOING -> cymetorDevice?.apply {
                    when {
                        isSuitable(this) -> {
                            Log.i(logTag, "Found suitable device (${this.serial})")
                            adapter.add(this)
                        }
                        else -> Log.w(logTag, "Found unsuitable device (${this.serial}), ignoring...")
                    }
                }
                ScanStatus.ERROR,
                ScanStatus.DONE -> viewModel.working.value = false
                else -> Unit
            }
        }
    }

    protected abstract fun isSuitable(device: CymetorDevice): Boolean
}
