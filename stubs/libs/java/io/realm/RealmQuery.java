// Stand-in for Realm Java's io.realm.RealmQuery: conditions and sort order over the objects of a
// class or of a managed list, run when findAll or findFirst is called.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Realm.Store store;
    private final Supplier<List<E>> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Realm.Store store, Supplier<List<E>> source) {
        this.store = store;
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // An unknown field name throws only when findAll checks an object, so never on an empty
        // source; Realm throws IllegalArgumentException at this call instead.
        conditions.add(object -> Objects.equals(RealmObject.read(object, fieldName), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.add(object -> Objects.equals(RealmObject.read(object, fieldName), value));
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    /** Sorts by the first field, then the next; nulls come first in ascending order. */
    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        // Arrays of unequal length are not checked in this stub; Realm throws
        // IllegalArgumentException for them.
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            Comparator<Object> comparator = (a, b) -> compare(RealmObject.read(a, fieldName), RealmObject.read(b, fieldName));
            if (sortOrders[i] == Sort.DESCENDING) {
                comparator = comparator.reversed();
            }
            order = order == null ? comparator : order.thenComparing(comparator);
        }
        return this;
    }

    /** Strings compare ignoring case first, then with it. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    public RealmResults<E> findAll() {
        store.lock.lock();
        try {
            List<E> found = new ArrayList<>();
            for (E object : source.get()) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add(object);
                }
            }
            if (order != null) {
                found.sort(order);
            }
            return new RealmResults<>(found);
        } finally {
            store.lock.unlock();
        }
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
