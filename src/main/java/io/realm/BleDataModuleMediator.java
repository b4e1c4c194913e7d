/*
 * Maps each of seven persisted model classes (User, TotalStream, Team, StreamMaster,
 * OarlockRecord, MasterDataRecord, Gateway) to its matching proxy class and forwards every schema,
 * creation, copy, insert and JSON request to that proxy's static method. Each method resolves a
 * Class or a class name by exact equality, trying the same seven cases in the same order, and
 * anything outside the seven ends in getMissingProxyClassException. Methods that receive an object
 * recover its model class from the runtime type, stepping to the superclass when the object is a
 * RealmObjectProxy. The only shared static state is the immutable MODEL_CLASSES set, and
 * newInstance fills and then clears BaseRealm's object context around each proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import com.nk.gateway.realm.model.Gateway;
import com.nk.gateway.realm.model.MasterDataRecord;
import com.nk.gateway.realm.model.OarlockRecord;
import com.nk.gateway.realm.model.StreamMaster;
import com.nk.gateway.realm.model.Team;
import com.nk.gateway.realm.model.TotalStream;
import com.nk.gateway.realm.model.User;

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
 * Registered as a Realm module through the annotation. It holds no per-instance fields, so every
 * method depends only on its arguments and static data.
 */
@RealmModule
class BleDataModuleMediator extends RealmProxyMediator {

    /**
     * Fixed registry of the seven model classes this mediator serves. It is built once when the
     * class loads and returned as-is by getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 7 equals the number of classes added below. Adding an eighth
        // model means updating this set and every dispatch chain in this class together, or the
        // new class ends in the missing-proxy exception.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(7);
        modelClasses.add(User.class);
        modelClasses.add(TotalStream.class);
        modelClasses.add(Team.class);
        modelClasses.add(StreamMaster.class);
        modelClasses.add(OarlockRecord.class);
        modelClasses.add(MasterDataRecord.class);
        modelClasses.add(Gateway.class);
        // Wrapping makes the shared set read-only, so a caller of getModelClasses that tries add
        // or remove gets UnsupportedOperationException instead of changing the registry for every
        // other caller.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a fresh map on each call, pairing every model class with the schema its proxy
     * expects. The keys are the same seven classes as MODEL_CLASSES, so the two stay in step only
     * if both are edited together.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        // Each value comes from the proxy's own static getExpectedObjectSchemaInfo, so the field
        // layout of a model is described in its proxy class and only collected here.
        infoMap.put(User.class, com_nk_gateway_realm_model_UserRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TotalStream.class, com_nk_gateway_realm_model_TotalStreamRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Team.class, com_nk_gateway_realm_model_TeamRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(StreamMaster.class, com_nk_gateway_realm_model_StreamMasterRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OarlockRecord.class, com_nk_gateway_realm_model_OarlockRecordRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MasterDataRecord.class, com_nk_gateway_realm_model_MasterDataRecordRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Gateway.class, com_nk_gateway_realm_model_GatewayRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Runs checkClass first, then picks the proxy by exact Class equality. A proxy subclass passed
     * in place of the model class matches no branch and ends in the missing-proxy exception.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);
        if (clazz.equals(User.class)) {
            return com_nk_gateway_realm_model_UserRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TotalStream.class)) {
            return com_nk_gateway_realm_model_TotalStreamRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Team.class)) {
            return com_nk_gateway_realm_model_TeamRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(StreamMaster.class)) {
            return com_nk_gateway_realm_model_StreamMasterRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OarlockRecord.class)) {
            return com_nk_gateway_realm_model_OarlockRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MasterDataRecord.class)) {
            return com_nk_gateway_realm_model_MasterDataRecordRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Gateway.class)) {
            return com_nk_gateway_realm_model_GatewayRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the bare class name used to key the schema. These strings must stay identical to the
     * ones getClazzImpl compares, because the two methods invert each other.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);
        if (clazz.equals(User.class)) {
            return "User";
        } else if (clazz.equals(TotalStream.class)) {
            return "TotalStream";
        } else if (clazz.equals(Team.class)) {
            return "Team";
        } else if (clazz.equals(StreamMaster.class)) {
            return "StreamMaster";
        } else if (clazz.equals(OarlockRecord.class)) {
            return "OarlockRecord";
        } else if (clazz.equals(MasterDataRecord.class)) {
            return "MasterDataRecord";
        } else if (clazz.equals(Gateway.class)) {
            return "Gateway";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reverse of getSimpleClassNameImpl: "Team" yields Team.class, and
     * getSimpleClassNameImpl(Team.class) yields "Team" again. The comparison is case-sensitive, so
     * "team" or a fully qualified name falls through to the missing-proxy exception.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        checkClassName(className);
        if (className.equals("User")) {
            return User.class;
        } else if (className.equals("TotalStream")) {
            return TotalStream.class;
        } else if (className.equals("Team")) {
            return Team.class;
        } else if (className.equals("StreamMaster")) {
            return StreamMaster.class;
        } else if (className.equals("OarlockRecord")) {
            return OarlockRecord.class;
        } else if (className.equals("MasterDataRecord")) {
            return MasterDataRecord.class;
        } else if (className.equals("Gateway")) {
            return Gateway.class;
        } else {
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Creates an empty proxy for the requested class; its realm, row, column info, default-value
     * flag and excluded fields are supplied through the object context rather than as constructor
     * arguments.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is filled before the proxy is constructed, so the values are already in
        // place by the time the proxy constructor runs.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass sits inside the try so that a rejected class still reaches the finally
            // and leaves no filled context behind.
            checkClass(clazz);
            if (clazz.equals(User.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_UserRealmProxy());
            } else if (clazz.equals(TotalStream.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_TotalStreamRealmProxy());
            } else if (clazz.equals(Team.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_TeamRealmProxy());
            } else if (clazz.equals(StreamMaster.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_StreamMasterRealmProxy());
            } else if (clazz.equals(OarlockRecord.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_OarlockRecordRealmProxy());
            } else if (clazz.equals(MasterDataRecord.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_MasterDataRecordRealmProxy());
            } else if (clazz.equals(Gateway.class)) {
                return clazz.cast(new com_nk_gateway_realm_model_GatewayRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally runs on every exit, whether a proxy is returned or any exception
            // is thrown, so the next user of the same context does not see this call's realm or
            // row.
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Unlike the Class-based methods, this one does not call checkClass; the class is read from
     * the object, and an object of an unregistered type reaches the missing-proxy exception.
     * Column info is fetched from the realm's schema and cast to the proxy-specific ColumnInfo
     * type, while update, cache and flags are passed through unchanged.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A managed object's runtime class is its proxy, whose superclass is the model, so a
        // managed Team resolves through its TeamRealmProxy class to Team, while an unmanaged Team
        // is already Team. A null obj fails with NullPointerException at getClass.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(User.class)) {
            return clazz.cast(com_nk_gateway_realm_model_UserRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_UserRealmProxy.UserColumnInfo) realm.getSchema().getColumnInfo(User.class), (User) obj, update, cache, flags));
        } else if (clazz.equals(TotalStream.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TotalStreamRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_TotalStreamRealmProxy.TotalStreamColumnInfo) realm.getSchema().getColumnInfo(TotalStream.class), (TotalStream) obj, update, cache, flags));
        } else if (clazz.equals(Team.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TeamRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_TeamRealmProxy.TeamColumnInfo) realm.getSchema().getColumnInfo(Team.class), (Team) obj, update, cache, flags));
        } else if (clazz.equals(StreamMaster.class)) {
            return clazz.cast(com_nk_gateway_realm_model_StreamMasterRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_StreamMasterRealmProxy.StreamMasterColumnInfo) realm.getSchema().getColumnInfo(StreamMaster.class), (StreamMaster) obj, update, cache, flags));
        } else if (clazz.equals(OarlockRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_OarlockRecordRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_OarlockRecordRealmProxy.OarlockRecordColumnInfo) realm.getSchema().getColumnInfo(OarlockRecord.class), (OarlockRecord) obj, update, cache, flags));
        } else if (clazz.equals(MasterDataRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_MasterDataRecordRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_MasterDataRecordRealmProxy.MasterDataRecordColumnInfo) realm.getSchema().getColumnInfo(MasterDataRecord.class), (MasterDataRecord) obj, update, cache, flags));
        } else if (clazz.equals(Gateway.class)) {
            return clazz.cast(com_nk_gateway_realm_model_GatewayRealmProxy.copyOrUpdate(realm, (com_nk_gateway_realm_model_GatewayRealmProxy.GatewayColumnInfo) realm.getSchema().getColumnInfo(Gateway.class), (Gateway) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy and returns the long that the proxy's insert produces.
     * The caller's cache is handed on unchanged.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same superclass step as copyOrUpdate, so managed and unmanaged instances of one model
        // route to the same proxy.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(User.class)) {
            return com_nk_gateway_realm_model_UserRealmProxy.insert(realm, (User) object, cache);
        } else if (clazz.equals(TotalStream.class)) {
            return com_nk_gateway_realm_model_TotalStreamRealmProxy.insert(realm, (TotalStream) object, cache);
        } else if (clazz.equals(Team.class)) {
            return com_nk_gateway_realm_model_TeamRealmProxy.insert(realm, (Team) object, cache);
        } else if (clazz.equals(StreamMaster.class)) {
            return com_nk_gateway_realm_model_StreamMasterRealmProxy.insert(realm, (StreamMaster) object, cache);
        } else if (clazz.equals(OarlockRecord.class)) {
            return com_nk_gateway_realm_model_OarlockRecordRealmProxy.insert(realm, (OarlockRecord) object, cache);
        } else if (clazz.equals(MasterDataRecord.class)) {
            return com_nk_gateway_realm_model_MasterDataRecordRealmProxy.insert(realm, (MasterDataRecord) object, cache);
        } else if (clazz.equals(Gateway.class)) {
            return com_nk_gateway_realm_model_GatewayRealmProxy.insert(realm, (Gateway) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Bulk insert in which the first element alone decides the target proxy: for [teamA, teamB,
     * teamC], teamA is inserted on its own, then TeamRealmProxy receives the iterator already
     * positioned at teamB. Callers are therefore expected to pass a collection holding a single
     * model type.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the single-object call and the iterator
        // call so both work against the same map.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // For an empty collection nothing is inserted and no class is resolved; only the unused
        // cache was allocated.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element, already taken off the iterator by next(), goes through the
            // single-object insert.
            if (clazz.equals(User.class)) {
                com_nk_gateway_realm_model_UserRealmProxy.insert(realm, (User) object, cache);
            } else if (clazz.equals(TotalStream.class)) {
                com_nk_gateway_realm_model_TotalStreamRealmProxy.insert(realm, (TotalStream) object, cache);
            } else if (clazz.equals(Team.class)) {
                com_nk_gateway_realm_model_TeamRealmProxy.insert(realm, (Team) object, cache);
            } else if (clazz.equals(StreamMaster.class)) {
                com_nk_gateway_realm_model_StreamMasterRealmProxy.insert(realm, (StreamMaster) object, cache);
            } else if (clazz.equals(OarlockRecord.class)) {
                com_nk_gateway_realm_model_OarlockRecordRealmProxy.insert(realm, (OarlockRecord) object, cache);
            } else if (clazz.equals(MasterDataRecord.class)) {
                com_nk_gateway_realm_model_MasterDataRecordRealmProxy.insert(realm, (MasterDataRecord) object, cache);
            } else if (clazz.equals(Gateway.class)) {
                com_nk_gateway_realm_model_GatewayRealmProxy.insert(realm, (Gateway) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection. Otherwise the remaining elements are handed
            // over through the same iterator, so the first element is not inserted a second time,
            // and the clazz resolved from the first element still chooses the proxy.
            if (iterator.hasNext()) {
                if (clazz.equals(User.class)) {
                    com_nk_gateway_realm_model_UserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TotalStream.class)) {
                    com_nk_gateway_realm_model_TotalStreamRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Team.class)) {
                    com_nk_gateway_realm_model_TeamRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(StreamMaster.class)) {
                    com_nk_gateway_realm_model_StreamMasterRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OarlockRecord.class)) {
                    com_nk_gateway_realm_model_OarlockRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MasterDataRecord.class)) {
                    com_nk_gateway_realm_model_MasterDataRecordRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Gateway.class)) {
                    com_nk_gateway_realm_model_GatewayRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object upsert, routed exactly like insert but calling each proxy's insertOrUpdate and
     * returning its long result.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(User.class)) {
            return com_nk_gateway_realm_model_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
        } else if (clazz.equals(TotalStream.class)) {
            return com_nk_gateway_realm_model_TotalStreamRealmProxy.insertOrUpdate(realm, (TotalStream) object, cache);
        } else if (clazz.equals(Team.class)) {
            return com_nk_gateway_realm_model_TeamRealmProxy.insertOrUpdate(realm, (Team) object, cache);
        } else if (clazz.equals(StreamMaster.class)) {
            return com_nk_gateway_realm_model_StreamMasterRealmProxy.insertOrUpdate(realm, (StreamMaster) object, cache);
        } else if (clazz.equals(OarlockRecord.class)) {
            return com_nk_gateway_realm_model_OarlockRecordRealmProxy.insertOrUpdate(realm, (OarlockRecord) object, cache);
        } else if (clazz.equals(MasterDataRecord.class)) {
            return com_nk_gateway_realm_model_MasterDataRecordRealmProxy.insertOrUpdate(realm, (MasterDataRecord) object, cache);
        } else if (clazz.equals(Gateway.class)) {
            return com_nk_gateway_realm_model_GatewayRealmProxy.insertOrUpdate(realm, (Gateway) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same first-element routing as the bulk insert: for [u1, u2], u1 is upserted alone, then
     * UserRealmProxy receives the iterator positioned at u2. An empty collection leaves the realm
     * untouched.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(User.class)) {
                com_nk_gateway_realm_model_UserRealmProxy.insertOrUpdate(realm, (User) object, cache);
            } else if (clazz.equals(TotalStream.class)) {
                com_nk_gateway_realm_model_TotalStreamRealmProxy.insertOrUpdate(realm, (TotalStream) object, cache);
            } else if (clazz.equals(Team.class)) {
                com_nk_gateway_realm_model_TeamRealmProxy.insertOrUpdate(realm, (Team) object, cache);
            } else if (clazz.equals(StreamMaster.class)) {
                com_nk_gateway_realm_model_StreamMasterRealmProxy.insertOrUpdate(realm, (StreamMaster) object, cache);
            } else if (clazz.equals(OarlockRecord.class)) {
                com_nk_gateway_realm_model_OarlockRecordRealmProxy.insertOrUpdate(realm, (OarlockRecord) object, cache);
            } else if (clazz.equals(MasterDataRecord.class)) {
                com_nk_gateway_realm_model_MasterDataRecordRealmProxy.insertOrUpdate(realm, (MasterDataRecord) object, cache);
            } else if (clazz.equals(Gateway.class)) {
                com_nk_gateway_realm_model_GatewayRealmProxy.insertOrUpdate(realm, (Gateway) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Runs only when elements remain after the first; the proxy continues from the current
            // iterator position with the shared cache.
            if (iterator.hasNext()) {
                if (clazz.equals(User.class)) {
                    com_nk_gateway_realm_model_UserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TotalStream.class)) {
                    com_nk_gateway_realm_model_TotalStreamRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Team.class)) {
                    com_nk_gateway_realm_model_TeamRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(StreamMaster.class)) {
                    com_nk_gateway_realm_model_StreamMasterRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OarlockRecord.class)) {
                    com_nk_gateway_realm_model_OarlockRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MasterDataRecord.class)) {
                    com_nk_gateway_realm_model_MasterDataRecordRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Gateway.class)) {
                    com_nk_gateway_realm_model_GatewayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Validates the class, then lets the matching proxy read the JSONObject. The update flag is
     * forwarded as given, and any JSONException raised by the proxy propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(User.class)) {
            return clazz.cast(com_nk_gateway_realm_model_UserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TotalStream.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TotalStreamRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Team.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TeamRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(StreamMaster.class)) {
            return clazz.cast(com_nk_gateway_realm_model_StreamMasterRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OarlockRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_OarlockRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MasterDataRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_MasterDataRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Gateway.class)) {
            return clazz.cast(com_nk_gateway_realm_model_GatewayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Stream variant of JSON creation: the proxy reads from the reader's current position, and an
     * IOException from reading propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(User.class)) {
            return clazz.cast(com_nk_gateway_realm_model_UserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TotalStream.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TotalStreamRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Team.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TeamRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(StreamMaster.class)) {
            return clazz.cast(com_nk_gateway_realm_model_StreamMasterRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OarlockRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_OarlockRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MasterDataRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_MasterDataRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Gateway.class)) {
            return clazz.cast(com_nk_gateway_realm_model_GatewayRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always takes the superclass without an instanceof check, so realmObject is expected to be a
     * proxy instance whose superclass is the model class. Each proxy copy starts at depth 0 and
     * receives maxDepth and the cache unchanged.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(User.class)) {
            return clazz.cast(com_nk_gateway_realm_model_UserRealmProxy.createDetachedCopy((User) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TotalStream.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TotalStreamRealmProxy.createDetachedCopy((TotalStream) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Team.class)) {
            return clazz.cast(com_nk_gateway_realm_model_TeamRealmProxy.createDetachedCopy((Team) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StreamMaster.class)) {
            return clazz.cast(com_nk_gateway_realm_model_StreamMasterRealmProxy.createDetachedCopy((StreamMaster) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OarlockRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_OarlockRecordRealmProxy.createDetachedCopy((OarlockRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MasterDataRecord.class)) {
            return clazz.cast(com_nk_gateway_realm_model_MasterDataRecordRealmProxy.createDetachedCopy((MasterDataRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Gateway.class)) {
            return clazz.cast(com_nk_gateway_realm_model_GatewayRealmProxy.createDetachedCopy((Gateway) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * None of the seven models is embedded, so every registered class yields false.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(User.class)) {
            return false;
        } else if (clazz.equals(TotalStream.class)) {
            return false;
        } else if (clazz.equals(Team.class)) {
            return false;
        } else if (clazz.equals(StreamMaster.class)) {
            return false;
        } else if (clazz.equals(OarlockRecord.class)) {
            return false;
        } else if (clazz.equals(MasterDataRecord.class)) {
            return false;
        } else if (clazz.equals(Gateway.class)) {
            return false;
        } else {
            // A class outside the registry throws here instead of returning false, so a false
            // result always means one of the seven registered classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Counterpart to isEmbedded: because no model here is embedded, every registered class throws
     * the not-embedded exception and any other class throws the missing-proxy exception, so no
     * branch returns normally.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedSrcObject, E managedCopyOfObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The class comes from the managed copy's superclass, so managedCopyOfObject must be a
        // proxy instance; unmanagedSrcObject is never read.
        Class<?> clazz = managedCopyOfObject.getClass().getSuperclass();

        if (clazz.equals(User.class)) {
            // The message carries the fully qualified model class name, not the simple name that
            // getSimpleClassNameImpl returns.
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.User");
        } else if (clazz.equals(TotalStream.class)) {
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.TotalStream");
        } else if (clazz.equals(Team.class)) {
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.Team");
        } else if (clazz.equals(StreamMaster.class)) {
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.StreamMaster");
        } else if (clazz.equals(OarlockRecord.class)) {
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.OarlockRecord");
        } else if (clazz.equals(MasterDataRecord.class)) {
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.MasterDataRecord");
        } else if (clazz.equals(Gateway.class)) {
            throw getNotEmbeddedClassException("com.nk.gateway.realm.model.Gateway");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns false for any argument, without calling checkClass or consulting the registry, so
     * even an unregistered class gets false.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        return false;
    }

    /**
     * Constant true reported to the base mediator on every call, independent of any model class.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
