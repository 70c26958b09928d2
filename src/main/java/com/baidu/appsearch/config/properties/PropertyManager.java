/*
 * Keeps named groups of typed properties in a database, with one shared instance per group name. A
 * background thread loads the group into an in-memory PropertyGroup, while setters change that
 * cache at once and queue the change in pendingWrites for one asynchronous task that drains it
 * into SettingPropertyStore. When PropertyDbHelper.isLegacyDbPresent is true, typed getters and
 * setters wait in waitForLoad (about three seconds at most) and may look a name up in the
 * database; otherwise they use the cache alone. cacheLock guards the cache and the queue, and
 * putValue and getValue bypass all of this by going to ProviderPropertyStore.
 */
package com.baidu.appsearch.config.properties;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.baidu.appsearch.util.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 一个专门用于存储少量属性的存储器<br>
 * 使用方法: <code>
 *     PropertyManager pm = PropertyManager.getInstance(context, "setting_name");
 *     String value = pm.getString("key", "default");
 *     pm.putString("key", "value");
 * </code> <br>
 * 适用的数据: <br>
 * <ul>
 * <li>String, Int, Float, Long, Boolean, Set &lt;String&gt;</li>
 * </ul>
 */
public final class PropertyManager {

    /**
     * Application context taken from the caller's context; it builds both stores and is passed to
     * PropertyDbHelper on every access check.
     */
    private Context appContext;

    /**
     * Starts as an empty placeholder group and is replaced by the loaded group once loading ends;
     * its id is used for every database call and for each new item.
     */
    private PropertyGroup cache;

    /**
     * Held while cache is swapped and while pendingWrites or the cache map is changed, by setters,
     * remove, clear and the flush task.
     */
    private Object cacheLock = new Object();

    /**
     * Used only by the loader thread, to read the group or insert it when absent.
     */
    private PropertyGroupDao diskStore;

    /**
     * Unsaved changes keyed by property name. A later write to the same name replaces the earlier
     * entry, and a null item is queued by remove; the flush task or clear empties it.
     */
    private HashMap<String, PropertyItem> pendingWrites;

    /**
     * True from the moment a flush task is started until it ends, so scheduleWrite never starts a
     * second one; clear waits on waitLock while it is set.
     */
    private volatile boolean flushScheduled = false;

    /**
     * Also joined to property names to form keys in the static memoryCache, which every group
     * shares.
     */
    private String groupName;

    /**
     * Set by clear so the flush loop stops before taking another batch.
     */
    private volatile boolean flushing;

    /**
     * Notified by the flush task when it finishes, letting clear stop waiting early.
     */
    private Object waitLock = new Object();

    /**
     * Reads, saves and deletes single properties by group id.
     */
    private SettingPropertyStore dbStore;

    /**
     * Does not load anything; getInstance calls loadAsync right after construction.
     */
    private PropertyManager(Context context, String name) {
        appContext = context.getApplicationContext();
        groupName = name;
        diskStore = new PropertyGroupDao(appContext);
        dbStore = new SettingPropertyStore(appContext);
        pendingWrites = new HashMap<String, PropertyItem>();
    }

    /**
     * Installs an empty placeholder cache at once, so puts made before loading have somewhere to
     * go. A new thread then reads the group from diskStore, inserting a new row when none exists.
     * Under cacheLock, the placeholder's entries are copied over the loaded ones, so a value
     * written during loading wins over the stored value. Threads waiting on this instance's
     * monitor are woken next. An exception skips both the swap and the wake-up, but ready is still
     * set.
     */
    private void loadAsync() {
        cache = new PropertyGroup(groupName);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PropertyGroup group = diskStore.queryGroup(groupName);

                    if (group == null) {
                        group = new PropertyGroup(groupName);
                        diskStore.insertGroup(group);
                    }

                    synchronized (cacheLock) { // 合并主动修改的内容
                        group.getProperties().putAll(cache.getProperties());
                        cache = group;
                    }

                    synchronized (PropertyManager.this) { // 通知其他等待的线程
                        PropertyManager.this.notifyAll();
                    }
                } catch (Exception e) {

                }

                // Reached after success or failure, so a failed load never holds waitForLoad
                // callers longer than their timed wait.
                ready = true;
            }
        });
        t.start();
    }

    /**
     * One instance per group name; reads and writes happen only inside the synchronized
     * getInstance.
     */
    private static HashMap<String, PropertyManager> instances = new HashMap<String, PropertyManager>();
   
    /**
     * Becomes true when the loader ends, or when waitForLoad stops waiting.
     */
    private volatile boolean ready;

    /**
     * Uses the package name plus "_preferences" as the group, for example
     * "com.example.app_preferences".
     */
    public static PropertyManager getInstance(Context context) {
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    /**
     * Throws RuntimeException for a null context or an empty name. The first call for a name
     * creates the instance and starts loading; later calls return that same instance, whatever
     * context they pass.
     */
    public static synchronized PropertyManager getInstance(Context context, String name) {
        if (context == null) {
            throw new RuntimeException("context is null");
        }
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("group name is null");
        }
        PropertyManager instance = instances.get((name));
        if (instance == null) {
            instance = new PropertyManager(context, name);
            instance.loadAsync();
            instances.put(name, instance);
        }

        return instance;
    }

    public void putString(final String name, final String value) {
        putString(name, value, false);
    }

    /**
     * Only when isReadyForAccess is true does a null value become remove, and only then is an
     * unchanged item returned early, whether it is in the cache or the database. An item found
     * only in the database is updated and queued, and put into memoryCache, but is not added to
     * the cache map. When isReadyForAccess is false, no wait or lookup happens and a new item
     * replaces the cache entry.
     */
    public void putString(final String name, final String value, boolean flag) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }

        PropertyItem item = null;

        if (isReadyForAccess()) {
            waitForLoad();

            if (value == null) {
                remove(name);
                return;
            }

            item = cache.getProperties().get(name);
            if (item != null) {
                if (!isStringChanged(item, value, flag)) {
                    return;
                }
            }
            if (item == null) {
                // Falls back to the stored row when the cache has no entry for the name.
                item = dbStore.getProperty(cache.getId(), name);

                if (item != null) {
                    if (!isStringChanged(item, value, flag)) {
                        return;
                    }
                }
            }
        }

        synchronized (cacheLock) {
            if (item == null) {
                // Type code 4 is the one this class uses for strings, and isStringChanged checks
                // against it.
                item = new PropertyItem(cache.getId(), name, value, (byte) 4);
                cache.getProperties().put(name, item);
            } else {
                item.setValue(value);
                item.setValueType((byte) 4);
            }

            // The flag is stored as the byte 1 or 0.
            item.setFlag(flag ? (byte) 1 : (byte) 0);
            memoryCache.put(groupName+name, item);
            scheduleWrite(name, item);
        }
    }

    /**
     * Reports a change when the text, the flag or the stored type differs. For example, the same
     * text written with flag true over an item whose flag is 0 counts as changed. value is never
     * null here, because callers turn null into remove first.
     */
    private boolean isStringChanged(PropertyItem item, final String value, boolean flag) {
        if (!value.equals(item.getStringValue())) {
            return true;
        }

        if ((item.getFlag() == 1) != flag) {
            return true;
        }

        if (item.getValueType() != 4) {
            return true;
        }

        return false;
    }

    public void putStringSet(final String name, final Set<String> set) {
        putStringSet(name, set, false);
    }

    /**
     * Same path as putString with flag, using type code 5 and isSetChanged.
     */
    public void putStringSet(final String name, final Set<String> set, boolean flag) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }

        PropertyItem item = null;

        if (isReadyForAccess()) {
            waitForLoad();

            if (set == null) {
                remove(name);
                return;
            }

            item = cache.getProperties().get(name);
            if (item != null) {
                if (!isSetChanged(item, set, flag)) {
                    return;
                }
            }

            if (item == null) {
                item = dbStore.getProperty(cache.getId(), name);

                if (item != null) {
                    if (!isSetChanged(item, set, flag)) {
                        return;
                    }
                }
            }
        }

        synchronized (cacheLock) {
            if (item == null) {
                item = new PropertyItem(cache.getId(), name, set, (byte) 5);
                cache.getProperties().put(name, item);
            } else {
                item.setValue(set);
                item.setValueType((byte) 5);
            }

            item.setFlag(flag ? (byte) 1 : (byte) 0);

            memoryCache.put(groupName+name, item);
            scheduleWrite(name, item);
        }
    }

    /**
     * Returns false (unchanged) only when the flag matches, the stored type is 5, both sets have
     * the same size and every new element is in the stored set. Stored {a, b} against new {b, a}
     * gives false; against {a, c} or {a} it gives true.
     */
    private boolean isSetChanged(PropertyItem item, Set<String> set, boolean flag) {
        boolean changed;

        if (((item.getFlag() == 1) == flag) && (item.getValueType() == 5)) {
            changed = true;
        } else {
            changed = false;
        }

        if (changed) {
            Set<String> stored = item.getStringSetValue();
            String val;

            if (stored.size() == set.size()) {
                // same size, compare the content of the set
                Iterator<String> it = set.iterator();
                while(it.hasNext())
                {
                    val = it.next();
                    if (stored.contains(val)) {
                        continue;
                    }

                    changed = false;
                    break;
                }
            } else {
                changed = false; // differ in size
            }
        }

        return !changed;
    }

    /**
     * Only the cache is checked for an equal value, whatever the cached item's type, and the
     * database is never consulted. The flag is left as it was, memoryCache is not touched, and an
     * existing item is retyped to code 2.
     */
    public void putInt(final String name, final int value) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }

        PropertyItem item = null;

        if (isReadyForAccess()) {
            waitForLoad();

            item = cache.getProperties().get(name);
            if (item != null) {
                if (value == item.getIntValue()) {
                    return;
                }
            }
        }

        synchronized (cacheLock) {
            if (item == null) {
                item = new PropertyItem(cache.getId(), name, value, (byte) 2);
                cache.getProperties().put(name, item);
            } else {
                item.setValue(value);
                item.setValueType((byte) 2);
            }

            scheduleWrite(name, item);
        }
    }

    /**
     * Same path as putInt, with type code 6. The boxed Long.equals compares the numeric value.
     */
    public void putLong(final String name, long value) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }

        PropertyItem item = null;

        if (isReadyForAccess()) {
            waitForLoad();

            item = cache.getProperties().get(name);
            if (item != null) {
                if (Long.valueOf(value).equals(item.getLongValue())) {
                    return;
                }
            }
        }

        synchronized (cacheLock) {
            if (item == null) {
                item = new PropertyItem(cache.getId(), name, value, (byte) 6);
                cache.getProperties().put(name, item);
            } else {
                item.setValue(value);
                item.setValueType((byte) 6);
            }
            scheduleWrite(name, item);
        }
    }

    /**
     * Same path as putInt, with type code 3. Float.equals compares bit patterns, so NaN matches
     * NaN but 0.0f and -0.0f count as different.
     */
    public void putFloat(final String name, float value) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }

        PropertyItem item = null;

        if (isReadyForAccess()) {
            waitForLoad();

            item = cache.getProperties().get(name);
            if (item != null) {
                if (Float.valueOf(value).equals(item.getFloatValue())) {
                    return;
                }
            }
        }

        synchronized (cacheLock) {
            if (item == null) {
                item = new PropertyItem(cache.getId(), name, value, (byte) 3);
                cache.getProperties().put(name, item);
            } else {
                item.setValue(value);
                item.setValueType((byte) 3);
            }
            scheduleWrite(name, item);
        }
    }

    /**
     * Same path as putInt, with type code 1.
     */
    public void putBoolean(final String name, boolean value) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }
        PropertyItem item = null;
        if (isReadyForAccess()) {
            waitForLoad();
            item = cache.getProperties().get(name);
            if (item != null) {
                if (Boolean.valueOf(value).equals(item.getBooleanValue())) {
                    return;
                }
            }
        }
        synchronized (cacheLock) {
            if (item == null) {
                item = new PropertyItem(cache.getId(), name, value, (byte) 1);
                cache.getProperties().put(name, item);
            } else {
                item.setValue(value);
                item.setValueType((byte) 1);
            }
            scheduleWrite(name, item);
        }
    }

    /**
     * Always waits for the load. A name in neither the cache nor the database returns without
     * queuing anything. Otherwise it is dropped from the cache (if it was there) and from
     * memoryCache, and a null entry is queued for it.
     */
    public void remove(final String name) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return;
        }

        waitForLoad();

        PropertyItem item = cache.getProperties().get(name);
        boolean exists = item != null;

        if (!exists) {
            item = dbStore.getProperty(cache.getId(), name);
        }

        if (item == null) {
            return;
        }

        synchronized (cacheLock) {
            if (exists) {
                cache.getProperties().remove(name);
            }
            memoryCache.remove(groupName + name);
            scheduleWrite(name, null);
        }

    }

    /**
     * With cacheLock held, it raises flushing and, if a flush is scheduled, waits on waitLock for
     * up to two seconds; an interruption is logged and clearing goes on. It then empties this
     * cache, the whole static memoryCache (entries of every group), the queue and the group's
     * database rows.
     */
    public void clear() {
        waitForLoad();

        synchronized (cacheLock) {
            flushing = true; // 停止等待flush
            if (flushScheduled) {
                try {
                    synchronized (waitLock) {
                        waitLock.wait(2000); //等待flush完成
                    }
                } catch (InterruptedException e) {
                    // Logged only; the clear still proceeds.
                    e.printStackTrace();
                }
            }

            cache.getProperties().clear();
            memoryCache.evictAll();
            pendingWrites.clear();
            dbStore.deleteGroup(cache.getId());
            flushing = false;
        }
    }

    /**
     * Callers hold cacheLock. If no flush is running, a task is started that waits for the load
     * and gives up when the group id is not positive. It then repeatedly moves the whole queue
     * into a snapshot under the lock, stamping each item with the current group id, because items
     * created before loading got the placeholder's id. It saves each snapshot outside the lock, so
     * setters are not held up during database work. The loop ends when the queue is empty, when
     * clear raises flushing, or after ten seconds; anything still queued waits for the next write
     * to start a new task.
     */
    private void scheduleWrite(final String name, PropertyItem item) {

        pendingWrites.put(name, item);

        if (!flushScheduled) {
            flushScheduled = true;
            Utility.executeSafeAsyncTask(new Runnable() {
                @Override
                public void run() {
                    waitForLoad();

                    // The queue is kept as it is, and a later scheduleWrite starts another
                    // attempt.
                    if (cache.getId() <= 0) {
                        // 数据有异常, 无法插入, 算了
                        flushScheduled = false;
                        synchronized (waitLock) {
                            waitLock.notifyAll();
                        }
                        return;
                    }

                    // 如果flush时间超过10秒，暂时停止flush
                    final long deadline = System.currentTimeMillis() + 10000;

                    while (!flushing) {
                        if (pendingWrites.isEmpty()) {
                            break;
                        }
                        HashMap<String, PropertyItem> snapshot;
                        synchronized (cacheLock) {
                            snapshot = new HashMap<String, PropertyItem>();
                            for (String key : pendingWrites.keySet()) {
                                PropertyItem item = pendingWrites.get(key);
                                if (item != null) {
                                    item.setId(cache.getId());
                                }
                                snapshot.put(key, item);
                            }
                            pendingWrites.clear();
                        }

                        // Runs without cacheLock, so puts made now go into the fresh queue for the
                        // next round.
                        dbStore.saveProperties(cache.getId(), snapshot);

                        synchronized (cacheLock) {
                            for (String key : snapshot.keySet()) {
                                PropertyItem item = snapshot.get(key);
                            }
                        }

                        // 超时10秒，停止写操作，等待下次写操作
                        if (System.currentTimeMillis() > deadline) {
                            break;
                        }
                    }

                    flushScheduled = false;
                    synchronized (waitLock) {
                        waitLock.notifyAll();
                    }
                }
            });
        }
    }

    /**
     * Waits on this instance's monitor, which the loader notifies. After one timed wait, whether
     * notified or not, ready is forced true. Each instance therefore blocks callers for about
     * three seconds at most, and afterwards never again, even if loading still runs and cache is
     * still the placeholder. An interrupt returns at once.
     */
    private void waitForLoad() {

        while (!ready) {
            try {
                synchronized (this) {
                    wait(3000); // 最多等待3秒
                    ready = true;
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Decides whether typed getters and setters wait for the load and use the database; it is
     * re-evaluated on every call.
     */
    private boolean isReadyForAccess() {
        if (PropertyDbHelper.isLegacyDbPresent(appContext)) {
            return true;
        }

        return false;
    }

    private void reloadIfNeeded()
    {

    }

    private void ignoreKey()
    {

    }

    /**
     * Static LRU of at most 10 items shared by all groups. Its keys join the group name and
     * property name with no separator, so group "ab" with key "c" and group "a" with key "bc" both
     * map to "abc".
     */
    private static LruCache<String, PropertyItem> memoryCache  = new LruCache<String, PropertyItem>(10);

    /**
     * Shared by all instances and changed only by disableRemoteFetch. getString queries the
     * database on a miss only after it turns false.
     */
    private static boolean remoteFetchEnabled = true;

    public String getString(final String name, final String defaultValue) {
        return getString(name, defaultValue, false);
    }

    /**
     * If isReadyForAccess is false, it answers from the cache alone without waiting, so it sees
     * only values put so far in this process. Otherwise it looks in the cache, then memoryCache,
     * and then, only after disableRemoteFetch, the database, storing a hit in memoryCache. The
     * flag does not affect the lookup.
     */
    public String getString(final String name, final String defaultValue, boolean flag) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();

            return defaultValue;
        }

        if (!isReadyForAccess()) {
            PropertyItem item;

            item = cache.getProperties().get(name);
            if (item != null) {
                return item.getStringValue();
            }

            return defaultValue;
        }

        waitForLoad();
        PropertyItem item;
        // 读取规则, 从cache读取, 如果没有, 从磁盘读取.

        item = cache.getProperties().get(name);

        if (item == null) {
            item = memoryCache.get(groupName + name);
        }

        if (item == null && !remoteFetchEnabled) {
            reloadIfNeeded();

            item = dbStore.getProperty(cache.getId(), name);
            if (item != null) {
                // 缓存粗来
                memoryCache.put(groupName + name, item);
            }
        }

        if (item != null) {
            return item.getStringValue();
        }

        return defaultValue;
    }

    public static void disableRemoteFetch() {
        remoteFetchEnabled = false;
    }

    /**
     * Same order as getString, except that a miss in both caches always queries the database,
     * regardless of remoteFetchEnabled.
     */
    public Set<String> getStringSet(final String name, final Set<String> defaultValue) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return defaultValue;
        }
        if (!isReadyForAccess()) {
            PropertyItem item;

            item = cache.getProperties().get(name);
            if (item != null) {
                return item.getStringSetValue();
            }

            return defaultValue;
        }

        waitForLoad();

        PropertyItem item;

        item = cache.getProperties().get(name);

        if (item == null) {
            item = memoryCache.get(groupName + name);
        }

        if (item == null) {
            reloadIfNeeded();

            item = dbStore.getProperty(cache.getId(), name);
            if (item != null) {
                memoryCache.put(groupName + name, item);
            }
        }

        if (item != null) {
            return item.getStringSetValue();
        }

        return defaultValue;
    }

    /**
     * Only the cache map is read, never memoryCache or the database, so an item that setters found
     * only in the database is not seen here.
     */
    public int getInt(final String name, final int defaultValue) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return defaultValue;
        }

        if (!isReadyForAccess()) {
            PropertyItem item;

            item = cache.getProperties().get(name);
            if (item != null) {
                return item.getIntValue();
            }

            return defaultValue;
        }

        waitForLoad();
        PropertyItem item = cache.getProperties().get(name);
        if (item != null) {
            return item.getIntValue();
        }
        return defaultValue;
    }

    /**
     * Same lookup as getInt, through getLongValue.
     */
    public long getLong(final String name, final long defaultValue) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return defaultValue;
        }

        if (!isReadyForAccess()) {
            PropertyItem item;

            item = cache.getProperties().get(name);
            if (item != null) {
                return item.getLongValue();
            }

            return defaultValue;
        }

        waitForLoad();
        PropertyItem item = cache.getProperties().get(name);

        if (item != null) {
            return item.getLongValue();
        }
        return defaultValue;
    }

    /**
     * Same lookup as getInt, through getFloatValue.
     */
    public float getFloat(final String name, final float defaultValue) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return defaultValue;
        }

        if (!isReadyForAccess()) {
            PropertyItem item;

            item = cache.getProperties().get(name);
            if (item != null) {
                return item.getFloatValue();
            }

            return defaultValue;
        }

        waitForLoad();

        PropertyItem item = cache.getProperties().get(name);
        if (item != null) {
            return item.getFloatValue();
        }
        return defaultValue;
    }

    /**
     * Same lookup as getInt, through getBooleanValue.
     */
    public boolean getBoolean(final String name, final boolean defaultValue) {
        if (TextUtils.isEmpty(name)) {
            ignoreKey();
            return defaultValue;
        }

        if (!isReadyForAccess()) {
            PropertyItem item;

            item = cache.getProperties().get(name);

            if (item != null) {
                return item.getBooleanValue();
            }

            return defaultValue;
        }

        waitForLoad();
        PropertyItem item = cache.getProperties().get(name);
        if (item != null) {
            return item.getBooleanValue();
        }
        return defaultValue;
    }

    /**
     * Collects the group's stored properties first, then copies the cache under cacheLock. Stored
     * entries are added only for names the cache lacks, so an in-memory value wins for a name in
     * both. Null items appear as null values, and the result is a new map that does not write
     * back.
     */
    public Map<String, ?> getAll() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        waitForLoad();

        Map<String, PropertyItem> mapProperties = dbStore.getGroupProperties(cache.getId(), true);

        synchronized (cacheLock) {
            HashMap<String, PropertyItem> temp = cache.getProperties();

            for (String key : temp.keySet()) {
                PropertyItem val = temp.get(key);

                if (val == null) {
                    map.put(key, null);
                    continue;
                }

                map.put(key, val.getValue());
            }
        }

        for (String key : mapProperties.keySet()) {

            if (!map.containsKey(key)) {
                PropertyItem item = mapProperties.get(key);

                if (item == null) {
                    map.put(key, null);
                    continue;
                }

                map.put(key, item.getValue());
            }
        }
        return map;
    }

    /**
     * Checks the cache first and asks the database only on a miss.
     */
    public boolean contains(String key) {
        if (TextUtils.isEmpty(key)) {
            ignoreKey();
            return false;
        }

        waitForLoad();

        boolean inCache = cache.getProperties().containsKey(key);

        if (!inCache) {
            inCache = dbStore.hasProperty(cache.getId(), key);
        }

        return inCache;
    }

    /**
     * Returns the process-wide ProviderPropertyStore, which does not depend on this group.
     */
    public PropertyAccessor getProviderStore() {
        return ProviderPropertyStore.getInstance(appContext);
    }

    /**
     * Picks the setter by runtime type. Anything else, including null, is stored as
     * String.valueOf(value), so a Double 1.5 becomes "1.5" and null becomes "null".
     */
    public void putValue(String key, Object value) {
        if (value instanceof Integer) {
            getProviderStore().putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            getProviderStore().putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            getProviderStore().putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            getProviderStore().putLong(key, (Long) value);
        } else {
            getProviderStore().putString(key, String.valueOf(value));
        }
    }

    /**
     * The default's runtime type picks the getter. Other defaults are turned into strings, so a
     * null default comes back as the text "null" when the key is missing.
     */
    public Object getValue(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return getProviderStore().getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return getProviderStore().getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return getProviderStore().getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return getProviderStore().getLong(key, (Long) defaultValue);
        } else {
            return getProviderStore().getString(key, String.valueOf(defaultValue));
        }
    }
}
