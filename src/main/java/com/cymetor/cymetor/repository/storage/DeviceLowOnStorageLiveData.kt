/*
 * Checks free space on the internal data partition once a second while observed, and publishes
 * whether it is below 100 MB. onActive starts a new Timer each time and onInactive cancels it.
 */
package com.cymetor.cymetor.repository.storage

import android.os.Environment
import android.os.StatFs
import androidx.lifecycle.LiveData
import java.util.Timer
import java.util.TimerTask

class DeviceLowOnStorageLiveData() : LiveData<Boolean>() {

    /** Free internal storage (100 MB) below which the device is considered low on storage. */
    private val lowStorageThresholdInBytes: Long = 1024 * 1024 * 100
    private lateinit var timer: Timer

    override fun onActive() {
        timer = Timer()
        // A zero delay gives observers a value at once, and the check then repeats every 1000 ms.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's thread, so postValue is needed.
                postValue(isDeviceLowOnStorage())
            }

        }, 0, 1000)
    }

    override fun onInactive() {
        super.onInactive()
        timer.cancel()
    }

    private fun isDeviceLowOnStorage(): Boolean {
        return getAvailableInternalMemorySize() < lowStorageThresholdInBytes
    }

    private fun getAvailableInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        // availableBytes counts only the space that apps can use.
        val statFs = StatFs(path.path)
        return statFs.availableBytes
    }

}
