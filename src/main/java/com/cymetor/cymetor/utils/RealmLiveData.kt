/*
 * Base LiveData over a Realm object whose shared listener pushes each change into value.
 */
package com.cymetor.cymetor.utils

import androidx.lifecycle.LiveData

import io.realm.RealmChangeListener

abstract class RealmLiveData<T>(protected val data: T) : LiveData<T>() {

    protected val listener = RealmChangeListener<T> {
        value = it
    }
}
