package com.cymetor.instrumentapi.instrument.gatt

/** Outcome of a GATT call. */
enum class Result { SUCCESS, ERROR }
