/*
 * Stand-in for Realm's results (io.realm): live, so each read runs its query again over the store.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    public boolean deleteAllFromRealm() {
        java.util.List<E> found = query.evaluate();
        query.delete(found);
        return !found.isEmpty();
    }
}
