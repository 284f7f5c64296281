/*
 * Stand-in for Realm's ordered collection type (io.realm).
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
