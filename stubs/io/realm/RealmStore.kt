// Stand-in for the storage engine under Realm Java (io.realm 10.x): one in-memory store per
// realm file, holding the model instances themselves, so a managed object is live and its field
// writes inside a transaction persist. The file at the configuration's path is real: each commit
// writes a text dump of the store to it. Change listeners run on the Looper of the thread that
// registered them, after each commit.
package io.realm

import android.os.Handler
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

/** The stored fields of a model class, found by reflection. */
internal class ClassInfo private constructor(val cls: Class<*>) {
    val fields: List<Field>
    val primaryKey: Field?
    private val byName: Map<String, Field>

    init {
        val found = ArrayList<Field>()
        var c: Class<*>? = cls
        while (c != null && c != RealmObject::class.java && c != Any::class.java) {
            c.declaredFields.filterTo(found) {
                !Modifier.isStatic(it.modifiers) && !it.isSynthetic && !it.isAnnotationPresent(LinkingObjects::class.java)
            }
            c = c.superclass
        }
        found.forEach { it.isAccessible = true }
        fields = found
        byName = found.associateBy { it.name }
        primaryKey = found.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
    }

    fun field(name: String): Field =
        byName[name] ?: throw IllegalArgumentException("Invalid field name: '$name' in class ${cls.simpleName}")

    /** Field name to required, as a new store's schema records it. */
    fun schemaFields(): LinkedHashMap<String, Boolean> = LinkedHashMap<String, Boolean>().also { map ->
        fields.forEach {
            map[it.name] = it.type.isPrimitive || it.isAnnotationPresent(Required::class.java)
        }
    }

    companion object {
        private val cache = ConcurrentHashMap<Class<*>, ClassInfo>()
        fun of(cls: Class<*>): ClassInfo = cache.getOrPut(cls) { ClassInfo(cls) }
    }
}

internal class RealmStore(val path: String, var version: Long) {
    val writeLock = ReentrantLock()
    val schema = RealmSchema(this)
    var openCount = 0

    private val tables = LinkedHashMap<Class<*>, LinkedHashMap<Any, RealmObject>>()
    private val liveResults = ArrayList<WeakReference<RealmResults<*>>>()
    private val objectListeners = ArrayList<ObjectListener>()

    private class ObjectListener(val obj: RealmObject, val listener: RealmChangeListener<Any>, val handler: Handler)

    fun checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread) {
            throw IllegalStateException("Cannot modify managed objects outside of a write transaction.")
        }
    }

    /** Adds the schema of each class, as a new file gets it. */
    fun createSchema(classes: List<Class<*>>) {
        classes.forEach { cls ->
            schema.create(cls.simpleName).fields.putAll(ClassInfo.of(cls).schemaFields())
        }
    }

    /** The differences between the stored schema and the model classes; empty when they match. */
    fun schemaDifferences(classes: List<Class<*>>): List<String> = classes.flatMap { cls ->
        val stored = schema.get(cls.simpleName) ?: return@flatMap listOf("Class '${cls.simpleName}' has been added.")
        val current = ClassInfo.of(cls).fields.map { it.name }
        (current - stored.fields.keys).map { "Property '${cls.simpleName}.$it' has been added." } +
            (stored.fields.keys - current.toSet()).map { "Property '${cls.simpleName}.$it' has been removed." }
    }

    @Synchronized
    fun all(cls: Class<*>): List<RealmObject> = tables[cls]?.values?.toList() ?: emptyList()

    @Synchronized
    fun allNamed(className: String): List<RealmObject> =
        tables.entries.firstOrNull { it.key.simpleName == className }?.value?.values?.toList() ?: emptyList()

    @Synchronized
    private fun put(key: Any, obj: RealmObject) {
        obj.realmStore = this
        tables.getOrPut(obj.javaClass) { LinkedHashMap() }[key] = obj
    }

    fun createObject(cls: Class<*>): RealmObject {
        checkInTransaction()
        val obj = cls.getDeclaredConstructor().newInstance() as RealmObject
        put(obj, obj)
        return obj
    }

    /** Copies an unmanaged object graph in, updating the stored object of the same primary key. */
    fun copyIn(obj: RealmObject, copied: IdentityHashMap<Any, Any> = IdentityHashMap()): RealmObject {
        if (obj.realmStore === this) return obj
        copied[obj]?.let { return it as RealmObject }
        checkInTransaction()
        val info = ClassInfo.of(obj.javaClass)
        val key = info.primaryKey?.get(obj)
        val target = key?.let { synchronized(this) { tables[obj.javaClass]?.get(it) } }
            ?: (obj.javaClass.getDeclaredConstructor().newInstance() as RealmObject).also { put(key ?: it, it) }
        copied[obj] = target
        info.fields.forEach { it.set(target, copyValue(it.get(obj)) { o -> copyIn(o, copied) }) }
        return target
    }

    /** A deep unmanaged copy of a stored object. */
    fun copyOut(obj: RealmObject, copied: IdentityHashMap<Any, Any> = IdentityHashMap()): RealmObject {
        copied[obj]?.let { return it as RealmObject }
        val copy = obj.javaClass.getDeclaredConstructor().newInstance() as RealmObject
        copied[obj] = copy
        ClassInfo.of(obj.javaClass).fields.forEach { it.set(copy, copyValue(it.get(obj)) { o -> copyOut(o, copied) }) }
        return copy
    }

    private fun copyValue(value: Any?, copy: (RealmObject) -> RealmObject): Any? = when (value) {
        is RealmObject -> copy(value)
        is RealmList<*> -> RealmList<Any?>().also { list -> value.mapTo(list) { if (it is RealmObject) copy(it) else it } }
        else -> value
    }

    @Synchronized
    fun delete(obj: RealmObject) {
        val table = tables[obj.javaClass] ?: return
        val key = ClassInfo.of(obj.javaClass).primaryKey?.get(obj) ?: obj
        if (table[key] === obj) table.remove(key)
        obj.realmDeleted = true
    }

    fun deleteAll(cls: Class<*>) {
        checkInTransaction()
        all(cls).forEach { delete(it) }
    }

    @Synchronized
    fun register(results: RealmResults<*>) {
        liveResults.removeAll { it.get() == null }
        liveResults.add(WeakReference(results))
    }

    @Synchronized
    fun addObjectListener(obj: RealmObject, listener: RealmChangeListener<Any>) {
        objectListeners.add(ObjectListener(obj, listener, callerHandler("A change listener")))
    }

    @Synchronized
    fun removeObjectListeners(obj: RealmObject, listener: RealmChangeListener<*>?) {
        objectListeners.removeAll { it.obj === obj && (listener == null || it.listener === listener) }
    }

    @Synchronized
    private fun isListening(entry: ObjectListener) = objectListeners.any { it === entry }

    /** Writes the file, then tells every live result and object listener on its own thread. */
    fun commit() {
        writeFile()
        val (results, listeners) = synchronized(this) {
            liveResults.mapNotNull { it.get() } to objectListeners.toList()
        }
        results.forEach { it.postChange() }
        listeners.forEach { entry ->
            entry.handler.post { if (isListening(entry)) entry.listener.onChange(entry.obj) }
        }
    }

    @Synchronized
    fun writeFile() {
        File(path).printWriter().use { out ->
            out.println("schemaVersion $version")
            tables.forEach { (cls, rows) ->
                val fields = ClassInfo.of(cls).fields
                rows.values.forEach { row ->
                    out.println(cls.simpleName + fields.joinToString(", ", "{", "}") {
                        val v = it.get(row)
                        "${it.name}=${if (v is RealmObject) v.javaClass.simpleName else v}"
                    })
                }
            }
        }
    }

    companion object {
        private val stores = HashMap<String, RealmStore>()

        /** The store of an existing file, or null when the file is gone. */
        @Synchronized
        fun existing(path: String): RealmStore? =
            stores[path]?.takeIf { File(path).exists() } ?: run { stores.remove(path); null }

        @Synchronized
        fun create(path: String, version: Long): RealmStore =
            RealmStore(path, version).also { stores[path] = it; it.writeFile() }

        @Synchronized
        fun remove(path: String): Boolean {
            stores[path]?.let { check(it.openCount == 0) { "It's not allowed to delete the file associated with an open Realm." } }
            stores.remove(path)
            return File(path).delete()
        }
    }
}
