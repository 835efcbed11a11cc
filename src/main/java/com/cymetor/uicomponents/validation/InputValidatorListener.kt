/*
 * Callback told on each text change whether the input is now valid.
 */
package com.cymetor.uicomponents.validation

interface InputValidatorListener {
    fun inputBecameValid()
    fun inputBecameInvalid()
}
