// Stand-in for Realm's io.realm.RealmObject (Realm's native core cannot load on the JVM): base of the
// stored models; an object read from a Realm knows its store, so it can delete itself.
package io.realm;

public abstract class RealmObject {
    // Set on the copies kept by a store; transient so Gson and copies leave it out.
    transient Store store;

    /**
     * Removes this stored object; only inside a write transaction of the same store.
     */
    public final void deleteFromRealm() {
        if (store == null)
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        store.checkInTransaction();
        store.remove(this);
        store = null;
    }
}
