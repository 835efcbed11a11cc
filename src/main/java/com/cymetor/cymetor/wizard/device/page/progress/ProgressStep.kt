package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.cymetor.cymetor.databinding.WizardDeviceProgressBinding
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.utilities.StringIdentifiable

/**
 * This abstract type defines what a step looks like in the [BaseProgressPage] hierarchy.
 *
 * Each step performs its work in [onResume] with the help of the [DeviceViewModel] and reports the result
 * back to the parent page through its [ResultHandler].
 */
abstract class ProgressStep(
    val logTag: String,
    val resources: Resources,
    open val handler: ResultHandler
) : StringIdentifiable {

  /**
   * This is how many progress operations the step counts for. The default is 1.
   */
  open val operationsCount: Int = 1

  var currentOperation: Int = 0

  /**
   * The current result of this [ProgressStep].
   */
  internal var result: Result = Result.NOT_STARTED

  abstract val iconResourceId: Int

  abstract val titleResourceId: Int

  /**
   * This is final so that logs and string templates always show the step's identifier.
   */
  final override fun toString(): String = identifier

  /**
   * Updates the visual elements associated with this step while it is in progress.
   */
  internal fun updateUi(binding: WizardDeviceProgressBinding, totalOperations: Int, ongoingOperation: Int) {
    val resources = binding.root.resources
    // The percentage is truncated, not rounded: 1 of 3 gives 33.33, shown as "33%".
    // totalOperations must be above 0.
    binding.percentageValue = "${(ongoingOperation * 100.0 / totalOperations).toInt()}%"
    binding.icon = ContextCompat.getDrawable(binding.root.context, iconResourceId)
    binding.message = resources.getString(titleResourceId)
    // Max is set before progress because ProgressBar clamps progress to the current max.
    binding.percentageBar.max = totalOperations
    binding.percentageBar.progress = ongoingOperation
  }

  /**
   * Does nothing by default. Steps override this only when they need to react to a pause.
   */
  open suspend fun onPause(viewModel: DeviceViewModel) {
  }

  /**
   * This must finish by calling handler.onDone or handler.onError, or the page gets no result.
   */
  abstract suspend fun onResume(viewModel: DeviceViewModel)

  /**
   * States that a step can have
   */
  enum class Result {
    NOT_STARTED,
    ONGOING,
    DONE
  }

  interface ResultHandler {
    fun onDone(step: ProgressStep)

    fun onError(step: ProgressStep, logReason: String, errorTitle: String, errorMessage: String, e: Throwable?)

    fun onProgress(step: ProgressStep)
  }
}
