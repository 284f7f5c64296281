/*
 * Stand-in for Realm's database (io.realm), whose native library is built for Android and does not
 * load on the JVM: an in-memory store of plain objects, kept for the life of the process.
 */
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Realm defaultInstance = new Realm();

    private final Map<Class<?>, List<Object>> tables = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    /**
     * Stores the object itself, which is then what queries find.
     */
    public synchronized <E> E copyToRealm(E object) {
        List<Object> table = table(object.getClass());
        if (!table.contains(object)) {
            table.add(object);
        }
        return object;
    }

    synchronized List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, key -> new ArrayList<>());
    }
}
