/*
 * Opens the plugapp.db database at version 1 as a single shared helper and leaves the table layout
 * to PluginAppDao. When the database is created, it builds the plugin table. On a downgrade it
 * drops and rebuilds that table, discarding its rows, and an upgrade changes nothing.
 */
package com.baidu.appsearch.pulginapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 插件应用数据库辅助类.
 *
 */
public final class PluginDbHelper extends SQLiteOpenHelper {

    /**
     * 单例模式.
     */
    private static PluginDbHelper instance;

    /**
     * AppContext.
     */
    private static Context appContext;

    private PluginDbHelper(Context context) {
        // The version 1 passed here decides the callbacks below: onCreate runs for a new file, and
        // onDowngrade runs when the file reports a higher version.
        super(context.getApplicationContext(), "plugapp.db", null, 1);

        appContext = context.getApplicationContext();
    }

    /**
     * 获取单例.
     *
     * @param context
     *            context
     * @return 单例
     */
    public static synchronized PluginDbHelper getInstance(Context context) {
        // The helper is created once, and the context given on later calls is ignored.
        if (null == instance) {
            instance = new PluginDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        PluginAppDao.createTable(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion,
            int newVersion) {
        PluginAppDao.dropTable(database, true);
        PluginAppDao.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion) {

    }

}
