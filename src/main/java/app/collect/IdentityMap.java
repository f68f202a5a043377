/*
 * Maps objects to int values by reference identity, not equals, using a power-of-two array of
 * chained Entry nodes. put, get and containsKey hash the key, mask it to a bucket and walk that
 * chain; a null key is stored with hash 0 and so always sits in bucket 0. get and put return -1
 * for an absent key, so containsKey is the way to tell a stored -1 from absence. addEntry doubles
 * the table once size reaches threshold.
 */
package app.collect;

final class IdentityMap {
	private static final int INITIAL_CAPACITY = 16;
	private static final int MAX_CAPACITY = 1 << 30;
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	int size;
	Entry[] table;
	final float loadFactor;
	int threshold;

	public IdentityMap() {
		loadFactor = DEFAULT_LOAD_FACTOR;
		threshold = (int) (INITIAL_CAPACITY * DEFAULT_LOAD_FACTOR);
		table = new Entry[INITIAL_CAPACITY];
	}

	/**
	 * Folds the high bits of identityHashCode into the low bits, because the bucket mask keeps
	 * only the low bits and keys differing only above them would otherwise share one chain.
	 */
	private static int hash(Object obj) {
		int i = System.identityHashCode(obj);
		i ^= (i >>> 20) ^ (i >>> 12);
		return i ^ (i >>> 7) ^ (i >>> 4);
	}

	/**
	 * Capacity and threshold stay as they are; only the buckets and the count are reset.
	 */
	public final void clear() {
		Entry[] t = table;
		for (int i = 0; i < t.length; ++i)
			t[i] = null;
		size = 0;
	}

	public final int get(Object key) {
		if (key == null) {
			Entry e = table[0];
			while (e != null) {
				if (e.key == null)
					return e.value;
				e = e.next;
			}
			return -1;
		}
		int hash = hash(key);
		Entry e = table[hash & (table.length - 1)];
		while (e != null) {
			if (e.hash == hash && e.key == key)
				return e.value;
			e = e.next;
		}
		return -1;
	}

	public final boolean containsKey(Object key) {
		Entry entry;
		search: {
			if (key == null) {
				Entry e = table[0];
				while (e != null) {
					if (e.key == null) {
						entry = e;
						break search;
					}
					e = e.next;
				}
				entry = null;
			} else {
				int hash = hash(key);
				Entry e = table[hash & (table.length - 1)];
				while (e != null) {
					if (e.hash == hash && e.key == key) {
						entry = e;
						break search;
					}
					e = e.next;
				}
				entry = null;
			}
		}
		if (entry != null)
			return true;
		return false;
	}

	public final int put(Object key, int value) {
		if (key == null) {
			Entry e = table[0];
			while (e != null) {
				if (e.key == null) {
					int oldValue = e.value;
					e.value = value;
					return oldValue;
				}
				e = e.next;
			}
			addEntry(0, null, value, 0);
			return -1;
		}
		int hash = hash(key);
		int index = hash & (table.length - 1);
		for (Entry e = table[index]; e != null; e = e.next) {
			if (e.hash == hash && e.key == key) {
				int oldValue = e.value;
				e.value = value;
				return oldValue;
			}
		}
		addEntry(hash, key, value, index);
		return -1;
	}

	private void addEntry(int hash, Object key, int value, int i) {
		Entry e = table[i];
		table[i] = new Entry(hash, key, value, e);
		// size is compared before it is incremented, so with 16 slots and threshold 12 the 13th
		// insertion (size 12 before) doubles the table to 32 with threshold 24.
		if (size++ >= threshold) {
			int newCapacity = 2 * table.length;
			// At 2^30 slots the table stops growing; threshold becomes Integer.MAX_VALUE so later
			// inserts no longer reach the resize.
			if (table.length == MAX_CAPACITY) {
				threshold = 0x7fffffff;
				return;
			}
			Entry[] newTable = new Entry[newCapacity];
			Entry[] src = table;
			int newCap = newTable.length;
			for (int j = 0; j < src.length; ++j) {
				e = src[j];
				if (e != null) {
					src[j] = null;
					do {
						Entry next = e.next;
						// Entries are placed by their stored hash, so no hash is recomputed; each
						// one is pushed onto the front of its new bucket, which reverses order
						// within a chain.
						int idx = e.hash & (newCap - 1);
						e.next = newTable[idx];
						newTable[idx] = e;
						e = next;
					} while (e != null);
				}
			}
			table = newTable;
			threshold = (int) (newCapacity * loadFactor);
		}
	}
}
