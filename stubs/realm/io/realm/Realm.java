// Plain in-memory stand-in for Realm's runtime, which cannot run on this JVM (its native core is built for Android).
package io.realm;

import android.content.Context;
import android.os.Looper;

import io.realm.annotations.Ignore;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One opened Realm. The data lives in memory, one store per configuration name, for the life of
 * the process. copyToRealm stores a copy of the object (its model and list fields copied too) and
 * returns that stored copy, so changes made through it, or through an object a query returns,
 * are the stored data. Write transactions are serialised across threads. When a transaction
 * throws, the objects it added to or deleted from the store are put back; changes it made to the
 * fields and lists of stored objects are not undone.
 */
public class Realm implements Closeable {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = stores.get(defaultConfiguration.getRealmFileName());
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.getRealmFileName(), store);
        }
        return new Realm(defaultConfiguration, store);
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Runs the transaction as one write; other threads' writes wait until it ends.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        if (!configuration.isAllowWritesOnUiThread() && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled. It can be"
                    + " enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        store.writeLock.lock();
        Map<Class<?>, List<RealmModel>> before = store.snapshot();
        inTransaction = true;
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.restore(before);
            throw e;
        } finally {
            inTransaction = false;
            store.writeLock.unlock();
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of the object and returns it. An object that is already stored is returned
     * as it is.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (store) {
            return copyIn(object, new IdentityHashMap<>());
        }
    }

    /**
     * Updating finds the stored object by its primary key. The stand-in's models declare none, so
     * as in Realm this throws for them.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                + object.getClass().toString());
    }

    /**
     * Deletes every stored object of the class, and removes them from the list fields of the
     * objects that remain.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkWrite();
        checkSchema(clazz);
        synchronized (store) {
            List<RealmModel> removed = store.tables.remove(clazz);
            if (removed == null || removed.isEmpty()) {
                return;
            }
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            gone.addAll(removed);
            for (List<RealmModel> table : store.tables.values()) {
                for (RealmModel stored : table) {
                    for (Field field : storedFields(stored.getClass())) {
                        Object value = get(field, stored);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).removeIf(gone::contains);
                        } else if (value != null && gone.contains(value)) {
                            set(field, stored, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * A copy of the stored objects of the class, in the order they were stored.
     */
    List<RealmModel> objects(Class<?> clazz) {
        checkOpen();
        synchronized (store) {
            List<RealmModel> table = store.tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    @SuppressWarnings("unchecked")
    private <E> E copyIn(E object, Map<Object, Object> copies) {
        Class<?> clazz = object.getClass();
        checkSchema(clazz);
        List<RealmModel> table = store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        for (RealmModel stored : table) {
            if (stored == object) {
                return object;
            }
        }
        Object copy = copies.get(object);
        if (copy != null) {
            return (E) copy;
        }
        copy = newInstance(clazz);
        copies.put(object, copy);
        for (Field field : storedFields(clazz)) {
            Object value = get(field, object);
            if (value instanceof RealmModel) {
                value = copyIn(value, copies);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = new RealmList<>();
                if (value != null) {
                    for (Object element : (RealmList<?>) value) {
                        list.add(element instanceof RealmModel ? copyIn(element, copies) : element);
                    }
                }
                value = list;
            }
            set(field, copy, value);
        }
        table.add((RealmModel) copy);
        return (E) copy;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkSchema(Class<?> clazz) {
        if (!configuration.hasClass(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    /**
     * The stored fields of a model class: its own and inherited fields, except static ones and
     * those marked {@link Ignore}.
     */
    static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isAnnotationPresent(Ignore.class) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    public interface Transaction {

        void execute(Realm realm);
    }

    /**
     * The objects of one configuration name, per model class in the order they were stored.
     */
    private static final class Store {

        final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
        final ReentrantLock writeLock = new ReentrantLock();

        synchronized Map<Class<?>, List<RealmModel>> snapshot() {
            Map<Class<?>, List<RealmModel>> copy = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            return copy;
        }

        synchronized void restore(Map<Class<?>, List<RealmModel>> snapshot) {
            tables.clear();
            tables.putAll(snapshot);
        }
    }
}
