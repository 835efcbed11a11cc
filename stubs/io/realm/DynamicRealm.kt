// Stand-in for Realm Java's DynamicRealm, DynamicRealmObject, RealmSchema, RealmObjectSchema and
// FieldAttribute (io.realm 10.x): the schema a migration reads and changes is the one recorded in
// the in-memory RealmStore of the file.
package io.realm

import java.io.Closeable

enum class FieldAttribute { INDEXED, PRIMARY_KEY, REQUIRED }

/**
 * No thread check is made here, unlike Realm, whose DynamicRealm throws when used from a thread
 * other than the one that opened it.
 */
class DynamicRealm internal constructor(private val store: RealmStore) : Closeable {
    val schema: RealmSchema get() = store.schema

    fun beginTransaction() = store.writeLock.lock()

    fun commitTransaction() {
        store.checkInTransaction()
        try {
            store.writeFile()
        } finally {
            store.writeLock.unlock()
        }
    }

    /**
     * Close only releases a write lock held by this thread, and the handle stays usable
     * afterwards, unlike Realm, where any use of a closed DynamicRealm throws
     * IllegalStateException.
     */
    override fun close() {
        if (store.writeLock.isHeldByCurrentThread) store.writeLock.unlock()
    }

    companion object {
        /** Opens the file without a schema check; a new file starts empty at the configured version. */
        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): DynamicRealm = synchronized(RealmStore) {
            DynamicRealm(RealmStore.existing(configuration.path)
                ?: RealmStore.create(configuration.path, configuration.schemaVersion))
        }
    }
}

class DynamicRealmObject internal constructor(private val row: RealmObject) {
    fun setInt(fieldName: String, value: Long) {
        val field = ClassInfo.of(row.javaClass).field(fieldName)
        field.set(row, if (field.type == Long::class.javaPrimitiveType || field.type == Long::class.javaObjectType) value else value.toInt())
    }
}

class RealmSchema internal constructor(private val store: RealmStore) {
    private val classes = LinkedHashMap<String, RealmObjectSchema>()

    fun get(className: String): RealmObjectSchema? = classes[className]

    fun contains(className: String) = classes.containsKey(className)

    fun create(className: String): RealmObjectSchema {
        require(!classes.containsKey(className)) { "Class already exists: $className" }
        return RealmObjectSchema(store, className).also { classes[className] = it }
    }

    fun remove(className: String) {
        requireNotNull(classes.remove(className)) { "Cannot remove class because it is not in this Realm: $className" }
    }
}

class RealmObjectSchema internal constructor(private val store: RealmStore, val className: String) {
    /** Field name to required. */
    internal val fields = LinkedHashMap<String, Boolean>()

    fun interface Function {
        fun apply(obj: DynamicRealmObject)
    }

    private fun add(fieldName: String, required: Boolean): RealmObjectSchema {
        require(!fields.containsKey(fieldName)) { "Field already exists in '$className': $fieldName" }
        fields[fieldName] = required
        return this
    }

    private fun existing(fieldName: String): Boolean =
        fields[fieldName] ?: throw IllegalStateException("Field name doesn't exist on object '$className': $fieldName")

    fun addField(fieldName: String, fieldType: Class<*>?, vararg attributes: FieldAttribute) =
        add(fieldName, fieldType?.isPrimitive == true || FieldAttribute.REQUIRED in attributes || FieldAttribute.PRIMARY_KEY in attributes)

    fun addRealmObjectField(fieldName: String, objectSchema: RealmObjectSchema) = add(fieldName, false)

    fun addRealmListField(fieldName: String, primitiveType: Class<*>) = add(fieldName, false)

    fun hasField(fieldName: String) = fields.containsKey(fieldName)

    fun removeField(fieldName: String): RealmObjectSchema {
        existing(fieldName)
        fields.remove(fieldName)
        return this
    }

    fun renameField(currentFieldName: String, newFieldName: String): RealmObjectSchema {
        val required = existing(currentFieldName)
        require(!fields.containsKey(newFieldName)) { "Field already exists in '$className': $newFieldName" }
        val renamed = fields.entries.map { (if (it.key == currentFieldName) newFieldName else it.key) to it.value }
        fields.clear()
        renamed.forEach { fields[it.first] = it.second }
        fields[newFieldName] = required
        return this
    }

    /** Throws IllegalStateException when the field already has the asked nullability. */
    fun setNullable(fieldName: String, nullable: Boolean): RealmObjectSchema {
        check(existing(fieldName) == nullable) { "Field '$fieldName' is already ${if (nullable) "nullable" else "required"}." }
        fields[fieldName] = !nullable
        return this
    }

    fun transform(function: Function): RealmObjectSchema {
        store.allNamed(className).forEach { function.apply(DynamicRealmObject(it)) }
        return this
    }
}
