package com.cymetor.instrumentapi.instrument.gatt

import java.util.UUID

/** A listener of GATT events, registered under its uuid. */
interface GattClientObserver {
    val uuid: UUID
}
