/*
 * Gives every device wizard page the same setup and helpers. initInstance stores a DevicePage in
 * the fragment arguments, and onCreate reads it back, throwing if it is missing or of the wrong
 * type. onCreate also casts the host to WizardActivity, takes its navigator and gets a
 * DeviceViewModel scoped to that activity, so all pages share one model. Prerequisites are checked
 * as a chain of dialog sheets, and the navigation helpers add a page after the current one and
 * move forward.
 */
package com.cymetor.cymetor.wizard.device.page

import android.os.Bundle
import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.CymetorApp
import com.cymetor.cymetor.models.GeoLocation
import com.cymetor.cymetor.wizard.device.DevicePage
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.cymetor.wizard.device.WizardActivity
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.uicomponents.wizard.WizardPageFragment

/**
 * A base class that describes functionality common to all wizard pages.
 */
abstract class BasePage<B : ViewDataBinding> : WizardPageFragment<DevicePage, B>() {

    /**
     * The simple name of the runtime subclass, so each page logs under its own tag.
     */
    val logTag: String = this::class.java.simpleName

    protected lateinit var wizardActivity: WizardActivity
    /**
     * Uses the activity as owner, so every page in the same WizardActivity shares this instance.
     */
    lateinit var viewModel: DeviceViewModel
        protected set

    /**
     * This must run before the fragment is created, because onCreate throws when the page argument
     * is missing. It returns this so it can be chained.
     */
    fun initInstance(page: DevicePage): BasePage<B> {
        arguments = Bundle().apply { putSerializable(ARG_PAGE, page) }
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Clears any busy state left by an earlier page before the view is set up.
        viewModel.working.value = false
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments.apply {
            if (this == null) throw IllegalStateException("Arguments for this fragment is null.")
            // The safe cast yields null for a value of the wrong type, so that case hits the same
            // exception as a missing value.
            page = this[ARG_PAGE] as? DevicePage
                    ?: throw IllegalStateException("Page argument in this fragment is invalid.")
        }

        // This throws ClassCastException if the fragment is hosted by any other activity.
        wizardActivity = activity as WizardActivity
        navigator = wizardActivity.navigator
        viewModel = ViewModelProvider(wizardActivity, CymetorApp.appComponent.providesCymetorViewModelFactory())
                .get(DeviceViewModel::class.java)
    }

    protected fun removeNextPages() {
        wizardActivity.wizard.remove(page)
    }

    /**
     * Checks run in order: location services, then location sharing, then Bluetooth. If either of
     * the first two reports false the chain stops and fn is never called, so only the Bluetooth
     * step can call fn with true or false.
     */
    protected open fun recheckPrerequisites(fn: (Boolean) -> Unit) {
        ensureDependencyMet(LocationServicesDialogSheetFragmentImpl(), fn = { enabledLocation ->
            if (enabledLocation) {
                ensureDependencyMet(ShareLocationDialogSheetFragmentImpl(), fn = { sharedLocation ->
                    if (sharedLocation) {
                        ensureDependencyMet(BluetoothDisabledDialogSheetFragmentImpl(), fn = fn)
                    }
                })
            }
        })
    }

    /**
     * The check is posted to the page view, so it runs later on the main thread. A dependency that
     * is already met calls fn(true) at once without a dialog. Otherwise the sheet is shown,
     * holding fn and the view model.
     */
    protected fun ensureDependencyMet(fragment: DependencyDialogSheetFragment, fn: (Boolean) -> Unit) {
        fragment.fn = fn
        fragment.viewModel = viewModel
        pageBinding.wizardPage.post {
            when (fragment.isDependencyMet(wizardActivity)) {
                true -> fn(true)
                false -> DialogSheetFragment.present(fragment, wizardActivity)
            }
        }
    }

    /**
     * A Hub always goes to APPLY_HUB; any other model goes to APPLY_WAVE_MAP with a location and
     * to APPLY_WAVE without one. Example: a non-hub device with a null location goes to
     * APPLY_WAVE. A null device leaves the wizard unchanged and returns false.
     */
    protected fun gotoApplyPage(device: CymetorDevice?, location: GeoLocation?): Boolean {
        if (device != null) {
            removeNextPages()
            val nextPage = when {
                device.model == CymetorDevice.Model.Hub -> DevicePage.APPLY_HUB
                location != null -> DevicePage.APPLY_WAVE_MAP
                else -> DevicePage.APPLY_WAVE
            }
            wizardActivity.wizard.add(nextPage, page)
            wizardActivity.wizard.goForward()
            return true
        }
        return false
    }

    /**
     * Unlike gotoApplyPage, this does not remove later pages before adding.
     */
    protected fun gotoProgressPage() {
        wizardActivity.wizard.add(DevicePage.PROGRESS, page)
        wizardActivity.wizard.goForward()
    }

    companion object {
        private const val ARG_PAGE = "page"
    }
}
