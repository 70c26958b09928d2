/*
 * Keeps items both in insertion order and by string key, so rows can be read by position while
 * repeated keys are detected. putItem is the only way in, and the base addAll throws, so each
 * subclass must supply its own key extraction.
 */
package com.baidu.appsearch.appcontent.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyedList<T> {
    private final HashMap<String, T> itemsByKey = new HashMap<String, T>();
    private ArrayList<T> items = new ArrayList<T>();

    /**
     * 1. items是ArrayList类型
     * 2. itemsByKey是一个HashMap类型
     * 
     */
    public void clear() {
       if (itemsByKey == null) {
            if (items != null) {
                items.clear();
            }
            return;
        }
        itemsByKey.clear();
        if (items != null) {
            items.clear();
        }
    }

    public T getItem(int index) {
        return items.get(index);
    }

    /**
     * 以key-value的形式将item添加到itemsByKey中
     * 
     * @param key 
     *        键值
     * @param item
     *        对应的值
     */
    public void putItem(String key, T item) {
        // A new key is appended to both collections. For a known key, the item is looked up in the
        // list with equals; only if it is found is it stored under the key and put back at the
        // same index, otherwise the call changes nothing.
        if (!containsKey(key)) {
            itemsByKey.put(key, item);
            items.add(item);
        } else {
            int index = indexOf(item);
            if (index >= 0) {
                itemsByKey.put(key, item);
                items.remove(index);
                items.add(index, item);
            }
        }
    }

    public void addAll(List<T> list) {
        throw new RuntimeException("这个泛型类不支持AddAll方法，如果需要，可以在它的子类重新实现此方法");
    }

    public int size() {
        if (itemsByKey == null) {
            return 0;
        } else {
            return itemsByKey.size();
        }
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public boolean containsKey(String key) {
        return itemsByKey.containsKey(key);
    }
}
