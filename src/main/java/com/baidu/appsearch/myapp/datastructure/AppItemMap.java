package com.baidu.appsearch.myapp.datastructure;

import com.baidu.appsearch.myapp.AppItem;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides a thread safe standard Map like implementation to store and access
 * installed apps' data
 * <p>
 * Provides a <code>CopyOnWriteArrayList</code> based repository that is
 * generated from the internal {@link ConcurrentHashMap} which is used to store
 * the data when an entry list is required.
 * 
 */

public class AppItemMap extends AppItemCollection {

	private CopyOnWriteArrayList<AppItem> snapshot;
	/**
	 * Keyed store for lookups; the snapshot below gives positional order.
	 */
	private final ConcurrentHashMap<String, AppItem> itemMap = new ConcurrentHashMap<String, AppItem>();
	private volatile boolean refreshed;

	@Override
	public void refresh() {
		try {
			// The snapshot is a copy of the map's values at this moment; later put or remove calls
			// only clear the refreshed flag.
			refreshed = true;
			Collection<AppItem> tmpList = itemMap.values();
			snapshot = new CopyOnWriteArrayList<AppItem>(tmpList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		// The item map is final and initialised, so this branch is never taken.
		if (itemMap == null) {
			if (null != snapshot) {
				snapshot.clear();			
			}
			return;
		}
		itemMap.clear();
		if (null != snapshot) {
			snapshot.clear();
		}
	}

	@Override
	public List<AppItem> getAppsList() {
		// Rebuilds the snapshot only after a put or remove or on first use, so repeated calls
		// reuse one list.
		if(!refreshed) {
			refresh();
		}
		return snapshot;		
	}

	@Override
	public AppItem getValue(int position) {
		// Reads the last snapshot without refreshing; before any refresh the snapshot is null.
		return snapshot.get(position);
	}

	@Override
	public AppItem getValue(String key) {
		if (null == itemMap) {
			return null;
		}
		if (key == null) {
			return null;
		}
		return itemMap.get(key);
	}

	@Override
	public void put(String key, AppItem value) {
		// Marks the snapshot stale so the next getAppsList rebuilds it.
		itemMap.put(key, value);
		refreshed = false;
	}

	@Override
	public AppItem remove(String key) {
		refreshed = false;
		return itemMap.remove(key);
	}

	@Override
	public int size() {
		if (itemMap == null) {
			return 0;
		}
		return itemMap.size();
	}
}
