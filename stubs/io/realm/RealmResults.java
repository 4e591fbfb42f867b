// Stand-in for Realm's io.realm.RealmResults (Realm's native core cannot load on the JVM): the
// objects a query found, as a list taken when the query ran.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        // This list is fixed when the query ran; Realm's results are live and follow later writes.
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * A new, sorted list; nulls come first in ascending order and last in descending order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(objects);
        if (!sorted.isEmpty()) {
            Comparator<Comparable> natural = Comparator.nullsFirst(Comparator.<Comparable>naturalOrder());
            Comparator<E> byField = (first, second) -> natural.compare(
                    (Comparable) Store.read(RealmQuery.field(first.getClass(), fieldName, fieldName), first),
                    (Comparable) Store.read(RealmQuery.field(second.getClass(), fieldName, fieldName), second));
            sorted.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return new RealmResults<>(realm, sorted);
    }

    /**
     * Deletes every object of this list from the store; only inside a write transaction.
     */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        realm.store.checkInTransaction();
        for (E object : objects) {
            if (object.store != null) {
                object.store.remove(object);
                object.store = null;
            }
        }
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
