// Stand-in for Realm Java's RealmModel, RealmObject, RealmChangeListener, RealmList and Sort
// (io.realm 10.x), whose native library loads on Android only. Objects are plain instances held
// by an in-memory RealmStore; only the members the app calls are here.
package io.realm

import android.os.Handler
import android.os.Looper

interface RealmModel

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

enum class Sort { ASCENDING, DESCENDING }

/** A managed list is a plain list whose elements were copied into the store. */
open class RealmList<E>() : ArrayList<E>()

abstract class RealmObject : RealmModel {
    /** The store holding this object; null while unmanaged. */
    @Transient internal var realmStore: RealmStore? = null
    @Transient internal var realmDeleted = false

    /** Unmanaged objects are always valid; managed ones until deleted. */
    val isValid: Boolean get() = !realmDeleted

    val isLoaded: Boolean get() = true

    fun <E : RealmModel> addChangeListener(listener: RealmChangeListener<E>) {
        val store = realmStore ?: throw IllegalArgumentException("Only managed objects can have listeners")
        @Suppress("UNCHECKED_CAST")
        store.addObjectListener(this, listener as RealmChangeListener<Any>)
    }

    fun removeChangeListener(listener: RealmChangeListener<*>) {
        realmStore?.removeObjectListeners(this, listener)
    }

    fun removeAllChangeListeners() {
        realmStore?.removeObjectListeners(this, null)
    }

    fun deleteFromRealm() {
        val store = realmStore ?: throw IllegalStateException("Object not managed by Realm")
        store.checkInTransaction()
        store.delete(this)
    }
}

/** The handler of the calling thread's looper; Realm notifies only threads that have one. */
internal fun callerHandler(what: String): Handler =
    Handler(Looper.myLooper() ?: throw IllegalStateException("$what needs a thread with a Looper"))
