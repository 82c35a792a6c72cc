// Stand-in for io.realm.Realm (Realm Java 5.x). All instances share one in-memory store
// (ObjectStore); queries hand out the stored objects themselves, so changes made to them inside a
// write transaction stay. cancelTransaction restores the rows and field values of the begin.
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stored rows are ordinary objects, so setting a field on one outside a transaction changes the
 * store without any error, whereas Realm throws IllegalStateException for that.
 */
public class Realm implements Closeable {

    private static final String TAG = "Realm";

    private static RealmConfiguration defaultConfiguration;
    private static ExecutorService asyncExecutor;

    private boolean closed;
    /** Non-null while this instance is in a write transaction: the tables and rows at its begin. */
    private Map<Class<?>, List<RealmModel>> savedTables;
    private Map<RealmModel, RealmModel> savedRows;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    /** The store keeps no files, so there is nothing to set up. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        // The configuration is kept but read by nothing here, so its schema version and migration
        // never run, unlike Realm, which opens and migrates the file it describes.
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Each call makes a fresh, unshared instance and checks for no configuration or thread,
        // unlike Realm, which hands out a per-thread, reference-counted instance and throws if
        // init was never called.
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        // No thread check is made, so an instance works from any thread, whereas Realm throws when
        // an instance is used off the thread that opened it.
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (savedTables != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        ObjectStore.WRITE_LOCK.lock();
        synchronized (ObjectStore.TABLES) {
            savedTables = new HashMap<>();
            savedRows = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : ObjectStore.TABLES.entrySet()) {
                savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (RealmModel row : table.getValue()) {
                    RealmModel copy = ObjectStore.newInstance(row.getClass());
                    ObjectStore.copyFields(row, copy);
                    savedRows.put(row, copy);
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        endTransaction();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (ObjectStore.TABLES) {
            ObjectStore.TABLES.clear();
            ObjectStore.TABLES.putAll(savedTables);
            for (Map.Entry<RealmModel, RealmModel> row : savedRows.entrySet()) {
                ObjectStore.copyFields(row.getValue(), row.getKey());
            }
        }
        endTransaction();
    }

    private void endTransaction() {
        savedTables = null;
        savedRows = null;
        ObjectStore.WRITE_LOCK.unlock();
    }

    /** Runs the transaction on this thread; it is cancelled if it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (savedTables != null) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Runs the transaction on a background thread with its own instance. */
    public void executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        synchronized (Realm.class) {
            if (asyncExecutor == null) {
                asyncExecutor = Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "realm-async");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        asyncExecutor.execute(() -> {
            Realm realm = getDefaultInstance();
            try {
                realm.executeTransaction(transaction);
            } catch (RuntimeException e) {
                Log.e(TAG, "Async transaction failed", e);
            } finally {
                realm.close();
            }
        });
    }

    /**
     * Stores a copy of the object, or copies its fields into the stored row with the same primary
     * key. Linked models are stored the same way. Returns the stored row.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (ObjectStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        synchronized (ObjectStore.TABLES) {
            return store(object);
        }
    }

    private <E> E store(E object) {
        if (ObjectStore.isStored(object)) {
            return object;
        }
        Class<?> type = object.getClass();
        Field key = ObjectStore.primaryKey(type);
        E row = null;
        if (key != null) {
            Object id = ObjectStore.get(key, object);
            for (RealmModel candidate : ObjectStore.table(type)) {
                Object candidateId = ObjectStore.get(key, candidate);
                if (id == null ? candidateId == null : id.equals(candidateId)) {
                    @SuppressWarnings("unchecked")
                    E found = (E) candidate;
                    row = found;
                    break;
                }
            }
        }
        boolean isNew = row == null;
        if (isNew) {
            row = ObjectStore.newInstance(type);
        }
        for (Field f : ObjectStore.fields(type)) {
            Object value = ObjectStore.get(f, object);
            ObjectStore.set(f, row, value instanceof RealmModel ? store(value) : value);
        }
        if (isNew) {
            ObjectStore.table(type).add((RealmModel) row);
        }
        return row;
    }

    /** Detached copies that can be changed outside a transaction. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        synchronized (ObjectStore.TABLES) {
            for (E object : realmObjects) {
                copies.add(ObjectStore.deepCopy(object));
            }
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        synchronized (ObjectStore.TABLES) {
            ObjectStore.table(clazz).clear();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Closing inside a write transaction cancels it. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (savedTables != null) {
            cancelTransaction();
        }
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (savedTables == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
