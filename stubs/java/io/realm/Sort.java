/*
 * Stand-in for Realm's sort order (io.realm).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
