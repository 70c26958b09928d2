/*
 * Maps each key to a list of distinct values kept in insertion order, creating the list on the
 * first put for that key. Lookups use the key's equals and hashCode, and get returns null for a
 * key never put.
 */
package com.baidu.pass.gid.service;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiMap<K, V> {

	private HashMap<K, ArrayList<V>> map;

	public MultiMap() {
		this(16);
	}

	public MultiMap(int capacity) {
		// Capacities below 8 are raised to 8. This is only the HashMap's initial size, not a limit
		// on entries.
		if (capacity < 8) {
			capacity = 8;
		}
		map = new HashMap<K, ArrayList<V>>(capacity);
	}

	public ArrayList<V> get(K k) {
		return map.get(k);
	}

	public void put(K k, V v) {
		ArrayList<V> values = map.get(k);
		if (values == null) {
			values = new ArrayList<V>();
			map.put(k, values);
		}
		// contains uses equals, so putting the same value twice for a key keeps one copy, at the
		// cost of scanning the list.
		if (!values.contains(v)) {
			values.add(v);
		}
	}


}
