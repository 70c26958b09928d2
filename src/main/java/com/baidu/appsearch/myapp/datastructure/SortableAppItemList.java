/*
 * Wraps another app collection and delegates storage to it, ordering the entries with a comparator
 * supplied by subclasses. Refreshing sorts a copy of the wrapped collection's list and writes it
 * back into that same list. Reads by key or position re-sort lazily after a put or remove.
 */
package com.baidu.appsearch.myapp.datastructure;

import com.baidu.appsearch.myapp.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SortableAppItemList extends AppItemCollection {
  /**
   * The backing collection, whose getAppsList result is rewritten in place by refresh.
   */
  private AppItemCollection mSortableList                 = null;
  protected Comparator<AppItem>  mSortComparator   = null;
  private boolean             isRefreshed          = false;

  private static final boolean DEBUG                = false;

  /**
   * Build a sortable List out of another AppItemCollection
   * 
   * @param sortableList
   *          AppItemCollection
   */
  public SortableAppItemList(AppItemCollection sortableList) {
    mSortableList = sortableList;
  }

  @Override
  synchronized public void refresh() {
    List<AppItem> sortList = null;
    mSortableList.refresh();
    sortList = mSortableList.getAppsList();
    // The wrapped list must accept clear and addAll. With AppItemMap this is its snapshot, which
    // later getAppsList calls return in sorted order until a put or remove makes it build a fresh,
    // unsorted one.
    ArrayList<AppItem> tmpList = new ArrayList<AppItem>(sortList);

    // sorting failures are ignored; the items are written back in their current order
    try{
        Collections.sort(tmpList, mSortComparator);
    }catch (Throwable e){
    }

    sortList.clear();
    sortList.addAll(tmpList);
    isRefreshed = true;
  }

  @Override
  synchronized public void clear() {
    mSortableList.clear();
  }

  @Override
  public List<AppItem> getAppsList() {
    return mSortableList.getAppsList();
  }

  @Override
  synchronized public AppItem getValue(int position) {
    // The first positional read after a put or remove re-sorts, so positions follow the comparator
    // order.
    if (!isRefreshed) {
      refresh();
    }
    return mSortableList.getValue(position);
  }

  @Override
  synchronized public AppItem getValue(String key) {
    if (!isRefreshed) {
      refresh();
    }

    return mSortableList.getValue(key);
  }

  @Override
  synchronized public int size() {
    return mSortableList.size();
  }

  @Override
  synchronized public AppItem remove(String key) {
    isRefreshed = false;
    return mSortableList.remove(key);
  }

  @Override
  synchronized public void put(String key, AppItem value) {
    // Marks the order stale so the next getValue call re-sorts.
    isRefreshed = false;
    mSortableList.put(key, value);
  }

}
