package com.baidu.appsearch.config.properties;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * groups 表的读写。
 */
final class PropertyGroupDao {

    private final Context context;

    PropertyGroupDao(Context context) {
        // Keeps the application context so this object never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /** 按名字查组并读出组内全部属性，没有时为null */
    PropertyGroup queryGroup(String name) {
        // Group names are unique, so at most one row matches and only the first is read.
        Cursor cursor = PropertyDbHelper.getInstance(context).getPropertyDatabase().query("groups",
                new String[] {"_id"}, "name=?", new String[] {name}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                PropertyGroup group = new PropertyGroup(name);
                group.setId(cursor.getLong(0));
                // The group's id must be set before this line, because the properties are loaded
                // by that id.
                group.getProperties().putAll(new SettingPropertyStore(context).getGroupProperties(group.getId(), true));
                return group;
            }
            return null;
        } finally {
            // The cursor is closed even when loading the properties throws.
            cursor.close();
        }
    }

    /** 插入组并回填id，失败时id为-1 */
    void insertGroup(PropertyGroup group) {
        ContentValues values = new ContentValues();
        values.put("name", group.getName());
        // The id becomes -1 when the insert fails, so callers should check it before using it.
        group.setId(PropertyDbHelper.getInstance(context).getPropertyDatabase().insert("groups", null, values));
    }
}
