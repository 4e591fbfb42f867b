// Part of the stand-in for Realm (Realm's native core cannot load on the JVM): the in-process data
// of one Realm file, shared by every Realm instance and thread that opens the same configuration.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class Store {
    /**
     * Data lives only in memory for the life of the JVM; Realm keeps it in a file.
     */
    private static final Map<String, Store> STORES = new HashMap<>();

    // Held by the thread running a write transaction, so transactions run one at a time.
    final ReentrantLock writeLock = new ReentrantLock();
    // Open instances, whose change listeners run after each committed transaction.
    final List<Realm> openInstances = new CopyOnWriteArrayList<>();
    private long schemaVersion;
    private Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    private Store(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /**
     * A configuration with another schema version empties the store when it allows deleting on
     * migration, and is refused otherwise.
     */
    static synchronized Store of(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.name);
        if (store == null) {
            store = new Store(configuration.schemaVersion);
            STORES.put(configuration.name, store);
        } else if (store.schemaVersion != configuration.schemaVersion) {
            // When migration is needed, Realm throws RealmMigrationNeededException, not
            // IllegalStateException.
            if (!configuration.deleteRealmIfMigrationNeeded)
                throw new IllegalStateException("Migration is required: schema version " + store.schemaVersion + " is stored, " + configuration.schemaVersion + " is asked");
            synchronized (store) {
                store.tables = new HashMap<>();
                store.schemaVersion = configuration.schemaVersion;
            }
        }
        return store;
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread())
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
    }

    synchronized List<RealmObject> all(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table);
    }

    /**
     * Keeps a copy of the object; with a primary key the copy replaces the stored object with the
     * same key, in its place.
     */
    <E extends RealmObject> E put(E object) {
        Field primaryKey = null;
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class))
                primaryKey = field;
            if (field.isAnnotationPresent(Required.class) && read(field, object) == null)
                throw new IllegalArgumentException("Field '" + field.getName() + "' does not support null values in " + object.getClass().getSimpleName());
        }
        if (primaryKey == null)
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        E copy = copyOf(object);
        copy.store = this;
        Object key = read(primaryKey, copy);
        synchronized (this) {
            List<RealmObject> table = tables.computeIfAbsent(copy.getClass(), c -> new ArrayList<>());
            for (int i = 0; i < table.size(); i++) {
                if (Objects.equals(read(primaryKey, table.get(i)), key)) {
                    table.get(i).store = null;
                    table.set(i, copy);
                    return copy;
                }
            }
            table.add(copy);
        }
        return copy;
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null)
            table.removeIf(stored -> stored == object);
    }

    synchronized Map<Class<?>, List<RealmObject>> snapshot() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet())
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        return copy;
    }

    synchronized void restore(Map<Class<?>, List<RealmObject>> snapshot) {
        tables = snapshot;
        for (List<RealmObject> table : tables.values())
            for (RealmObject object : table)
                object.store = this;
    }

    /**
     * The model's own fields and those of its superclasses below RealmObject, without statics.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            // Field values are copied by reference, so lists and linked objects stay shared with
            // the caller; Realm's copyToRealmOrUpdate copies the whole object graph into the
            // Realm.
            for (Field field : fields(object.getClass()))
                field.set(copy, field.get(object));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Realm models need a public no-argument constructor: " + object.getClass(), e);
        }
    }
}
