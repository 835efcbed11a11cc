/*
 * Routes each per-model operation of a Realm schema to the proxy class of one of nine model types.
 * It compares a requested or resolved Class against each model class in turn and calls the
 * matching proxy's static method. The class set, schema map, column info, simple names, instance
 * creation, copy, insert, JSON import and detached-copy methods all repeat the same nine-way list,
 * so adding or removing a model means editing every chain together. Methods handed an object
 * rather than a Class first turn a proxy instance into its superclass. A class that reaches the
 * end of a chain unmatched ends in getMissingProxyClassException from the base mediator.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RealmModule annotation and the RealmProxyMediator base make this the mediator for exactly
 * the nine model classes listed below. Every dispatch method here depends on that same list.
 */
@RealmModule
class LegacyModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the nine model classes this mediator handles, built once when the class loads
     * and shared by all callers through getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // An initial capacity of 9 rounds up to 16 buckets with a resize threshold of 12, so the
        // nine adds never trigger a rehash.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(9);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmReadyData.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmSample.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmSampleValue.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmSegment.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmUser.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class);
        modelClasses.add(com.cymetor.localrepo.realm.objects.RealmInstrument.class);
        // The unmodifiable wrapper lets getModelClasses hand out this one instance without callers
        // being able to add or remove classes. Iteration follows HashSet order, not the order of
        // the adds above.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Capacity 9 becomes 16 buckets with a threshold of 12, so the nine puts below fit without
        // resizing.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(9);
        // Each key is a model class and each value comes from that model's own proxy. A model
        // missing here would be absent from the expected schema even if it is still in
        // MODEL_CLASSES.
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class, io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class, io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmReadyData.class, io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmSample.class, io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmSampleValue.class, io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmSegment.class, io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmUser.class, io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class, io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.localrepo.realm.objects.RealmInstrument.class, io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base-class check runs before any comparison, so a bad argument is reported there
        // rather than falling through all nine tests.
        checkClass(clazz);

        // The tests use equals on Class, so only an exact match is accepted. A subclass of a model
        // class matches no branch and reaches the throw below.
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.createColumnInfo(schemaInfo);
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            return io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.createColumnInfo(schemaInfo);
        }
        // Reached only when clazz equals none of the nine model classes.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // The same base-class check as createColumnInfo, done before the nine comparisons.
        checkClass(clazz);

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            // Each literal equals the simple name of the class tested just above it; the nine
            // pairs must stay in step if a class is renamed.
            return "RealmInstrumentSampleMetaData";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            return "RealmInstrumentStatusCache";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            return "RealmReadyData";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            return "RealmSample";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            return "RealmSampleValue";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            return "RealmSegment";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            return "RealmUser";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            return "RealmBLESyncDebugInfo";
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            return "RealmInstrument";
        }
        throw getMissingProxyClassException(clazz);
    }

    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and reused for both the set before construction and
        // the clear in the finally block.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass and before any constructor runs, so the new
            // proxy is built while these values are in place. baseRealm arrives as Object and must
            // be a BaseRealm, or this cast throws ClassCastException before the try body
            // continues.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Called inside the try, so even when the check throws, the finally block still clears
            // the context that was just set.
            checkClass(clazz);

            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
                // clazz.cast gives back the requested type E. It succeeds because each proxy type
                // is a subtype of the model class it was matched against.
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy());
            }
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
                return clazz.cast(new io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy());
            }
            // The no-match throw also passes through the finally block, so an unknown class never
            // leaves stale values in the context.
            throw getMissingProxyClassException(clazz);
        } finally {
            // Clearing on every exit keeps the realm, row and column info from lingering in the
            // context after this call. A later construction cannot pick them up by accident.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared unmodifiable set itself, not a copy, so every caller sees the same
        // nine classes.
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed object is a proxy whose superclass is the model class, while an unmanaged
        // object is the model class itself. For example, a proxy for RealmSample resolves to
        // RealmSample through getSuperclass, and a plain RealmSample resolves to RealmSample
        // directly, so both take the same branch.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            // The column info is looked up from the realm's schema by model class and cast to the
            // proxy's own ColumnInfo subtype. The cast holds only while the schema stores the
            // object that this model's createColumnInfo branch produced.
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.RealmInstrumentSampleMetaDataColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class), (com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.RealmInstrumentStatusCacheColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class), (com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.RealmReadyDataColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmReadyData.class), (com.cymetor.localrepo.realm.objects.RealmReadyData) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.RealmSampleColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmSample.class), (com.cymetor.localrepo.realm.objects.RealmSample) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.RealmSampleValueColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmSampleValue.class), (com.cymetor.localrepo.realm.objects.RealmSampleValue) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.RealmSegmentColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmSegment.class), (com.cymetor.localrepo.realm.objects.RealmSegment) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.RealmUserColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmUser.class), (com.cymetor.localrepo.realm.objects.RealmUser) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.RealmBLESyncDebugInfoColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class), (com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo) obj, update, cache, flags));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.RealmInstrumentColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.localrepo.realm.objects.RealmInstrument.class), (com.cymetor.localrepo.realm.objects.RealmInstrument) obj, update, cache, flags));
        }
        // Reached when the resolved class matches none of the nine models.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // The same resolution as copyOrUpdate: a proxy maps to its superclass, anything else to
        // its own class.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            // This uses an else-if chain instead of the early returns used elsewhere, since there
            // is no value to return. Exactly one branch runs or the final else throws.
            com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmReadyData) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmSample) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmSampleValue) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmSegment) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmUser) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo) object, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmInstrument) object, cache);
        } else {
            // No branch matched, so nothing was inserted for this object.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // A single cache is sized to the collection and shared by the first single insert and the
        // remaining bulk insert. Entries recorded for early elements are therefore visible while
        // later ones are written.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // The iterator is advanced once here, so from this point it is positioned after the first
        // element.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element goes through the proxy's single-object insert with the shared
            // cache.
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
                com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
                com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
                com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmReadyData) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
                com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmSample) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
                com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmSampleValue) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
                com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmSegment) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
                com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmUser) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
                com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
                com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.insert(realm, (com.cymetor.localrepo.realm.objects.RealmInstrument) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The rest is handed over only if there is more than the first element. For a list of
            // three RealmSegment objects, element one was inserted above and the iterator now
            // starts at element two for the proxy's bulk insert.
            if (iterator.hasNext()) {
                // This second chain uses the class of the first element for every remaining
                // element.
                if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
                    // The proxy receives the already-advanced iterator, not the collection, so the
                    // first element is not inserted a second time.
                    com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
                    com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
                    com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
                    com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
                    com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
                    com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
                    com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
                    com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
                    com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Unreachable in practice for a known class, since the first chain has already
                    // thrown for any class that matches none of the nine.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Proxy instances resolve to their superclass and plain objects to their own class, as in
        // insert.
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmReadyData) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmSample) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmSampleValue) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmSegment) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmUser) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo) obj, cache);
        } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmInstrument) obj, cache);
        } else {
            // No model class matched the resolved class.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the collection and shared between the first element and the rest.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is written on its own through the single-object insertOrUpdate.
            if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
                com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
                com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
                com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmReadyData) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
                com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmSample) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
                com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmSampleValue) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
                com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmSegment) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
                com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmUser) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
                com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo) object, cache);
            } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
                com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.insertOrUpdate(realm, (com.cymetor.localrepo.realm.objects.RealmInstrument) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The tail is passed on only when elements remain after the first; a one-element
            // collection stops here.
            if (iterator.hasNext()) {
                if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
                    // The iterator already sits past the first element, so the proxy continues
                    // from the second.
                    com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
                    com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
                    com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
                    com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
                    com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
                    com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
                    com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
                    com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
                    com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Only reachable if the second chain differed from the first, since the first
                    // chain already threw for any unknown class.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // The class is checked before any JSON is touched, so an invalid class fails before
        // parsing starts.
        checkClass(clazz);

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            // update is passed straight through; what it changes is decided by the proxy.
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        }
        // No model class equals clazz.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        // Checked first, so the reader is never advanced for an invalid class.
        checkClass(clazz);

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            // The reader is consumed by the proxy. After a failure partway through, its position
            // is wherever the proxy stopped.
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.createUsingJsonStream(realm, reader));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            return clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.createUsingJsonStream(realm, reader));
        }
        // Reached when clazz equals none of the nine model classes.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike copyOrUpdate, this always uses the superclass with no proxy test. realmObject is
        // therefore expected to be a proxy instance; for any other object, the superclass matches
        // no branch and the throw below is reached unless that superclass is itself one of the
        // nine models.
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData.class)) {
            // The recursion starts at depth 0 and runs up to maxDepth. For example, a maxDepth of
            // 1 lets the proxy copy the object itself and one level of linked objects.
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentSampleMetaDataRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmInstrumentSampleMetaData) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentStatusCacheRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmInstrumentStatusCache) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmReadyData.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmReadyDataRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmReadyData) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSample.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmSample) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSampleValue.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSampleValueRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmSampleValue) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmSegment.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmSegmentRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmSegment) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmUser.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmUserRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmUser) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmBLESyncDebugInfoRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmBLESyncDebugInfo) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(com.cymetor.localrepo.realm.objects.RealmInstrument.class)) {
            return (E) clazz.cast(io.realm.com_cymetor_localrepo_realm_objects_RealmInstrumentRealmProxy.createDetachedCopy((com.cymetor.localrepo.realm.objects.RealmInstrument) realmObject, 0, maxDepth, cache));
        }
        // Reached when the resolved superclass is none of the nine model classes.
        throw getMissingProxyClassException(clazz);
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
