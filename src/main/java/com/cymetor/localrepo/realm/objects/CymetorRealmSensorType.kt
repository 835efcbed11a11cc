package com.cymetor.localrepo.realm.objects

/**
 * The sensor of a legacy sample value, stored as its value.
 */
enum class CymetorRealmSensorType(val value: Int) {
    UNDEFINED(-1)
}
