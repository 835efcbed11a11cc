/*
 * Same active/inactive listener handling as the model variant, applied to RealmResults so
 * observers receive each updated result set.
 */
package com.cymetor.cymetor.utils

import io.realm.RealmResults

class RealmResultsLiveData<K, T : RealmResults<K>>(data: T) :
    RealmLiveData<RealmResults<K>>(data) {

    override fun onInactive() {
        super.onInactive()
        data.removeChangeListener(listener)
    }

    override fun onActive() {
        super.onActive()

        data.addChangeListener(listener)
    }
}
