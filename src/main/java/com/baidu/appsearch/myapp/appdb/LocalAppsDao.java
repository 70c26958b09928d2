/*
 * Keeps a table of installed apps in the app database. Each AppItem becomes a row keyed by its
 * package name, and reading turns a row back into an AppItem by column position. Writes build a
 * ContentValues row on the caller's thread. They then run under a lock on targetClass, either
 * inline, on an AsyncTask worker or on a new named thread. Reads open their cursor without that
 * lock. Every access goes through the DatabaseSession of the AppDatabase singleton for the
 * application context. Most methods catch database exceptions, returning null, zero or an empty
 * list where a value is due.
 */
package com.baidu.appsearch.myapp.appdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.data.AppDatabase;
import com.baidu.appsearch.myapp.data.types.DataClassRef;
import com.baidu.appsearch.database.DatabaseSession;
import com.baidu.appsearch.sqlite.DbTask;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalAppsDao implements DataClassRef {

    /**
     * Created lazily, once per process. The synchronized getter keeps concurrent first calls from
     * building two instances.
     */
    private volatile static LocalAppsDao instance;
    private Context appContext = null;

    private LocalAppsDao(Context context) {
        // Keeps the application context, so the singleton does not hold on to a shorter-lived
        // context such as an Activity passed by a caller.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Context arguments on later calls are ignored.
     */
    public synchronized static LocalAppsDao getInstance(Context context) {
        if (instance == null) {
            instance = new LocalAppsDao(context);
        }
        return instance;
    }

    /**
     * AsyncTask.execute queues the runnable on AsyncTask's serial executor, so this method returns
     * before the task has touched the database.
     */
    private void runInBackground(final DbTask task) {
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // Takes the same lock as the synchronous write methods, so a background update
                // never interleaves with them.
                synchronized (targetClass) {
                    try {
                        DatabaseSession session = AppDatabase
                                .getInstance(appContext).getDatabaseSessionInstance();
                        // Any exception from getting the session or from the task is dropped here,
                        // so the caller never learns that a background write failed.
                        task.perform(session.database);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Updates only an existing row whose packagename matches. When no row matches, nothing is
     * written and nothing is added.
     */
    public void updateApp(final AppItem item) {
        // The column values are read from the item now, but item.getPackageName() for the where
        // clause is read later, when the queued task runs.
        final ContentValues values = new ContentValues();
        values.put("packagename", item.getPackageName());
        values.put("appname", item.getAppName(appContext));
        values.put("version", item.mVersionName);
        values.put("versioncode", item.mVersionCode);

        values.put("apksize", item.getApkSize());
        values.put("installedtime", item.mLastInstallTime);
        values.put("apkfilepath", item.getInstalledApkDir());
        values.put("issysapp", item.mIsSys);

        values.put("issysupdated", item.isUpdatedSysApp());
        values.put("signmd5", item.getSignMd5(appContext));
        values.put("apkmd5", item.getApkmd5());
        values.put("appkey", item.getKey());
        values.put("apksizelong", item.getApkSizeLong());

        runInBackground(new DbTask() {

            @Override
            protected boolean execute(SQLiteDatabase db) {
                // Goes through an instrumented wrapper around the database update instead of the
                // DatabaseSession used elsewhere.
                XraySqliteInstrument.update(db, "db_localapps_table", values, "packagename" + "=?", new String[] {
                    item.getPackageName()
                });
                return true;
            };
        });
    }

    /**
     * Synchronous form of updateApp. It returns whatever session.update yields, or 0 when an
     * SQLiteException is thrown. Other runtime exceptions reach the caller.
     */
    public long updateAppRow(final AppItem item) {
        final ContentValues values = new ContentValues();
        values.put("packagename", item.getPackageName());
        values.put("appname", item.getAppName(appContext));
        values.put("version", item.mVersionName);
        values.put("versioncode", item.mVersionCode);

        values.put("apksize", item.getApkSize());
        values.put("installedtime", item.mLastInstallTime);
        values.put("apkfilepath", item.getInstalledApkDir());
        values.put("issysapp", item.mIsSys);

        values.put("issysupdated", item.isUpdatedSysApp());
        values.put("signmd5", item.getSignMd5(appContext));
        values.put("apkmd5", item.getApkmd5());
        values.put("appkey", item.getKey());
        values.put("apksizelong", item.getApkSizeLong());

        synchronized (targetClass) {
            try {
                AppDatabase appDb = AppDatabase.getInstance(appContext);
                DatabaseSession session = appDb.getDatabaseSessionInstance();
                return session.update("db_localapps_table", values, "packagename" + "=?", new String[] {
                    item.getPackageName()
                });
            } catch (SQLiteException e) {
                return 0;
            }
        }
    }

    /**
     * Each call starts a separate thread. The collection is iterated on that thread after this
     * method has returned.
     */
    public void updateAppListAsync(final Collection<AppItem> apps) {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                updateAppList(apps);

            }
        });
        th.setName("appsearch_thread_LocalAppsDao_updateAppListAsync");
        th.start();
    }

    /**
     * Applies one update per item inside a single transaction, so the rows are committed together
     * or not at all. Unlike updateApp, this also writes apptype.
     */
    public void updateAppList(final Collection<AppItem> apps) {

        synchronized (targetClass) {
            DatabaseSession session = null;
            try {
                AppDatabase appDb = AppDatabase.getInstance(appContext);
                session = appDb.getDatabaseSessionInstance();
                // Every update up to setTransactionSuccessful belongs to this transaction. An
                // exception from any item skips that call, so the transaction ends without being
                // marked successful.
                session.beginTransaction();
                for (AppItem item : apps) {
                    ContentValues values = new ContentValues();
                    values.put("packagename", item.getPackageName());
                    values.put("appname", item.getAppName(appContext));
                    values.put("version", item.mVersionName);
                    values.put("versioncode", item.mVersionCode);

                    values.put("apksize", item.getApkSize());
                    values.put("installedtime", item.mLastInstallTime);
                    values.put("apkfilepath", item.getInstalledApkDir());
                    values.put("issysapp", item.mIsSys);

                    values.put("issysupdated", item.isUpdatedSysApp());
                    values.put("signmd5", item.getSignMd5(appContext));
                    values.put("apkmd5", item.getApkmd5());
                    values.put("appkey", item.getKey());
                    values.put("apksizelong", item.getApkSizeLong());
                    values.put("apptype", item.getType());
                    session.update("db_localapps_table", values, "packagename" + "=?",
                            new String[] {
                                item.getPackageName()
                            });
                }
                session.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                // The inTransaction check covers a failure before beginTransaction took effect,
                // when there is nothing to end.
                if (session != null && session.inTransaction()) {
                    try {
                        session.endTransaction();
                    } catch (SQLiteException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns the first matching row as an AppItem. It returns null when no row matches or when
     * any exception occurs.
     */
    public AppItem queryByPackageName(String packageName) {
        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append("db_localapps_table");
        sb.append(" where ").append("packagename").append("=?");
        try {
            AppDatabase appDb = AppDatabase.getInstance(appContext);
            DatabaseSession session = appDb.getDatabaseSessionInstance();
            Cursor cursor = session.rawQuery(sb.toString(), new String[] {
                    packageName
            });
            AppItem apk = null;

            // moveToFirst is false for an empty result, leaving apk null.
            if (cursor != null && cursor.moveToFirst()) {
                apk = readAppItem(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
            return apk;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes a full row, including apkmd5 and apptype, through session.replace, so an existing row
     * can be overwritten rather than duplicated. It returns the value replace yields, or 0 on any
     * exception.
     */
    public long insertApp(AppItem item) {
        ContentValues values = new ContentValues();
        values.put("packagename", item.getPackageName());
        values.put("appname", item.getAppName(appContext));
        values.put("version", item.mVersionName);
        values.put("versioncode", item.mVersionCode);
        values.put("apksize", item.getApkSize());

        values.put("installedtime", item.mLastInstallTime);
        values.put("apkfilepath", item.getInstalledApkDir());
        values.put("issysapp", item.mIsSys);
        values.put("issysupdated", item.isUpdatedSysApp());
        values.put("signmd5", item.getSignMd5(appContext));
        values.put("appkey", item.getKey());
        values.put("apksizelong", item.getApkSizeLong());
        values.put("apkmd5", item.getApkmd5());
        values.put("apptype", item.getType());
        synchronized (targetClass) {
            try {

                AppDatabase appDb = AppDatabase.getInstance(appContext);
                DatabaseSession session = appDb.getDatabaseSessionInstance();

                return session.replace("db_localapps_table", null, values);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Deletes every row with this package name. A null or empty name returns at once without
     * opening the database.
     */
    public void deleteByPackageName(final String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (targetClass) {
            try {
                AppDatabase appDb = AppDatabase.getInstance(appContext);
                DatabaseSession session = appDb.getDatabaseSessionInstance();
                session.delete("db_localapps_table", "packagename" + "=?",
                        new String[] {
                            "" + packageName
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes one replace per map value with no transaction. Because the catch sits outside the
     * loop, the first failing item stops all items after it. The installed-apps flag is set after
     * the lock is released, whether or not the writes succeeded. Rows written here carry no apkmd5
     * or apptype values.
     */
    public void insertAppMap(ConcurrentHashMap<String, AppItem> appMap) {
        final long start = System.currentTimeMillis();

        // Iterating a ConcurrentHashMap's values is weakly consistent. Entries added or removed by
        // other threads during the loop may or may not be written.
        Iterator<AppItem> iterator = appMap.values().iterator();
        AppItem item = null;
        synchronized (targetClass) {
            try {
                AppDatabase appDb = AppDatabase.getInstance(appContext);
                DatabaseSession session = appDb.getDatabaseSessionInstance();

                while (iterator.hasNext()) {
                    item = iterator.next();
                    ContentValues values = new ContentValues();
                    values.put("packagename", item.getPackageName());
                    values.put("appname", item.getAppName(appContext));
                    values.put("version", item.mVersionName);
                    values.put("versioncode", item.mVersionCode);
                    values.put("apksize", item.getApkSize());

                    values.put("installedtime", item.mLastInstallTime);
                    values.put("apkfilepath", item.getInstalledApkDir());
                    values.put("issysapp", item.mIsSys);
                    values.put("issysupdated", item.isUpdatedSysApp());
                    values.put("signmd5", item.getSignMd5(appContext));
                    values.put("appkey", item.getKey());
                    values.put("apksizelong", item.getApkSizeLong());
                    session.replace("db_localapps_table", null, values);
                }
            } catch (Exception e) {
            }

        }
        // mark the installed apps table as created
        InstalledAppsDbFlag.setInstalledAppsDbCreated(this.appContext, true);
    }

    /**
     * Finds rows whose apk hash still needs computing. For example, rows holding NULL, '' or
     * 'error' in apkmd5 are returned, and a row holding any other text is not.
     */
    public ArrayList<AppItem> getAppsWithoutMd5() throws Exception {
        String sql = "select * from " + "db_localapps_table" + " where "
                + "apkmd5" + " is null or " + "apkmd5" + " = '' or "
                + "apkmd5" + " = 'error' ";
        return queryApps(sql);
    }

    /**
     * There is no order by clause, so rows come back in whatever order SQLite returns them.
     */
    public ArrayList<AppItem> getAllApps() {
        final long start = System.currentTimeMillis();

        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append("db_localapps_table");
        return queryApps(sb.toString());
    }

    // system apps only
    public ArrayList<AppItem> getSysApps() {
        // Matches only rows storing exactly 1. readAppItem treats any nonzero issysapp as a system
        // app, so a stored 2 would read as system but not be selected here.
        String sql = "select * from " + "db_localapps_table" + "  where " + "issysapp"
                + " = 1";
        return queryApps(sql);
    }

    /**
     * Runs the given SQL with no bind arguments and converts every row with readAppItem. An
     * exception partway through is printed, and the rows read before it are still returned.
     */
    public ArrayList<AppItem> queryApps(String sql) {
        ArrayList<AppItem> list = new ArrayList<AppItem>();
        Cursor cursor = null;

        try {
            AppDatabase appDb = AppDatabase.getInstance(appContext);
            DatabaseSession session = appDb.getDatabaseSessionInstance();
            cursor = session.rawQuery(sql, null);

            // An empty result leaves the list empty rather than returning null.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    AppItem item = readAppItem(cursor);
                    list.add(item);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns "" when no row matches. There is no catch here, so exceptions from getting the
     * session or running the query reach the caller.
     */
    public String querySignMd5(String packageName) {
        String sql = "select " + "signmd5" + " from " + "db_localapps_table"
                + " where " + "packagename" + " = ?";
        String signMd5 = "";
        Cursor cursor = null;
        try {
            AppDatabase appDb = AppDatabase.getInstance(appContext);
            DatabaseSession session = appDb.getDatabaseSessionInstance();
            cursor = session.rawQuery(sql.toString(), new String[] {
                    String.valueOf(packageName)
            });

            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is the only selected column, signmd5. A stored NULL makes this null
                // rather than "".
                signMd5 = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return signMd5;
    }

    /**
     * Reads columns by position, so it depends on "select *" returning the table's columns in
     * their declared order. For example, column 2 is read as the integer version code and column 3
     * as the version name. Columns 11 and 14 are not read.
     */
    public AppItem readAppItem(Cursor cursor) {
        AppItem item = new AppItem();
        item.setPackageName(cursor.getString(0));

        item.mVersionName = cursor.getString(3);
        item.setAppName(cursor.getString(1));
        item.mVersionCode = cursor.getInt(2);
        item.setApksize(cursor.getString(4));
        item.mLastInstallTime = cursor.getLong(5);
        item.setInstalledApkDir(cursor.getString(6));
        // Stored booleans read as true for any nonzero value. For example, 0 gives false and 1
        // gives true.
        if (0 == cursor.getInt(7)) {
            item.mIsSys = false;
        } else {
            item.mIsSys = true;
        }

        if (0 == cursor.getInt(8)) {
            item.setSysUpdatedApp(false);
        } else {
            item.setSysUpdatedApp(true);
        }

        item.setSignMd5(cursor.getString(9));
        item.setApkMd5(cursor.getString(10));
        item.setKey(cursor.getString(12));
        item.setApkSizeLong(cursor.getLong(13));
        item.setAppType(cursor.getString(15));
        return item;
    }
}
