/*
 * Declares one file-private version constant holding "1.3.0".
 */
package com.cymetor.instrumentapi.instrument.waveplus

private const val MIN_CC_FW_WITH_DEPRECATED_PASS_THROUGH = "1.3.0"
