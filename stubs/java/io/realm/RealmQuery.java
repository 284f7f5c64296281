/*
 * Stand-in for Realm's query (io.realm): field conditions and a sort over the in-memory store.
 * Fields are read by name, as Realm's queries name them.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Numbers match by value, so a Long finds an int field.
     */
    public RealmQuery<E> equalTo(String fieldName, Object value) {
        // Unlike Realm, which throws IllegalArgumentException when a condition names a field the
        // class lacks, this stub checks the name only when the query runs over a stored object,
        // and never over an empty table.
        conditions.add(object -> {
            Object fieldValue = read(object, fieldName);
            if (fieldValue instanceof Number && value instanceof Number) {
                return ((Number) fieldValue).doubleValue() == ((Number) value).doubleValue();
            }
            return Objects.equals(fieldValue, value);
        });
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> ascending = Comparator.comparing(object -> (Comparable) read(object, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        synchronized (realm) {
            for (Object object : realm.table(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add((E) object);
                }
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return found;
    }

    void delete(List<E> objects) {
        synchronized (realm) {
            realm.table(clazz).removeAll(objects);
        }
    }

    private static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }
}
