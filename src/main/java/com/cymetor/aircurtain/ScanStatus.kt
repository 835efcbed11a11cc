package com.cymetor.aircurtain

/** State of a scan as reported to CymetorDevice.scan's callback. */
enum class ScanStatus { ONGOING, DONE, ERROR }
