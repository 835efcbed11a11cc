package com.cymetor.instrumentapi.scanner

/**
 * Provided to the scanner so it knows what type of instruments
 * to look for.
 */
enum class ScanPurpose {
    /**
     * Declaration order fixes each constant's ordinal and compareTo order.
     */
    PAIRING, ANY, DEBUG
}
