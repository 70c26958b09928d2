package com.baidu.pass.gid.service;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiMap<K, V> {

	private HashMap<K, ArrayList<V>> m;

	public MultiMap() {
		this(16);
	}

	public MultiMap(int capacity) {
		if (capacity < 8) {
			capacity = 8;
		}
		m = new HashMap<K, ArrayList<V>>(capacity);
	}

	public ArrayList<V> get(K k) {
		return m.get(k);
	}

	public void put(K k, V v) {
		ArrayList<V> e = m.get(k);
		if (e == null) {
			e = new ArrayList<V>();
			m.put(k, e);
		}
		if (!e.contains(v)) {
			e.add(v);
		}
	}


}
