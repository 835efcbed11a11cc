/*
 * Ends the wizard's progress sequence. It saves the transient configuration through its extended
 * result handler, fills the progress binding with the question and two button labels and click
 * actions, marks the binding done, then reports completion. The binding is shared with the
 * progress page, so these writes change what that page shows.
 */
package com.cymetor.cymetor.wizard.device.page.progress

import android.content.res.Resources
import android.view.View
import com.cymetor.cymetor.R
import com.cymetor.cymetor.databinding.WizardDeviceProgressBinding
import com.cymetor.cymetor.wizard.device.DeviceViewModel
import com.cymetor.uicomponents.getStringOrEmpty

class DoneProgressStep(
    logTag: String,
    resources: Resources,
    private val binding: WizardDeviceProgressBinding,
    override val handler: ResultHandler,
    override val titleResourceId: Int,
    private val questionTextResourceId: Int,
    private val firstButtonTextResourceId: Int,
    val firstButtonOnClick: (View) -> Unit,
    private val secondButtonTextResourceId: Int,
    val secondButtonOnClick: ((View) -> Unit)?,
) : ProgressStep(logTag, resources, handler) {

    /**
     * Result handler with the additional method [saveTransientConfiguration],
     * which this step calls when it is resumed.
     */
    interface ResultHandler : ProgressStep.ResultHandler {

        /**
         * Save the transient configuration that we've been carrying around during the device setup
         * wizard.
         */
        suspend fun saveTransientConfiguration()
    }

    override val identifier = "Done"
    override val iconResourceId = R.drawable.ic_check

    override suspend fun onResume(viewModel: DeviceViewModel) {

        // The save comes first; if it throws, none of the binding updates below happen and onDone
        // is not called.
        handler.saveTransientConfiguration()

        // Strings come from the binding's root view resources here, not from the resources passed
        // to the constructor.
        val resources = binding.root.resources
        // Clears any warning text left on the shared binding.
        binding.warning = ""
        binding.questionText = resources.getStringOrEmpty(questionTextResourceId)

        binding.firstButtonText = resources.getStringOrEmpty(firstButtonTextResourceId)
        binding.firstButton.setOnClickListener(firstButtonOnClick)

        binding.secondButtonText = resources.getStringOrEmpty(secondButtonTextResourceId)
        // Wrapping the optional callback still replaces any earlier listener, and a click does
        // nothing when secondButtonOnClick is null.
        binding.secondButton.setOnClickListener { secondButtonOnClick?.invoke(it) }

        // Set only after every text and listener is in place, so the done state shows filled-in
        // content.
        binding.isDone = true

        handler.onDone(this)
    }
}
