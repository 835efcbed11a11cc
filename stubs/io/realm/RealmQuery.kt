// Stand-in for Realm Java's RealmQuery and RealmResults (io.realm 10.x): queries filter and sort
// the in-memory RealmStore; results on a Looper thread are live, refreshed and announced to their
// listeners after each commit, and async results load on the next turn of the Looper.
package io.realm

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class RealmQuery<E> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private val info = ClassInfo.of(clazz)
    private val filters = ArrayList<(Any) -> Boolean>()
    private var order: Comparator<Any>? = null

    private fun filter(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        // Field paths through links such as "owner.name" are not looked up here and throw
        // IllegalArgumentException, unlike Realm, which follows links in query field names.
        val field = info.field(fieldName)
        filters.add { test(field.get(it)) }
        return this
    }

    private fun number(value: Any?) = (value as Number?)?.toLong()

    fun equalTo(fieldName: String, value: String?) = filter(fieldName) { it == value }
    fun isNull(fieldName: String) = filter(fieldName) { it == null }
    fun isNotNull(fieldName: String) = filter(fieldName) { it != null }
    fun greaterThan(fieldName: String, value: Long) = filter(fieldName) { number(it)?.let { v -> v > value } == true }
    fun between(fieldName: String, from: Long, to: Long) = filter(fieldName) { number(it)?.let { v -> v in from..to } == true }

    /** Nulls sort first in ascending order. */
    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> {
        val field = info.field(fieldName)
        @Suppress("UNCHECKED_CAST")
        val ascending = Comparator<Any> { a, b -> compareValues(field.get(a) as Comparable<Any>?, field.get(b) as Comparable<Any>?) }
        order = if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed()
        return this
    }

    /** The matching objects as the query stands when this is called. */
    internal fun snapshot(): () -> List<E> {
        val tests = filters.toList()
        val sortBy = order
        return {
            val rows = realm.store.all(clazz).filter { row -> tests.all { it(row) } }
            @Suppress("UNCHECKED_CAST")
            (if (sortBy != null) rows.sortedWith(sortBy) else rows) as List<E>
        }
    }

    fun findFirst(): E? {
        realm.checkThread()
        return snapshot()().firstOrNull()
    }

    fun findAll(): RealmResults<E> {
        realm.checkThread()
        return RealmResults(realm, snapshot(), true)
    }

    fun findAllAsync(): RealmResults<E> {
        realm.checkThread()
        return RealmResults(realm, snapshot(), false).also { results ->
            callerHandler("An async query").post { results.update() }
        }
    }

    fun count(): Long {
        realm.checkThread()
        return snapshot()().size.toLong()
    }
}

class RealmResults<E> internal constructor(
    private val realm: Realm,
    private val query: () -> List<E>,
    loaded: Boolean
) : AbstractList<E>() {
    private var data: List<E> = if (loaded) query() else emptyList()
    private val listeners = CopyOnWriteArrayList<RealmChangeListener<RealmResults<E>>>()
    private val handler: Handler? = Looper.myLooper()?.let { Handler(it) }

    var isLoaded = loaded
        private set

    val isValid: Boolean get() = !realm.isClosed

    init {
        if (handler != null) realm.store.register(this)
    }

    override val size: Int get() = data.size

    override fun get(index: Int): E = data[index]

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        checkNotNull(handler) { "A change listener needs a thread with a Looper" }
        listeners.add(listener)
    }

    fun removeChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        listeners.remove(listener)
    }

    /** Reloads the results and tells the listeners; runs on the results' own thread. */
    internal fun update() {
        if (realm.isClosed) return
        data = query()
        isLoaded = true
        // Listeners run after every commit even when the rows are unchanged, unlike Realm, which
        // calls them only when the results change.
        listeners.forEach { it.onChange(this) }
    }

    internal fun postChange() {
        handler?.post { update() }
    }
}
