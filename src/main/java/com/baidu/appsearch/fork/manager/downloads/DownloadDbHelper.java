/*
 * Opens the fork_downloads.db database at schema version 1 and has DownloadDao create its table
 * when the database is first created.
 */
package com.baidu.appsearch.fork.manager.downloads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;

public final class DownloadDbHelper extends SQLiteOpenHelper {

    private static Context appContext;

    private static final boolean DEBUG = DebugConfig.debug & true;

    private static DownloadDbHelper instance;

    /**
     * The first call creates the single helper from the application context; later calls return it
     * whatever context they pass.
     */
    public synchronized static DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context);
        }

        return instance;
    }

    private DownloadDbHelper(Context context) {
        super(context.getApplicationContext(), "fork_downloads.db", null, 1);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (DEBUG) {
            Log.i("DownloadDBHelper", "onCreate");
        }
        DownloadDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored database has a version newer than 1. The table is dropped and
        // recreated, so every saved download row is lost.
        DownloadDao.dropTable(db, true);
        DownloadDao.createTable(db);
    }
}
