/*
 * Binds the RecordData model to a Realm table: each instance wraps one row, and every realmGet$ or
 * realmSet$ accessor reads or writes that row through a shared ProxyState, using column indexes
 * cached in RecordDataColumnInfo. Static helpers describe the expected 26-column schema and build
 * column info from a live schema. They also move data into and out of the table: from an org.json
 * object or an Android JsonReader stream, by copying or updating unmanaged objects, by bulk native
 * inserts, and by detaching a managed row back into a plain RecordData. Before constructing a
 * proxy, callers load the Realm, row and column info into the thread's BaseRealm.objectContext,
 * and they clear it afterwards. Equality and hashing come from the row's identity (Realm path,
 * table name, row index), not from field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.cymetor.cymetor.models.data.RecordData;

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
 * Managed view of one RecordData row. Each accessor goes to the bound row through proxyState and
 * columnInfo rather than through any Java field, and the static methods below are the entry points
 * that create, fill, copy, insert or detach such rows.
 */
public class com_cymetor_cymetor_models_data_RecordDataRealmProxy extends RecordData
    implements RealmObjectProxy, com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface {

    /**
     * Caches the table position of each of the 26 persisted fields so that accessors never look
     * columns up by name. One instance is resolved per schema, and copies of it, mutable or not,
     * are made through the two copy hooks below.
     */
    static final class RecordDataColumnInfo extends ColumnInfo {
        /**
         * Each *Index field holds the position of the like-named column in the RecordData table,
         * as resolved from the live schema by the first constructor. The values are valid only for
         * that schema and are read on every get and set.
         */
        long idIndex;
        long recordedTimeMsIndex;
        long syncedTimeMsIndex;
        long transferredTimeMsIndex;
        long humidityIndex;
        long lightIndex;
        long radonShortTermAvgIndex;
        long radonLongTermAvgIndex;
        long tempIndex;
        long co2Index;
        long vocIndex;
        long pressureIndex;
        long handWavesIndex;
        long proximityEventIndex;
        long accelEventIndex;
        /**
         * Both the field and the column are spelled accelOrientaion, and that exact spelling is
         * what matches the schema entry and the JSON key used below, so it has to stay identical
         * in all of those places.
         */
        long accelOrientaionIndex;
        long errorIndex;
        long cycleIndex;
        long recordCounterIndex;
        long ccFwVersionIndex;
        long mspFwVersionIndex;
        long sub1FwVersionIndex;
        long appStateIndex;
        long batteryChargedIndex;
        long batteryVoltageIndex;
        long debugInfoIndex;
        /**
         * Highest column index in the table, taken from the schema. copy and update size their
         * OsObjectBuilder with it, so it has to come from the same schema as the indexes above.
         */
        long maxColumnIndexValue;

        /**
         * Resolves every column against the live RecordData object schema. super(26) reserves room
         * for exactly the 26 columns registered below, so adding a persisted field means raising
         * that count, adding an index field, an addColumnDetails call, a line in copy, and a
         * property in createExpectedObjectSchemaInfo.
         */
        RecordDataColumnInfo(OsSchemaInfo schemaInfo) {
            super(26);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RecordData");
            // addColumnDetails pairs the Java field name with the internal column name (the two
            // are identical for every field here) and returns that column's index in the table;
            // the result is stored for the accessors.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.recordedTimeMsIndex = addColumnDetails("recordedTimeMs", "recordedTimeMs", objectSchemaInfo);
            this.syncedTimeMsIndex = addColumnDetails("syncedTimeMs", "syncedTimeMs", objectSchemaInfo);
            this.transferredTimeMsIndex = addColumnDetails("transferredTimeMs", "transferredTimeMs", objectSchemaInfo);
            this.humidityIndex = addColumnDetails("humidity", "humidity", objectSchemaInfo);
            this.lightIndex = addColumnDetails("light", "light", objectSchemaInfo);
            this.radonShortTermAvgIndex = addColumnDetails("radonShortTermAvg", "radonShortTermAvg", objectSchemaInfo);
            this.radonLongTermAvgIndex = addColumnDetails("radonLongTermAvg", "radonLongTermAvg", objectSchemaInfo);
            this.tempIndex = addColumnDetails("temp", "temp", objectSchemaInfo);
            this.co2Index = addColumnDetails("co2", "co2", objectSchemaInfo);
            this.vocIndex = addColumnDetails("voc", "voc", objectSchemaInfo);
            this.pressureIndex = addColumnDetails("pressure", "pressure", objectSchemaInfo);
            this.handWavesIndex = addColumnDetails("handWaves", "handWaves", objectSchemaInfo);
            this.proximityEventIndex = addColumnDetails("proximityEvent", "proximityEvent", objectSchemaInfo);
            this.accelEventIndex = addColumnDetails("accelEvent", "accelEvent", objectSchemaInfo);
            this.accelOrientaionIndex = addColumnDetails("accelOrientaion", "accelOrientaion", objectSchemaInfo);
            this.errorIndex = addColumnDetails("error", "error", objectSchemaInfo);
            this.cycleIndex = addColumnDetails("cycle", "cycle", objectSchemaInfo);
            this.recordCounterIndex = addColumnDetails("recordCounter", "recordCounter", objectSchemaInfo);
            this.ccFwVersionIndex = addColumnDetails("ccFwVersion", "ccFwVersion", objectSchemaInfo);
            this.mspFwVersionIndex = addColumnDetails("mspFwVersion", "mspFwVersion", objectSchemaInfo);
            this.sub1FwVersionIndex = addColumnDetails("sub1FwVersion", "sub1FwVersion", objectSchemaInfo);
            this.appStateIndex = addColumnDetails("appState", "appState", objectSchemaInfo);
            this.batteryChargedIndex = addColumnDetails("batteryCharged", "batteryCharged", objectSchemaInfo);
            this.batteryVoltageIndex = addColumnDetails("batteryVoltage", "batteryVoltage", objectSchemaInfo);
            this.debugInfoIndex = addColumnDetails("debugInfo", "debugInfo", objectSchemaInfo);
            // Read after all columns are registered, so that it comes from the same schema
            // snapshot as the indexes.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Used only by copy(boolean). The base class records the mutability flag, and copy(src,
         * this) then transfers every index, because the new object's index fields start at zero
         * until that call.
         */
        RecordDataColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RecordDataColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RecordDataColumnInfo src = (RecordDataColumnInfo) rawSrc;
            final RecordDataColumnInfo dst = (RecordDataColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.recordedTimeMsIndex = src.recordedTimeMsIndex;
            dst.syncedTimeMsIndex = src.syncedTimeMsIndex;
            dst.transferredTimeMsIndex = src.transferredTimeMsIndex;
            dst.humidityIndex = src.humidityIndex;
            dst.lightIndex = src.lightIndex;
            dst.radonShortTermAvgIndex = src.radonShortTermAvgIndex;
            dst.radonLongTermAvgIndex = src.radonLongTermAvgIndex;
            dst.tempIndex = src.tempIndex;
            dst.co2Index = src.co2Index;
            dst.vocIndex = src.vocIndex;
            dst.pressureIndex = src.pressureIndex;
            dst.handWavesIndex = src.handWavesIndex;
            dst.proximityEventIndex = src.proximityEventIndex;
            dst.accelEventIndex = src.accelEventIndex;
            dst.accelOrientaionIndex = src.accelOrientaionIndex;
            dst.errorIndex = src.errorIndex;
            dst.cycleIndex = src.cycleIndex;
            dst.recordCounterIndex = src.recordCounterIndex;
            dst.ccFwVersionIndex = src.ccFwVersionIndex;
            dst.mspFwVersionIndex = src.mspFwVersionIndex;
            dst.sub1FwVersionIndex = src.sub1FwVersionIndex;
            dst.appStateIndex = src.appStateIndex;
            dst.batteryChargedIndex = src.batteryChargedIndex;
            dst.batteryVoltageIndex = src.batteryVoltageIndex;
            dst.debugInfoIndex = src.debugInfoIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by all callers. It describes the table this class
     * expects: its name, the 26 properties, and their types and flags.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by realm$injectObjectContext; before that both fields are null. Every accessor,
     * equals and hashCode dereference them, so a proxy that was never injected fails with
     * NullPointerException on first use.
     */
    private RecordDataColumnInfo columnInfo;
    private ProxyState<RecordData> proxyState;

    /**
     * Ends the construction phase, so that setters stop treating writes as default values.
     * proxyState is dereferenced here, so realm$injectObjectContext must already have run before
     * this body executes, while the thread's object context still held this row.
     */
    com_cymetor_cymetor_models_data_RecordDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The caller has to fill this context before constructing the proxy, as newProxyInstance,
        // copyOrUpdate and createOrUpdateUsingJsonObject do. The context is per thread, so a proxy
        // built on one thread cannot pick up another thread's row.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RecordDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setters called before construction finishes write to
        // the row (true) or are dropped (false). Every path in this file that binds an existing
        // row passes false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$id() {
        // Validates the owning Realm before touching the row. The call throws if that instance has
        // been closed or is used from a thread other than its own.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * The primary key is fixed once the row exists. During construction any value is dropped,
     * because the key was already passed to createObjectInternal or createRowWithPrimaryKey. After
     * construction every call throws, even one passing the current value.
     */
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            // Ignored while the object is being constructed.
            return;
        }

        // The validity check runs before the key error, so a closed Realm or a wrong thread is
        // reported in preference to the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public Long realmGet$recordedTimeMs() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.recordedTimeMsIndex);
    }

    /**
     * This is the only setter besides id's that rejects null. Null fails with
     * IllegalArgumentException both during construction and afterwards, so any input path that
     * passes a null recordedTimeMs stops here.
     */
    public void realmSet$recordedTimeMs(Long value) {
        if (proxyState.isUnderConstruction()) {
            // With defaults refused, values assigned while the object is still being constructed
            // are dropped. This keeps those writes away from a row that the proxy was bound to
            // after the row already held data.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction, writes go through the row's table with the final flag set to
            // true, which marks them as default values rather than ordinary edits.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'recordedTimeMs' to null.");
            }
            // Unboxes the Long; the null check just above guarantees that this cannot throw
            // NullPointerException.
            row.getTable().setLong(columnInfo.recordedTimeMsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'recordedTimeMs' to null.");
        }
        // Ordinary post-construction write. Because the column is indexed in the schema, this
        // write also updates that index.
        proxyState.getRow$realm().setLong(columnInfo.recordedTimeMsIndex, value);
    }

    @SuppressWarnings("cast")
    public Long realmGet$syncedTimeMs() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.syncedTimeMsIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.syncedTimeMsIndex);
    }

    /**
     * syncedTimeMs accepts null, which clears the column through setNull. Any other value is
     * unboxed into setLong. The column is indexed but not required, so both outcomes are legal.
     */
    public void realmSet$syncedTimeMs(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Default-value null during construction, flagged true like the non-null default
                // write below it.
                row.getTable().setNull(columnInfo.syncedTimeMsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.syncedTimeMsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Clears the cell after construction; a later realmGet$syncedTimeMs then takes the
            // null branch.
            proxyState.getRow$realm().setNull(columnInfo.syncedTimeMsIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.syncedTimeMsIndex, value);
    }

    @SuppressWarnings("cast")
    public Long realmGet$transferredTimeMs() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.transferredTimeMsIndex)) {
            return null;
        }
        return (java.lang.Long) proxyState.getRow$realm().getLong(columnInfo.transferredTimeMsIndex);
    }

    /**
     * Null clears the column. Any other value is stored as a full 64-bit integer with no range
     * check, so for example Long.MAX_VALUE round-trips unchanged.
     */
    public void realmSet$transferredTimeMs(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.transferredTimeMsIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.transferredTimeMsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.transferredTimeMsIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.transferredTimeMsIndex, value);
    }

    @SuppressWarnings("cast")
    public Float realmGet$humidity() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.humidityIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.humidityIndex);
    }

    /**
     * Floats are stored exactly as passed. The JSON paths narrow a double with a (float) cast
     * before reaching here, so 45.123456789 arrives as about 45.123457.
     */
    public void realmSet$humidity(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.humidityIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.humidityIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.humidityIndex);
            return;
        }
        proxyState.getRow$realm().setFloat(columnInfo.humidityIndex, value);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$light() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lightIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.lightIndex);
    }

    /**
     * value.longValue() widens the Integer to the 64-bit column type. Every int fits, so nothing
     * is lost on the way in.
     */
    public void realmSet$light(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lightIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.lightIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lightIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.lightIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public Integer realmGet$radonShortTermAvg() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.radonShortTermAvgIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.radonShortTermAvgIndex);
    }

    /**
     * Same write shape as light: null becomes setNull, and any other value is widened to long.
     * JSON input reaches this through getInt or nextInt (see those call sites for how fractions
     * are handled).
     */
    public void realmSet$radonShortTermAvg(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.radonShortTermAvgIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.radonShortTermAvgIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.radonShortTermAvgIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.radonShortTermAvgIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public Integer realmGet$radonLongTermAvg() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.radonLongTermAvgIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.radonLongTermAvgIndex);
    }

    /**
     * A stored value of 0 and a cleared column are distinct here: 0 goes through setLong, while
     * null goes through setNull and reads back as null.
     */
    public void realmSet$radonLongTermAvg(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.radonLongTermAvgIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.radonLongTermAvgIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.radonLongTermAvgIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.radonLongTermAvgIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public Float realmGet$temp() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.tempIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.tempIndex);
    }

    /**
     * Writes only the temp column. During construction with defaults refused, the call is a no-op,
     * even for null.
     */
    public void realmSet$temp(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.tempIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.tempIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.tempIndex);
            return;
        }
        proxyState.getRow$realm().setFloat(columnInfo.tempIndex, value);
    }

    @SuppressWarnings("cast")
    public Float realmGet$co2() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.co2Index)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.co2Index);
    }

    /**
     * Null clears co2. Other values go through setFloat with no range check, so negative values
     * and NaN are also passed on to the column.
     */
    public void realmSet$co2(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.co2Index, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.co2Index, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.co2Index);
            return;
        }
        proxyState.getRow$realm().setFloat(columnInfo.co2Index, value);
    }

    @SuppressWarnings("cast")
    public Float realmGet$voc() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.vocIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.vocIndex);
    }

    /**
     * The JSON paths reach this with a (float) cast of a double, so precision is lost before this
     * method sees the value.
     */
    public void realmSet$voc(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.vocIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.vocIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.vocIndex);
            return;
        }
        proxyState.getRow$realm().setFloat(columnInfo.vocIndex, value);
    }

    @SuppressWarnings("cast")
    public Float realmGet$pressure() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.pressureIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.pressureIndex);
    }

    /**
     * Large magnitudes lose more digits as floats. At about 1e5, neighbouring float values are
     * roughly 0.0078 apart.
     */
    public void realmSet$pressure(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.pressureIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.pressureIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pressureIndex);
            return;
        }
        proxyState.getRow$realm().setFloat(columnInfo.pressureIndex, value);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$handWaves() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.handWavesIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.handWavesIndex);
    }

    /**
     * Counts are widened with longValue(). Negative ints are stored as-is, with no validation in
     * this class.
     */
    public void realmSet$handWaves(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.handWavesIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.handWavesIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.handWavesIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.handWavesIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$proximityEvent() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.proximityEventIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.proximityEventIndex);
    }

    /**
     * Boxed Boolean: null clears the column, and any other value is unboxed into setBoolean.
     */
    public void realmSet$proximityEvent(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.proximityEventIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.proximityEventIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.proximityEventIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.proximityEventIndex, value);
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$accelEvent() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.accelEventIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.accelEventIndex);
    }

    /**
     * During construction, null is written as a default null and true or false as a default
     * boolean, both flagged true.
     */
    public void realmSet$accelEvent(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accelEventIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.accelEventIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accelEventIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.accelEventIndex, value);
    }

    @SuppressWarnings("cast")
    public Float realmGet$accelOrientaion() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.accelOrientaionIndex)) {
            return null;
        }
        return (java.lang.Float) proxyState.getRow$realm().getFloat(columnInfo.accelOrientaionIndex);
    }

    /**
     * Nullable float; null goes to setNull.
     */
    public void realmSet$accelOrientaion(Float value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.accelOrientaionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setFloat(columnInfo.accelOrientaionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.accelOrientaionIndex);
            return;
        }
        proxyState.getRow$realm().setFloat(columnInfo.accelOrientaionIndex, value);
    }

    @SuppressWarnings("cast")
    public Boolean realmGet$error() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.errorIndex)) {
            return null;
        }
        return (java.lang.Boolean) proxyState.getRow$realm().getBoolean(columnInfo.errorIndex);
    }

    /**
     * Writes the error column only; it has no link to the other columns in this class.
     */
    public void realmSet$error(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.errorIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.errorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.errorIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.errorIndex, value);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$cycle() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.cycleIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.cycleIndex);
    }

    /**
     * Null clears cycle; other values are widened with longValue().
     */
    public void realmSet$cycle(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cycleIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.cycleIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cycleIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.cycleIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public Integer realmGet$recordCounter() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.recordCounterIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.recordCounterIndex);
    }

    /**
     * No ordering or monotonic rule is enforced on recordCounter: any int, including one smaller
     * than the current value, is written.
     */
    public void realmSet$recordCounter(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.recordCounterIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.recordCounterIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.recordCounterIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.recordCounterIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public String realmGet$ccFwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ccFwVersionIndex);
    }

    /**
     * Null clears the column through setNull; any other string, including "", is stored verbatim.
     */
    public void realmSet$ccFwVersion(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ccFwVersionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ccFwVersionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ccFwVersionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ccFwVersionIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mspFwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mspFwVersionIndex);
    }

    /**
     * The string is written as given, with no length or format check.
     */
    public void realmSet$mspFwVersion(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mspFwVersionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.mspFwVersionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mspFwVersionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mspFwVersionIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$sub1FwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sub1FwVersionIndex);
    }

    /**
     * Null clears the column; other strings are stored verbatim.
     */
    public void realmSet$sub1FwVersion(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sub1FwVersionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.sub1FwVersionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sub1FwVersionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.sub1FwVersionIndex, value);
    }

    @SuppressWarnings("cast")
    public Integer realmGet$appState() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.appStateIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.appStateIndex);
    }

    /**
     * Stores the raw int. This class does not map or validate the values.
     */
    public void realmSet$appState(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.appStateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.appStateIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.appStateIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.appStateIndex, value.longValue());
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
     * Any int is accepted; no range such as 0 to 100 is enforced here.
     */
    public void realmSet$batteryCharged(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.batteryChargedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.batteryChargedIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.batteryChargedIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.batteryChargedIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public Integer realmGet$batteryVoltage() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.batteryVoltageIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.batteryVoltageIndex);
    }

    /**
     * Widens to long for storage; null clears the column.
     */
    public void realmSet$batteryVoltage(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.batteryVoltageIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.batteryVoltageIndex, row.getIndex(), value.longValue(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.batteryVoltageIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.batteryVoltageIndex, value.longValue());
    }

    @SuppressWarnings("cast")
    public String realmGet$debugInfo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.debugInfoIndex);
    }

    /**
     * No size limit is applied here, so whatever string the caller passes is written in full.
     */
    public void realmSet$debugInfo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.debugInfoIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.debugInfoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.debugInfoIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.debugInfoIndex, value);
    }

    /**
     * Declares the table this class expects: name RecordData, 26 persisted properties and 0
     * computed ones. On each property the three flags are primary key, indexed and required, in
     * that order.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RecordData", 26, 0);
        // id is the string primary key, and it is also indexed and required.
        builder.addPersistedProperty("id", RealmFieldType.STRING, true, true, true);
        // recordedTimeMs is indexed and required, which is why its getter skips the null test and
        // its setter rejects null.
        builder.addPersistedProperty("recordedTimeMs", RealmFieldType.INTEGER, false, true, true);
        // syncedTimeMs is indexed but optional.
        builder.addPersistedProperty("syncedTimeMs", RealmFieldType.INTEGER, false, true, false);
        // From here on, every property is optional, not indexed and not a key, matching the
        // null-tolerant accessors above.
        builder.addPersistedProperty("transferredTimeMs", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("humidity", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("light", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("radonShortTermAvg", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("radonLongTermAvg", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("temp", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("co2", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("voc", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("pressure", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("handWaves", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("proximityEvent", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("accelEvent", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("accelOrientaion", RealmFieldType.FLOAT, false, false, false);
        builder.addPersistedProperty("error", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("cycle", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("recordCounter", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("ccFwVersion", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mspFwVersion", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("sub1FwVersion", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("appState", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("batteryCharged", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("batteryVoltage", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("debugInfo", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared schema description built at class load; it is not rebuilt on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves a fresh RecordDataColumnInfo against the given live schema; the constructor throws
     * if the schema lacks the RecordData class or one of its columns.
     */
    public static RecordDataColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RecordDataColumnInfo(schemaInfo);
    }

    /**
     * Simple class name used for this model; it matches the table name used throughout the file.
     */
    public static String getSimpleClassName() {
        return "RecordData";
    }

    /**
     * Holds the internal class name as a compile-time constant, for code that needs it without
     * loading the proxy class.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "RecordData";
    }

    /**
     * Writes one JSON object into the Realm and returns a managed RecordData. With update true and
     * a non-null id that already exists, the existing row is rebound and patched. Otherwise a new
     * row is created with the JSON id as its key (null allowed). Only keys present in the JSON are
     * written, so absent keys keep their current or initial values. A missing id key throws
     * IllegalArgumentException, as does a JSON null for recordedTimeMs.
     */
    @SuppressWarnings("cast")
    public static RecordData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded from default values on the create path; this empty list is passed to
        // createObjectInternal.
        final List<String> excludeFields = Collections.<String> emptyList();
        com_cymetor_cymetor_models_data_RecordDataRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(RecordData.class);
            RecordDataColumnInfo columnInfo = (RecordDataColumnInfo) realm.getSchema().getColumnInfo(RecordData.class);
            long pkColumnIndex = columnInfo.idIndex;
            // Stays NO_MATCH when the id is missing or JSON null, so those inputs fall through to
            // the create path.
            long rowIndex = Table.NO_MATCH;
            // org.json isNull is also true for an absent key, so a missing id skips the lookup
            // here and is rejected a few lines below.
            if (!json.isNull("id")) {
                // Uses the primary-key column index to find the row whose id equals the JSON
                // string.
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Binds a proxy to the found row through the thread-local context, with defaults
                // refused so that construction cannot overwrite stored values.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(RecordData.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_cymetor_cymetor_models_data_RecordDataRealmProxy();
                } finally {
                    // Cleared in finally, so that a failure during construction does not leave
                    // this row in the thread's context for the next proxy built on this thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false, when the id was missing or null, or when no row matched.
        if (obj == null) {
            if (json.has("id")) {
                // A JSON null id creates a row whose primary key is null.
                if (json.isNull("id")) {
                    obj = (io.realm.com_cymetor_cymetor_models_data_RecordDataRealmProxy) realm.createObjectInternal(RecordData.class, null, true, excludeFields);
                } else {
                    // The third argument lets the new object's construction write default values
                    // to the fresh row.
                    obj = (io.realm.com_cymetor_cymetor_models_data_RecordDataRealmProxy) realm.createObjectInternal(RecordData.class, json.getString("id"), true, excludeFields);
                }
            } else {
                // Without an id key there is no key value to create a row with, so the whole call
                // fails before any field is written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // obj is either the proxy for the existing row or the new managed object. Construction is
        // finished in both cases, so each setter below writes straight to the row.
        final com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface objProxy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) obj;
        // Each key is applied only if present. For example, updating an existing row with
        // {"id":"a","temp":21.5} changes temp and leaves every other column as it was.
        if (json.has("recordedTimeMs")) {
            if (json.isNull("recordedTimeMs")) {
                // recordedTimeMs is required, so a JSON null here reaches the setter's check and
                // throws IllegalArgumentException, leaving any fields already written on the row.
                objProxy.realmSet$recordedTimeMs(null);
            } else {
                // getLong throws JSONException when the value cannot be read as a number; the
                // (long) cast then boxes into the Long setter.
                objProxy.realmSet$recordedTimeMs((long) json.getLong("recordedTimeMs"));
            }
        }
        if (json.has("syncedTimeMs")) {
            if (json.isNull("syncedTimeMs")) {
                // A JSON null clears an optional column instead of leaving it unchanged, so null
                // and an absent key have different effects.
                objProxy.realmSet$syncedTimeMs(null);
            } else {
                objProxy.realmSet$syncedTimeMs((long) json.getLong("syncedTimeMs"));
            }
        }
        if (json.has("transferredTimeMs")) {
            if (json.isNull("transferredTimeMs")) {
                objProxy.realmSet$transferredTimeMs(null);
            } else {
                objProxy.realmSet$transferredTimeMs((long) json.getLong("transferredTimeMs"));
            }
        }
        if (json.has("humidity")) {
            if (json.isNull("humidity")) {
                objProxy.realmSet$humidity(null);
            } else {
                // getDouble followed by a (float) cast narrows the value, for example 55.55
                // becomes the nearest float to 55.55.
                objProxy.realmSet$humidity((float) json.getDouble("humidity"));
            }
        }
        if (json.has("light")) {
            if (json.isNull("light")) {
                objProxy.realmSet$light(null);
            } else {
                // org.json getInt truncates a fractional number toward zero, so 3.9 is stored as
                // 3. The stream path instead rejects 3.9.
                objProxy.realmSet$light((int) json.getInt("light"));
            }
        }
        if (json.has("radonShortTermAvg")) {
            if (json.isNull("radonShortTermAvg")) {
                objProxy.realmSet$radonShortTermAvg(null);
            } else {
                objProxy.realmSet$radonShortTermAvg((int) json.getInt("radonShortTermAvg"));
            }
        }
        if (json.has("radonLongTermAvg")) {
            if (json.isNull("radonLongTermAvg")) {
                objProxy.realmSet$radonLongTermAvg(null);
            } else {
                objProxy.realmSet$radonLongTermAvg((int) json.getInt("radonLongTermAvg"));
            }
        }
        if (json.has("temp")) {
            if (json.isNull("temp")) {
                objProxy.realmSet$temp(null);
            } else {
                // Narrowed from double to float, the same as humidity.
                objProxy.realmSet$temp((float) json.getDouble("temp"));
            }
        }
        if (json.has("co2")) {
            if (json.isNull("co2")) {
                objProxy.realmSet$co2(null);
            } else {
                objProxy.realmSet$co2((float) json.getDouble("co2"));
            }
        }
        if (json.has("voc")) {
            if (json.isNull("voc")) {
                objProxy.realmSet$voc(null);
            } else {
                objProxy.realmSet$voc((float) json.getDouble("voc"));
            }
        }
        if (json.has("pressure")) {
            if (json.isNull("pressure")) {
                objProxy.realmSet$pressure(null);
            } else {
                objProxy.realmSet$pressure((float) json.getDouble("pressure"));
            }
        }
        if (json.has("handWaves")) {
            if (json.isNull("handWaves")) {
                objProxy.realmSet$handWaves(null);
            } else {
                // Fractions are truncated by getInt, as for light.
                objProxy.realmSet$handWaves((int) json.getInt("handWaves"));
            }
        }
        if (json.has("proximityEvent")) {
            if (json.isNull("proximityEvent")) {
                objProxy.realmSet$proximityEvent(null);
            } else {
                // getBoolean throws JSONException if the value cannot be read as a boolean; a JSON
                // null was handled by the branch above.
                objProxy.realmSet$proximityEvent((boolean) json.getBoolean("proximityEvent"));
            }
        }
        if (json.has("accelEvent")) {
            if (json.isNull("accelEvent")) {
                objProxy.realmSet$accelEvent(null);
            } else {
                objProxy.realmSet$accelEvent((boolean) json.getBoolean("accelEvent"));
            }
        }
        if (json.has("accelOrientaion")) {
            if (json.isNull("accelOrientaion")) {
                objProxy.realmSet$accelOrientaion(null);
            } else {
                objProxy.realmSet$accelOrientaion((float) json.getDouble("accelOrientaion"));
            }
        }
        if (json.has("error")) {
            if (json.isNull("error")) {
                objProxy.realmSet$error(null);
            } else {
                // A JSON null here clears error, leaving it null rather than false.
                objProxy.realmSet$error((boolean) json.getBoolean("error"));
            }
        }
        if (json.has("cycle")) {
            if (json.isNull("cycle")) {
                objProxy.realmSet$cycle(null);
            } else {
                objProxy.realmSet$cycle((int) json.getInt("cycle"));
            }
        }
        if (json.has("recordCounter")) {
            if (json.isNull("recordCounter")) {
                objProxy.realmSet$recordCounter(null);
            } else {
                objProxy.realmSet$recordCounter((int) json.getInt("recordCounter"));
            }
        }
        if (json.has("ccFwVersion")) {
            if (json.isNull("ccFwVersion")) {
                objProxy.realmSet$ccFwVersion(null);
            } else {
                // Android's org.json getString also accepts non-string values and returns their
                // text, so a JSON 123 is stored as "123".
                objProxy.realmSet$ccFwVersion((java.lang.String) json.getString("ccFwVersion"));
            }
        }
        if (json.has("mspFwVersion")) {
            if (json.isNull("mspFwVersion")) {
                objProxy.realmSet$mspFwVersion(null);
            } else {
                objProxy.realmSet$mspFwVersion((java.lang.String) json.getString("mspFwVersion"));
            }
        }
        if (json.has("sub1FwVersion")) {
            if (json.isNull("sub1FwVersion")) {
                objProxy.realmSet$sub1FwVersion(null);
            } else {
                objProxy.realmSet$sub1FwVersion((java.lang.String) json.getString("sub1FwVersion"));
            }
        }
        if (json.has("appState")) {
            if (json.isNull("appState")) {
                objProxy.realmSet$appState(null);
            } else {
                objProxy.realmSet$appState((int) json.getInt("appState"));
            }
        }
        if (json.has("batteryCharged")) {
            if (json.isNull("batteryCharged")) {
                objProxy.realmSet$batteryCharged(null);
            } else {
                objProxy.realmSet$batteryCharged((int) json.getInt("batteryCharged"));
            }
        }
        if (json.has("batteryVoltage")) {
            if (json.isNull("batteryVoltage")) {
                objProxy.realmSet$batteryVoltage(null);
            } else {
                objProxy.realmSet$batteryVoltage((int) json.getInt("batteryVoltage"));
            }
        }
        if (json.has("debugInfo")) {
            if (json.isNull("debugInfo")) {
                objProxy.realmSet$debugInfo(null);
            } else {
                // Last field; the loop over keys is unrolled, so a new persisted field needs its
                // own block here as well.
                objProxy.realmSet$debugInfo((java.lang.String) json.getString("debugInfo"));
            }
        }
        // Returns the managed proxy; for an existing row this is the rebound instance, not the
        // object the caller may already hold.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into an unmanaged RecordData, then copies it into the
     * Realm in a single step. The stream is consumed in full before any row is written. Unknown
     * names are skipped, a JSON null sets the field to null, and a missing id key throws after
     * reading. Unlike the JSONObject path, this one always creates and never updates.
     */
    @SuppressWarnings("cast")
    public static RecordData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Becomes true once the id name is seen, even with a null value.
        boolean jsonHasPrimaryKey = false;
        // Values are gathered on a plain object first, so the managed-row rules (such as the fixed
        // key) apply only when copyToRealm creates the row.
        final RecordData obj = new RecordData();
        final com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface objProxy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) obj;
        // Throws if the next token is not the start of an object.
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are compared exactly and case-sensitively; a name that appears twice is simply
            // applied twice, and the last value wins.
            String name = reader.nextName();
            if (name.equals("id")) {
                if (reader.peek() != JsonToken.NULL) {
                    // The id is set like any other field here; it becomes fixed only once
                    // copyToRealm creates the row.
                    objProxy.realmSet$id((java.lang.String) reader.nextString());
                } else {
                    // A null token must still be consumed, otherwise the next nextName call would
                    // find a value where a name is expected.
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
                // Set for both branches, so an explicit null id passes the check below, while an
                // absent id fails it.
                jsonHasPrimaryKey = true;
            } else if (name.equals("recordedTimeMs")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextLong accepts a number or a numeric string and throws if the value cannot
                    // be represented exactly as a long.
                    objProxy.realmSet$recordedTimeMs((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    // The null reaches the unmanaged object here; the required-field rule for
                    // recordedTimeMs is applied later, by copyToRealm.
                    objProxy.realmSet$recordedTimeMs(null);
                }
            } else if (name.equals("syncedTimeMs")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$syncedTimeMs((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$syncedTimeMs(null);
                }
            } else if (name.equals("transferredTimeMs")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$transferredTimeMs((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$transferredTimeMs(null);
                }
            } else if (name.equals("humidity")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextDouble then (float) narrows the value, as in the JSONObject path.
                    objProxy.realmSet$humidity((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$humidity(null);
                }
            } else if (name.equals("light")) {
                if (reader.peek() != JsonToken.NULL) {
                    // JsonReader.nextInt throws when the number is not an exact int, so 12.9 fails
                    // here, while the JSONObject path would store 12.
                    objProxy.realmSet$light((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$light(null);
                }
            } else if (name.equals("radonShortTermAvg")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$radonShortTermAvg((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$radonShortTermAvg(null);
                }
            } else if (name.equals("radonLongTermAvg")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$radonLongTermAvg((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$radonLongTermAvg(null);
                }
            } else if (name.equals("temp")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$temp((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$temp(null);
                }
            } else if (name.equals("co2")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$co2((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$co2(null);
                }
            } else if (name.equals("voc")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$voc((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$voc(null);
                }
            } else if (name.equals("pressure")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$pressure((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$pressure(null);
                }
            } else if (name.equals("handWaves")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$handWaves((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$handWaves(null);
                }
            } else if (name.equals("proximityEvent")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextBoolean throws if the token is not a boolean; unlike getString, the
                    // string "true" is not accepted.
                    objProxy.realmSet$proximityEvent((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$proximityEvent(null);
                }
            } else if (name.equals("accelEvent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$accelEvent((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$accelEvent(null);
                }
            } else if (name.equals("accelOrientaion")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$accelOrientaion((float) reader.nextDouble());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$accelOrientaion(null);
                }
            } else if (name.equals("error")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$error((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$error(null);
                }
            } else if (name.equals("cycle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$cycle((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$cycle(null);
                }
            } else if (name.equals("recordCounter")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$recordCounter((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$recordCounter(null);
                }
            } else if (name.equals("ccFwVersion")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextString also returns numbers as their text, so a JSON 3 becomes "3".
                    objProxy.realmSet$ccFwVersion((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$ccFwVersion(null);
                }
            } else if (name.equals("mspFwVersion")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mspFwVersion((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mspFwVersion(null);
                }
            } else if (name.equals("sub1FwVersion")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$sub1FwVersion((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$sub1FwVersion(null);
                }
            } else if (name.equals("appState")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$appState((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$appState(null);
                }
            } else if (name.equals("batteryCharged")) {
                if (reader.peek() != JsonToken.NULL) {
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
            } else if (name.equals("debugInfo")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$debugInfo((java.lang.String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$debugInfo(null);
                }
            } else {
                // Skips unknown names together with their whole value, including nested objects or
                // arrays, so extra keys are tolerated.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader positioned after this object.
        reader.endObject();
        // The check runs only after the whole object is read, so a missing id is reported after
        // the stream has been consumed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // Uses copyToRealm, which creates a row and needs an open write transaction; this path
        // never updates an existing row.
        return realm.copyToRealm(obj);
    }

    /**
     * Builds a proxy for a row that has just been created. Defaults are refused so that the values
     * the builder wrote are not overwritten during construction. The context is cleared right
     * after, so that the next proxy created on this thread starts from a clean context.
     */
    private static com_cymetor_cymetor_models_data_RecordDataRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Default values are not accepted for the new proxy
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(RecordData.class), false, Collections.<String> emptyList());
        io.realm.com_cymetor_cymetor_models_data_RecordDataRealmProxy obj = new io.realm.com_cymetor_cymetor_models_data_RecordDataRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns the managed counterpart of object. An object already managed by this Realm file is
     * returned as is; one from another thread throws. An object seen earlier in the same operation
     * returns its cached copy. With update true and a matching id, the existing row is overwritten
     * through update; in every other case a new row is created through copy.
     */
    public static RecordData copyOrUpdate(Realm realm, RecordDataColumnInfo columnInfo, RecordData object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only a proxy that has a Realm attached counts as managed; unmanaged RecordData objects
        // skip both checks.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Objects are confined to their Realm's thread, so reading one from another thread is
            // refused before any value is touched.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file path means the object is already stored here. Objects from a different
            // file fall through and are copied by value.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies within one operation, so the same
        // source object given twice yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RecordData) cachedRealmObject;
        }

        RecordData realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RecordData.class);
            long pkColumnIndex = columnInfo.idIndex;
            String value = ((com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) object).realmGet$id();
            // Looks up the row whose id matches the source's id; the id is read through the
            // accessor, so the source may be managed elsewhere or unmanaged.
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                // No row has this key, so the object is created as new even though update was
                // requested.
                canUpdate = false;
            } else {
                try {
                    // Binds a proxy to the existing row with defaults refused, so constructing it
                    // cannot change stored values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_cymetor_cymetor_models_data_RecordDataRealmProxy();
                    // Cached before update runs, so a repeated reference to the same source inside
                    // the operation resolves to this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Cleared in finally, so a failed construction does not leave this row in the
                    // thread's context.
                    objectContext.clear();
                }
            }
        }

        // canUpdate is true only when update was requested and a matching row exists.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row holding every field of newObject and returns its proxy. All 26 values are
     * collected in an OsObjectBuilder and written in one createNewObject call, rather than through
     * 26 separate setters. A cache hit returns the earlier copy instead of creating a second row.
     */
    public static RecordData copy(Realm realm, RecordDataColumnInfo columnInfo, RecordData newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RecordData) cachedRealmObject;
        }

        // Values are read through the interface accessors, so the source can be a plain object or
        // a proxy bound to another Realm file.
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface realmObjectSource = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) newObject;
        Table table = realm.getTable(RecordData.class);
        // The builder needs the highest column index to size its buffer, and receives the import
        // flags passed to this call.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all fields
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        // The source's boxed getters are read here, so an unmanaged source with a null
        // recordedTimeMs hands null to a required column.
        builder.addInteger(columnInfo.recordedTimeMsIndex, realmObjectSource.realmGet$recordedTimeMs());
        builder.addInteger(columnInfo.syncedTimeMsIndex, realmObjectSource.realmGet$syncedTimeMs());
        builder.addInteger(columnInfo.transferredTimeMsIndex, realmObjectSource.realmGet$transferredTimeMs());
        builder.addFloat(columnInfo.humidityIndex, realmObjectSource.realmGet$humidity());
        builder.addInteger(columnInfo.lightIndex, realmObjectSource.realmGet$light());
        builder.addInteger(columnInfo.radonShortTermAvgIndex, realmObjectSource.realmGet$radonShortTermAvg());
        builder.addInteger(columnInfo.radonLongTermAvgIndex, realmObjectSource.realmGet$radonLongTermAvg());
        builder.addFloat(columnInfo.tempIndex, realmObjectSource.realmGet$temp());
        builder.addFloat(columnInfo.co2Index, realmObjectSource.realmGet$co2());
        builder.addFloat(columnInfo.vocIndex, realmObjectSource.realmGet$voc());
        builder.addFloat(columnInfo.pressureIndex, realmObjectSource.realmGet$pressure());
        builder.addInteger(columnInfo.handWavesIndex, realmObjectSource.realmGet$handWaves());
        builder.addBoolean(columnInfo.proximityEventIndex, realmObjectSource.realmGet$proximityEvent());
        builder.addBoolean(columnInfo.accelEventIndex, realmObjectSource.realmGet$accelEvent());
        builder.addFloat(columnInfo.accelOrientaionIndex, realmObjectSource.realmGet$accelOrientaion());
        builder.addBoolean(columnInfo.errorIndex, realmObjectSource.realmGet$error());
        builder.addInteger(columnInfo.cycleIndex, realmObjectSource.realmGet$cycle());
        builder.addInteger(columnInfo.recordCounterIndex, realmObjectSource.realmGet$recordCounter());
        builder.addString(columnInfo.ccFwVersionIndex, realmObjectSource.realmGet$ccFwVersion());
        builder.addString(columnInfo.mspFwVersionIndex, realmObjectSource.realmGet$mspFwVersion());
        builder.addString(columnInfo.sub1FwVersionIndex, realmObjectSource.realmGet$sub1FwVersion());
        builder.addInteger(columnInfo.appStateIndex, realmObjectSource.realmGet$appState());
        builder.addInteger(columnInfo.batteryChargedIndex, realmObjectSource.realmGet$batteryCharged());
        builder.addInteger(columnInfo.batteryVoltageIndex, realmObjectSource.realmGet$batteryVoltage());
        builder.addString(columnInfo.debugInfoIndex, realmObjectSource.realmGet$debugInfo());

        // Create the underlying object and cache it
        com_cymetor_cymetor_models_data_RecordDataRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached only after the row exists, so a failure while building leaves no cache entry.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Inserts one object through native table calls without building a proxy, and returns the row
     * index. A proxy already stored in this Realm file returns its existing row index, and nothing
     * is written. Otherwise a new row is created for the object's id; if the id is already used,
     * this throws instead of updating. Null fields are skipped, not written.
     */
    public static long insert(Realm realm, RecordData object, Map<RealmModel,Long> cache) {
        // Same-file check, as in copyOrUpdate; such an object is already stored, so its row index
        // is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RecordData.class);
        // The raw native table pointer is fetched once and reused by every nativeSet call below.
        long tableNativePtr = table.getNativePtr();
        RecordDataColumnInfo columnInfo = (RecordDataColumnInfo) realm.getSchema().getColumnInfo(RecordData.class);
        long pkColumnIndex = columnInfo.idIndex;
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface objectProxy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) object;
        String primaryKeyValue = objectProxy.realmGet$id();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the lookup and goes straight to row creation with a null primary key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row and sets its primary key in one step; the other columns are filled
            // in below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // For example, inserting an object with id "a" when a row with id "a" exists throws
            // here, before any other field is written.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the field writes, so the row index is in the cache as soon as the row
        // exists.
        cache.put(object, rowIndex);
        // Null values are skipped rather than written, so those columns keep whatever the newly
        // created row was given.
        Long realmGet$recordedTimeMs = objectProxy.realmGet$recordedTimeMs();
        if (realmGet$recordedTimeMs != null) {
            // The final false marks this as an ordinary value, not a default one.
            Table.nativeSetLong(tableNativePtr, columnInfo.recordedTimeMsIndex, rowIndex, realmGet$recordedTimeMs, false);
        }
        Long realmGet$syncedTimeMs = objectProxy.realmGet$syncedTimeMs();
        if (realmGet$syncedTimeMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.syncedTimeMsIndex, rowIndex, realmGet$syncedTimeMs, false);
        }
        Long realmGet$transferredTimeMs = objectProxy.realmGet$transferredTimeMs();
        if (realmGet$transferredTimeMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.transferredTimeMsIndex, rowIndex, realmGet$transferredTimeMs, false);
        }
        Float realmGet$humidity = objectProxy.realmGet$humidity();
        if (realmGet$humidity != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.humidityIndex, rowIndex, realmGet$humidity, false);
        }
        Integer realmGet$light = objectProxy.realmGet$light();
        if (realmGet$light != null) {
            // The Integer is unboxed and widened to long for nativeSetLong.
            Table.nativeSetLong(tableNativePtr, columnInfo.lightIndex, rowIndex, realmGet$light, false);
        }
        Integer realmGet$radonShortTermAvg = objectProxy.realmGet$radonShortTermAvg();
        if (realmGet$radonShortTermAvg != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.radonShortTermAvgIndex, rowIndex, realmGet$radonShortTermAvg, false);
        }
        Integer realmGet$radonLongTermAvg = objectProxy.realmGet$radonLongTermAvg();
        if (realmGet$radonLongTermAvg != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.radonLongTermAvgIndex, rowIndex, realmGet$radonLongTermAvg, false);
        }
        Float realmGet$temp = objectProxy.realmGet$temp();
        if (realmGet$temp != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempIndex, rowIndex, realmGet$temp, false);
        }
        Float realmGet$co2 = objectProxy.realmGet$co2();
        if (realmGet$co2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.co2Index, rowIndex, realmGet$co2, false);
        }
        Float realmGet$voc = objectProxy.realmGet$voc();
        if (realmGet$voc != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.vocIndex, rowIndex, realmGet$voc, false);
        }
        Float realmGet$pressure = objectProxy.realmGet$pressure();
        if (realmGet$pressure != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.pressureIndex, rowIndex, realmGet$pressure, false);
        }
        Integer realmGet$handWaves = objectProxy.realmGet$handWaves();
        if (realmGet$handWaves != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.handWavesIndex, rowIndex, realmGet$handWaves, false);
        }
        Boolean realmGet$proximityEvent = objectProxy.realmGet$proximityEvent();
        if (realmGet$proximityEvent != null) {
            // The Boolean is unboxed for nativeSetBoolean; null was filtered by the check above.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, realmGet$proximityEvent, false);
        }
        Boolean realmGet$accelEvent = objectProxy.realmGet$accelEvent();
        if (realmGet$accelEvent != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, realmGet$accelEvent, false);
        }
        Float realmGet$accelOrientaion = objectProxy.realmGet$accelOrientaion();
        if (realmGet$accelOrientaion != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, realmGet$accelOrientaion, false);
        }
        Boolean realmGet$error = objectProxy.realmGet$error();
        if (realmGet$error != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, realmGet$error, false);
        }
        Integer realmGet$cycle = objectProxy.realmGet$cycle();
        if (realmGet$cycle != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, realmGet$cycle, false);
        }
        Integer realmGet$recordCounter = objectProxy.realmGet$recordCounter();
        if (realmGet$recordCounter != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, realmGet$recordCounter, false);
        }
        String realmGet$ccFwVersion = objectProxy.realmGet$ccFwVersion();
        if (realmGet$ccFwVersion != null) {
            // Strings are passed to the native call as they are; empty strings are stored, not
            // treated as null.
            Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
        }
        String realmGet$mspFwVersion = objectProxy.realmGet$mspFwVersion();
        if (realmGet$mspFwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
        }
        String realmGet$sub1FwVersion = objectProxy.realmGet$sub1FwVersion();
        if (realmGet$sub1FwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sub1FwVersionIndex, rowIndex, realmGet$sub1FwVersion, false);
        }
        Integer realmGet$appState = objectProxy.realmGet$appState();
        if (realmGet$appState != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
        }
        Integer realmGet$batteryCharged = objectProxy.realmGet$batteryCharged();
        if (realmGet$batteryCharged != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged, false);
        }
        Integer realmGet$batteryVoltage = objectProxy.realmGet$batteryVoltage();
        if (realmGet$batteryVoltage != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage, false);
        }
        String realmGet$debugInfo = objectProxy.realmGet$debugInfo();
        if (realmGet$debugInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.debugInfoIndex, rowIndex, realmGet$debugInfo, false);
        }
        // Returns the index of the newly created row.
        return rowIndex;
    }

    /**
     * Batch form of insert: resolves the table, column info and pointer once, then applies the
     * single-object rules to each element. Elements already in the cache are skipped. Proxies from
     * this Realm file only record their row index. A key that already exists, in the table or
     * earlier in this batch, throws.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RecordData.class);
        long tableNativePtr = table.getNativePtr();
        RecordDataColumnInfo columnInfo = (RecordDataColumnInfo) realm.getSchema().getColumnInfo(RecordData.class);
        long pkColumnIndex = columnInfo.idIndex;
        // Every element must be a RecordData; any other model type fails this cast with
        // ClassCastException.
        RecordData object = null;
        while (objects.hasNext()) {
            object = (RecordData) objects.next();
            // The same instance appearing twice in the batch is written once, because it is in the
            // cache after its first pass.
            if(!cache.containsKey(object)) {
                // A proxy stored in this file is not rewritten; only its row index is cached.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface objectProxy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) object;
                String primaryKeyValue = objectProxy.realmGet$id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // Two different objects with the same id in one batch: the first creates the
                    // row, the second throws here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the field writes, so the row index is recorded as soon as the row
                // exists.
                cache.put(object, rowIndex);
                // As in the single insert, null values are skipped and the new row keeps its
                // initial values for those columns.
                Long realmGet$recordedTimeMs = objectProxy.realmGet$recordedTimeMs();
                if (realmGet$recordedTimeMs != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.recordedTimeMsIndex, rowIndex, realmGet$recordedTimeMs, false);
                }
                Long realmGet$syncedTimeMs = objectProxy.realmGet$syncedTimeMs();
                if (realmGet$syncedTimeMs != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.syncedTimeMsIndex, rowIndex, realmGet$syncedTimeMs, false);
                }
                Long realmGet$transferredTimeMs = objectProxy.realmGet$transferredTimeMs();
                if (realmGet$transferredTimeMs != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.transferredTimeMsIndex, rowIndex, realmGet$transferredTimeMs, false);
                }
                Float realmGet$humidity = objectProxy.realmGet$humidity();
                if (realmGet$humidity != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.humidityIndex, rowIndex, realmGet$humidity, false);
                }
                Integer realmGet$light = objectProxy.realmGet$light();
                if (realmGet$light != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.lightIndex, rowIndex, realmGet$light, false);
                }
                Integer realmGet$radonShortTermAvg = objectProxy.realmGet$radonShortTermAvg();
                if (realmGet$radonShortTermAvg != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.radonShortTermAvgIndex, rowIndex, realmGet$radonShortTermAvg, false);
                }
                Integer realmGet$radonLongTermAvg = objectProxy.realmGet$radonLongTermAvg();
                if (realmGet$radonLongTermAvg != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.radonLongTermAvgIndex, rowIndex, realmGet$radonLongTermAvg, false);
                }
                Float realmGet$temp = objectProxy.realmGet$temp();
                if (realmGet$temp != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.tempIndex, rowIndex, realmGet$temp, false);
                }
                Float realmGet$co2 = objectProxy.realmGet$co2();
                if (realmGet$co2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.co2Index, rowIndex, realmGet$co2, false);
                }
                Float realmGet$voc = objectProxy.realmGet$voc();
                if (realmGet$voc != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.vocIndex, rowIndex, realmGet$voc, false);
                }
                Float realmGet$pressure = objectProxy.realmGet$pressure();
                if (realmGet$pressure != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.pressureIndex, rowIndex, realmGet$pressure, false);
                }
                Integer realmGet$handWaves = objectProxy.realmGet$handWaves();
                if (realmGet$handWaves != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.handWavesIndex, rowIndex, realmGet$handWaves, false);
                }
                Boolean realmGet$proximityEvent = objectProxy.realmGet$proximityEvent();
                if (realmGet$proximityEvent != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, realmGet$proximityEvent, false);
                }
                Boolean realmGet$accelEvent = objectProxy.realmGet$accelEvent();
                if (realmGet$accelEvent != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, realmGet$accelEvent, false);
                }
                Float realmGet$accelOrientaion = objectProxy.realmGet$accelOrientaion();
                if (realmGet$accelOrientaion != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, realmGet$accelOrientaion, false);
                }
                Boolean realmGet$error = objectProxy.realmGet$error();
                if (realmGet$error != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, realmGet$error, false);
                }
                Integer realmGet$cycle = objectProxy.realmGet$cycle();
                if (realmGet$cycle != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, realmGet$cycle, false);
                }
                Integer realmGet$recordCounter = objectProxy.realmGet$recordCounter();
                if (realmGet$recordCounter != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, realmGet$recordCounter, false);
                }
                String realmGet$ccFwVersion = objectProxy.realmGet$ccFwVersion();
                if (realmGet$ccFwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
                }
                String realmGet$mspFwVersion = objectProxy.realmGet$mspFwVersion();
                if (realmGet$mspFwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
                }
                String realmGet$sub1FwVersion = objectProxy.realmGet$sub1FwVersion();
                if (realmGet$sub1FwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sub1FwVersionIndex, rowIndex, realmGet$sub1FwVersion, false);
                }
                Integer realmGet$appState = objectProxy.realmGet$appState();
                if (realmGet$appState != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
                }
                Integer realmGet$batteryCharged = objectProxy.realmGet$batteryCharged();
                if (realmGet$batteryCharged != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged, false);
                }
                Integer realmGet$batteryVoltage = objectProxy.realmGet$batteryVoltage();
                if (realmGet$batteryVoltage != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage, false);
                }
                String realmGet$debugInfo = objectProxy.realmGet$debugInfo();
                if (realmGet$debugInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.debugInfoIndex, rowIndex, realmGet$debugInfo, false);
                }
            }
        }
    }

    /**
     * Stores one object, reusing an existing row with the same id instead of throwing, and returns
     * the row index. Unlike insert, every column is written, with null values written as nulls, so
     * the stored row ends up matching the object field by field. For example, a stored row "a"
     * with humidity 40, updated from an object "a" with humidity null, ends with humidity null.
     */
    public static long insertOrUpdate(Realm realm, RecordData object, Map<RealmModel,Long> cache) {
        // A proxy already in this file is returned without any writes.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(RecordData.class);
        long tableNativePtr = table.getNativePtr();
        RecordDataColumnInfo columnInfo = (RecordDataColumnInfo) realm.getSchema().getColumnInfo(RecordData.class);
        long pkColumnIndex = columnInfo.idIndex;
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface objectProxy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) object;
        String primaryKeyValue = objectProxy.realmGet$id();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No duplicate check here: a found row is reused in place, and only a missing key creates
        // a row.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before the field writes, so the row index is recorded as soon as the row is found
        // or created.
        cache.put(object, rowIndex);
        Long realmGet$recordedTimeMs = objectProxy.realmGet$recordedTimeMs();
        if (realmGet$recordedTimeMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.recordedTimeMsIndex, rowIndex, realmGet$recordedTimeMs, false);
        } else {
            // Unlike insert, null clears the column, so a stale value from an earlier save cannot
            // survive.
            Table.nativeSetNull(tableNativePtr, columnInfo.recordedTimeMsIndex, rowIndex, false);
        }
        Long realmGet$syncedTimeMs = objectProxy.realmGet$syncedTimeMs();
        if (realmGet$syncedTimeMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.syncedTimeMsIndex, rowIndex, realmGet$syncedTimeMs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncedTimeMsIndex, rowIndex, false);
        }
        Long realmGet$transferredTimeMs = objectProxy.realmGet$transferredTimeMs();
        if (realmGet$transferredTimeMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.transferredTimeMsIndex, rowIndex, realmGet$transferredTimeMs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.transferredTimeMsIndex, rowIndex, false);
        }
        Float realmGet$humidity = objectProxy.realmGet$humidity();
        if (realmGet$humidity != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.humidityIndex, rowIndex, realmGet$humidity, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.humidityIndex, rowIndex, false);
        }
        Integer realmGet$light = objectProxy.realmGet$light();
        if (realmGet$light != null) {
            // The Integer is unboxed and widened to long; null takes the else branch and clears
            // the column.
            Table.nativeSetLong(tableNativePtr, columnInfo.lightIndex, rowIndex, realmGet$light, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lightIndex, rowIndex, false);
        }
        Integer realmGet$radonShortTermAvg = objectProxy.realmGet$radonShortTermAvg();
        if (realmGet$radonShortTermAvg != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.radonShortTermAvgIndex, rowIndex, realmGet$radonShortTermAvg, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.radonShortTermAvgIndex, rowIndex, false);
        }
        Integer realmGet$radonLongTermAvg = objectProxy.realmGet$radonLongTermAvg();
        if (realmGet$radonLongTermAvg != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.radonLongTermAvgIndex, rowIndex, realmGet$radonLongTermAvg, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.radonLongTermAvgIndex, rowIndex, false);
        }
        Float realmGet$temp = objectProxy.realmGet$temp();
        if (realmGet$temp != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.tempIndex, rowIndex, realmGet$temp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempIndex, rowIndex, false);
        }
        Float realmGet$co2 = objectProxy.realmGet$co2();
        if (realmGet$co2 != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.co2Index, rowIndex, realmGet$co2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.co2Index, rowIndex, false);
        }
        Float realmGet$voc = objectProxy.realmGet$voc();
        if (realmGet$voc != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.vocIndex, rowIndex, realmGet$voc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vocIndex, rowIndex, false);
        }
        Float realmGet$pressure = objectProxy.realmGet$pressure();
        if (realmGet$pressure != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.pressureIndex, rowIndex, realmGet$pressure, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pressureIndex, rowIndex, false);
        }
        Integer realmGet$handWaves = objectProxy.realmGet$handWaves();
        if (realmGet$handWaves != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.handWavesIndex, rowIndex, realmGet$handWaves, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.handWavesIndex, rowIndex, false);
        }
        Boolean realmGet$proximityEvent = objectProxy.realmGet$proximityEvent();
        if (realmGet$proximityEvent != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, realmGet$proximityEvent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, false);
        }
        Boolean realmGet$accelEvent = objectProxy.realmGet$accelEvent();
        if (realmGet$accelEvent != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, realmGet$accelEvent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.accelEventIndex, rowIndex, false);
        }
        Float realmGet$accelOrientaion = objectProxy.realmGet$accelOrientaion();
        if (realmGet$accelOrientaion != null) {
            Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, realmGet$accelOrientaion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, false);
        }
        Boolean realmGet$error = objectProxy.realmGet$error();
        if (realmGet$error != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, realmGet$error, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.errorIndex, rowIndex, false);
        }
        Integer realmGet$cycle = objectProxy.realmGet$cycle();
        if (realmGet$cycle != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, realmGet$cycle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cycleIndex, rowIndex, false);
        }
        Integer realmGet$recordCounter = objectProxy.realmGet$recordCounter();
        if (realmGet$recordCounter != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, realmGet$recordCounter, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, false);
        }
        String realmGet$ccFwVersion = objectProxy.realmGet$ccFwVersion();
        if (realmGet$ccFwVersion != null) {
            // String values overwrite the stored string; null clears it through nativeSetNull.
            Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, false);
        }
        String realmGet$mspFwVersion = objectProxy.realmGet$mspFwVersion();
        if (realmGet$mspFwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, false);
        }
        String realmGet$sub1FwVersion = objectProxy.realmGet$sub1FwVersion();
        if (realmGet$sub1FwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.sub1FwVersionIndex, rowIndex, realmGet$sub1FwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sub1FwVersionIndex, rowIndex, false);
        }
        Integer realmGet$appState = objectProxy.realmGet$appState();
        if (realmGet$appState != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.appStateIndex, rowIndex, false);
        }
        Integer realmGet$batteryCharged = objectProxy.realmGet$batteryCharged();
        if (realmGet$batteryCharged != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, false);
        }
        Integer realmGet$batteryVoltage = objectProxy.realmGet$batteryVoltage();
        if (realmGet$batteryVoltage != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, false);
        }
        String realmGet$debugInfo = objectProxy.realmGet$debugInfo();
        if (realmGet$debugInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.debugInfoIndex, rowIndex, realmGet$debugInfo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.debugInfoIndex, rowIndex, false);
        }
        // Returns the index of the reused or newly created row.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: for each element not already in the cache, it reuses or
     * creates the row for its id and overwrites every column, nulls included. Two objects with the
     * same id in one batch both target the same row, so the later one's values are the ones left.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(RecordData.class);
        long tableNativePtr = table.getNativePtr();
        RecordDataColumnInfo columnInfo = (RecordDataColumnInfo) realm.getSchema().getColumnInfo(RecordData.class);
        long pkColumnIndex = columnInfo.idIndex;
        // Every element must be a RecordData; any other model type fails this cast with
        // ClassCastException.
        RecordData object = null;
        while (objects.hasNext()) {
            object = (RecordData) objects.next();
            // An instance repeated in the batch is written only on its first appearance.
            if(!cache.containsKey(object)) {
                // A proxy stored in this file is not rewritten; only its row index is cached.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface objectProxy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) object;
                String primaryKeyValue = objectProxy.realmGet$id();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A found row is kept as is, and only the column writes below change it.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                // Cached before the field writes, so the row index is recorded as soon as the row
                // is found or created.
                cache.put(object, rowIndex);
                // Every column below is either set or explicitly nulled, as in the single-object
                // form.
                Long realmGet$recordedTimeMs = objectProxy.realmGet$recordedTimeMs();
                if (realmGet$recordedTimeMs != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.recordedTimeMsIndex, rowIndex, realmGet$recordedTimeMs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.recordedTimeMsIndex, rowIndex, false);
                }
                Long realmGet$syncedTimeMs = objectProxy.realmGet$syncedTimeMs();
                if (realmGet$syncedTimeMs != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.syncedTimeMsIndex, rowIndex, realmGet$syncedTimeMs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncedTimeMsIndex, rowIndex, false);
                }
                Long realmGet$transferredTimeMs = objectProxy.realmGet$transferredTimeMs();
                if (realmGet$transferredTimeMs != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.transferredTimeMsIndex, rowIndex, realmGet$transferredTimeMs, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.transferredTimeMsIndex, rowIndex, false);
                }
                Float realmGet$humidity = objectProxy.realmGet$humidity();
                if (realmGet$humidity != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.humidityIndex, rowIndex, realmGet$humidity, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.humidityIndex, rowIndex, false);
                }
                Integer realmGet$light = objectProxy.realmGet$light();
                if (realmGet$light != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.lightIndex, rowIndex, realmGet$light, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lightIndex, rowIndex, false);
                }
                Integer realmGet$radonShortTermAvg = objectProxy.realmGet$radonShortTermAvg();
                if (realmGet$radonShortTermAvg != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.radonShortTermAvgIndex, rowIndex, realmGet$radonShortTermAvg, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.radonShortTermAvgIndex, rowIndex, false);
                }
                Integer realmGet$radonLongTermAvg = objectProxy.realmGet$radonLongTermAvg();
                if (realmGet$radonLongTermAvg != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.radonLongTermAvgIndex, rowIndex, realmGet$radonLongTermAvg, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.radonLongTermAvgIndex, rowIndex, false);
                }
                Float realmGet$temp = objectProxy.realmGet$temp();
                if (realmGet$temp != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.tempIndex, rowIndex, realmGet$temp, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tempIndex, rowIndex, false);
                }
                Float realmGet$co2 = objectProxy.realmGet$co2();
                if (realmGet$co2 != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.co2Index, rowIndex, realmGet$co2, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.co2Index, rowIndex, false);
                }
                Float realmGet$voc = objectProxy.realmGet$voc();
                if (realmGet$voc != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.vocIndex, rowIndex, realmGet$voc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.vocIndex, rowIndex, false);
                }
                Float realmGet$pressure = objectProxy.realmGet$pressure();
                if (realmGet$pressure != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.pressureIndex, rowIndex, realmGet$pressure, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pressureIndex, rowIndex, false);
                }
                Integer realmGet$handWaves = objectProxy.realmGet$handWaves();
                if (realmGet$handWaves != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.handWavesIndex, rowIndex, realmGet$handWaves, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.handWavesIndex, rowIndex, false);
                }
                Boolean realmGet$proximityEvent = objectProxy.realmGet$proximityEvent();
                if (realmGet$proximityEvent != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, realmGet$proximityEvent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.proximityEventIndex, rowIndex, false);
                }
                Boolean realmGet$accelEvent = objectProxy.realmGet$accelEvent();
                if (realmGet$accelEvent != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.accelEventIndex, rowIndex, realmGet$accelEvent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accelEventIndex, rowIndex, false);
                }
                Float realmGet$accelOrientaion = objectProxy.realmGet$accelOrientaion();
                if (realmGet$accelOrientaion != null) {
                    Table.nativeSetFloat(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, realmGet$accelOrientaion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.accelOrientaionIndex, rowIndex, false);
                }
                Boolean realmGet$error = objectProxy.realmGet$error();
                if (realmGet$error != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.errorIndex, rowIndex, realmGet$error, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.errorIndex, rowIndex, false);
                }
                Integer realmGet$cycle = objectProxy.realmGet$cycle();
                if (realmGet$cycle != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.cycleIndex, rowIndex, realmGet$cycle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cycleIndex, rowIndex, false);
                }
                Integer realmGet$recordCounter = objectProxy.realmGet$recordCounter();
                if (realmGet$recordCounter != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, realmGet$recordCounter, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.recordCounterIndex, rowIndex, false);
                }
                String realmGet$ccFwVersion = objectProxy.realmGet$ccFwVersion();
                if (realmGet$ccFwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, realmGet$ccFwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ccFwVersionIndex, rowIndex, false);
                }
                String realmGet$mspFwVersion = objectProxy.realmGet$mspFwVersion();
                if (realmGet$mspFwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, realmGet$mspFwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mspFwVersionIndex, rowIndex, false);
                }
                String realmGet$sub1FwVersion = objectProxy.realmGet$sub1FwVersion();
                if (realmGet$sub1FwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.sub1FwVersionIndex, rowIndex, realmGet$sub1FwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sub1FwVersionIndex, rowIndex, false);
                }
                Integer realmGet$appState = objectProxy.realmGet$appState();
                if (realmGet$appState != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.appStateIndex, rowIndex, realmGet$appState, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.appStateIndex, rowIndex, false);
                }
                Integer realmGet$batteryCharged = objectProxy.realmGet$batteryCharged();
                if (realmGet$batteryCharged != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, realmGet$batteryCharged, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.batteryChargedIndex, rowIndex, false);
                }
                Integer realmGet$batteryVoltage = objectProxy.realmGet$batteryVoltage();
                if (realmGet$batteryVoltage != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, realmGet$batteryVoltage, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.batteryVoltageIndex, rowIndex, false);
                }
                String realmGet$debugInfo = objectProxy.realmGet$debugInfo();
                if (realmGet$debugInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.debugInfoIndex, rowIndex, realmGet$debugInfo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.debugInfoIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed row into a plain RecordData that no longer reads from the Realm. The depth
     * bounds and the cache follow the general detach protocol: this class has no links, so depth
     * affects only whether a cached copy is reused or refilled. Null input, or a depth beyond
     * maxDepth, returns null.
     */
    public static RecordData createDetachedCopy(RecordData realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // For example, currentDepth 3 with maxDepth 2 returns null without touching the cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RecordData unmanagedObject;
        // First visit: create the unmanaged object and record the depth at which it was made.
        if (cachedObject == null) {
            unmanagedObject = new RecordData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or shallower, so the existing copy is returned
                // unchanged.
                return (RecordData)cachedObject.object;
            }
            // Seen before only at a greater depth: the same object is reused, its minDepth
            // lowered, and its fields refilled below. For example, a copy first made at depth 2
            // and now reached at depth 1 is refilled, and minDepth becomes 1.
            unmanagedObject = (RecordData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // Reads go through the managed accessors, so each one checks that the source's Realm is
        // valid and on its own thread.
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface unmanagedCopy = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) unmanagedObject;
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface realmSource = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) realmObject;
        // The id is copied too, so the detached object carries the same primary key as its row.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$recordedTimeMs(realmSource.realmGet$recordedTimeMs());
        unmanagedCopy.realmSet$syncedTimeMs(realmSource.realmGet$syncedTimeMs());
        unmanagedCopy.realmSet$transferredTimeMs(realmSource.realmGet$transferredTimeMs());
        unmanagedCopy.realmSet$humidity(realmSource.realmGet$humidity());
        unmanagedCopy.realmSet$light(realmSource.realmGet$light());
        unmanagedCopy.realmSet$radonShortTermAvg(realmSource.realmGet$radonShortTermAvg());
        unmanagedCopy.realmSet$radonLongTermAvg(realmSource.realmGet$radonLongTermAvg());
        unmanagedCopy.realmSet$temp(realmSource.realmGet$temp());
        unmanagedCopy.realmSet$co2(realmSource.realmGet$co2());
        unmanagedCopy.realmSet$voc(realmSource.realmGet$voc());
        unmanagedCopy.realmSet$pressure(realmSource.realmGet$pressure());
        unmanagedCopy.realmSet$handWaves(realmSource.realmGet$handWaves());
        unmanagedCopy.realmSet$proximityEvent(realmSource.realmGet$proximityEvent());
        unmanagedCopy.realmSet$accelEvent(realmSource.realmGet$accelEvent());
        unmanagedCopy.realmSet$accelOrientaion(realmSource.realmGet$accelOrientaion());
        unmanagedCopy.realmSet$error(realmSource.realmGet$error());
        unmanagedCopy.realmSet$cycle(realmSource.realmGet$cycle());
        unmanagedCopy.realmSet$recordCounter(realmSource.realmGet$recordCounter());
        unmanagedCopy.realmSet$ccFwVersion(realmSource.realmGet$ccFwVersion());
        unmanagedCopy.realmSet$mspFwVersion(realmSource.realmGet$mspFwVersion());
        unmanagedCopy.realmSet$sub1FwVersion(realmSource.realmGet$sub1FwVersion());
        unmanagedCopy.realmSet$appState(realmSource.realmGet$appState());
        unmanagedCopy.realmSet$batteryCharged(realmSource.realmGet$batteryCharged());
        unmanagedCopy.realmSet$batteryVoltage(realmSource.realmGet$batteryVoltage());
        unmanagedCopy.realmSet$debugInfo(realmSource.realmGet$debugInfo());

        // Returns the unmanaged copy; later changes to it do not reach the row, and changes to the
        // row do not reach it.
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with every field of newObject, nulls included, in one
     * builder pass. The id is added as well; it is expected to equal the row's key, since
     * copyOrUpdate found this row by that id. It returns realmObject itself, the proxy already
     * bound to the target row.
     */
    static RecordData update(Realm realm, RecordDataColumnInfo columnInfo, RecordData realmObject, RecordData newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface realmObjectTarget = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) realmObject;
        com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface realmObjectSource = (com_cymetor_cymetor_models_data_RecordDataRealmProxyInterface) newObject;
        Table table = realm.getTable(RecordData.class);
        // Sized and flagged like the builder in copy, so both paths write the same set of columns.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.recordedTimeMsIndex, realmObjectSource.realmGet$recordedTimeMs());
        builder.addInteger(columnInfo.syncedTimeMsIndex, realmObjectSource.realmGet$syncedTimeMs());
        builder.addInteger(columnInfo.transferredTimeMsIndex, realmObjectSource.realmGet$transferredTimeMs());
        builder.addFloat(columnInfo.humidityIndex, realmObjectSource.realmGet$humidity());
        builder.addInteger(columnInfo.lightIndex, realmObjectSource.realmGet$light());
        builder.addInteger(columnInfo.radonShortTermAvgIndex, realmObjectSource.realmGet$radonShortTermAvg());
        builder.addInteger(columnInfo.radonLongTermAvgIndex, realmObjectSource.realmGet$radonLongTermAvg());
        builder.addFloat(columnInfo.tempIndex, realmObjectSource.realmGet$temp());
        builder.addFloat(columnInfo.co2Index, realmObjectSource.realmGet$co2());
        builder.addFloat(columnInfo.vocIndex, realmObjectSource.realmGet$voc());
        builder.addFloat(columnInfo.pressureIndex, realmObjectSource.realmGet$pressure());
        builder.addInteger(columnInfo.handWavesIndex, realmObjectSource.realmGet$handWaves());
        builder.addBoolean(columnInfo.proximityEventIndex, realmObjectSource.realmGet$proximityEvent());
        builder.addBoolean(columnInfo.accelEventIndex, realmObjectSource.realmGet$accelEvent());
        builder.addFloat(columnInfo.accelOrientaionIndex, realmObjectSource.realmGet$accelOrientaion());
        builder.addBoolean(columnInfo.errorIndex, realmObjectSource.realmGet$error());
        builder.addInteger(columnInfo.cycleIndex, realmObjectSource.realmGet$cycle());
        builder.addInteger(columnInfo.recordCounterIndex, realmObjectSource.realmGet$recordCounter());
        builder.addString(columnInfo.ccFwVersionIndex, realmObjectSource.realmGet$ccFwVersion());
        builder.addString(columnInfo.mspFwVersionIndex, realmObjectSource.realmGet$mspFwVersion());
        builder.addString(columnInfo.sub1FwVersionIndex, realmObjectSource.realmGet$sub1FwVersion());
        builder.addInteger(columnInfo.appStateIndex, realmObjectSource.realmGet$appState());
        builder.addInteger(columnInfo.batteryChargedIndex, realmObjectSource.realmGet$batteryCharged());
        builder.addInteger(columnInfo.batteryVoltageIndex, realmObjectSource.realmGet$batteryVoltage());
        builder.addString(columnInfo.debugInfoIndex, realmObjectSource.realmGet$debugInfo());
        // Applies all collected values to the existing row instead of creating a new one.
        builder.updateExistingObject();
        return realmObject;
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

        // Standard 17/31 combination: with path hash p, table hash t and row index 5, the result
        // is ((17*31 + p)*31 + t)*31 + 5, with int overflow wrapping.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high and low halves; for small
        // indexes such as 5 this is just 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared exactly, so a plain RecordData never equals a proxy, even one with
        // the same field values.
        if (o == null || getClass() != o.getClass()) return false;
        com_cymetor_cymetor_models_data_RecordDataRealmProxy aRecordData = (com_cymetor_cymetor_models_data_RecordDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRecordData.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison of the paths; unequal paths end the check before the table
        // names are read.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRecordData.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table, so equal row indexes mean the same stored object.
        return proxyState.getRow$realm().getIndex() == aRecordData.proxyState.getRow$realm().getIndex();
    }
}
