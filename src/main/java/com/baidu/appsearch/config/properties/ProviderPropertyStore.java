/*
 * Stores settings as strings keyed by name, converting numbers and booleans to and from text. When
 * SettingPropertyProvider.isSameProcess is true, reads and writes use an in-memory map loaded
 * lazily from the file app_setting_fast in the app's files directory, and each change rewrites the
 * whole file in the background. Otherwise the same operations go through the ContentResolver
 * against the provider's fast URI.
 */
package com.baidu.appsearch.config.properties;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ProviderPropertyStore implements PropertyAccessor {

    private Context context;

    /**
     * Set once in getInstance and used only when the provider runs in another process.
     */
    private ContentResolver resolver;

    private ProviderPropertyStore(Context context)
    {
        this.context = context.getApplicationContext();
    }

    private static ProviderPropertyStore instance;

    /**
     * Created lazily under the class lock; the first caller's application context is kept for
     * good.
     */
    static synchronized ProviderPropertyStore getInstance(Context context)
    {
        if (instance == null) {
            instance = new ProviderPropertyStore(context);
            instance.initResolver();
        }

        return instance;
    }

    private void initResolver()
    {
        resolver = context.getContentResolver();
    }

    /**
     * An empty key returns null, not def. In-process, the answer comes from the map. Otherwise it
     * queries rows matching key=? and reads column 1 of the first row, keeping def when the cursor
     * is null or empty; the cursor is closed even if reading throws.
     */
    @Override
    public String getString(final String key, final String def) {
        String out;
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (isProviderAvailable()) {
            if (loadFastMap().containsKey(key)) {
                out = loadFastMap().get(key);
            } else {
                out = def;
            }
        } else {
            Uri query = SettingPropertyProvider.getFastUri(context);
            out = def;
            Cursor cursor = null;
            try {
                cursor = resolver.query(query, null, "key=?", new String[] { key }, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    out = cursor.getString(1);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return out;
    }

    /**
     * Reads the raw text with a null default, so a missing or empty value keeps def. Text that
     * Integer.parseInt rejects, such as "1.5", is logged and def is returned.
     */
    @Override
    public int getInt(final String key, final int def) {
        String val = getString(key, null);
        int out = def;
        if (!TextUtils.isEmpty(val)) {
            try {
                out = Integer.parseInt(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Same as getInt, through Long.parseLong.
     */
    @Override
    public long getLong(final String key, final long def) {
        String val = getString(key, null);
        long out = def;
        if (!TextUtils.isEmpty(val)) {
            try {
                out = Long.parseLong(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Same as getInt, through Float.parseFloat, which accepts forms like "3" or "1e2".
     */
    @Override
    public float getFloat(final String key, final float def) {
        String val = getString(key, null);
        float out = def;
        if (!TextUtils.isEmpty(val)) {
            try {
                out = Float.parseFloat(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Boolean.parseBoolean does not throw: any text other than "true" (ignoring case), such as
     * "1", gives false rather than def.
     */
    @Override
    public boolean getBoolean(final String key, final boolean def) {
        String val = getString(key, null);
        boolean out = def;
        if (!TextUtils.isEmpty(val)) {
            try {
                out = Boolean.parseBoolean(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return out;
    }

    /**
     * Numeric and boolean setters store the String.valueOf form; for example 3.0f is stored as
     * "3.0", which getFloat parses back.
     */
    @Override
    public void putInt(final String key, final int value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public void putLong(final String key, final long value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public void putFloat(final String key, final float value) {
        putString(key, String.valueOf(value));
    }

    @Override
    public void putBoolean(final String key, final boolean value) {
        putString(key, String.valueOf(value));
    }

    /**
     * An empty key is ignored, and a null value deletes the key. Out of process, the write is an
     * update carrying key and value columns with no selection. Any Throwable is swallowed, so a
     * failed write is silent.
     */
    @Override
    public void putString(final String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            remove3(key);
            return;
        }

        try {
            if (isProviderAvailable()) {
                putFast(key, value);
            } else {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);

                resolver.update(SettingPropertyProvider.getFastUri(context), values, null, null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike putString, errors from the resolver's delete are not caught here and reach the
     * caller.
     */
    public void remove3(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (isProviderAvailable()) {
            removeFast(key);
        } else {
            Uri query = SettingPropertyProvider.getFastUri(context);
            resolver.delete(query, "key=?", new String[] { key });
        }
    }

    /**
     * Changes the map and schedules a file rewrite only when the value differs from the current
     * one; the result is always 1.
     */
    private int putFast(final String key, final String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.equals(loadFastMap().get(key), value)) {
            loadFastMap().put(key, value);
            saveFastMap();
        }

        return 1;
    }

    /**
     * Returns 1 and rewrites the file only when the key existed, otherwise 0 with no file write.
     */
    private int removeFast(final String key) {
        boolean removed = false;

        if (!TextUtils.isEmpty(key) && loadFastMap().containsKey(key)) {
            loadFastMap().remove(key);
            saveFastMap();
            removed = true;
        }

        return removed ? 1: 0;
    }

    /**
     * Null until the first loadFastMap; after that it stays the same ConcurrentHashMap, so threads
     * can read and change it without extra locking.
     */
    private Map<String, String> fastMap;

    /**
     * Synchronized, so only one thread builds the map. The file holds alternating lines, a key and
     * then its value, and reading stops at the first missing line, so an odd trailing key is
     * dropped. A missing file gives an empty map, and a read error is logged while the pairs read
     * so far are kept.
     */
    synchronized Map<String, String> loadFastMap() {
        if (fastMap == null) {
            BufferedReader reader = null;
            fastMap = new ConcurrentHashMap<String, String>();
            File dataFile = new File(context.getFilesDir(), "app_setting_fast");

            if (dataFile.exists()) {
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile)));
                    String key, value;
                    do {
                        key = reader.readLine();
                        value = reader.readLine();
                        if (key == null || value == null) {
                            break;
                        }

                        fastMap.put(key, value);
                    } while(true);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return fastMap;
    }

    /**
     * Rewrites the whole file on AsyncTask.SERIAL_EXECUTOR, so rewrites run one at a time in the
     * order they were submitted. The monitor on fastMap excludes only other code that locks it;
     * ConcurrentHashMap's own puts do not take it, and its iteration tolerates concurrent changes.
     */
    private void saveFastMap() {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            PrintWriter writer = null;

            @Override
            public void run() {
                try {
                    File out = new File(context.getFilesDir(), "app_setting_fast");
                    writer = new PrintWriter(new FileOutputStream(out));
                    synchronized (fastMap) {
                        for (String key : fastMap.keySet()) {
                            String value = fastMap.get(key);
                            // Keys and values containing line breaks are not written, since they would
                            // split into extra lines and misalign the key/value pairs on the next load.
                            if (TextUtils.isEmpty(value)) {
                                // An empty value is written as an empty line, so the pair still
                                // takes two lines and later pairs stay aligned.
                                value = "";
                            }

                            if (key.indexOf('\n') >= 0 || key.indexOf('\r') >= 0
                                    || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
                                continue;
                            }

                            writer.println(key);
                            writer.println(value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
        });
    }

    /**
     * True selects the in-process map path; false sends operations through the ContentResolver.
     */
    private boolean isProviderAvailable()
    {
        return SettingPropertyProvider.isSameProcess();
    }
}
