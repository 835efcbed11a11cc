/*
 * Runs a device's wizard work as an ordered list of progress steps, showing progress on a shared
 * binding and handling step errors. Each resume rebuilds the steps for the device model as new
 * objects, while `currentStep` keeps its index across resumes. Steps report back through the
 * `ResultHandler` callbacks: `onDone` advances the index and starts the next step, `onProgress`
 * refreshes the UI, and `onError` reports the error and shows a bottom sheet. A retry signal from
 * that sheet either re-runs the current step or finishes the activity.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cymetor.aircurtain.CymetorDevice
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.WizardDeviceProgressBinding
import com.cymetor.cymetor.utils.uiDispatch
import com.cymetor.cymetor.wizard.device.page.BasePage
import com.cymetor.reporting.Event
import com.cymetor.reporting.Reporting
import com.cymetor.uicomponents.dialogsheet.DialogSheetFragment
import com.cymetor.utilities.Log
import com.cymetor.utilities.ui
import java.util.Date

abstract class BaseProgressPage : BasePage<WizardDeviceProgressBinding>(),
    ProgressStep.ResultHandler {
    protected lateinit var binding: WizardDeviceProgressBinding
        private set

    /**
     * Index into `steps`. It only ever increases, through `gotoNextStep`. Once it reaches
     * `steps.size`, no step runs and progress reads as complete.
     */
    protected var currentStep: Int = 0
        private set

    protected val steps: MutableList<ProgressStep> = mutableListOf()

    private var retryObservedOwner: LifecycleOwner? = null

    /**
     * Computed on first read and then cached, so later changes to `steps` or to their
     * `operationsCount` are not reflected.
     */
    protected val totalOperations: Int by lazy {
        steps.sumBy { step -> step.operationsCount }
    }

    protected abstract fun enumerateStepsForHub()
    protected abstract fun enumerateStepsForWave()

    /**
     * Cached on first access, and throws if the view model has no device at that moment.
     */
    protected val device: CymetorDevice by lazy {
        viewModel.device.value ?: throw IllegalStateException("Device is null!")
    }

    /**
     * Sums `currentOperation` over steps up to and including the current one, plus one. For
     * example, with step 0 at 3 and step 1 at 1 while `currentStep` is 1, the result is 3 + 1 + 1
     * = 5. Past the last step it returns the full total.
     */
    protected val operationsProgress: Int
        get() {
            return if (currentStep < 0)
                0
            else if (steps.size > currentStep)
                steps.take(currentStep + 1).sumBy { step -> step.currentOperation } + 1
            else
                totalOperations
        }

    override fun bind(view: View): WizardDeviceProgressBinding =
        WizardDeviceProgressBinding.bind(view).also {
            binding = it
            it.viewModel = viewModel
            it.page = page
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val d = viewModel.device.value
        // Stores null when no device is set.
        outState.putString("deviceSerial", d?.serial)
    }

    override fun onResume() {
        super.onResume()

        onResumeImpl(false)

        observeOnProgressErrorBottomSheetButtonPressed()

        steps.clear()
        if (CymetorDevice.Model.Hub === device.model)
            enumerateStepsForHub()
        else
            enumerateStepsForWave()

        Log.d(logTag, "All steps enumerated for this operation:")
        steps.forEach { Log.d(logTag, "- Step: " + it) }
    }

    /**
     * Keeps the screen on from start until `onPause` clears the flag.
     */
    final override fun onStart() {
        super.onStart()
        if (steps.size > currentStep) {
            val step = steps[currentStep]
            step.updateUi(binding, totalOperations, operationsProgress)
        }
        wizardActivity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    final override fun onPause() {
        super.onPause()
        // Skips pausing the step when the activity is finishing.
        if (steps.size > currentStep && !wizardActivity.isFinishing) {
            uiDispatch {
                val step = steps[currentStep]
                step.onPause(viewModel)
            }
        }
        wizardActivity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDone(step: ProgressStep) {
        // Filling the operation count makes progress count this step in full before moving on.
        step.currentOperation = step.operationsCount
        step.result = ProgressStep.Result.DONE
        Log.d(logTag, "- step finished: " + step)
        gotoNextStep()
    }

    override fun onProgress(step: ProgressStep) {
        step.updateUi(binding, totalOperations, operationsProgress)
    }

    override fun onError(
        step: ProgressStep,
        logReason: String,
        errorTitle: String,
        errorMessage: String,
        e: Throwable?
    ) {
        val p = Bundle()
        p.putString("step", step.toString())
        p.putString("time", Date().toString())
        p.putString("reason", logReason)
        Reporting.log(Event("PROGRESS_STEP_ERROR", p))

        if (e != null) {
            Log.e(logTag, "  - ERROR: " + logReason, e)
            Log.e(logTag, "  - EXCEPTION:")
            Log.e(logTag, "    - Message: " + e.message)
            e.stackTrace.takeIf { it.isNotEmpty() }?.let {
                Log.e(logTag, "    - File: " + it[0].fileName)
                Log.e(logTag, "    - Line: " + it[0].lineNumber)
            }
        } else {
            Log.e(logTag, "  - ERROR: $logReason")
        }

        // Leaving the step `ONGOING` rather than `DONE` means a later resume or retry runs it
        // again instead of skipping it.
        step.result = ProgressStep.Result.ONGOING

        // Presents at most one sheet. No sheet is shown when the activity is null, because the
        // helper treats null as a sheet already existing.
        if (!activity.bottomSheetExists()) {
            DialogSheetFragment.present(
                ProgressErrorSheetFragment()
                    .initInstance(errorTitle, errorMessage),
                wizardActivity as AppCompatActivity
            )
        }
    }

    fun observeOnProgressErrorBottomSheetButtonPressed() {
        val owner = viewLifecycleOwner
        // Registers the observer only once per view lifecycle owner, so repeated resumes do not
        // stack observers.
        if (retryObservedOwner === owner) return
        retryObservedOwner = owner
        viewModel.retryButtonPressed.observe(owner, Observer {
            // True re-runs the current step without resetting its count; false finishes the
            // activity; null is ignored.
            if (it == true) {
                onResumeImpl(false)
            } else if (it == false) {
                exitWizard()
            }
        })
    }

    /**
     * Runs the current step on the UI thread, or moves on if it has already finished.
     * Called from onResume(), after a retry and when advancing to the next step.
     *
     * @param resetOperation resets the current step's operation count to 0 if true
     */
    protected fun onResumeImpl(resetOperation: Boolean) {
        ui {
            if (steps.size > currentStep) {
                val step = steps[currentStep]
                if (resetOperation) step.currentOperation = 0
                step.updateUi(binding, totalOperations, operationsProgress)
                // A step that is already done is skipped here. `gotoNextStep` then re-enters this
                // method with a reset, so a run of finished steps is walked through one after
                // another.
                when (step.result) {
                    ProgressStep.Result.DONE -> {
                        Log.d(logTag, "- step already finished: $step")
                        gotoNextStep();
                    }
                    ProgressStep.Result.ONGOING, ProgressStep.Result.NOT_STARTED -> {
                        uiDispatch {
                            Log.d(logTag, "- step is executing: $step")
                            step.onResume(viewModel)
                        }
                    }
                }
            }
        }
    }

    protected fun enumerateFirmwareCheck() {
        // Appends the connect, read firmware and check firmware steps, which run in that order.
        steps.add(ConnectProgressStep(logTag, resources, this))
        steps.add(ReadFirmwareProgressStep(logTag, resources, this))
        steps.add(CheckFirmwareProgressStep(logTag, resources, this))
    }

    protected fun enumerateArtificialDelay() {
        // Inserts at index 0, so the delay runs before every step enumerated earlier.
        this.steps.add(
            0,
            DelayProgressStep(
                logTag,
                resources,
                this,
                DEFAULT_DELAY,
                R.string.device_wizard_progress_download,
                R.drawable.ic_bluetooth_connect
            )
        )
    }

    /**
     * Does nothing while the activity is finishing. Stepping past the last step leaves
     * `onResumeImpl` with no step to run.
     */
    protected fun gotoNextStep() {
        if (!wizardActivity.isFinishing) {
            this.currentStep++
            onResumeImpl(true)
        }
    }

    protected fun exitWizard() {
        wizardActivity.finish()
    }

    /**
     * Returns true for a null activity, or when any fragment in its manager is a
     * `DialogSheetFragment`.
     */
    fun FragmentActivity?.bottomSheetExists(): Boolean {
        if (this == null)
            return true
        else {
            for (fragment in supportFragmentManager.fragments)
                if (fragment is DialogSheetFragment)
                    return true
        }

        return false
    }

    companion object {
        /**
         * Passed to `DelayProgressStep` by `enumerateArtificialDelay`.
         */
        const val DEFAULT_DELAY = 1500L
    }
}
