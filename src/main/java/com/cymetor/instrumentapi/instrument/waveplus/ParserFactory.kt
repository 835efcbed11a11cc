/*
 * Base for parsers that turn a raw response into a typed Try result. requiresPassThrough reports
 * whether the given version is before 1.3.0, as judged by VersionComparator.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.utilities.Try

abstract class ParserFactory<RESPONSE> {

    abstract fun parseResponse(fwVersions: Map<FirmwareImageType, String>, rawResponse: ByteArray): Try<RESPONSE>
    
    protected fun requiresPassThrough(bleCcVersionString: String): Try<Boolean> = VersionComparator(bleCcVersionString).tryIsBefore("1.3.0")
}
