// Stand-in for Realm Java's Realm, RealmConfiguration and RealmMigration (io.realm 10.x), whose
// native library loads on Android only. A Realm is a thread-confined handle on the in-memory
// RealmStore of its file; opening a file at an older schema version runs the configured migration
// and then checks the stored schema against the model classes, as Realm does.
package io.realm

import android.content.Context
import io.realm.annotations.RealmModule
import java.io.Closeable
import java.io.File
import java.util.concurrent.Executors

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

class RealmConfiguration private constructor(
    val path: String,
    val schemaVersion: Long,
    internal val migration: RealmMigration?,
    internal val classes: List<Class<*>>,
    internal val initialData: Realm.Transaction?,
    internal val deleteRealmIfMigrationNeeded: Boolean
) {
    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null
        private var classes: List<Class<*>> = emptyList()
        private var initialData: Realm.Transaction? = null
        private var deleteRealmIfMigrationNeeded = false

        fun name(name: String) = apply { this.name = name }
        /**
         * Negative versions are accepted here, unlike Realm, whose builder throws
         * IllegalArgumentException for a schema version below zero.
         */
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }
        fun migration(migration: RealmMigration) = apply { this.migration = migration }
        fun initialData(transaction: Realm.Transaction) = apply { initialData = transaction }
        fun deleteRealmIfMigrationNeeded() = apply { deleteRealmIfMigrationNeeded = true }
        /** The store is in memory, so there is nothing to compact. */
        fun compactOnLaunch() = this

        fun modules(baseModule: Any, vararg additionalModules: Any) = apply {
            classes = (listOf(baseModule) + additionalModules).flatMap { module ->
                val annotation = module.javaClass.getAnnotation(RealmModule::class.java)
                    ?: throw IllegalArgumentException("${module.javaClass.name} is not a RealmModule")
                annotation.classes.map { it.java }
            }
        }

        fun build(): RealmConfiguration {
            // The init check runs only at build time in this stub, while Realm makes it as soon as
            // a Builder is constructed.
            val dir = Realm.filesDir ?: throw IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration")
            return RealmConfiguration(File(dir, name).absolutePath, schemaVersion, migration, classes,
                initialData, deleteRealmIfMigrationNeeded)
        }
    }
}

class Realm private constructor(internal val store: RealmStore, val configuration: RealmConfiguration) : Closeable {
    private val owner = Thread.currentThread()

    var isClosed = false
        private set

    val path: String get() = configuration.path

    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess {
            fun onSuccess()
        }

        fun interface OnError {
            fun onError(error: Throwable)
        }
    }

    internal fun checkThread() {
        check(!isClosed) { "This Realm instance has already been closed, making it unusable." }
        check(Thread.currentThread() == owner) {
            "Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created."
        }
    }

    private fun checkClass(cls: Class<*>) {
        require(configuration.classes.isEmpty() || cls in configuration.classes) {
            "${cls.simpleName} is not part of the schema for this Realm"
        }
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkThread()
        checkClass(clazz)
        return RealmQuery(this, clazz)
    }

    fun beginTransaction() {
        checkThread()
        store.writeLock.lock()
    }

    fun commitTransaction() {
        checkThread()
        store.checkInTransaction()
        try {
            store.commit()
        } finally {
            store.writeLock.unlock()
        }
    }

    /** Ends the transaction without a commit. Like close, it keeps the writes made (no rollback). */
    fun cancelTransaction() {
        checkThread()
        store.checkInTransaction()
        store.writeLock.unlock()
    }

    fun <E : RealmModel> createObject(clazz: Class<E>): E {
        checkThread()
        checkClass(clazz)
        @Suppress("UNCHECKED_CAST")
        return store.createObject(clazz) as E
    }

    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E {
        checkThread()
        checkClass(obj.javaClass)
        @Suppress("UNCHECKED_CAST")
        return store.copyIn(obj as RealmObject) as E
    }

    fun <E : RealmModel> copyFromRealm(realmObject: E): E {
        checkThread()
        val obj = realmObject as RealmObject
        require(obj.realmStore != null && obj.isValid) { "Only valid managed objects can be copied from Realm." }
        @Suppress("UNCHECKED_CAST")
        return store.copyOut(obj) as E
    }

    fun delete(clazz: Class<out RealmModel>) {
        checkThread()
        checkClass(clazz)
        store.deleteAll(clazz)
    }

    /**
     * Runs the transaction on a background thread with its own Realm, then calls back on this
     * thread's Looper, after the change listeners of the commit.
     */
    fun executeTransactionAsync(transaction: Transaction, onSuccess: Transaction.OnSuccess, onError: Transaction.OnError) {
        // Nothing is returned here, unlike Realm, where this method returns a RealmAsyncTask that
        // can cancel the pending transaction.
        checkThread()
        val handler = callerHandler("An async transaction")
        asyncExecutor.execute {
            try {
                getInstance(configuration).use { realm ->
                    realm.beginTransaction()
                    transaction.execute(realm)
                    realm.commitTransaction()
                }
                handler.post { onSuccess.onSuccess() }
            } catch (e: Throwable) {
                handler.post { onError.onError(e) }
            }
        }
    }

    /** Closing inside a transaction cancels it. */
    override fun close() {
        if (isClosed) return
        if (store.writeLock.isHeldByCurrentThread) store.writeLock.unlock()
        isClosed = true
        synchronized(RealmStore) { store.openCount-- }
    }

    companion object {
        internal var filesDir: File? = null
        private var defaultConfiguration: RealmConfiguration? = null
        private val asyncExecutor = Executors.newCachedThreadPool { r -> Thread(r, "RealmAsync").apply { isDaemon = true } }

        @JvmStatic
        fun init(context: Context) {
            filesDir = context.filesDir
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultConfiguration(): RealmConfiguration? = defaultConfiguration

        @JvmStatic
        fun getDefaultInstance(): Realm =
            getInstance(defaultConfiguration ?: throw IllegalStateException("Call `Realm.init(Context)` before calling this method."))

        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean = RealmStore.remove(configuration.path)

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm = synchronized(RealmStore) {
            // Each call builds a new Realm object, unlike Realm, which hands back the same cached
            // instance on one thread and counts its references.
            val existing = RealmStore.existing(configuration.path)
            val store = when {
                existing == null -> null
                existing.version > configuration.schemaVersion -> throw IllegalArgumentException(
                    "Provided schema version ${configuration.schemaVersion} is less than last set version ${existing.version}.")
                // Only a version increase leads to deletion here; Realm also deletes the file when
                // the model classes differ from the stored schema at the same version, which this
                // stub reports as an error at the differences check instead.
                existing.version < configuration.schemaVersion && configuration.deleteRealmIfMigrationNeeded -> {
                    RealmStore.remove(configuration.path)
                    null
                }
                existing.version < configuration.schemaVersion -> migrate(existing, configuration)
                else -> existing
            }
            if (store != null) {
                val differences = store.schemaDifferences(configuration.classes)
                if (differences.isNotEmpty()) {
                    // Realm throws RealmMigrationNeededException for a schema mismatch, not
                    // IllegalStateException.
                    throw IllegalStateException("Migration is required due to the following errors:\n- " + differences.joinToString("\n- "))
                }
                store.openCount++
                return Realm(store, configuration)
            }
            val created = RealmStore.create(configuration.path, configuration.schemaVersion)
            created.createSchema(configuration.classes)
            created.openCount++
            val realm = Realm(created, configuration)
            configuration.initialData?.let { data ->
                realm.beginTransaction()
                data.execute(realm)
                realm.commitTransaction()
            }
            realm
        }

        private fun migrate(store: RealmStore, configuration: RealmConfiguration): RealmStore {
            // Realm throws RealmMigrationNeededException when the version rises and no migration
            // is set, while this stub throws IllegalStateException.
            val migration = configuration.migration ?: throw IllegalStateException(
                "Migration is required: the schema version went from ${store.version} to ${configuration.schemaVersion} and no migration was set.")
            store.writeLock.lock()
            try {
                migration.migrate(DynamicRealm(store), store.version, configuration.schemaVersion)
                store.version = configuration.schemaVersion
                store.writeFile()
            } finally {
                store.writeLock.unlock()
            }
            return store
        }
    }
}
