// Stand-in for Realm's io.realm.RealmChangeListener (Realm's native core cannot load on the JVM).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
