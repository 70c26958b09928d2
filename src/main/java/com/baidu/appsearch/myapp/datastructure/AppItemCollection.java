package com.baidu.appsearch.myapp.datastructure;

import com.baidu.appsearch.myapp.AppItem;

import java.util.List;

/**
 * Base type for collections of {@link AppItem}s that can be looked up by key
 * or by position.
 */

public abstract class AppItemCollection {

	public abstract void clear();
	/**
	 * Returns the items as a list, whose order positional lookups follow.
	 */
	public abstract List<AppItem> getAppsList();
	public abstract AppItem getValue(int position);
	public abstract AppItem getValue(String key);
	public abstract void put(String key, AppItem value);
	public abstract AppItem remove(String key);
	public abstract int size();
	/**
	 * Rebuilds the positional view from the current contents.
	 */
	public abstract void refresh();
}
