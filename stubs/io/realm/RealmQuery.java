// Stand-in for Realm's io.realm.RealmQuery (Realm's native core cannot load on the JVM): filters the
// stored objects of one class by reflection on the named fields. A dotted name such as
// "passes.value" follows the fields, and through a list it matches when any element matches.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * An unknown field name is reported only when the query runs, not when the condition is added
     * as in Realm.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(object -> anyValue(object, fieldName, found -> Objects.equals(found, value)));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        if (value == null)
            throw new IllegalArgumentException("Non-null 'value' required.");
        conditions.add(object -> anyValue(object, fieldName, found -> found instanceof String && ((String) found).contains(value)));
        return this;
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    /**
     * The list is taken once, when the query runs, unlike Realm's results, which update as the
     * store changes.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, matches());
    }

    private List<E> matches() {
        realm.checkOpen();
        List<E> matches = new ArrayList<>();
        for (RealmObject object : realm.store.all(clazz)) {
            boolean matching = true;
            for (Predicate<Object> condition : conditions)
                matching = matching && condition.test(object);
            if (matching)
                matches.add(clazz.cast(object));
        }
        return matches;
    }

    private static boolean anyValue(Object object, String fieldPath, Predicate<Object> test) {
        List<Object> values = new ArrayList<>();
        values.add(object);
        for (String name : fieldPath.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object value : values) {
                if (value == null)
                    continue;
                Object found = Store.read(field(value.getClass(), name, fieldPath), value);
                if (found instanceof List)
                    next.addAll((List<?>) found);
                else
                    next.add(found);
            }
            values = next;
        }
        for (Object value : values)
            if (test.test(value))
                return true;
        return false;
    }

    static Field field(Class<?> clazz, String name, String fieldPath) {
        for (Field field : Store.fields(clazz))
            if (field.getName().equals(name))
                return field;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' of '" + fieldPath + "' not found in class '" + clazz.getSimpleName() + "'.");
    }
}
