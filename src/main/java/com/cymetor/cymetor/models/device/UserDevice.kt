/*
 * Base model that wraps a Realm-backed UserDeviceData and copies some of its fields into plain
 * properties. A change listener, registered at construction unless testing, calls
 * userDeviceDataUpdated. That method refreshes those properties and recomputes fusedRelayDevice.
 * destroy detaches the listener.
 */
package com.cymetor.cymetor.models.device

import com.cymetor.cymetor.models.data.UserDeviceData
import com.cymetor.cymetor.models.data.UserDeviceType
import io.realm.RealmChangeListener

abstract class UserDevice(
    protected val userDeviceData: UserDeviceData,
    isTesting: Boolean = false
) {
    constructor(userDeviceData: UserDeviceData) : this(userDeviceData, false)

    /**
     * Declared above init because property initializers and init blocks run in order. If it were
     * moved below, it would still be null when registered.
     */
    private val changeListener = object : RealmChangeListener<UserDeviceData> {
        override fun onChange(t: UserDeviceData) {
            userDeviceDataUpdated(t)
        }
    }

    init {
        if (!isTesting) userDeviceData.addChangeListener(changeListener)
    }

    /**
     * Read once at construction and never refreshed by the listener, unlike type, which re-reads
     * the index on each access.
     */
    val serial = userDeviceData.serialNumber

    val type: UserDeviceType
        get() = UserDeviceType.fromIndex(userDeviceData.type)

    var locationId = userDeviceData.locationId
        private set
    var deviceName = userDeviceData.roomName
        private set
    var locationName = userDeviceData.locationName
        private set
    var lng = userDeviceData.lng
        private set
    var lat = userDeviceData.lat
        private set
    open var isLinkable = true
        protected set
    open val isMoldSensor = false
    var fusedRelayDevice: UserDeviceRelay? = null

    override fun toString(): String {
        return "$type[$serial]"
    }

    /**
     * Skips deleted or not-yet-loaded data. A valid transient relay wins over the stored one:
     * transient "hub" with stored "APP" yields HUB. An unknown or null value yields null.
     */
    protected open fun userDeviceDataUpdated(userDeviceData: UserDeviceData) {
        if (!userDeviceData.isValid || !userDeviceData.isLoaded) return

        locationId = userDeviceData.locationId
        deviceName = userDeviceData.roomName
        locationName = userDeviceData.locationName
        lng = userDeviceData.lng
        lat = userDeviceData.lat

        var remoteRelay: String? = null
        var relay: String? = null

        if (userDeviceData.isValid && userDeviceData.isLoaded) {
            remoteRelay = userDeviceData.relayDevice
            if (userDeviceData.transientConfiguration?.isValid == true)
                relay = userDeviceData.transientConfiguration?.relayDevice
        }

        fusedRelayDevice = UserDeviceRelay.from(relay ?: remoteRelay)
    }

    /**
     * Removes every listener on the shared data object, not only this one.
     */
    fun destroy() {
        userDeviceData.removeAllChangeListeners()
    }

    abstract val modelName: String
    abstract val shortModelName: String
}
