/*
 * Maps between the RecordData model and RecordDataDto in both directions, copying each field
 * across unchanged. A field added to one class must also be added to both functions here, or
 * conversion drops it.
 */
@file:JvmName("RecordDataDtoKt")

package com.cymetor.cymetor.models.data

internal fun RecordData.toDto(): RecordDataDto {
    // Arguments are positional, so their order must match the RecordDataDto constructor; swapping
    // two fields of the same type, such as temp and co2, would still compile but mix up the
    // values.
    return RecordDataDto(
        id,
        recordedTimeMs,
        syncedTimeMs,
        transferredTimeMs,
        humidity,
        light,
        radonShortTermAvg,
        radonLongTermAvg,
        temp,
        co2,
        voc,
        pressure,
        handWaves,
        proximityEvent,
        accelEvent,
        accelOrientaion,
        error,
        cycle,
        recordCounter,
        ccFwVersion,
        mspFwVersion,
        sub1FwVersion,
        appState,
        batteryCharged,
        batteryVoltage,
        debugInfo
    )
}

internal fun RecordDataDto.toRealmObject(): RecordData {
    // Starts from a new RecordData and assigns every field, nulls included, so the result holds
    // only what the DTO carries.
    return RecordData().also {
        it.id = id
        it.recordedTimeMs = recordedTimeMs
        it.syncedTimeMs = syncedTimeMs
        it.transferredTimeMs = transferredTimeMs
        it.humidity = humidity
        it.light = light
        it.radonShortTermAvg = radonShortTermAvg
        it.radonLongTermAvg = radonLongTermAvg
        it.temp = temp
        it.co2 = co2
        it.voc = voc
        it.pressure = pressure
        it.handWaves = handWaves
        it.proximityEvent = proximityEvent
        it.accelEvent = accelEvent
        it.accelOrientaion = accelOrientaion
        it.error = error
        it.cycle = cycle
        it.recordCounter = recordCounter
        it.ccFwVersion = ccFwVersion
        it.mspFwVersion = mspFwVersion
        it.sub1FwVersion = sub1FwVersion
        it.appState = appState
        it.batteryCharged = batteryCharged
        it.batteryVoltage = batteryVoltage
        it.debugInfo = debugInfo
    }
}
