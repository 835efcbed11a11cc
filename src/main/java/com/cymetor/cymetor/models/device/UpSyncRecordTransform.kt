/*
 * Copies a record with only updated set to currentTimeMs, keeping recordTime, unlike
 * DownSyncRecordTransform.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.cymetor.models.data.RecordDataDto

private class UpSyncRecordTransform(
    private val currentTimeMs: Long
) : (RecordDataDto) -> RecordDataDto {
    override fun invoke(it: RecordDataDto): RecordDataDto {
        return it.copy(updated = currentTimeMs)
    }
}
