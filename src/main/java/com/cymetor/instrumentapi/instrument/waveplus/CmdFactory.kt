/*
 * Base for command builders that pick bytes by firmware version and wrap the result in Try.
 */
package com.cymetor.instrumentapi.instrument.waveplus

import com.cymetor.core.util.FirmwareImageType
import com.cymetor.utilities.Try

abstract class CmdFactory<T> {

    abstract fun getCommand(fwVersions: HashMap<FirmwareImageType, String>, request: T): Try<ByteArray>

    /**
     * Gives true for versions before 1.3.0. A string the comparator cannot handle surfaces as its
     * Failure.
     */
    protected fun requiresPassThrough(versionString: String): Try<Boolean> {
        return VersionComparator(versionString).tryIsBefore("1.3.0")
    }

}
