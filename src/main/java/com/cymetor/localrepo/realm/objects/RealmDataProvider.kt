package com.cymetor.localrepo.realm.objects

/**
 * Where a legacy sample or segment came from, stored as its value.
 */
enum class RealmDataProvider(val value: Int) {
    UNDEFINED(-1)
}
