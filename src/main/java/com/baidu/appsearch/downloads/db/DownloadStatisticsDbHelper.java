/*
 * Opens the downloads_statistics.db SQLite file at schema version 9 through one shared helper and
 * keeps its downloadinfo table in step with that version. A new database gets the table from
 * DownloadInfoDb. An upgrade from version 5 or later replays one step per version, each adding
 * columns. An upgrade from below 5, or any downgrade, drops the table and recreates it, which
 * discards its rows.
 */
package com.baidu.appsearch.downloads.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

/**
 * 创建下载统计表
 *
 */
@Instrumented
public final class DownloadStatisticsDbHelper extends SQLiteOpenHelper {

    private static DownloadStatisticsDbHelper instance = null;

    private DownloadStatisticsDbHelper(Context context) {
        // The application context is used so the shared instance keeps no activity alive. Raising
        // the version 9 adds columns only if upgradeToVersion gains a matching case.
        super(context.getApplicationContext(), "downloads_statistics.db", null, 9);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper.
     */
    public static synchronized DownloadStatisticsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStatisticsDbHelper(context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        DownloadInfoDb.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        migrateVersions(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DownloadInfoDb.dropTable(db);
        onCreate(db);
    }

    /**
     * 旧版本不低于5且不高于新版本时逐级升级，否则删表重建
     */
    private void migrateVersions(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: going from 6 to 9 runs steps 7, 8 and 9 in order. Going from 4 to 9 rebuilds
        // the table instead, because versions older than 5 are never stepped.
        if (oldVersion > newVersion || oldVersion < 5) {
            DownloadInfoDb.dropTable(db);
            onCreate(db);
        } else {
            for (int i = oldVersion + 1; i <= newVersion; ++i) {
                upgradeToVersion(db, i);
            }
        }
    }

    private void upgradeToVersion(SQLiteDatabase db, int version) {
        switch (version) {
        case 6:
            // added INSTALLFAILREASON in version 6
            addColumn(db, "downloadinfo", "INSTALLFAILREASON", "TEXT");
            break;
        case 7:
            // added SERVERCHECKCODE in version 7
            addColumn(db, "downloadinfo", "SERVERCHECKCODE", "TEXT");
            // added INSTALLCHECKCODE in version 7
            addColumn(db, "downloadinfo", "INSTALLCHECKCODE", "TEXT");
            break;
        case 8:
            // added DOWNDETAIL in version 8
            addColumn(db, "downloadinfo", "DOWNDETAIL", "TEXT");
            break;
        case 9:
            // added WRITECHECKCODE in version 9
            addColumn(db, "downloadinfo", "WRITECHECKCODE", "TEXT");
            break;    
        }
    }

    private void addColumn(SQLiteDatabase db, String tableName,
                           String name, String type) {
        // A failing ALTER, such as adding a column that already exists, is only printed, so the
        // remaining steps still run.
        try {
            XraySqliteInstrument.execSQL(db, "ALTER TABLE " + tableName + " ADD COLUMN " + name + " " + type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
