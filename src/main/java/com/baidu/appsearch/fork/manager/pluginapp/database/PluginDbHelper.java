/*
 * Opens the single SQLite file that holds the plugin app table as a process-wide singleton, and
 * hands table creation and rebuilding to PluginAppInfoDao.
 */
package com.baidu.appsearch.fork.manager.pluginapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;

public final class PluginDbHelper extends SQLiteOpenHelper {
    private static final boolean DEBUG = DebugConfig.debug & true;
    private static PluginDbHelper instance;
    private static Context appContext;

    /**
     * Synchronized; the context from the first call decides the instance, and later calls reuse
     * it.
     */
    public static synchronized PluginDbHelper getInstance(Context context) {
        if (instance == null)
            instance = new PluginDbHelper(context);
        return instance;
    }

    private PluginDbHelper(Context context) {
        // Schema version 1: onCreate runs when the file is first made, a higher number runs
        // onUpgrade, which changes nothing, and a lower one runs onDowngrade.
        super(context.getApplicationContext(), "fork_plugapp.db", null, 1);
        appContext = context.getApplicationContext();
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DEBUG) {
            Log.i("PlugDBHelper", "onCreate");
        }
        PluginAppInfoDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops and recreates the table, so all stored rows are lost.
        PluginAppInfoDao.dropTable(db, true);
        PluginAppInfoDao.createTable(db);
    }
}
