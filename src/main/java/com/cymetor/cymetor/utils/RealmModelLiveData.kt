/*
 * Observes one Realm model: the change listener is attached only while the LiveData has active
 * observers and detached once none remain.
 */
package com.cymetor.cymetor.utils

import io.realm.RealmModel
import io.realm.kotlin.addChangeListener
import io.realm.kotlin.removeChangeListener

class RealmModelLiveData<T : RealmModel>(data: T) : RealmLiveData<T>(data) {

    override fun onInactive() {
        super.onInactive()
        data.removeChangeListener(listener)
    }

    override fun onActive() {
        super.onActive()

        data.addChangeListener(listener)
    }
}
