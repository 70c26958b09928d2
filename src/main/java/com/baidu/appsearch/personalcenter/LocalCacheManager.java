package com.baidu.appsearch.personalcenter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地缓存的条目状态（1 收藏/赞，2 关注）：条目id与类型对应一个值（数量或时间），0 表示不在缓存中
 */
public final class LocalCacheManager {
    private static final int STATE_FAVORITE = 1;
    private static final int STATE_FOCUS = 2;

    private static LocalCacheManager instance;

    private LocalCacheManager() {
    }

    public static synchronized LocalCacheManager getInstance() {
        if (instance == null) {
            instance = new LocalCacheManager();
        }
        return instance;
    }

    private IAppSettings settings() {
        return CoreInterface.getFactory().getAppSettings("local_cache_status");
    }

    /**
     * Each state is one JSON object stored as text under "state_" plus the state. A missing value
     * reads as "{}", and unparseable text reads as an empty object that the next write overwrites.
     */
    private synchronized JSONObject load(int state) {
        try {
            return new JSONObject(settings().getString("state_" + state, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The key is the id, a newline, then the type, e.g. "42\napp". A null type gives "42\n". Ids
     * must not contain a newline, or getItemNames splits the key in the wrong place.
     */
    private static String key(String itemId, String itemType) {
        return itemId + "\n" + (itemType == null ? "" : itemType);
    }

    /**
     * itemType为null时匹配任意类型
     */
    public long queryItemStatus(String itemId, String itemType, int state) {
        JSONObject items = load(state);
        if (itemType != null) {
            return items.optLong(key(itemId, itemType), 0);
        }
        // With a null type, the first key with this id prefix wins. When the id is stored under
        // several types, the JSONObject key order decides which value is returned.
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.startsWith(itemId + "\n")) {
                return items.optLong(k, 0);
            }
        }
        return 0;
    }

    public void setItemStatus(Context context, int state, String itemId, String itemType, boolean add,
                              long ext, String from) {
        setItemStatusLocal(context, state, itemId, itemType, add, ext, from);
    }

    public synchronized void setItemStatusLocal(Context context, int state, String itemId, String itemType,
                                                boolean add, long ext, String from) {
        JSONObject items = load(state);
        try {
            if (add) {
                items.put(key(itemId, itemType), ext);
            } else {
                items.remove(key(itemId, itemType));
            }
        } catch (JSONException e) {
            return;
        }
        // The whole object for this state is rewritten on every change.
        settings().putString("state_" + state, items.toString());
    }

    /**
     * itemType为null时返回该状态下全部条目的id
     */
    public List<String> getItemNames(int state, String itemType) {
        List<String> names = new ArrayList<String>();
        JSONObject items = load(state);
        for (Iterator<String> it = items.keys(); it.hasNext(); ) {
            // The -1 limit keeps a trailing empty type, so parts[1] exists for keys stored with a
            // null type.
            String[] parts = it.next().split("\n", -1);
            if (itemType == null || TextUtils.equals(parts[1], itemType)) {
                names.add(parts[0]);
            }
        }
        return names;
    }

    /**
     * Counts keys of every type, not the sum of the stored values.
     */
    public long getFavoriteCount() {
        return load(STATE_FAVORITE).length();
    }

    public long getFocusCount() {
        return load(STATE_FOCUS).length();
    }
}
