// Stand-in for Realm's io.realm.Realm (Realm's native core cannot load on the JVM): an in-process
// object store. Every instance opened with the same configuration shares one store, across threads;
// write transactions run one at a time and change listeners run, on the committing thread, after
// each committed transaction.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm implements Closeable {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private final List<RealmChangeListener<Realm>> changeListeners = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Non-null context required.");
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultConfiguration == null)
            defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null)
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (applicationContext == null || defaultConfiguration == null)
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            configuration = defaultConfiguration;
        }
        // Each call opens a new instance usable from any thread; Realm instead returns the calling
        // thread's cached, reference-counted instance.
        Realm realm = new Realm(Store.of(configuration));
        realm.store.openInstances.add(realm);
        return realm;
    }

    /**
     * True while the calling thread runs a write transaction on this Realm's store.
     */
    public boolean isInTransaction() {
        checkOpen();
        return store.writeLock.isHeldByCurrentThread();
    }

    /**
     * Runs the transaction under the store's write lock; if it throws, the stored objects are put
     * back as they were and the exception goes on to the caller. Listeners run after a commit.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null)
            throw new IllegalArgumentException("Transaction should not be null");
        checkOpen();
        if (store.writeLock.isHeldByCurrentThread())
            throw new IllegalStateException("The Realm is already in a write transaction.");
        store.writeLock.lock();
        Map<Class<?>, List<RealmObject>> before = store.snapshot();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            store.restore(before);
            throw e;
        } finally {
            store.writeLock.unlock();
        }
        for (Realm realm : store.openInstances)
            realm.notifyChangeListeners();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a copy of the object, replacing the stored object with the same primary key, and
     * returns the stored copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null)
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        store.checkInTransaction();
        return store.put(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects == null)
            return new ArrayList<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects)
            stored.add(copyToRealmOrUpdate(object));
        return stored;
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null)
            throw new IllegalArgumentException("Listener should not be null");
        checkOpen();
        changeListeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        changeListeners.remove(listener);
    }

    /**
     * Closing drops this instance's listeners; the stored data stays for the other instances.
     */
    @Override
    public void close() {
        // This closes at once, while Realm only closes a thread's instance once every
        // getDefaultInstance has had its close.
        closed = true;
        changeListeners.clear();
        store.openInstances.remove(this);
    }

    private void notifyChangeListeners() {
        for (RealmChangeListener<Realm> listener : changeListeners)
            listener.onChange(this);
    }

    void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
