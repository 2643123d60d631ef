// Stand-in for Realm's Sort (io.realm): sort order for findAllSorted; see README.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
