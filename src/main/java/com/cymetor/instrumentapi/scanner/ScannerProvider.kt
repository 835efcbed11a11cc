/*
 * Supplies the BleScanner for ScannerClient, built from the application context.
 */
package com.cymetor.instrumentapi.scanner

import android.content.Context

open class ScannerProvider(val context: Context) {
    internal open fun getScanner(): BleScanner {
        return BleScannerImpl.getInstance(context.applicationContext)
    }
}
