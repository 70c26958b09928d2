package com.baidu.appsearch.downloadcenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中心滚动列表的数据，变化时通知监听者
 */
public class DownloadItemList {
    public interface OnChangeListener {
        void onItemRemoved(DownloadItemList list, ListItem item, int pos);

        void onDataChanged(DownloadItemList list, ListItem item);
    }

    private final List<ListItem> items = new ArrayList<ListItem>();
    private final List<OnChangeListener> listeners = new ArrayList<OnChangeListener>();

    public void addListener(OnChangeListener listener) {
        // A listener that is already registered is ignored, so it is never called twice for one
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnChangeListener listener) {
        listeners.remove(listener);
    }

    public int size() {
        return items.size();
    }

    public ListItem get(int position) {
        return items.get(position);
    }

    public void add(ListItem item) {
        items.add(item);
        // Iterates over a copy, so a listener may add or remove listeners inside its callback.
        for (OnChangeListener l : new ArrayList<OnChangeListener>(listeners)) {
            l.onDataChanged(this, item);
        }
    }

    public void remove(ListItem item) {
        // The index is taken before removal, so listeners get the position the item had. An item
        // not in the list causes no callback.
        int pos = items.indexOf(item);
        if (pos >= 0) {
            items.remove(pos);
            for (OnChangeListener l : new ArrayList<OnChangeListener>(listeners)) {
                l.onItemRemoved(this, item, pos);
            }
        }
    }
}
