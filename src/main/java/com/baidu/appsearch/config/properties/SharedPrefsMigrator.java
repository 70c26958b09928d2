package com.baidu.appsearch.config.properties;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 把旧的SharedPreferences文件中的值迁入属性组，迁移后清空旧文件。
 */
public final class SharedPrefsMigrator {

    private SharedPrefsMigrator() {
    }

    /**
     * oldFileNames[i] 迁入名为 newFileNames[i] 的属性组。
     */
    @SuppressWarnings("unchecked")
    public static void migrate(Context context, String[] oldFileNames, String[] newFileNames) {
        if (oldFileNames == null || newFileNames == null) {
            return;
        }
        // Names are paired by index; extra names in the longer array are ignored.
        for (int i = 0; i < oldFileNames.length && i < newFileNames.length; i++) {
            SharedPreferences old = context.getSharedPreferences(oldFileNames[i], Context.MODE_PRIVATE);
            PropertyManager target = PropertyManager.getInstance(context, newFileNames[i]);
            // getAll returns each value with its stored type, so each type is written with the
            // matching put.
            for (Map.Entry<String, ?> e : old.getAll().entrySet()) {
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    target.putBoolean(e.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    target.putInt(e.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    target.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Float) {
                    target.putFloat(e.getKey(), (Float) v);
                } else if (v instanceof Set) {
                    target.putStringSet(e.getKey(), (Set<String>) v);
                } else if (v != null) {
                    target.putString(e.getKey(), String.valueOf(v));
                }
            }
            // The old file is cleared only after all its entries are written, so running migrate
            // again copies nothing from it. apply writes to disk asynchronously.
            old.edit().clear().apply();
        }
    }
}
