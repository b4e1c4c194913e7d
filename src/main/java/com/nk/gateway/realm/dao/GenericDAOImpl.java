/*
 * Stores and loads Realm records of one type, each method opening the default Realm for one
 * transaction and closing it afterwards. Reads copy the found row through the resolver into a
 * fresh object, so callers get an unmanaged copy rather than a row of a closed Realm.
 */
package com.nk.gateway.realm.dao;

import com.nk.gateway.realm.ISetId;

import io.realm.Realm;
import io.realm.RealmModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericDAOImpl<T extends RealmModel & ISetId> implements GenericDAO<T> {

    private static final Logger logger = LoggerFactory.getLogger(GenericDAO.class);
    protected final Class<T> type;
    protected ValueTypeResolver valueResolver;

    protected GenericDAOImpl(Class<T> type, ValueTypeResolver valueResolver) {
        this.type = type;
        this.valueResolver = valueResolver;
    }

    protected Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    @Override
    public synchronized T add(final T model) {
        // The id is read and set inside the same write transaction as the insert, and the method
        // is synchronized, so two adds through this instance cannot receive the same id; on any
        // failure the caller gets null.
        try (Realm realm = getRealm()) {
            realm.executeTransaction((r) -> {
                model.setId(getNextId(r));
                r.copyToRealm(model);
            });
        } catch (Exception err) {
            logger.warn("Could not insert record to {}", type.toString(), err);
            return null;
        }
        return model;
    }

    @Override
    public synchronized T update(final T model) {
        try (Realm realm = getRealm()) {
            // Errors are only logged, and the passed model is returned whether or not it was
            // saved.
            realm.executeTransaction((r) -> r.copyToRealmOrUpdate(model));
        } catch (Exception err) {
            logger.warn("Could not update record to {}", type.toString());
        }
        return model;
    }

    @Override
    public synchronized T findFirst() {
        final Object defaultModel = valueResolver.getDefaultInstance(type);
        try (Realm realm = getRealm()) {
            realm.executeTransaction((r) -> {
                // When no row exists, model is null; Gateway's copy skips null input, so the
                // caller then gets the blank default instance rather than null.
                RealmModel model = r.where(type).findFirst();
                valueResolver.resolve(type, model, defaultModel);
            });
        } catch (Exception err) {
            logger.warn("Could not extract record by ID: {}", err.getMessage());
        }
        return type.cast(defaultModel);
    }

    @Override
    public synchronized T getById(final Long idValue) {
        final Object defaultModel = valueResolver.getDefaultInstance(type);
        try (Realm realm = getRealm()) {
            realm.executeTransaction((r) -> {
                RealmModel model = r.where(type).equalTo("id", idValue).findFirst();
                valueResolver.resolve(type, model, defaultModel);
            });
        } catch (Exception err) {
            logger.warn("Could not extract record by ID: {}", err.getMessage());
        }
        return type.cast(defaultModel);
    }

    @Override
    public void cleanAll() {
        try (Realm realm = getRealm()) {
            // Unlike the other methods, a failure here is not caught and reaches the caller.
            realm.executeTransaction((r) -> r.delete(type));
        }
    }

    protected Long getNextId(Realm realm) {
        // Example: stored ids 1, 2 and 5 give 6; an empty table makes max return null, giving 1.
        Number number = realm.where(type).max("id");
        return number == null ? 1 : number.longValue() + 1;
    }

}
