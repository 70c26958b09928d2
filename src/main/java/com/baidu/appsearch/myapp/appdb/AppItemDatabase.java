/*
 * Stores AppItem records in the download and update tables and reads them back, plus a static
 * query over db_apps_table joined with db_localapps_table. Every insert and update builds its row
 * with toContentValues, and every AppItem read goes through readAppItem, so the two must agree on
 * column names. Writes run either on the caller's thread via runSync, which lets callers get
 * per-app results, or on AsyncTask's executor via runAsync, which returns at once with no result.
 * Both fetch the SQLiteDatabase from AppDatabase's helper each time a task runs, and the single
 * shared instance keeps only the application context. Caught failures leave empty lists, -1 values
 * or null arrays as the only signal.
 */
package com.baidu.appsearch.myapp.appdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.appsearch.sqlite.DbTask;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.data.AppDatabase;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 下载表与更新表中应用数据的读写操作，写操作提供同步和异步两种接口
 * 
 */
@Instrumented
public final class AppItemDatabase extends DeprecatedAppCacheBase {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private volatile static AppItemDatabase instance = null;

    private AppItemDatabase(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity or Service.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context argument is
     * used on the first call and ignored afterwards.
     */
    public static synchronized AppItemDatabase getInstance(Context context) {
        if (null == instance) {
            instance = new AppItemDatabase(context);
        }
        return instance;
    }

    /**
     * Reads every row of the download table through readAppItem, in the order the query returns
     * them; if reading throws partway, the items collected before the error are still returned, so
     * an error usually shows up as an empty or short list.
     */
    public ArrayList<AppItem> getDownloadApps() {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        try {
            StringBuffer sb = new StringBuffer("select * from db_download_apps_table");

            Cursor cursor = AppDatabase.getInstance(appContext).getDbHelper().rawQuery(sb.toString(), null);
            // moveToFirst is false on an empty table, so an empty table gives an empty list
            // without entering the loop.
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    AppItem item = readAppItem(cursor);
                    list.add(item);
                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns before the task runs; the work happens later on AsyncTask's executor, so callers get
     * no result and any exception, including one from fetching the database, is dropped.
     */
    private void runAsync(final DbTask task) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The database is looked up when the task runs, not when it is queued.
                    SQLiteDatabase db = AppDatabase.getInstance(appContext).getDbHelper().database;
                    task.perform(db);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs the task on the caller's thread and returns once it finishes, which is what lets
     * insertDownloadApps and updateDownloadApps read the arrays their tasks fill; a swallowed
     * exception leaves those arrays as they were.
     */
    private void runSync(DbTask task) {
        try {
            SQLiteDatabase db = AppDatabase.getInstance(appContext).getDbHelper().database;
            task.perform(db);
        } catch (Exception e) {
        }
    }

    /**
     * Asynchronous insert-or-update of each app into the update table; returns before anything is
     * written.
     */
    public void saveUpdateApps(final AppItem... apps) {
        saveApps("db_update_apps_table", apps);
    }

    /**
     * insert or update appitems
     * 
     * @param tableName 名称表
     * @param apps 应用
     */
    private void saveApps(final String tableName, final AppItem... apps) {
        // All apps are written in one queued task in argument order; a failed insert or lookup for
        // one app does not stop the rest, because insertOrUpdateApp catches those errors itself.
        runAsync(new DbTask() {
            @Override
            protected boolean execute(SQLiteDatabase db) {
                for (AppItem app : apps) {
                    insertOrUpdateApp(app, db, tableName);
                }
                return true;
            }
        });
    }

    /**
     * Writes the apps to the download table on the caller's thread and returns one value per app,
     * or null if any app could not be written; an empty argument list skips the null check and
     * returns an empty array.
     */
    public long[] insertDownloadApps(final AppItem... apps) {
        // Filled with -1 so slots that are never written read as failed.
        final long[] rowIds = new long[apps.length];
        Arrays.fill(rowIds, -1);
        runSync(new DbTask() {
            @Override
            protected boolean execute(SQLiteDatabase db) {
                int i = 0;
                for (AppItem app : apps) {
                    long rowId = insertOrUpdateApp(app, db, "db_download_apps_table");
                    if (rowId == -1) {
                        // Stops at the first failure, so later slots stay -1; earlier rows already
                        // written are not rolled back.
                        return false;
                    }
                    // Slot i matches the i-th app; it holds the insert's row id, or the update's
                    // result when the appkey already had a row.
                    rowIds[i++] = rowId;
                }
                return true;
            }
        });
        // Any failure stops the loop before the last slot is written, so that slot stays -1.
        if (apps.length > 0 && rowIds[apps.length - 1] == -1) {
            // For three apps where the second fails, rowIds is [r1, -1, -1], so the last slot is
            // -1 and null is returned.
            return null;
        }
        return rowIds;
    }

    /**
     * Tries an insert into the named table first and falls back to an update keyed by appkey.
     * Returns the insert's row id, the update's return value when a row with that key exists, or
     * -1 when the insert failed and no such row is found.
     */
    private long insertOrUpdateApp(AppItem app, SQLiteDatabase db, String dbName) {
        long rowId = -1;

        try {
            // Any insert failure, whether a -1 result or a thrown exception, drops through to the
            // lookup-and-update path below.
            rowId = XraySqliteInstrument.insert(db, dbName, null, toContentValues(app, appContext));
            if (rowId != -1) {
                return rowId;
            }
        } catch (Exception e) {

        }
        Cursor cursor = null;
        boolean dbHasThisApp = false;

        // Only the table name is appended into the SQL; the key itself is bound as the ? argument.
        StringBuffer sb = new StringBuffer("select * from ").append(dbName).append(" where ")
                .append("appkey").append("=?");

        try {

            cursor = XraySqliteInstrument.rawQuery(db, sb.toString(), new String[] { app.getKey() });
            if (cursor != null) {
                // moveToFirst is true only if at least one row already has this appkey.
                dbHasThisApp = cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        // When no row has the key, rowId is still -1 from the failed insert, so the caller sees a
        // failure.
        if (dbHasThisApp) {
            rowId = XraySqliteInstrument.update(db, dbName, toContentValues(app, appContext), "appkey" + "=?",
                    new String[] { app.getKey() });
        }
        return rowId;
    }

    /**
     * 更新数据库更新表中的应用数据。
     * 
     * @param app 应用
     * @return 更新结果，app为null或出错时返回-1
     */
    public long updateUpdateApp(AppItem app) {
        if (app == null) {
            return -1;
        }
        long result = -1;
        try {
            // Only SQLiteDiskIOException is caught here; any other exception from the update
            // propagates to the caller.
            result = AppDatabase.getInstance(appContext).getDbHelper().update("db_update_apps_table",
                    toContentValues(app, appContext), "appkey" + "=?", new String[] { app.getKey() });
        } catch (SQLiteDiskIOException e) {
        }
        return result;
    }

    /**
     * Updates existing download-table rows on the caller's thread and returns the per-app results,
     * or null if any update failed or any app matched no row; apps whose key has no row are not
     * inserted. An empty argument list returns an empty array.
     */
    public long[] updateDownloadApps(final AppItem... apps) {
        final long[] rowIds = new long[apps.length];
        Arrays.fill(rowIds, -1);
        runSync(new DbTask() {
            @Override
            protected boolean execute(SQLiteDatabase db) {
                int i = 0;
                for (AppItem app : apps) {
                    // update returns a count of affected rows, so 0 means no matching appkey; that
                    // slot stays -1 and the remaining apps are still updated.
                    long rowId = XraySqliteInstrument.update(db, "db_download_apps_table",
                            toContentValues(app, appContext), "appkey" + "=?", new String[] { app.getKey() });
                    if (rowId == -1) {
                        return false;
                    }
                    // For apps A (one matching row) and B (none), rowIds becomes [1, -1]; A's row
                    // is still updated, but the method returns null.
                    rowIds[i++] = rowId == 0 ? -1 : rowId;
                }
                return true;
            }
        });
        // Any slot left -1 means that app was not updated.
        for (long rowId : rowIds) {
            if (rowId == -1) {
                return null;
            }
        }
        return rowIds;
    }

    /**
     * Background variant of updateDownloadApps: it ignores each update's result and never inserts
     * apps whose key has no row.
     */
    public void updateDownloadAppRows(final AppItem... apps) {
        runAsync(new DbTask() {
            @Override
            protected boolean execute(SQLiteDatabase db) {
                for (AppItem app : apps) {
                    XraySqliteInstrument.update(db, "db_download_apps_table",
                            toContentValues(app, appContext), "appkey" + "=?", new String[] { app.getKey() });
                }
                return true;
            }
        });
    }

    /**
     * 将应用信息转换为写入数据库的ContentValues，需与readAppItem方法保持一致。
     * 
     * @param app 应用
     * @param context Context 上下文
     * @return 应用信息
     */
    public static ContentValues toContentValues(AppItem app, Context context) {
        ContentValues cv = new ContentValues();
        cv.put("packagename", app.getPackageName());
        cv.put("appname", app.getAppName(context));

        cv.put("version", app.mVersionName);
        cv.put("newversion", app.mNewVersionName);
        cv.put("apksize", app.getApkSize());
        // isupdate is stored as 1 or 0, and readAppItem treats only 1 as true.
        if (app.isUpdate()) {
            cv.put("isupdate", 1);
        } else {
            cv.put("isupdate", 0);
        }

        // downloadid is written by name here, but readAppItem reads it back by column position.
        cv.put("downloadid", app.mDownloadId);
        cv.put("downloaduri", app.mDownloadUri);
        cv.put("iconuri", app.mIconUri);
        cv.put("versioncode", app.mVersionCode);
        cv.put("tj", app.mtj);
        cv.put("signmd5", app.getSignMd5(context));
        cv.put("serversignmd5", app.mServerSignmd5);
        cv.put("appkey", app.getKey());
        cv.put("newversioncode", app.mNewVersionCode);
        cv.put("updatebledate", app.getupdatebleDate());
        cv.put("changelog", app.getChangeLog());
        cv.put("newapksize", app.getNewPackageSize());
        cv.put("patchsize", app.getPatchSize());
        cv.put("patchurl", app.getPatchDownloadUrl());
        // needrecomment uses the same 1/0 encoding and is read back only when the cursor has that
        // column.
        cv.put("needrecomment", app.isNeedRecommendUpdate() ? 1 : 0);
        cv.put("recommentreason", app.getRecommendReason());
        cv.put("sizeb", app.mSizeB);
        cv.put("fparam", app.mFpram);
        cv.put("updatetype", app.getUpdateType());
        cv.put("updatenum", app.getUpdateNum());
        cv.put("mustupdatereasonicon0", app.getMustUpdateReasonIcon0());
        cv.put("mustupdatereasonicon1", app.getMustUpdateReasonIcon1());
        cv.put("mustupdatereasonicon2", app.getMustUpdateReasonIcon2());
        cv.put("downloadurihost", app.mDownloadUrlHost);
        cv.put("flag", app.getFlag());
        
        cv.put("apkmd5", app.getApkmd5());
        cv.put("checkcode", app.mCheckCode);
        cv.put("advparam", app.mAdvParam);
        cv.put("extra", app.getExtra());
        cv.put("apptype", app.getType());

        return cv;
    }

    /**
     * Builds an AppItem from the cursor's current row without moving the cursor, so the caller
     * positions it. needrecomment, flag, apkmd5, checkcode, advparam, extra and apptype are read
     * only when getColumnIndex finds them, so cursors lacking those columns still load. The other
     * named columns are looked up without that check.
     */
    private static AppItem readAppItem(Cursor cursor) {
        AppItem item = new AppItem();
        item.setPackageName(cursor.getString(cursor.getColumnIndex("packagename")));
        item.setAppName(cursor.getString(cursor.getColumnIndex("appname")));

        item.mVersionName = cursor.getString(cursor.getColumnIndex("version"));
        item.mNewVersionName = cursor.getString(cursor.getColumnIndex("newversion"));
        item.setApksize(cursor.getString(cursor.getColumnIndex("apksize")));
        item.mIconUri = cursor.getString(cursor.getColumnIndex("iconuri"));
        item.mVersionCode = cursor.getInt(cursor.getColumnIndex("versioncode"));
        item.mtj = cursor.getString(cursor.getColumnIndex("tj"));
        item.setSignMd5(cursor.getString(cursor.getColumnIndex("signmd5")));
        item.mServerSignmd5 = cursor.getString(cursor.getColumnIndex("serversignmd5"));
        item.setKey(cursor.getString(cursor.getColumnIndex("appkey")));
        item.mNewVersionCode = cursor.getInt(cursor.getColumnIndex("newversioncode"));
        item.setUpdatebleDate(cursor.getString(cursor.getColumnIndex("updatebledate")));
        item.setNewPackageSize(cursor.getLong(cursor.getColumnIndex("newapksize")));
        item.setPatchSize(cursor.getLong(cursor.getColumnIndex("patchsize")));
        item.setChangeLog(cursor.getString(cursor.getColumnIndex("changelog")));
        if (cursor.getColumnIndex("needrecomment") != -1) {
            item.setRecommendNeed(cursor.getInt(cursor.getColumnIndex("needrecomment")) == 1);
        }
        item.setRecommendReason(cursor.getString(cursor.getColumnIndex("recommentreason")));
        item.setUpdate(cursor.getInt(cursor.getColumnIndex("isupdate")) == 1 ? true : false);

        item.mDownloadUri = cursor.getString(cursor.getColumnIndex("downloaduri"));
        item.setPatchDownloadPath(cursor.getString(cursor.getColumnIndex("patchurl")));

        try {
            // mDownloadId comes from column position 6 rather than a name lookup. Long.parseLong
            // throws NumberFormatException on a null or non-numeric value, and catching it leaves
            // mDownloadId at the value new AppItem() gave it.
            item.mDownloadId = Long.parseLong(cursor.getString(6));
        } catch (NumberFormatException e) {
        }
        item.mSizeB = cursor.getLong(cursor.getColumnIndex("sizeb"));
        item.mFpram = cursor.getString(cursor.getColumnIndex("fparam"));
        item.setUpdateType(cursor.getInt(cursor.getColumnIndex("updatetype")));
        item.setUpdateNum(cursor.getString(cursor.getColumnIndex("updatenum")));
        item.setMustUpdateReasonIcon0(cursor.getString(cursor.getColumnIndex("mustupdatereasonicon0")));
        item.setMustUpdateReasonIcon1(cursor.getString(cursor.getColumnIndex("mustupdatereasonicon1")));
        item.setMustUpdateReasonIcon2(cursor.getString(cursor.getColumnIndex("mustupdatereasonicon2")));
        item.mDownloadUrlHost = cursor.getString(cursor.getColumnIndex("downloadurihost"));
        if(cursor.getColumnIndex("flag") != -1){
            item.setFlag(cursor.getLong(cursor.getColumnIndex("flag")));
        }
        
        // Each index is looked up once and reused, with -1 meaning the cursor has no such column.
        int apkmd5Index = cursor.getColumnIndex("apkmd5");
        if(apkmd5Index != -1) {
            item.setApkMd5(cursor.getString(apkmd5Index));
        }
        int checkIndex = cursor.getColumnIndex("checkcode");
        if (checkIndex != -1) {
            item.mCheckCode = cursor.getString(checkIndex);
        }
        int advParamIndex = cursor.getColumnIndex("advparam");
        if (advParamIndex != -1) {
            item.mAdvParam = cursor.getString(advParamIndex);
        }
        int extraIndex = cursor.getColumnIndex("extra");
        if (extraIndex != -1) {
            item.setExtra(cursor.getString(extraIndex));
        }
        int apptypeIndex = cursor.getColumnIndex("apptype");
        if (apptypeIndex != -1) {
            item.setAppType(cursor.getString(apptypeIndex));
        }
        
        return item;
    }

    /**
     * Deletes one key synchronously on the caller's thread, unlike deleteDownloadApps(String...),
     * which queues the work.
     */
    public void deleteDownloadApp(final String appKey) {
        deleteApp("db_download_apps_table", appKey);
    }

    private void deleteApp(String dbTableName, String appKey) {
        // A null or empty key returns without touching the table.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }

        try {
            AppDatabase.getInstance(appContext).getDbHelper().delete(dbTableName, "appkey" + "=?",
                    new String[] { appKey + "" });
        } catch (Exception e) {
        }
    }

    /**
     * Queues deletion of each key from the update table and returns before the rows are removed.
     */
    public void deleteUpdateApps(final String... appKey) {
        deleteApps("db_update_apps_table", appKey);
    }
    
    public void deleteDownloadApps(final String... appKey) {
        deleteApps("db_download_apps_table", appKey);
    }

    /**
     * One queued task deletes each key in turn; key + "" turns a null key into the text "null", so
     * a null entry matches only a row whose appkey is that literal text.
     */
    private void deleteApps(final String dbTableName, final String... appKey) {
        runAsync(new DbTask() {
            @Override
            protected boolean execute(SQLiteDatabase db) {
                for (String key : appKey) {
                    XraySqliteInstrument.delete(db, dbTableName, "appkey" + "=?", new String[] { key + "" });
                }
                return true;
            }
        });
    }

    /**
     * Like getDownloadApps, but skips rows whose package is currently disabled on the device;
     * those rows stay in the table and are returned again once the app is enabled.
     */
    public ArrayList<AppItem> getUpdateApps() {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        try {
            StringBuffer sb = new StringBuffer("select * from db_update_apps_table");

            Cursor cursor = AppDatabase.getInstance(appContext).getDbHelper().rawQuery(sb.toString(), null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // The package name is read first so disabled apps are skipped without building
                    // an AppItem; a package that is not installed is not treated as disabled and
                    // is kept.
                    String pName = cursor.getString(cursor
                            .getColumnIndex("packagename"));

                    // 跳过本地已被禁用的应用
                    if (!AppDisabledChecker.isAppDisabled(appContext, pName)) {
                        AppItem item = readAppItem(cursor);
                        list.add(item);
                    }
                } while (cursor.moveToNext());
            }
            if (null != cursor) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Works on the handle the caller passes instead of the AppDatabase helper, and catches
     * nothing, so query errors reach the caller. The left join keeps every db_apps_table row,
     * taking apkmd5 from the matching db_localapps_table row.
     */
    public static ArrayList<AppItem> queryAllApps(SQLiteDatabase db) {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        StringBuffer sb = new StringBuffer();
        sb.append("select db_apps_table.*, db_localapps_table.").append("apkmd5");
        sb.append(" from db_apps_table left join db_localapps_table on db_apps_table.appkey=db_localapps_table.appkey");
        Cursor cursor = XraySqliteInstrument.rawQuery(db, sb.toString(), null);
        if (null != cursor && cursor.moveToFirst()) {
            do {
                AppItem item = readAppItem(cursor);
                // silentupdate 1 marks silent download, 2 marks wifi-ordered download, and any
                // other value sets neither.
                int id = cursor.getInt(cursor.getColumnIndex("silentupdate"));
                if (id == 1) {
                    item.setSilentDownload(true);
                } else if (id == 2) {
                    item.setWifiOrderDownload(true);
                }
                int type = cursor.getInt(cursor.getColumnIndex("viewtype"));
                // Only viewtype 4 marks the item as ignored.
                if (type == 4) {
                    item.setIsIgnoreApp(true);
                }
                // For update rows the new version becomes the current one: with versioncode 10 and
                // newversioncode 12, the item ends with mVersionCode 12, mNewVersionCode 0 and no
                // new version name, and its key is replaced by getAppUpdateKey().
                if (item.isUpdate()) {
                    item.setKey(item.getAppUpdateKey());
                    item.mVersionCode = item.mNewVersionCode;
                    item.mVersionName = item.mNewVersionName;
                    item.mNewVersionCode = 0;
                    item.mNewVersionName = null;
                }
                list.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns true whenever selecting from db_apps_table runs without throwing, so an empty table
     * still counts as ready; a missing table makes the query throw, and the method returns false.
     */
    public static boolean isDatabaseReady(SQLiteDatabase db) {
        try {
            StringBuffer sb = new StringBuffer("select * from db_apps_table");
            Cursor cursor = XraySqliteInstrument.rawQuery(db, sb.toString(), null);
            if (null != cursor && cursor.moveToFirst()) {
                cursor.getCount();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 上下文
     */
    private Context appContext = null;

}
