package com.baidu.appsearch.config.properties;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 属性数据库：groups 表记录设置名，properties 表记录各组的属性。
 */
final class PropertyDbHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "app_properties.db";

    /**
     * One helper per process, built from the application context, so all callers share one
     * database.
     */
    private static PropertyDbHelper instance;

    private PropertyDbHelper(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number alone leaves the tables as
        // they are.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    static synchronized PropertyDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyDbHelper(context);
        }
        return instance;
    }

    /** 数据库文件是否已存在 */
    static boolean isLegacyDbPresent(Context context) {
        // Checks only for the file, so it is true when an earlier run created the database, even
        // before getInstance.
        return context.getDatabasePath(DB_NAME).exists();
    }

    PropertyDatabase getPropertyDatabase() {
        // Each call builds a new wrapper; the first writable open runs onCreate to make the
        // tables.
        return new PropertyDatabase(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE properties (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, "
                + "prop_key TEXT, prop_value BLOB, value_type INTEGER, flag INTEGER)");
        // Serves lookups by group id together with property key, as in the flag update.
        db.execSQL("CREATE INDEX properties_group_key ON properties (group_id, prop_key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
