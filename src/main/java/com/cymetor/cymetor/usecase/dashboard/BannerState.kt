package com.cymetor.cymetor.usecase.dashboard

/**
 * Only one banner state applies at a time. OFFLINE_AND_BLE_OFF therefore exists as its own value
 * for both conditions together.
 */
enum class BannerState {
    /**
     * Offline
     */
    OFFLINE,

    /**
     * BLE OFF
     */
    BLE_OFF,

    /**
     * Offline and BLE OFF
     */
    OFFLINE_AND_BLE_OFF,

    /**
     * Downloading from cloud
     */
    CLOUD_DOWNLOAD,

    /**
     * Uploading to cloud
     */
    CLOUD_UPLOAD,

    /**
     * Instrument readout in progress
     */
    INSTRUMENT_READOUT,

    /**
     * Hidden
     */
    HIDDEN,

    /**
     * Low on Storage
     */
    LOW_ON_STORAGE,

    /**
     * Update available
     */
    UPDATE_AVAILABLE,

    /**
     * Location services is off
     */
    LOCATION_SERVICES_OFF
}
