// Stand-in for Realm Java's io.realm.RealmList: a list field of a model class, managed along with
// the object that holds it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Changes to a managed list need a write transaction, and objects added to it become managed. */
public class RealmList<E> extends AbstractList<E> {

    private final List<E> elements = new ArrayList<>();

    /** The database of the object that holds this list; null while that object is unmanaged. */
    Realm.Store store;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return elements.get(location);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int location, E element) {
        if (store != null) {
            store.checkWrite();
            if (element instanceof RealmObject) {
                store.manage((RealmObject) element);
            }
            store.undo.add(() -> elements.remove(location));
        }
        elements.add(location, element);
        modCount++;
    }

    @Override
    public E remove(int location) {
        if (store != null) {
            store.checkWrite();
        }
        E removed = elements.remove(location);
        modCount++;
        if (store != null) {
            store.undo.add(() -> elements.add(location, removed));
        }
        return removed;
    }

    public RealmQuery<E> where() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        return new RealmQuery<>(store, () -> elements);
    }

    /** Deletes every object of the list from the database, which leaves the list empty. */
    public void deleteAllFromRealm() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        for (E element : new ArrayList<>(elements)) {
            if (((RealmObject) element).store != null) {
                store.delete((RealmObject) element);
            }
        }
    }
}
