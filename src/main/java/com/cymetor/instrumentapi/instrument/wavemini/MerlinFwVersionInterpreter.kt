/*
 * Formats a 4-byte firmware field as dotted text from its first three bytes, printed as signed
 * values, e.g. 1, 4, 2, x gives "1.4.2"; any other size gives a Failure.
 */
package com.cymetor.instrumentapi.instrument.wavemini

import com.cymetor.utilities.Failure
import com.cymetor.utilities.Success
import com.cymetor.utilities.Try

internal class MerlinFwVersionInterpreter{

    fun interpret(fwByteArray: ByteArray): Try<String> {
        if(fwByteArray.size != 4){
            return Failure(IllegalArgumentException("Input must have size 4, but was ${fwByteArray.size}."))
        }

        else{
            return Success(
                "${fwByteArray[0]}.${fwByteArray[1]}.${fwByteArray[2]}")
        }
    }
}
