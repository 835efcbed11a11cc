/*
 * Realm object with four nullable fields; OBJECT_NAME holds the class name as a string constant.
 */
package com.cymetor.cymetor.models.data

import io.realm.RealmObject

open class MetaData : RealmObject() {
    var bleFwVer: String? = null
    var lastBleConnection: Long? = null
    var mspFwVer: String? = null
    var sub1FwVer: String? = null

    companion object {
        const val OBJECT_NAME = "MetaData"
    }
}
