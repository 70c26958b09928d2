/*
 * Owns the app-search SQLite schema: it creates six tables on a fresh database and, on upgrade,
 * walks every version step between the old and new versions, applying column additions, table
 * moves and drops. runMigrations drives the steps in ascending order, so legacy db_apps_table gets
 * its columns before step 21 copies its rows into the update and download tables and drops it.
 * Column additions go through addColumn, which checks hasColumn first so a rerun step adds nothing
 * twice. If any step throws, onUpgrade discards the six current tables and recreates them empty.
 * After a successful migration it asks DownloadService to start.
 */
package com.baidu.appsearch.myapp.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.appsearch.database.AbstractDatabaseHelper;
import com.baidu.appsearch.database.DatabaseBase;
import com.baidu.appsearch.database.SqliteTables;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.downloads.DownloadService;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.appdb.AppItemDatabase;
import com.baidu.appsearch.myapp.data.types.DataClassRef;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.io.File;
import java.util.List;

@Instrumented
public final class AppDatabase extends DatabaseBase implements DataClassRef {
    /**
     * Single shared instance, built by the first getInstance call and reused afterwards.
     */
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, "appsearch", 31, 10, targetClass);
    }

    /**
     * Lazily builds the instance with the context of the first call; later calls return the same
     * object and ignore their context argument.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    @Override
    public AbstractDatabaseHelper getSession() {
        return super.getSession();
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS apps ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,app_id TEXT NOT NULL UNIQUE,app_name TEXT,ver_name TEXT,latest_ver_name TEXT,apk_size_str TEXT,is_update INTEGER,download_id TEXT,download_uri TEXT,download_count_str TEXT,icon_uri TEXT,ver_code INTEGER DEFAULT -1,tj TEXT,sign_md5 TEXT,server_sign_md5 TEXT,app_key TEXT,latest_ver_code INTEGER DEFAULT -1,updateble_date TEXT);";
        XraySqliteInstrument.execSQL(db, sql);
        // db_localapps_table and server_config_table have no IF NOT EXISTS, so these statements
        // throw if the tables already exist; the recovery path in onUpgrade drops them first for
        // that reason.
        sql = "create table db_localapps_table (packagename text primary key,appname text,versioncode integer,version text,apksize text,installedtime long,apkfilepath text,issysapp integer,issysupdated integer,signmd5 text,apkmd5 text,silentupdate integer,appkey text,apksizelong long,clicked integer DEFAULT 0,apptype text);";
        XraySqliteInstrument.execSQL(db, sql);
        // The update and download tables share one column list with appkey as primary key, so one
        // ContentValues built from an AppItem fits either table, which migrateAppsToNewTables
        // relies on.
        XraySqliteInstrument.execSQL(db, "create table IF NOT EXISTS db_update_apps_table (packagename text,appname text,version text,newversion text,apksize text,isupdate integer,downloadid text,downloaduri text,iconuri text,versioncode integer,tj text,signmd5 text,serversignmd5 text,appkey text primary key,newversioncode integer,updatebledate text,patchsize long,patchurl text,newapksize long,changelog text,needrecomment integer,recommentreason text,sizeb long,fparam text,updatetype integer,updatenum text,mustupdatereasonicon0 text,mustupdatereasonicon1 text,mustupdatereasonicon2 text,downloadurihost text,flag long,apkmd5 text,checkcode text,last_update_notified_vercode text,advparam text,apptype text,extra text);");
        XraySqliteInstrument.execSQL(db, "CREATE TABLE server_config_table (_id INTEGER PRIMARY KEY,name TEXT,type INTEGER,value TEXT);");
        XraySqliteInstrument.execSQL(db, "create table IF NOT EXISTS db_download_apps_table (packagename text,appname text,version text,newversion text,apksize text,isupdate integer,downloadid text,downloaduri text,iconuri text,versioncode integer,tj text,signmd5 text,serversignmd5 text,appkey text primary key,newversioncode integer,updatebledate text,patchsize long,patchurl text,newapksize long,changelog text,needrecomment integer,recommentreason text,sizeb long,fparam text,updatetype integer,updatenum text,mustupdatereasonicon0 text,mustupdatereasonicon1 text,mustupdatereasonicon2 text,downloadurihost text,flag long,apkmd5 text,checkcode text,last_update_notified_vercode text,advparam text,apptype text,extra text);");
        // Fresh databases get favs with action_time directly; upgraded ones reach the same shape
        // through steps 26 and 27.
        XraySqliteInstrument.execSQL(db, "CREATE TABLE IF NOT EXISTS favs ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,app_id TEXT NOT NULL UNIQUE,action INTEGER NOT NULL DEFAULT 0,action_time LONG NOT NULL DEFAULT 0);");
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any Throwable from the migrations lands in the outer catch, which trades all stored rows
        // for a consistent empty schema.
        try {
            runMigrations(db, oldVersion, newVersion);
            // Reached only when every migration step finished; the extra service_start_type is set
            // to 1.
            Intent intent = new Intent(getContext(), DownloadService.class);
            intent.putExtra("service_start_type", 1);
            try {
                getContext().startService(intent);
            } catch (IllegalStateException e) {
                // A background start may be refused; the migrated tables are kept.
            }
        } catch (Throwable e) {
            // dropTables must come first because createTables builds two tables without IF NOT
            // EXISTS; legacy tables such as db_apps_table are not in the drop list and stay.
            dropTables(db);
            createTables(db);
        }
    }

    // Applies each schema step above the old version in turn.
    private void runMigrations(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Starts one above oldVersion and includes newVersion: going from 24 to 27 runs steps 25,
        // 26 and 27 in that order, while versions with no case (20, 29 and anything at or below
        // 11) do nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            // The case labels are out of numeric order (27 after 30), but the loop counter, not
            // the switch layout, sets the order of execution.
            switch (i) {
                case 12:
                    addSilentUpdateColumns(db);
                    break;
                case 13:
                    addSizeBColumn(db);
                    break;
                case 14:
                    migrateV14(db);
                    break;
                case 15:
                    addFparamColumn(db);
                    break;
                case 16:
                    migrateV16(db);
                    break;
                case 17:
                    addMustUpdateColumns(db);
                    break;
                case 18:
                    addDownloadUriHostColumn(db);
                    break;
                case 19:
                    // Step 19 still reads db_apps_table, which exists until step 21 drops it.
                    cancelSilentDownloads(db);
                    break;
                case 21:
                    // Every step from 12 to 19 that edits db_apps_table must run before this one,
                    // since the table is gone afterwards.
                    migrateAppsToNewTables(db);
                    break;
                case 22:
                    dropImageAndRingtoneTables(db);
                    break;
                case 23:
                    addCheckCodeColumns(db);
                    break;
                case 24:
                    addLastUpdateNotifiedColumn(db);
                    break;
                case 25:
                    addAdvParamColumns(db);
                    break;
                case 26:
                    // Version 26 creates apps and favs only if they are missing, then removes the
                    // older favourites table that favs replaces.
                    String sql = "CREATE TABLE IF NOT EXISTS apps ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,app_id TEXT NOT NULL UNIQUE,app_name TEXT,ver_name TEXT,latest_ver_name TEXT,apk_size_str TEXT,is_update INTEGER,download_id TEXT,download_uri TEXT,download_count_str TEXT,icon_uri TEXT,ver_code INTEGER DEFAULT -1,tj TEXT,sign_md5 TEXT,server_sign_md5 TEXT,app_key TEXT,latest_ver_code INTEGER DEFAULT -1,updateble_date TEXT);";
                    XraySqliteInstrument.execSQL(db, sql);
                    XraySqliteInstrument.execSQL(db, "CREATE TABLE IF NOT EXISTS favs ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,app_id TEXT NOT NULL UNIQUE,action INTEGER NOT NULL DEFAULT 0);");
                    if (SqliteTables.tableExists(db, "db_favorites_table")) {
                        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_favorites_table");
                    }
                    break;
                case 28:
                    addLocalAppTypeColumn(db);
                    break;
                case 30:
                    addExtraColumns(db);
                    break;
                case 27:
                    // favs as created by step 26 lacks action_time; this adds it with default 0,
                    // matching createTables.
                    XraySqliteInstrument.execSQL(db, "ALTER TABLE favs ADD COLUMN action_time LONG NOT NULL DEFAULT 0;");
                    break;
                case 31:{
                    // Only this step catches the SQLiteException, such as one raised for a missing
                    // table, so the upgrade goes on instead of falling back to a full rebuild.
                    try {
                        addColumn(db, "db_update_apps_table", "apptype", "text");
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }}
                    break;
            }
        }
    }

    private void dropTables(SQLiteDatabase db) {
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS apps");
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_localapps_table");
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_update_apps_table");
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS server_config_table");
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_download_apps_table");
        XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS favs");
    }

    /**
     * Finds rows marked as silent update downloads (silentupdate=1, isupdate=1, downloadid>0),
     * cancels them in one DownloadManager call, then resets them to silentupdate=0 and
     * downloadid=-1 with the same WHERE clause.
     */
    private void cancelSilentDownloads(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String sql = new StringBuilder().append("select ").append("downloadid").append(" from ").append("db_apps_table").append(" where ").append("silentupdate").append("=1 and ").append("isupdate").append("=1 and ").append("downloadid").append(">0").toString();
            cursor = XraySqliteInstrument.rawQuery(db, sql, null);
            // Sized from the row count: three matching rows give a three-slot array, filled in
            // cursor order and passed to a single cancel call.
            long[] tmpDownloadIds = new long[cursor.getCount()];
            int pos = 0;
            while (cursor.moveToNext()) {
                tmpDownloadIds[pos] = cursor.getLong(0);
                pos++;
            }
            cursor.close();
            cursor = null;
            // With no matching rows neither the cancel nor the UPDATE runs.
            if (tmpDownloadIds.length > 0) {
                DownloadManager.getInstance(getContext()).cancel(tmpDownloadIds);
                XraySqliteInstrument.execSQL(db, new StringBuilder().append("update ").append("db_apps_table").append(" set ").append("silentupdate").append("=0,").append("downloadid").append("=-1").append(" where ").append("silentupdate").append("=1 and ").append("isupdate").append("=1 and ").append("downloadid").append(">0").toString());
            }
        } catch (Exception e) {
            // An Exception, for example from a missing db_apps_table, is swallowed so the file
            // cleanup below still runs; other Throwables close the cursor and propagate to
            // onUpgrade.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        // Deletes download_wait.db from the databases directory and then its journal; the journal
        // is looked for only when the main file existed.
        File file = getContext().getDatabasePath("download_wait.db");
        if (file.exists()) {
            file.delete();
            file = new File(file.getParentFile(), "download_wait.db-journal");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Copies rows from legacy db_apps_table into the split update and download tables, then drops
     * the legacy table.
     */
    private void migrateAppsToNewTables(SQLiteDatabase db) {
        // Both tables are created if missing; an SQLException here is ignored and the copy is
        // still attempted.
        try {
            XraySqliteInstrument.execSQL(db, "create table IF NOT EXISTS db_download_apps_table (packagename text,appname text,version text,newversion text,apksize text,isupdate integer,downloadid text,downloaduri text,iconuri text,versioncode integer,tj text,signmd5 text,serversignmd5 text,appkey text primary key,newversioncode integer,updatebledate text,patchsize long,patchurl text,newapksize long,changelog text,needrecomment integer,recommentreason text,sizeb long,fparam text,updatetype integer,updatenum text,mustupdatereasonicon0 text,mustupdatereasonicon1 text,mustupdatereasonicon2 text,downloadurihost text,flag long,apkmd5 text,checkcode text,last_update_notified_vercode text,advparam text,apptype text,extra text);");
            XraySqliteInstrument.execSQL(db, "create table IF NOT EXISTS db_update_apps_table (packagename text,appname text,version text,newversion text,apksize text,isupdate integer,downloadid text,downloaduri text,iconuri text,versioncode integer,tj text,signmd5 text,serversignmd5 text,appkey text primary key,newversioncode integer,updatebledate text,patchsize long,patchurl text,newapksize long,changelog text,needrecomment integer,recommentreason text,sizeb long,fparam text,updatetype integer,updatenum text,mustupdatereasonicon0 text,mustupdatereasonicon1 text,mustupdatereasonicon2 text,downloadurihost text,flag long,apkmd5 text,checkcode text,last_update_notified_vercode text,advparam text,apptype text,extra text);");
        } catch (SQLException e) {
        }
        // Skipped entirely when AppItemDatabase reports the legacy data as not ready, leaving
        // db_apps_table in place.
        if (AppItemDatabase.isDatabaseReady(db)) {
            List<AppItem> apps = AppItemDatabase.queryAllApps(db);
            if (!apps.isEmpty()) {
                // All inserts share one transaction: an SQLException skips
                // setTransactionSuccessful, so endTransaction rolls back every insert made so far.
                db.beginTransaction();
                try {
                    for (AppItem info : apps) {
                        // An app can land in both tables, for example an updatable app that also
                        // has a download id of 0 or more.
                        if (info.isUpdate()) {
                            XraySqliteInstrument.insert(db, "db_update_apps_table", null, AppItemDatabase.toContentValues(info, getContext()));
                        }
                        if (info.mDownloadId > -1L || info.isSilentDownload() || info.isWifiOrderDownload()) {
                            XraySqliteInstrument.insert(db, "db_download_apps_table", null, AppItemDatabase.toContentValues(info, getContext()));
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                } finally {
                    db.endTransaction();
                }
            }
            try {
                // Runs whenever the legacy data was ready, whether or not any rows were copied.
                XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_apps_table");
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Each drop has its own try, so a failure on the ringtone table still lets the image table
     * drop run.
     */
    private void dropImageAndRingtoneTables(SQLiteDatabase db) {
        try {
            XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_ringtones_table");
        } catch (Exception e) {
        }
        try {
            XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS db_imgs_table");
        } catch (Exception e) {
        }
    }

    private void addCheckCodeColumns(SQLiteDatabase db) {
        // When step 21 ran in the same upgrade, both tables were created with checkcode already
        // present, so hasColumn turns this into a no-op; the same holds for steps 25 and 30.
        addColumn(db, "db_download_apps_table", "checkcode", "text");
        addColumn(db, "db_update_apps_table", "checkcode", "text");
    }

    private void addLastUpdateNotifiedColumn(SQLiteDatabase db) {
        addColumn(db, "db_update_apps_table", "last_update_notified_vercode", "text");
    }

    private void addAdvParamColumns(SQLiteDatabase db) {
        addColumn(db, "db_download_apps_table", "advparam", "text");
        addColumn(db, "db_update_apps_table", "advparam", "text");
    }

    private void addLocalAppTypeColumn(SQLiteDatabase db) {
        addColumn(db, "db_localapps_table", "apptype", "text");
    }

    private void addExtraColumns(SQLiteDatabase db) {
        addColumn(db, "db_download_apps_table", "extra", "text");
        addColumn(db, "db_update_apps_table", "extra", "text");
    }

    private void migrateV14(SQLiteDatabase db) {
    }

    private void addDownloadUriHostColumn(SQLiteDatabase db) {
        addColumn(db, "db_apps_table", "downloadurihost", "text");
    }

    private void migrateV16(SQLiteDatabase db) {
    }

    private void addMustUpdateColumns(SQLiteDatabase db) {
        addColumnWithDefault(db, "db_apps_table", "updatetype", "integer", "-1");
        addColumn(db, "db_apps_table", "updatenum", "text");
        addColumn(db, "db_apps_table", "mustupdatereasonicon0", "text");
        addColumn(db, "db_apps_table", "mustupdatereasonicon1", "text");
        addColumn(db, "db_apps_table", "mustupdatereasonicon2", "text");
    }

    private void addFparamColumn(SQLiteDatabase db) {
        addColumn(db, "db_apps_table", "fparam", "text");
    }

    private void addSizeBColumn(SQLiteDatabase db) {
        addColumn(db, "db_apps_table", "sizeb", "long DEFAULT 0");
    }

    private void addSilentUpdateColumns(SQLiteDatabase db) {
        // Step 12 also touches db_localapps_table, giving clicked the same default of 0 as
        // createTables does.
        addColumn(db, "db_apps_table", "silentupdate", "integer DEFAULT 0");
        addColumn(db, "db_localapps_table", "clicked", "integer DEFAULT 0");
    }

    /**
     * Runs the ALTER only when the column is absent; the type string may carry a clause, e.g.
     * "long DEFAULT 0" gives ALTER TABLE db_apps_table ADD COLUMN sizeb long DEFAULT 0.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String column, String type) {
        if (!hasColumn(db, tableName, column)) {
            XraySqliteInstrument.execSQL(db, new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(column).append(" ").append(type).toString());
        }
    }

    /**
     * Same check as addColumn with the default appended: step 17 yields ALTER TABLE db_apps_table
     * ADD COLUMN updatetype integer DEFAULT -1.
     */
    private void addColumnWithDefault(SQLiteDatabase db, String tableName, String column, String type, String defaultValue) {
        if (!hasColumn(db, tableName, column)) {
            XraySqliteInstrument.execSQL(db, new StringBuilder().append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(column).append(" ").append(type).append(" DEFAULT ").append(defaultValue).toString());
        }
    }

    // Reads only the table's column layout; no rows are fetched.
    private boolean hasColumn(SQLiteDatabase db, String tableName, String column) {
        Cursor cursor = null;
        boolean exists = false;
        try {
            // The empty result still exposes the column names, which getColumnIndex searches; -1
            // means the column is absent.
            cursor = XraySqliteInstrument.rawQuery(db, "SELECT * FROM " + tableName + " LIMIT 0", null);
            if (!(cursor == null || cursor.getColumnIndex(column) == -1)) {
                exists = true;
            }
        } catch (Exception e) {
            return exists;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exists;
    }
}
