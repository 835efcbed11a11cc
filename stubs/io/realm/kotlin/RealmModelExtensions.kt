// Stand-in for Realm's Kotlin extensions on RealmModel (io.realm.kotlin, 10.x).
package io.realm.kotlin

import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * Throws for non-RealmObject models, unlike Realm, which accepts them.
 */
fun <E : RealmModel> E.addChangeListener(listener: RealmChangeListener<E>) = (this as RealmObject).addChangeListener(listener)

fun <E : RealmModel> E.removeChangeListener(listener: RealmChangeListener<E>) = (this as RealmObject).removeChangeListener(listener)

fun RealmModel.isValid(): Boolean = (this as RealmObject).isValid
