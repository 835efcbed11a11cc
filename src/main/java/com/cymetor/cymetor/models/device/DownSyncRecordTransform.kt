/*
 * Maps a record to a copy whose recordTime and updated both equal syncedTime, leaving the input
 * record unchanged.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.cymetor.models.data.RecordDataDto

private class DownSyncRecordTransform(
    private val syncedTime: Long
) : (RecordDataDto) -> RecordDataDto {
    override fun invoke(recordDataDto: RecordDataDto): RecordDataDto {
        return recordDataDto.copy(
            recordTime = syncedTime,
            updated = syncedTime
        )
    }
}
