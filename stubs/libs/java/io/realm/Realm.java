// Stand-in for Realm Java's io.realm.Realm (the served library needs a native library that the JVM
// can't load): an in-memory database of RealmObjects, one for each configuration name, kept per JVM.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance per thread and configuration, counted by getDefaultInstance and close. copyToRealm
 * manages the given object graph itself rather than a copy of it. A write transaction holds its
 * database's lock until commit or cancel, and every read of the database takes that lock, so other
 * threads see a transaction's changes once it commits. Cancelling undoes the objects added and
 * deleted and the changes to managed lists; plain field writes stay.
 */
public class Realm implements Closeable {

    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> instances = ThreadLocal.withInitial(HashMap::new);

    private final RealmConfiguration configuration;
    private final Store store;
    private int references;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Sets the default configuration, named "default.realm", the first time. */
    public static synchronized void init(Context context) {
        // The context is ignored: Realm's own init throws IllegalArgumentException for a null
        // context, but here null passes.
        if (!initialized) {
            initialized = true;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Null is accepted without a check, unlike Realm, which throws IllegalArgumentException;
     * getDefaultInstance then fails with the init message.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Map<String, Realm> open = instances.get();
        Realm realm = open.get(configuration.name);
        if (realm == null) {
            Store store;
            synchronized (Realm.class) {
                store = stores.computeIfAbsent(configuration.name, name -> new Store());
                store.openInstances++;
            }
            realm = new Realm(configuration, store);
            open.put(configuration.name, realm);
        }
        realm.references++;
        return realm;
    }

    /** Drops the database of the configuration's name; every instance on it must be closed. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (Realm.class) {
            Store store = stores.get(configuration.name);
            if (store != null && store.openInstances > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remaining open instances: " + store.openInstances);
            }
            stores.remove(configuration.name);
            return true;
        }
    }

    /**
     * Realm throws IllegalStateException when an instance is closed from a thread other than the
     * one that opened it; this stub has no thread check, so such a call lowers the count and, at
     * zero, removes whatever instance of this name the calling thread holds.
     */
    @Override
    public void close() {
        if (--references > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        instances.get().remove(configuration.name);
        synchronized (Realm.class) {
            store.openInstances--;
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.lock.lock();
        store.undo = new ArrayList<>();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        store.undo = null;
        inTransaction = false;
        store.lock.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        List<Runnable> undo = store.undo;
        store.undo = null;
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        inTransaction = false;
        store.lock.unlock();
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Commits what the transaction did, or cancels it when it throws. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, () -> (List<E>) store.table(clazz));
    }

    /** Manages the object and the unmanaged objects it links to, and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // Realm.copyToRealm throws IllegalArgumentException for a null object; here null passes
        // through manage, which returns at once, and null comes back.
        store.checkWrite();
        store.manage(object);
        return object;
    }

    /**
     * Unmanaged copies of the objects. Links deeper than maxDepth (the objects given are depth 0)
     * are null, and so are the lists of the objects at maxDepth.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        // Taking the lock makes this copy wait for another thread's open write transaction,
        // whereas Realm's reads never block on a writer.
        store.lock.lock();
        try {
            Map<RealmObject, Copy> copies = new IdentityHashMap<>();
            List<E> list = new ArrayList<>();
            // Realm rejects a negative maxDepth and unmanaged objects with
            // IllegalArgumentException; this stub copies unmanaged objects too, and with maxDepth
            // -1 each object yields null, since depth 0 is already past it.
            for (E object : realmObjects) {
                list.add(detach(object, 0, maxDepth, copies));
            }
            return list;
        } finally {
            store.lock.unlock();
        }
    }

    private static final class Copy {
        final RealmObject object;
        int depth;

        Copy(RealmObject object, int depth) {
            this.object = object;
            this.depth = depth;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E detach(E object, int depth, int maxDepth, Map<RealmObject, Copy> copies) {
        if (object == null || depth > maxDepth) {
            return null;
        }
        Copy copy = copies.get(object);
        if (copy != null && copy.depth <= depth) {
            return (E) copy.object;
        }
        if (copy == null) {
            copy = new Copy(RealmObject.newInstance(object.getClass()), depth);
            copies.put(object, copy);
        }
        copy.depth = depth;
        for (Field field : RealmObject.fields(object.getClass())) {
            Object value = RealmObject.get(field, object);
            if (value instanceof RealmObject) {
                value = detach((RealmObject) value, depth + 1, maxDepth, copies);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = null;
                if (depth < maxDepth) {
                    list = new RealmList<>();
                    for (Object element : (RealmList<?>) value) {
                        list.add(element instanceof RealmObject ? detach((RealmObject) element, depth + 1, maxDepth, copies) : element);
                    }
                }
                value = list;
            }
            RealmObject.set(field, copy.object, value);
        }
        return (E) copy.object;
    }

    /** One database: its objects by class, its lock, and the undo steps of the open transaction. */
    static final class Store {
        final ReentrantLock lock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        List<Runnable> undo;
        int openInstances;

        List<RealmObject> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        void checkWrite() {
            if (undo == null || !lock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        void manage(RealmObject object) {
            if (object == null || object.store == this) {
                return;
            }
            List<RealmObject> table = table(object.getClass());
            table.add(object);
            object.store = this;
            undo.add(() -> {
                table.remove(indexOf(table, object));
                object.store = null;
            });
            for (Field field : RealmObject.fields(object.getClass())) {
                Object value = RealmObject.get(field, object);
                if (value instanceof RealmObject) {
                    manage((RealmObject) value);
                } else if (value instanceof RealmList) {
                    RealmList<?> list = (RealmList<?>) value;
                    list.store = this;
                    undo.add(() -> list.store = null);
                    for (Object element : list) {
                        if (element instanceof RealmObject) {
                            manage((RealmObject) element);
                        }
                    }
                }
            }
        }

        /** Removes the object, takes it out of every list and clears every link to it. */
        void delete(RealmObject object) {
            checkWrite();
            List<RealmObject> table = table(object.getClass());
            int index = indexOf(table, object);
            table.remove(index);
            object.store = null;
            undo.add(() -> {
                table.add(index, object);
                object.store = this;
            });
            for (List<RealmObject> objects : tables.values()) {
                for (RealmObject owner : objects) {
                    for (Field field : RealmObject.fields(owner.getClass())) {
                        Object value = RealmObject.get(field, owner);
                        if (value == object) {
                            RealmObject.set(field, owner, null);
                            undo.add(() -> RealmObject.set(field, owner, object));
                        } else if (value instanceof RealmList) {
                            RealmList<?> list = (RealmList<?>) value;
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i) == object) {
                                    list.remove(i);
                                }
                            }
                        }
                    }
                }
            }
        }

        private static int indexOf(List<RealmObject> table, RealmObject object) {
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    return i;
                }
            }
            return -1;
        }
    }
}
