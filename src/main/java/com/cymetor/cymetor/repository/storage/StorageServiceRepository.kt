package com.cymetor.cymetor.repository.storage

import androidx.lifecycle.LiveData

class StorageServiceRepository {

    /**
     * Each call builds a new LiveData, which polls the free space only while observed.
     */
    fun isDeviceLowOnStorage(): LiveData<Boolean> = DeviceLowOnStorageLiveData()
}
