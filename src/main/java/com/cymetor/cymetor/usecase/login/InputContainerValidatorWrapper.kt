/*
 * Combines validity across registered input containers and forwards changes to one listener.
 * addToList stores each container and replaces its validator listener with one that, on a valid
 * event, checks isValid on every stored container and reports valid only if all pass. Any invalid
 * event is forwarded at once.
 */
package com.cymetor.cymetor.usecase.login

import com.cymetor.uicomponents.validation.InputValidatorListener
import com.cymetor.uicomponents.view.inputcontainerlayout.InputContainerLayout

/**
 * Combines the validation state of several input containers and notifies
 * the given listener when all become valid or any becomes invalid.
 */
class InputContainerValidatorWrapper(private val validatorListener: InputValidatorListener) {

    private val layoutList = ArrayList<InputContainerLayout>()

    fun addToList(icl: InputContainerLayout) {
        layoutList.add(icl)
        icl.setNewValidatorListener(object : InputValidatorListener {
            override fun inputBecameValid() {
                // Stays silent while another container is still invalid.
                if (!allInputIsValid()) return
                fireIsValid()
            }

            override fun inputBecameInvalid() = fireIsInvalid()
        })
    }

    private fun allInputIsValid(): Boolean {
        for (layout in layoutList) {
            if (!layout.isValid) {
                return false
            }
        }
        return true
    }

    private fun fireIsInvalid() = validatorListener.inputBecameInvalid()

    private fun fireIsValid() = validatorListener.inputBecameValid()
}
