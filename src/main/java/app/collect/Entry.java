/*
 * One chain node of IdentityMap: identity key, int value, cached hash and next link.
 */
package app.collect;

final class Entry {
    final Object key;
    int value;
    Entry next;
    final int hash;

    Entry(int i, Object newKey, int newValue, Entry n) {
        value = newValue;
        next = n;
        key = newKey;
        hash = i;
    }
}
