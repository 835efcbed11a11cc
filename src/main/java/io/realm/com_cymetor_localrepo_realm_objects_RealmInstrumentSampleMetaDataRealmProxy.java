/*
 * Maps the RealmInstrumentSampleMetaData model onto an 18-column Realm table row and moves data
 * between that row, unmanaged instances and JSON. A managed instance is a proxy subclass whose
 * realmGet$/realmSet$ accessors read and write the bound Row through column indices held in
 * RealmInstrumentSampleMetaDataColumnInfo. Proxies get their Realm, Row and column info from the
 * thread-local BaseRealm.objectContext, so each path that builds one first calls objectContext.set
 * and then clears it. The static copy, update, insert and insertOrUpdate paths find rows by the
 * string primary key sampleId and differ in how they treat an existing row and null optional
 * values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subclass of the model that sends each field accessor to the database row instead of a Java
 * field. Its only instance state is the column info and the ProxyState taken from the thread-local
 * context, and both stay null until realm$injectObjectContext runs.
 */
@SuppressWarnings("all")
public class com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy extends RealmInstrumentSampleMetaData
    implements RealmObjectProxy, com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface {

    /**
     * Caches the table column index of each of the 18 persisted fields, so accessors never look a
     * column up by name on a read or write. An instance is built from the live schema or copied
     * from another one, and the field list, the schema constructor and copy(src, dst) must all be
     * extended together when a property is added.
     */
    static final class RealmInstrumentSampleMetaDataColumnInfo extends ColumnInfo {
        /**
         * Column index of the string primary key; every lookup in the static copyOrUpdate, insert
         * and insertOrUpdate paths searches this column with findFirstString or
         * nativeFindFirstString.
         */
        long sampleIdIndex;
        long timestampIndex;
        long basetimeIndex;
        long cloudUploadTimestampIndex;
        long bleSyncTimestampIndex;
        long bleConnectedIndex;
        long proximityEventIndex;
        long accelEventIndex;
        long accelOrientaionIndex;
        long errorIndex;
        long cycleIndex;
        long recordCounterIndex;
        long ccFwVersionIndex;
        long mspFwVersionIndex;
        long appStateIndex;
        long batteryChargedIndex;
        long batteryVoltageIndex;
        long verboseIndex;
        /**
         * Highest column index reported by the object schema, not derived from the indices above;
         * copy and update pass it to each OsObjectBuilder they create.
         */
        long maxColumnIndexValue;

        /**
         * Resolves each field's column index by name against the object schema named
         * RealmInstrumentSampleMetaData. The 18 given to super matches the number of
         * addColumnDetails calls below, so a new field needs both another call and a higher count.
         */
        RealmInstrumentSampleMetaDataColumnInfo(OsSchemaInfo schemaInfo) {
            super(18);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmInstrumentSampleMetaData");
            // Each addColumnDetails call gets the same property name twice and returns the index
            // that the accessors and static paths later use for that field.
            this.sampleIdIndex = addColumnDetails("sampleId", "sampleId", objectSchemaInfo);
            this.timestampIndex = addColumnDetails("timestamp", "timestamp", objectSchemaInfo);
            this.basetimeIndex = addColumnDetails("basetime", "basetime", objectSchemaInfo);
            this.cloudUploadTimestampIndex = addColumnDetails("cloudUploadTimestamp", "cloudUploadTimestamp", objectSchemaInfo);
            this.bleSyncTimestampIndex = addColumnDetails("bleSyncTimestamp", "bleSyncTimestamp", objectSchemaInfo);
            this.bleConnectedIndex = addColumnDetails("bleConnected", "bleConnected", objectSchemaInfo);
            this.proximityEventIndex = addColumnDetails("proximityEvent", "proximityEvent", objectSchemaInfo);
            this.accelEventIndex = addColumnDetails("accelEvent", "accelEvent", objectSchemaInfo);
            this.accelOrientaionIndex = addColumnDetails("accelOrientaion", "accelOrientaion", objectSchemaInfo);
            this.errorIndex = addColumnDetails("error", "error", objectSchemaInfo);
            this.cycleIndex = addColumnDetails("cycle", "cycle", objectSchemaInfo);
            this.recordCounterIndex = addColumnDetails("recordCounter", "recordCounter", objectSchemaInfo);
            this.ccFwVersionIndex = addColumnDetails("ccFwVersion", "ccFwVersion", objectSchemaInfo);
            this.mspFwVersionIndex = addColumnDetails("mspFwVersion", "mspFwVersion", objectSchemaInfo);
            this.appStateIndex = addColumnDetails("appState", "appState", objectSchemaInfo);
            this.batteryChargedIndex = addColumnDetails("batteryCharged", "batteryCharged", objectSchemaInfo);
            this.batteryVoltageIndex = addColumnDetails("batteryVoltage", "batteryVoltage", objectSchemaInfo);
            this.verboseIndex = addColumnDetails("verbose", "verbose", objectSchemaInfo);
            // Read from the schema after all columns are registered, so builders cover every
            // column the table reports.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor: the superclass receives src and the mutability flag, then copy(src,
         * this) moves every index field, so the new holder resolves the same columns as src.
         */
        RealmInstrumentSampleMetaDataColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RealmInstrumentSampleMetaDataColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            RealmInstrumentSampleMetaDataColumnInfo src = (RealmInstrumentSampleMetaDataColumnInfo) rawSrc;
            RealmInstrumentSampleMetaDataColumnInfo dst = (RealmInstrumentSampleMetaDataColumnInfo) rawDst;
            dst.sampleIdIndex = src.sampleIdIndex;
            dst.timestampIndex = src.timestampIndex;
            dst.basetimeIndex = src.basetimeIndex;
            dst.cloudUploadTimestampIndex = src.cloudUploadTimestampIndex;
            dst.bleSyncTimestampIndex = src.bleSyncTimestampIndex;
            dst.bleConnectedIndex = src.bleConnectedIndex;
            dst.proximityEventIndex = src.proximityEventIndex;
            dst.accelEventIndex = src.accelEventIndex;
            dst.accelOrientaionIndex = src.accelOrientaionIndex;
            dst.errorIndex = src.errorIndex;
            dst.cycleIndex = src.cycleIndex;
            dst.recordCounterIndex = src.recordCounterIndex;
            dst.ccFwVersionIndex = src.ccFwVersionIndex;
            dst.mspFwVersionIndex = src.mspFwVersionIndex;
            dst.appStateIndex = src.appStateIndex;
            dst.batteryChargedIndex = src.batteryChargedIndex;
            dst.batteryVoltageIndex = src.batteryVoltageIndex;
            dst.verboseIndex = src.verboseIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is loaded and handed out by getExpectedObjectSchemaInfo, so every
     * caller shares the same schema description object.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned by realm$injectObjectContext from the context's column info; every accessor indexes
     * the row through it, so it must describe the Realm that owns this row.
     */
    private RealmInstrumentSampleMetaDataColumnInfo columnInfo;
    /**
     * Holds the Realm, Row, default-value flag and excluded fields for this proxy; null means the
     * context has not been injected yet, and the constructor and accessors dereference it without
     * checking.
     */
    private ProxyState<RealmInstrumentSampleMetaData> proxyState;

    /**
     * Dereferences proxyState without a null check, so realm$injectObjectContext must already have
     * run when this body executes, reading a context that the caller filled with objectContext.set
     * as newProxyInstance does. Marking construction finished moves every later realmSet$ call
     * from the under-construction branch to the normal write branch.
     */
    com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so the proxy has to be built on the same thread that called
        // objectContext.set, and it sees whatever values that thread set last, which is why
        // callers clear it afterwards.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RealmInstrumentSampleMetaDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RealmInstrumentSampleMetaData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Records whether setter calls made during construction may write. newProxyInstance and
        // both primary-key lookup paths pass false, so assignments made while the object is being
        // built are dropped and the stored row keeps its values.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$sampleId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sampleIdIndex);
    }

    public void realmSet$sampleId(String value) {
        // The key belongs to the row this proxy wraps. During construction any value is ignored,
        // so an initializer cannot overwrite it; after construction every call, even one passing
        // the current value, throws RealmException once the Realm check has passed.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
        } else {
            // Primary key cannot be changed after object was created.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'sampleId' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$timestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.timestampIndex);
    }

    public void realmSet$timestamp(int value) {
        // Two write paths: during construction the value is written only if default values are
        // accepted, through the table-level setter with a final flag of true; after construction
        // the Realm is validated and the row's own setLong is used.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The table-level setter addresses a cell by column index and row index, so the row's
            // index is taken from the Row object that the context supplied.
            row.getTable().setLong(columnInfo.timestampIndex, row.getIndex(), value, true);
            return;
        }

        // Normal branch: the owning Realm is validated before the write, just as every getter
        // validates it before a read.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timestampIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$basetime() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.basetimeIndex);
    }

    public void realmSet$basetime(int value) {
        // Same acceptance rule as realmSet$timestamp: when default values are refused the argument
        // is discarded and the basetime column keeps its stored value.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.basetimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.basetimeIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$cloudUploadTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // Narrowed from long to int like the other integer getters; the column is required, so
        // there is no null case to handle.
        return (int) proxyState.getRow$realm().getLong(columnInfo.cloudUploadTimestampIndex);
    }

    public void realmSet$cloudUploadTimestamp(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.cloudUploadTimestampIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.cloudUploadTimestampIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$bleSyncTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.bleSyncTimestampIndex);
    }

    public void realmSet$bleSyncTimestamp(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.bleSyncTimestampIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.bleSyncTimestampIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$bleConnected() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.bleConnectedIndex);
    }

    public void realmSet$bleConnected(boolean value) {
        // When construction refuses default values, the boolean is discarded silently, leaving the
        // stored column untouched.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Table-level setBoolean with a final flag of true, the same pattern the integer and
            // float setters use in this branch.
            row.getTable().setBoolean(columnInfo.bleConnectedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.bleConnectedIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$proximityEvent() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.proximityEventIndex);
    }

    public void realmSet$proximityEvent(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.proximityEventIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.proximityEventIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$accelEvent() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.accelEventIndex);
    }

    public void realmSet$accelEvent(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.accelEventIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.accelEventIndex, value);
    }

    @SuppressWarnings("cast")
    public float realmGet$accelOrientaion() {
        proxyState.getRealm$realm().checkIfValid();
        return (float) proxyState.getRow$realm().getFloat(columnInfo.accelOrientaionIndex);
    }

    public void realmSet$accelOrientaion(float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes the float during construction through the table-level setter, like the other
            // types.
            row.getTable().setFloat(columnInfo.accelOrientaionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setFloat(columnInfo.accelOrientaionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$error() {
        proxyState.getRealm$realm().checkIfValid();
        // Required boolean column; any row created without an explicit value returns whatever the
        // row received at creation.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.errorIndex);
    }

    public void realmSet$error(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.errorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.errorIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$cycle() {
        proxyState.getRealm$realm().checkIfValid();
        // Narrowed to int like the other counters; writes come only from int values, so the cast
        // keeps the stored value.
        return (int) proxyState.getRow$realm().getLong(columnInfo.cycleIndex);
    }

    public void realmSet$cycle(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.cycleIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.cycleIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$recordCounter() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.recordCounterIndex);
    }

    public void realmSet$recordCounter(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.recordCounterIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.recordCounterIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ccFwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ccFwVersionIndex);
    }

    public void realmSet$ccFwVersion(String value) {
        // Nullable string: both branches write null with setNull instead of passing null to
        // setString, matching the schema, which declares this column as not required.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ccFwVersionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.ccFwVersionIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction a null argument clears the cell, so assigning null to a managed
        // object really stores null rather than skipping the write.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ccFwVersionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.ccFwVersionIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mspFwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional string column read with getString after the Realm check; toString treats a null
        // result specially.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mspFwVersionIndex);
    }

    public void realmSet$mspFwVersion(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mspFwVersionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mspFwVersionIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mspFwVersionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mspFwVersionIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$appState() {
        // Optional string read; like the other nullable fields it is printed as the text null by
        // toString when empty.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.appStateIndex);
    }

    public void realmSet$appState(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.appStateIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.appStateIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.appStateIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.appStateIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$batteryCharged() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.batteryChargedIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.batteryChargedIndex);
    }

    /**
     * The Integer is unboxed into setLong only on the non-null branch; unboxing null would throw
     * NullPointerException, so each null check must stay ahead of its setLong call.
     */
    public void realmSet$batteryCharged(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.batteryChargedIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.batteryChargedIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.batteryChargedIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.batteryChargedIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Integer realmGet$batteryVoltage() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null-first read as batteryCharged, so an unset voltage comes back as null rather
        // than 0.
        if (proxyState.getRow$realm().isNull(columnInfo.batteryVoltageIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.batteryVoltageIndex);
    }

    public void realmSet$batteryVoltage(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.batteryVoltageIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.batteryVoltageIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Null clears the cell; any other value is unboxed and widened to long for storage.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.batteryVoltageIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.batteryVoltageIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$verbose() {
        proxyState.getRealm$realm().checkIfValid();
        // Optional string read; null is a legal stored value here, unlike in the required columns.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.verboseIndex);
    }

    public void realmSet$verbose(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null during construction is written as an explicit null cell, provided default
            // values are accepted.
            if (value == null) {
                row.getTable().setNull(columnInfo.verboseIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.verboseIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.verboseIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.verboseIndex, value);
        }
    }

    /**
     * Declares the table shape the code expects, one property per field in the same order as the
     * column info. The three flags after each type read as primary key, indexed and required: only
     * sampleId sets all three, the primitive fields are required, and the String and Integer
     * fields that the setters allow to be null are optional.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The class name and the count 18 must match the addPersistedProperty calls that follow;
        // the third argument is 0.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmInstrumentSampleMetaData", 18, 0);
        builder.addPersistedProperty("sampleId", RealmFieldType.STRING, true, true, true);
        builder.addPersistedProperty("timestamp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("basetime", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("cloudUploadTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("bleSyncTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("bleConnected", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("proximityEvent", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("accelEvent", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("accelOrientaion", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("error", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("cycle", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("recordCounter", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("ccFwVersion", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mspFwVersion", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("appState", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("batteryCharged", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("batteryVoltage", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("verbose", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the single schema instance built when the class loaded; nothing rebuilds it per
     * call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds column info against a real schema, so the indices come from that schema and not from
     * the expected description above.
     */
    public static RealmInstrumentSampleMetaDataColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmInstrumentSampleMetaDataColumnInfo(schemaInfo);
    }

    /**
     * Table name literal; the same text appears in ClassNameHelper, the column info lookup and
     * toString, so a rename has to touch all of them.
     */
    public static String getSimpleClassName() {
        return "RealmInstrumentSampleMetaData";
    }

    /**
     * Holds the internal class name as a compile-time constant that can be read without calling
     * any method on the proxy.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "RealmInstrumentSampleMetaData";
    }

    @SuppressWarnings("cast")
    public static RealmInstrumentSampleMetaData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No field is excluded when createObjectInternal builds a new object.
        final List<String> excludeFields = Collections.<String> emptyList();
        RealmInstrumentSampleMetaData obj = null;
        if (update) {
            Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
            RealmInstrumentSampleMetaDataColumnInfo columnInfo = (RealmInstrumentSampleMetaDataColumnInfo) realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class);
            long pkColumnIndex = columnInfo.sampleIdIndex;
            long rowIndex = Table.NO_MATCH;
            // isNull is true both for an explicit JSON null and for a missing key, so either case
            // leaves rowIndex at NO_MATCH. Example: update true and no sampleId key skips the
            // lookup, obj stays null, and the has check further down throws.
            if (!json.isNull("sampleId")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("sampleId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is filled before the proxy is constructed and cleared in
                    // finally, so a failure during construction cannot leave this row bound for
                    // the next proxy made on the thread; false keeps the found row's values during
                    // construction.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched: a missing key throws before anything is
        // created, while a JSON null key is passed on as a null primary key.
        if (obj == null) {
            if (!json.has("sampleId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sampleId'.");
            }
            if (json.isNull("sampleId")) {
                obj = (io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy) realm.createObjectInternal(RealmInstrumentSampleMetaData.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy) realm.createObjectInternal(RealmInstrumentSampleMetaData.class, json.getString("sampleId"), true, excludeFields);
            }
        }
        // Each required field follows one pattern: present and non-null is written, present and
        // null throws, absent is skipped. On a newly created row a skipped field keeps the value
        // it received at creation.
        if (json.has("timestamp")) {
            if (json.isNull("timestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$timestamp((int) json.getInt("timestamp"));
            }
        }
        if (json.has("basetime")) {
            if (json.isNull("basetime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'basetime' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$basetime((int) json.getInt("basetime"));
            }
        }
        if (json.has("cloudUploadTimestamp")) {
            if (json.isNull("cloudUploadTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'cloudUploadTimestamp' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$cloudUploadTimestamp((int) json.getInt("cloudUploadTimestamp"));
            }
        }
        if (json.has("bleSyncTimestamp")) {
            if (json.isNull("bleSyncTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bleSyncTimestamp' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$bleSyncTimestamp((int) json.getInt("bleSyncTimestamp"));
            }
        }
        if (json.has("bleConnected")) {
            if (json.isNull("bleConnected")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bleConnected' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$bleConnected((boolean) json.getBoolean("bleConnected"));
            }
        }
        if (json.has("proximityEvent")) {
            if (json.isNull("proximityEvent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'proximityEvent' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$proximityEvent((boolean) json.getBoolean("proximityEvent"));
            }
        }
        if (json.has("accelEvent")) {
            if (json.isNull("accelEvent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accelEvent' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$accelEvent((boolean) json.getBoolean("accelEvent"));
            }
        }
        // getDouble is narrowed to float, so 1.23456789 in the JSON is stored as about 1.2345679.
        if (json.has("accelOrientaion")) {
            if (json.isNull("accelOrientaion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'accelOrientaion' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$accelOrientaion((float) json.getDouble("accelOrientaion"));
            }
        }
        if (json.has("error")) {
            if (json.isNull("error")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'error' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$error((boolean) json.getBoolean("error"));
            }
        }
        if (json.has("cycle")) {
            if (json.isNull("cycle")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'cycle' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$cycle((int) json.getInt("cycle"));
            }
        }
        if (json.has("recordCounter")) {
            if (json.isNull("recordCounter")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'recordCounter' to null.");
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$recordCounter((int) json.getInt("recordCounter"));
            }
        }
        // Optional fields accept JSON null and pass it to the nullable setter, which clears any
        // value an updated row already held.
        if (json.has("ccFwVersion")) {
            if (json.isNull("ccFwVersion")) {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$ccFwVersion(null);
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$ccFwVersion((String) json.getString("ccFwVersion"));
            }
        }
        if (json.has("mspFwVersion")) {
            if (json.isNull("mspFwVersion")) {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$mspFwVersion(null);
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$mspFwVersion((String) json.getString("mspFwVersion"));
            }
        }
        if (json.has("appState")) {
            if (json.isNull("appState")) {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$appState(null);
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$appState((String) json.getString("appState"));
            }
        }
        // getInt returns an int that is boxed for the Integer setter; an explicit JSON null clears
        // the column instead of throwing.
        if (json.has("batteryCharged")) {
            if (json.isNull("batteryCharged")) {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$batteryCharged(null);
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$batteryCharged((int) json.getInt("batteryCharged"));
            }
        }
        if (json.has("batteryVoltage")) {
            if (json.isNull("batteryVoltage")) {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$batteryVoltage(null);
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$batteryVoltage((int) json.getInt("batteryVoltage"));
            }
        }
        if (json.has("verbose")) {
            if (json.isNull("verbose")) {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$verbose(null);
            } else {
                ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj).realmSet$verbose((String) json.getString("verbose"));
            }
        }
        // Both branches return the managed proxy, never a copy detached from the Realm.
        return obj;
    }

    @SuppressWarnings("cast")
    public static RealmInstrumentSampleMetaData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmInstrumentSampleMetaData obj = new RealmInstrumentSampleMetaData();
        // obj is a plain model instance cast to the accessor interface, so these realmSet$ calls
        // use the model's own setters, not this proxy's; the sampleId setter here therefore stores
        // the key instead of ignoring it or throwing.
        final com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface objProxy = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) obj;
        reader.beginObject();
        // Set when the key name appears at all, even with a null value, so an object whose
        // sampleId is null passes the check after the loop, while one without the key fails it.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sampleId")) {
                // peek chooses between the typed read and skipValue, because reading a NULL token
                // with nextString would throw; the null case consumes the token before storing
                // null.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sampleId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sampleId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("timestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$timestamp((int) reader.nextInt());
                } else {
                    // The null token is consumed before the exception is raised, so the reader has
                    // already moved past the value when it propagates.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
                }
            } else if (name.equals("basetime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$basetime((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'basetime' to null.");
                }
            } else if (name.equals("cloudUploadTimestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cloudUploadTimestamp((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'cloudUploadTimestamp' to null.");
                }
            } else if (name.equals("bleSyncTimestamp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bleSyncTimestamp((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bleSyncTimestamp' to null.");
                }
            } else if (name.equals("bleConnected")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$bleConnected((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'bleConnected' to null.");
                }
            } else if (name.equals("proximityEvent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$proximityEvent((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'proximityEvent' to null.");
                }
            } else if (name.equals("accelEvent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$accelEvent((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accelEvent' to null.");
                }
            } else if (name.equals("accelOrientaion")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextDouble is narrowed to float, the same conversion as in the JSONObject
                    // path.
                    objProxy.realmSet$accelOrientaion((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'accelOrientaion' to null.");
                }
            } else if (name.equals("error")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$error((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'error' to null.");
                }
            } else if (name.equals("cycle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cycle((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'cycle' to null.");
                }
            } else if (name.equals("recordCounter")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$recordCounter((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'recordCounter' to null.");
                }
            } else if (name.equals("ccFwVersion")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$ccFwVersion((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ccFwVersion(null);
                }
            } else if (name.equals("mspFwVersion")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mspFwVersion((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mspFwVersion(null);
                }
            } else if (name.equals("appState")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$appState((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$appState(null);
                }
            } else if (name.equals("batteryCharged")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt reads the number and boxes it for the Integer setter; a value such
                    // as 3.5, which cannot be exactly represented as an int, makes nextInt throw
                    // NumberFormatException.
                    objProxy.realmSet$batteryCharged((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$batteryCharged(null);
                }
            } else if (name.equals("batteryVoltage")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$batteryVoltage((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$batteryVoltage(null);
                }
            } else if (name.equals("verbose")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$verbose((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$verbose(null);
                }
            } else {
                // Unknown names have their value skipped so the loop stays aligned on the next
                // name.
                reader.skipValue();
            }
        }
        // Closes the object before the primary-key check, so a missing key is reported only after
        // the whole object has been read.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sampleId'.");
        }
        // copyToRealm produces the managed copy that is returned; the unmanaged obj is not kept.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps row in a proxy whose construction refuses default values, then clears the thread-local
     * context so the next proxy built on this thread does not reuse this row.
     */
    private static com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class), false, Collections.<String>emptyList());
        io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy obj = new io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed instance for object: the object itself if it already belongs to a Realm at
     * this path, a cached proxy if this call handled it before, the matched row updated when
     * update is true and the key exists, or a new copy otherwise. Example: update true and no row
     * keyed "a" sets canUpdate false, so copy inserts a new row.
     */
    public static RealmInstrumentSampleMetaData copyOrUpdate(Realm realm, RealmInstrumentSampleMetaDataColumnInfo columnInfo, RealmInstrumentSampleMetaData object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // The thread check runs before the path check, so an object from another thread
                // throws even when it belongs to the same Realm file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Equal paths mean the object already lives in this Realm; it is returned
                // unchanged and none of its fields are written. An object whose Realm is null
                // falls through to the copy logic.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies created for them during this operation, so
        // an object reached twice yields one managed row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmInstrumentSampleMetaData) cachedRealmObject;
        }

        RealmInstrumentSampleMetaData realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
            long pkColumnIndex = columnInfo.sampleIdIndex;
            String value = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$sampleId();
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The found row is wrapped in a proxy that refuses default values, and the
                    // pair is cached before update runs so later references to the same source
                    // resolve to this proxy.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update writes the source values into the matched row; copy creates a new row and
        // receives the original update flag unchanged.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    @SuppressWarnings("cast")
    public static RealmInstrumentSampleMetaData copy(Realm realm, RealmInstrumentSampleMetaDataColumnInfo columnInfo, RealmInstrumentSampleMetaData newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmInstrumentSampleMetaData) cachedRealmObject;
        }

        com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface realmObjectSource = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) newObject;

        Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
        // All values are staged in the builder and written by a single createNewObject call, with
        // the import flags passed through.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.sampleIdIndex, realmObjectSource.realmGet$sampleId());
        builder.addInteger(columnInfo.timestampIndex, realmObjectSource.realmGet$timestamp());
        builder.addInteger(columnInfo.basetimeIndex, realmObjectSource.realmGet$basetime());
        builder.addInteger(columnInfo.cloudUploadTimestampIndex, realmObjectSource.realmGet$cloudUploadTimestamp());
        builder.addInteger(columnInfo.bleSyncTimestampIndex, realmObjectSource.realmGet$bleSyncTimestamp());
        builder.addBoolean(columnInfo.bleConnectedIndex, realmObjectSource.realmGet$bleConnected());
        builder.addBoolean(columnInfo.proximityEventIndex, realmObjectSource.realmGet$proximityEvent());
        builder.addBoolean(columnInfo.accelEventIndex, realmObjectSource.realmGet$accelEvent());
        builder.addFloat(columnInfo.accelOrientaionIndex, realmObjectSource.realmGet$accelOrientaion());
        builder.addBoolean(columnInfo.errorIndex, realmObjectSource.realmGet$error());
        builder.addInteger(columnInfo.cycleIndex, realmObjectSource.realmGet$cycle());
        builder.addInteger(columnInfo.recordCounterIndex, realmObjectSource.realmGet$recordCounter());
        builder.addString(columnInfo.ccFwVersionIndex, realmObjectSource.realmGet$ccFwVersion());
        builder.addString(columnInfo.mspFwVersionIndex, realmObjectSource.realmGet$mspFwVersion());
        builder.addString(columnInfo.appStateIndex, realmObjectSource.realmGet$appState());
        builder.addInteger(columnInfo.batteryChargedIndex, realmObjectSource.realmGet$batteryCharged());
        builder.addInteger(columnInfo.batteryVoltageIndex, realmObjectSource.realmGet$batteryVoltage());
        builder.addString(columnInfo.verboseIndex, realmObjectSource.realmGet$verbose());

        // createNewObject creates the row with the staged sampleId and returns it for wrapping.
        Row row = builder.createNewObject();
        io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        // Caching after creation lets later references to newObject in the same operation reuse
        // this proxy instead of inserting a second row.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes object into a new row without building any proxy and returns the row index. A managed
     * object at the same path returns its own row index and nothing is written; an existing row
     * with the same sampleId leads to throwDuplicatePrimaryKeyException.
     */
    public static long insert(Realm realm, RealmInstrumentSampleMetaData object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy 
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null 
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm()
                .getIndex();
        }
        Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
        // Native table pointer fetched once and passed to every static native setter below.
        long tableNativePtr = table.getNativePtr();
        RealmInstrumentSampleMetaDataColumnInfo columnInfo = (RealmInstrumentSampleMetaDataColumnInfo) realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class);
        long primaryKeyColumnIndex = columnInfo.sampleIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$sampleId();
        // A null key is never searched for, so rowIndex stays NO_MATCH and createRowWithPrimaryKey
        // receives null as the key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
        } else {
            // Insert never overwrites: a matching row counts as a duplicate key, whereas
            // insertOrUpdate reuses it.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache entry is made before the fields are written, recording which row this object
        // became.
        cache.put(object, rowIndex);
        // Required fields are written unconditionally; int values widen to long and the final
        // false flag is passed on every write in this path.
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$timestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.basetimeIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$basetime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.cloudUploadTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cloudUploadTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.bleSyncTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleSyncTimestamp(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bleConnectedIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleConnected(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$proximityEvent(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelEvent(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelOrientaion(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$error(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cycle(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$recordCounter(), false);
        // Optional fields are written only when non-null; on the newly created row a null field
        // keeps the value it had at creation.
        String realmGet$ccFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$ccFwVersion();
        if (realmGet$ccFwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
        }
        String realmGet$mspFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$mspFwVersion();
        if (realmGet$mspFwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
        }
        String realmGet$appState = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$appState();
        if (realmGet$appState != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
        }
        Integer realmGet$batteryCharged = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryCharged();
        if (realmGet$batteryCharged != null) {
            // The Integer is unboxed through longValue only inside the null check, so a null
            // battery reading never reaches nativeSetLong.
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged.longValue(), false);
        }
        Integer realmGet$batteryVoltage = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryVoltage();
        if (realmGet$batteryVoltage != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage.longValue(), false);
        }
        String realmGet$verbose = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$verbose();
        if (realmGet$verbose != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.verboseIndex, rowIndex, realmGet$verbose, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: the table, column info and native pointer are fetched once outside the
     * loop. Objects already in cache are skipped, so an instance repeated in the iterator is
     * written once, and managed objects at this path only record their existing row index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
        long tableNativePtr = table.getNativePtr();
        RealmInstrumentSampleMetaDataColumnInfo columnInfo = (RealmInstrumentSampleMetaDataColumnInfo) realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class);
        long primaryKeyColumnIndex = columnInfo.sampleIdIndex;
        RealmInstrumentSampleMetaData object = null;
        while (objects.hasNext()) {
            object = (RealmInstrumentSampleMetaData) objects.next();
            // A repeated instance is caught here before any key lookup, so it does not raise the
            // duplicate-key error; two different instances sharing a sampleId still do.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // Same-path managed objects contribute their existing row index to the cache and
                // are not rewritten.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$sampleId();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, (String)primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
            } else {
                // Throws at the first duplicate; rows created for earlier objects from the
                // iterator have already been written by then.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$timestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.basetimeIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$basetime(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.cloudUploadTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cloudUploadTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.bleSyncTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleSyncTimestamp(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.bleConnectedIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleConnected(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$proximityEvent(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelEvent(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelOrientaion(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$error(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cycle(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$recordCounter(), false);
            String realmGet$ccFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$ccFwVersion();
            if (realmGet$ccFwVersion != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
            }
            String realmGet$mspFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$mspFwVersion();
            if (realmGet$mspFwVersion != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
            }
            String realmGet$appState = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$appState();
            if (realmGet$appState != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
            }
            Integer realmGet$batteryCharged = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryCharged();
            if (realmGet$batteryCharged != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged.longValue(), false);
            }
            Integer realmGet$batteryVoltage = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryVoltage();
            if (realmGet$batteryVoltage != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage.longValue(), false);
            }
            String realmGet$verbose = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$verbose();
            if (realmGet$verbose != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.verboseIndex, rowIndex, realmGet$verbose, false);
            }
        }
    }

    /**
     * Like insert, but a row with the same sampleId is reused and overwritten instead of raising
     * an error, so calling it twice for the same key leaves one row holding the latest values.
     */
    public static long insertOrUpdate(Realm realm, RealmInstrumentSampleMetaData object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy 
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null 
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm()
                .getIndex();
        }
        Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
        long tableNativePtr = table.getNativePtr();
        RealmInstrumentSampleMetaDataColumnInfo columnInfo = (RealmInstrumentSampleMetaDataColumnInfo) realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class);
        long primaryKeyColumnIndex = columnInfo.sampleIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$sampleId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, (String)primaryKeyValue);
        }
        // Only a missing key creates a row; a match falls through and every column below is
        // overwritten in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$timestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.basetimeIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$basetime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.cloudUploadTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cloudUploadTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.bleSyncTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleSyncTimestamp(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.bleConnectedIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleConnected(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$proximityEvent(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelEvent(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelOrientaion(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$error(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cycle(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$recordCounter(), false);
        String realmGet$ccFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$ccFwVersion();
        // Unlike insert, a null optional value is written with nativeSetNull, because the target
        // may be an existing row whose old value would otherwise survive. Example: a stored
        // appState "x" and a source whose appState is null leave the column null after this call.
        if (realmGet$ccFwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, false);
        }
        String realmGet$mspFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$mspFwVersion();
        if (realmGet$mspFwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, false);
        }
        String realmGet$appState = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$appState();
        if (realmGet$appState != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.appStateIndex, rowIndex, false);
        }
        Integer realmGet$batteryCharged = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryCharged();
        if (realmGet$batteryCharged != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, false);
        }
        Integer realmGet$batteryVoltage = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryVoltage();
        if (realmGet$batteryVoltage != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, false);
        }
        String realmGet$verbose = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$verbose();
        if (realmGet$verbose != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.verboseIndex, rowIndex, realmGet$verbose, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.verboseIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch insertOrUpdate with the same cache and same-path shortcuts as the batch insert; a
     * matching key updates its row instead of throwing.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
        long tableNativePtr = table.getNativePtr();
        RealmInstrumentSampleMetaDataColumnInfo columnInfo = (RealmInstrumentSampleMetaDataColumnInfo) realm.getSchema().getColumnInfo(RealmInstrumentSampleMetaData.class);
        long primaryKeyColumnIndex = columnInfo.sampleIdIndex;
        RealmInstrumentSampleMetaData object = null;
        while (objects.hasNext()) {
            object = (RealmInstrumentSampleMetaData) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // Same-path managed objects are only recorded in the cache and are not rewritten.
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$sampleId();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, (String)primaryKeyValue);
            }
            // No duplicate check here: a found row is reused, and its columns, including optional
            // ones set to null, are overwritten below.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$timestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.basetimeIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$basetime(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.cloudUploadTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cloudUploadTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.bleSyncTimestampIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleSyncTimestamp(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.bleConnectedIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$bleConnected(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$proximityEvent(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelEvent(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$accelOrientaion(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$error(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$cycle(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$recordCounter(), false);
            String realmGet$ccFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$ccFwVersion();
            if (realmGet$ccFwVersion != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, false);
            }
            String realmGet$mspFwVersion = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$mspFwVersion();
            if (realmGet$mspFwVersion != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, false);
            }
            String realmGet$appState = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$appState();
            if (realmGet$appState != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.appStateIndex, rowIndex, false);
            }
            Integer realmGet$batteryCharged = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryCharged();
            if (realmGet$batteryCharged != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, false);
            }
            Integer realmGet$batteryVoltage = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$batteryVoltage();
            if (realmGet$batteryVoltage != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, false);
            }
            String realmGet$verbose = ((com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) object).realmGet$verbose();
            if (realmGet$verbose != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.verboseIndex, rowIndex, realmGet$verbose, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.verboseIndex, rowIndex, false);
            }
        }
    }

    /**
     * Produces an unmanaged copy of a managed object, bounded by maxDepth, and returns null past
     * the limit or for a null input. The cache records the shallowest depth at which each source
     * was copied: a source already copied at that depth or shallower is returned as is, while one
     * seen only deeper is filled again and its depth lowered.
     */
    public static RealmInstrumentSampleMetaData createDetachedCopy(RealmInstrumentSampleMetaData realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RealmInstrumentSampleMetaData unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RealmInstrumentSampleMetaData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RealmInstrumentSampleMetaData) cachedObject.object;
            }
            // Example: cached with minDepth 2 and reached again at depth 1, so 1 < 2 skips the
            // early return, minDepth becomes 1 and the fields are copied again; reached at depth
            // 3, the cached object is returned.
            unmanagedObject = (RealmInstrumentSampleMetaData) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface unmanagedCopy = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) unmanagedObject;
        com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface realmSource = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) realmObject;
        // unmanagedCopy is a plain model instance, so these calls use its own setters rather than
        // this proxy's, and the primary-key guard of realmSet$sampleId here does not apply.
        unmanagedCopy.realmSet$sampleId(realmSource.realmGet$sampleId());
        unmanagedCopy.realmSet$timestamp(realmSource.realmGet$timestamp());
        unmanagedCopy.realmSet$basetime(realmSource.realmGet$basetime());
        unmanagedCopy.realmSet$cloudUploadTimestamp(realmSource.realmGet$cloudUploadTimestamp());
        unmanagedCopy.realmSet$bleSyncTimestamp(realmSource.realmGet$bleSyncTimestamp());
        unmanagedCopy.realmSet$bleConnected(realmSource.realmGet$bleConnected());
        unmanagedCopy.realmSet$proximityEvent(realmSource.realmGet$proximityEvent());
        unmanagedCopy.realmSet$accelEvent(realmSource.realmGet$accelEvent());
        unmanagedCopy.realmSet$accelOrientaion(realmSource.realmGet$accelOrientaion());
        unmanagedCopy.realmSet$error(realmSource.realmGet$error());
        unmanagedCopy.realmSet$cycle(realmSource.realmGet$cycle());
        unmanagedCopy.realmSet$recordCounter(realmSource.realmGet$recordCounter());
        unmanagedCopy.realmSet$ccFwVersion(realmSource.realmGet$ccFwVersion());
        unmanagedCopy.realmSet$mspFwVersion(realmSource.realmGet$mspFwVersion());
        unmanagedCopy.realmSet$appState(realmSource.realmGet$appState());
        unmanagedCopy.realmSet$batteryCharged(realmSource.realmGet$batteryCharged());
        unmanagedCopy.realmSet$batteryVoltage(realmSource.realmGet$batteryVoltage());
        // Every field is a scalar or a string, so there is no nested object to recurse into and
        // currentDepth only matters for the cache entry.
        unmanagedCopy.realmSet$verbose(realmSource.realmGet$verbose());

        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with newObject's values: every field, including
     * sampleId with the key that was used to find the row, is staged in a builder and then written
     * together.
     */
    static RealmInstrumentSampleMetaData update(Realm realm, RealmInstrumentSampleMetaDataColumnInfo columnInfo, RealmInstrumentSampleMetaData realmObject, RealmInstrumentSampleMetaData newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface realmObjectTarget = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) realmObject;
        com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface realmObjectSource = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxyInterface) newObject;
        Table table = realm.getTable(RealmInstrumentSampleMetaData.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addString(columnInfo.sampleIdIndex, realmObjectSource.realmGet$sampleId());
        builder.addInteger(columnInfo.timestampIndex, realmObjectSource.realmGet$timestamp());
        builder.addInteger(columnInfo.basetimeIndex, realmObjectSource.realmGet$basetime());
        builder.addInteger(columnInfo.cloudUploadTimestampIndex, realmObjectSource.realmGet$cloudUploadTimestamp());
        builder.addInteger(columnInfo.bleSyncTimestampIndex, realmObjectSource.realmGet$bleSyncTimestamp());
        builder.addBoolean(columnInfo.bleConnectedIndex, realmObjectSource.realmGet$bleConnected());
        builder.addBoolean(columnInfo.proximityEventIndex, realmObjectSource.realmGet$proximityEvent());
        builder.addBoolean(columnInfo.accelEventIndex, realmObjectSource.realmGet$accelEvent());
        builder.addFloat(columnInfo.accelOrientaionIndex, realmObjectSource.realmGet$accelOrientaion());
        builder.addBoolean(columnInfo.errorIndex, realmObjectSource.realmGet$error());
        builder.addInteger(columnInfo.cycleIndex, realmObjectSource.realmGet$cycle());
        builder.addInteger(columnInfo.recordCounterIndex, realmObjectSource.realmGet$recordCounter());
        builder.addString(columnInfo.ccFwVersionIndex, realmObjectSource.realmGet$ccFwVersion());
        builder.addString(columnInfo.mspFwVersionIndex, realmObjectSource.realmGet$mspFwVersion());
        builder.addString(columnInfo.appStateIndex, realmObjectSource.realmGet$appState());
        builder.addInteger(columnInfo.batteryChargedIndex, realmObjectSource.realmGet$batteryCharged());
        builder.addInteger(columnInfo.batteryVoltageIndex, realmObjectSource.realmGet$batteryVoltage());
        builder.addString(columnInfo.verboseIndex, realmObjectSource.realmGet$verbose());
        // Applies the staged values to the existing row; the method then returns the proxy it was
        // given rather than creating a new one.
        builder.updateExistingObject();
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmInstrumentSampleMetaData = proxy[");
        stringBuilder.append("{sampleId:");
        stringBuilder.append(realmGet$sampleId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timestamp:");
        stringBuilder.append(realmGet$timestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{basetime:");
        stringBuilder.append(realmGet$basetime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cloudUploadTimestamp:");
        stringBuilder.append(realmGet$cloudUploadTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bleSyncTimestamp:");
        stringBuilder.append(realmGet$bleSyncTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{bleConnected:");
        stringBuilder.append(realmGet$bleConnected());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{proximityEvent:");
        stringBuilder.append(realmGet$proximityEvent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accelEvent:");
        stringBuilder.append(realmGet$accelEvent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{accelOrientaion:");
        stringBuilder.append(realmGet$accelOrientaion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{error:");
        stringBuilder.append(realmGet$error());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cycle:");
        stringBuilder.append(realmGet$cycle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recordCounter:");
        stringBuilder.append(realmGet$recordCounter());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ccFwVersion:");
        // Nullable getters are called twice, once for the test and once for the value, and a null
        // prints as the literal text null.
        stringBuilder.append(realmGet$ccFwVersion() != null ? realmGet$ccFwVersion() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mspFwVersion:");
        stringBuilder.append(realmGet$mspFwVersion() != null ? realmGet$mspFwVersion() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appState:");
        stringBuilder.append(realmGet$appState() != null ? realmGet$appState() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{batteryCharged:");
        // The ternary mixes Integer and String, so append receives an Object and prints either the
        // number or the text null.
        stringBuilder.append(realmGet$batteryCharged() != null ? realmGet$batteryCharged() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{batteryVoltage:");
        stringBuilder.append(realmGet$batteryVoltage() != null ? realmGet$batteryVoltage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{verbose:");
        stringBuilder.append(realmGet$verbose() != null ? realmGet$verbose() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index into an int by XORing its halves: index 5 gives 5, and index
        // 4294967299 gives 4294967299 ^ 1 = 4294967298, whose low 32 bits are 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an unmanaged model instance never equals a proxy, even
        // when all values match.
        if (o == null || getClass() != o.getClass()) return false;

        com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy aRealmInstrumentSampleMetaData = (com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRealmInstrumentSampleMetaData.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: equal when both paths are null, unequal when only one is.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmInstrumentSampleMetaData.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last and decides equality once the Realm path and table name
        // already match.
        if (proxyState.getRow$realm().getIndex() != aRealmInstrumentSampleMetaData.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
