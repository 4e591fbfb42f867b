// Stand-in for Realm's io.realm.RealmList (Realm's native core cannot load on the JVM): a plain list
// held in a model's field; queries look inside it by field path (for example "passes.value").
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
