/*
 * Connects a fixed set of six Realm model classes (UserData, UserDeviceData, MetaData,
 * CurrentSensorData, UserDeviceConfiguration and Credentials) to their matching proxy classes, so
 * the Realm runtime can build schemas, create objects and copy data through one entry point. Each
 * operation first settles on a model class, taken from the argument or from the object passed in,
 * and then walks an if/else chain of exact class comparisons. The branch that matches forwards the
 * call to the static method of the same name on that model's proxy, and a class that matches no
 * branch ends in the exception from getMissingProxyClassException. The only static state is the
 * unmodifiable MODEL_CLASSES set. newInstance also fills and then clears the object context held
 * by BaseRealm around each proxy construction.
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
 * The module annotation marks this mediator as the source of the model class list. Adding a
 * seventh model means adding it to MODEL_CLASSES, to the schema map and to every if/else chain
 * below, because each method dispatches only on the classes it names explicitly.
 */
@RealmModule
class DeviceStoreModelMediator extends RealmProxyMediator {

    /**
     * Holds the six supported model classes. It is built once in the static initializer and
     * wrapped as unmodifiable, so every caller of getModelClasses shares the same instance and
     * none of them can add or remove a class.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The capacity of 6 matches the six add calls below. The set is filled before it is
        // wrapped, and the wrapper is the only reference that is published.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(6);
        modelClasses.add(com.cymetor.cymetor.models.data.UserData.class);
        modelClasses.add(com.cymetor.cymetor.models.data.UserDeviceData.class);
        modelClasses.add(com.cymetor.cymetor.models.data.MetaData.class);
        modelClasses.add(com.cymetor.cymetor.models.data.CurrentSensorData.class);
        modelClasses.add(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class);
        modelClasses.add(com.cymetor.cymetor.models.data.Credentials.class);
        // Publishing only the unmodifiable view means that later edits to the set happen solely in
        // this static block.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on each call, pairing each model class with the schema that its proxy
     * declares as expected. There are six entries, one per member of MODEL_CLASSES, and the keys
     * must stay in step with that set.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(6);
        infoMap.put(com.cymetor.cymetor.models.data.UserData.class, io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.cymetor.models.data.UserDeviceData.class, io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.cymetor.models.data.MetaData.class, io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.cymetor.models.data.CurrentSensorData.class, io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class, io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.cymetor.cymetor.models.data.Credentials.class, io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column-index info for one model class by asking that class's proxy to read its
     * columns from the given schemaInfo. The inherited checkClass runs before any branch is
     * tested.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        // The branches use Class.equals, so only the exact model class matches. A subclass of
        // UserData, for example, falls through every branch to the exception. The order of the
        // branches does not change the result, because no class can equal two of them.
        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            return io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            return io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            return io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            return io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            return io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            return io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // getMissingProxyClassException returns the exception instead of throwing it, so the
            // throw keyword here is what stops the method. The same pattern ends every chain in
            // this class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps each model class to a fixed name string. Each literal equals the simple name of its
     * class, so renaming a model class without updating its literal would make the two differ.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            return "UserData";
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            return "UserDeviceData";
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            return "MetaData";
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            return "CurrentSensorData";
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            return "UserDeviceConfiguration";
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            return "Credentials";
        } else {
            // Reached only for a class outside the six handled above, after checkClass has run.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an empty proxy object for the requested class. Before construction it loads the
     * realm, row, column info, default-value flag and excluded field names into the shared object
     * context. baseRealm arrives as an Object and is cast to BaseRealm, so passing any other type
     * fails with a ClassCastException before any proxy is created.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and reused for both set and clear, so the same
        // instance that was filled is the one that gets emptied.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass and before the branch chain runs. Because
            // the finally block wraps both steps, the context is cleared even when the class check
            // fails or the exception for an unknown class is thrown.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
                // The proxy is created with its no-argument constructor, so the row, realm and
                // column info reach it only through the context set above. clazz.cast checks that
                // the proxy really is an E before it is returned.
                return clazz.cast(new io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy());
            } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
                return clazz.cast(new io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy());
            } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
                return clazz.cast(new io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy());
            } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
                return clazz.cast(new io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy());
            } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
                return clazz.cast(new io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy());
            } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
                return clazz.cast(new io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally keeps this call's row and realm from being left in the context
            // for the next object created through it.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set. Any attempt to change it throws
     * UnsupportedOperationException instead of altering the model list.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the realm, or updates an existing one when update is true. The model
     * class comes from the object itself: for a proxy, getClass() is the proxy type, and its
     * superclass is taken as the model class. For example, a managed UserData gives its proxy
     * class, whose superclass is UserData, so the first branch is taken. A plain UserData is
     * matched directly by getClass(). The cache and flags are passed to the proxy unchanged.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            // The column info is looked up in the realm's own schema for the exact model class and
            // downcast to that proxy's column info type. The object is cast to the model type so
            // it fits the proxy's signature, and the result is cast back to E.
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.UserDataColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.cymetor.models.data.UserData.class), (com.cymetor.cymetor.models.data.UserData) obj, update, cache, flags));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.UserDeviceDataColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.cymetor.models.data.UserDeviceData.class), (com.cymetor.cymetor.models.data.UserDeviceData) obj, update, cache, flags));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.MetaDataColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.cymetor.models.data.MetaData.class), (com.cymetor.cymetor.models.data.MetaData) obj, update, cache, flags));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.CurrentSensorDataColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.cymetor.models.data.CurrentSensorData.class), (com.cymetor.cymetor.models.data.CurrentSensorData) obj, update, cache, flags));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.UserDeviceConfigurationColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class), (com.cymetor.cymetor.models.data.UserDeviceConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.copyOrUpdate(realm, (io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.CredentialsColumnInfo) realm.getSchema().getColumnInfo(com.cymetor.cymetor.models.data.Credentials.class), (com.cymetor.cymetor.models.data.Credentials) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object using the same proxy-or-plain class rule as copyOrUpdate. The caller's
     * cache map is handed straight to the proxy, so a caller that inserts several objects can
     * reuse one map across calls.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // The chain uses exact class equality, so an object whose resolved class is not one of the
        // six is not inserted, and the missing-proxy exception is thrown instead.
        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.UserData) object, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.UserDeviceData) object, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.MetaData) object, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.CurrentSensorData) object, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.UserDeviceConfiguration) object, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.Credentials) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection by choosing the proxy from the first element only. An empty
     * collection does nothing. One element is inserted through the single-object path. With more
     * elements, the same iterator, now past the first element, goes to that proxy's iterator-based
     * insert. For [a, b, c], all UserData, a goes through UserDataRealmProxy.insert(realm, a,
     * cache), and then the iterator positioned at b covers b and c.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the first-element insert and the bulk
        // insert, so both calls see the same entries.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // The class check and all proxy calls sit inside this test, so an empty collection never
        // reaches getMissingProxyClassException and returns without touching the realm.
        if (iterator.hasNext()) {
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
                io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.UserData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
                io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.UserDeviceData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
                io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.MetaData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
                io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.CurrentSensorData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
                io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.UserDeviceConfiguration) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
                io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.insert(realm, (com.cymetor.cymetor.models.data.Credentials) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The remaining elements are not checked against the first element's class here.
            // Whatever the iterator still yields is handed to the proxy chosen by the first
            // element.
            if (iterator.hasNext()) {
                // This chain repeats the first one on the same clazz. The branch that was taken
                // above is taken again, so the earlier throw already covers an unknown class, and
                // the final else here cannot be reached by that path.
                if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
                    io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
                    io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Works like the single-object insert, but calls each proxy's insertOrUpdate, which is given
     * the same object and cache. How an existing object is matched is left to the proxy.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // The class is again resolved from the proxy's superclass or from the plain object's
        // class, and it must be one of the six exactly.
        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.UserData) obj, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.UserDeviceData) obj, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.MetaData) obj, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.CurrentSensorData) obj, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.UserDeviceConfiguration) obj, cache);
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.Credentials) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The collection form of insertOrUpdate, with the same first-element dispatch as the
     * collection insert. An empty collection is a no-op. The first element goes through the
     * single-object call. Any remaining elements go, through the shared iterator and the cache
     * sized to the collection, to the proxy chosen by that first element.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Nothing is looked up or thrown for an empty collection, because every step depends on
        // there being a first element.
        if (iterator.hasNext()) {
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
                io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.UserData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
                io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.UserDeviceData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
                io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.MetaData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
                io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.CurrentSensorData) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
                io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.UserDeviceConfiguration) object, cache);
            } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
                io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.insertOrUpdate(realm, (com.cymetor.cymetor.models.data.Credentials) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // When the collection holds exactly one element, this test fails and only the
            // single-object call above has run.
            if (iterator.hasNext()) {
                if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
                    io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
                    io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
                    io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object of the requested class from a JSONObject, or updates one when update is
     * true. checkClass runs first. A JSONException from the proxy's parsing passes straight
     * through to the caller, and the proxy's result is cast to E.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            // Here the class comes from the caller, not from an object, so no proxy-superclass
            // step is needed before matching.
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object of the requested class by reading fields from an Android JsonReader. The
     * reader is passed to the proxy as it is, so where the stream stands afterward depends on that
     * proxy. IOExceptions pass through undeclared by any branch.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // The inherited check runs before the stream is given to any proxy, so an unmatched class
        // leaves the reader untouched by this method.
        checkClass(clazz);

        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of an object, following links down to maxDepth. The class is always
     * taken from getSuperclass() without an instanceof test, so the input is expected to be a
     * proxy. A plain model instance resolves to its own parent class, matches no branch and ends
     * in the exception.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.cymetor.cymetor.models.data.UserData.class)) {
            // The current depth starts at 0 on every entry here, and maxDepth is passed through
            // unchanged. The cache is shared across the whole copy, so the proxy can look up
            // objects it has already copied.
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDataRealmProxy.createDetachedCopy((com.cymetor.cymetor.models.data.UserData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceDataRealmProxy.createDetachedCopy((com.cymetor.cymetor.models.data.UserDeviceData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.MetaData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_MetaDataRealmProxy.createDetachedCopy((com.cymetor.cymetor.models.data.MetaData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.CurrentSensorData.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CurrentSensorDataRealmProxy.createDetachedCopy((com.cymetor.cymetor.models.data.CurrentSensorData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.UserDeviceConfiguration.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_UserDeviceConfigurationRealmProxy.createDetachedCopy((com.cymetor.cymetor.models.data.UserDeviceConfiguration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.cymetor.cymetor.models.data.Credentials.class)) {
            return clazz.cast(io.realm.com_cymetor_cymetor_models_data_CredentialsRealmProxy.createDetachedCopy((com.cymetor.cymetor.models.data.Credentials) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a fixed true. Nothing in this class reads the value, so what the flag changes is
     * decided by its callers.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
