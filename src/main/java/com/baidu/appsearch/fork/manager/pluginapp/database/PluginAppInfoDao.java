/*
 * Stores plugin app records in one SQLite table keyed by package name, turning each PlugInAppInfo
 * into ContentValues for writes and back from a cursor row for reads. One shared instance gets its
 * database from the PluginDbHelper singleton, which calls createTable when the database file is
 * first made, and dropTable then createTable on a downgrade. Single writes through insertOrUpdate,
 * and the batch insertOrReplaceAll, first run an exists() query to choose between update and
 * insert; the batch does this inside one transaction. Most read and write methods catch their own
 * exceptions and signal failure through a false, null or empty result instead of throwing.
 */
package com.baidu.appsearch.fork.manager.pluginapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.pluginapp.PlugInAppInfo;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public final class PluginAppInfoDao {
    /**
     * Every catch block and log call here is gated on this constant, so with DebugConfig.debug
     * false, failures leave no trace and only the return value shows them.
     */
    private static final boolean DEBUG = DebugConfig.debug & true;
    private final PluginDbHelper dbHelper;
    private static volatile PluginAppInfoDao instance;
    private Context context = null;

    private PluginAppInfoDao(Context context) {
        // PluginDbHelper is also a process-wide singleton, so this DAO and any other user of the
        // helper share the same open helper.
        this.dbHelper = PluginDbHelper.getInstance(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context from the
     * first call is the one kept, and later arguments are ignored.
     */
    public static synchronized PluginAppInfoDao getInstance(Context context) {
        if (instance == null)
            instance = new PluginAppInfoDao(context);
        return instance;
    }

    /**
     * The column order here fixes the indexes cursorToInfo reads under select *: pkg is 0, type 1,
     * and so on up to status at 18, so any added or reordered column must be mirrored there. pkg
     * is the primary key, which is why every lookup, update and delete matches on it. IF NOT
     * EXISTS makes a repeat call on an existing table do nothing.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS  fork_plugin_app_info("
                + "pkg TEXT  PRIMARY KEY ,type INT,uri TEXT,md5 TEXT,version LONG,updateversion LONG,"
                + "minversion LONG,name TEXT,description TEXT,size TEXT,iconurl TEXT,signature TEXT,"
                + "behavior TEXT,cmdlist TEXT,installtip TEXT,disable INT,extra TEXT,downloadId LONG,"
                + "status INT);";
        XraySqliteInstrument.execSQL(db, sql);
    }

    /**
     * Drops the plugin app table.
     *
     * @param db        the database object.
     * @param ifExists  set to true to add "IF EXISTS" to the SQL.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false and no such table, execSQL fails and the exception reaches the
        // caller, since nothing here catches it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
                + "fork_plugin_app_info";
        XraySqliteInstrument.execSQL(db, sql);
    }

    /**
     * Rewrites every column of the row whose pkg equals the app's package name. True means only
     * that no exception was thrown; when no row has that pkg, nothing changes and the result is
     * still true.
     */
    public boolean update(PlugInAppInfo app) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(app);
            XraySqliteInstrument.update(writableDB, "fork_plugin_app_info", values, "pkg = ?", new String[]{app.getPkgName()});
            isSuccess = true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Adds a full row built from app. True reflects only that no exception reached this method;
     * the row id returned by the insert call is not examined.
     */
    public boolean insert(PlugInAppInfo app) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(app);
            XraySqliteInstrument.insert(writableDB, "fork_plugin_app_info", null, values);
            isSuccess = true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Looks up the primary key and then compares the returned pkg with the argument, so true needs
     * a row whose pkg equals it. Any failure, including a query that cannot run, yields false.
     */
    public boolean exists(String pkg) {
        boolean exists = false;
        Cursor cursor = null;
        try{
            String sql = "select pkg from fork_plugin_app_info where pkg = ? ";
            SQLiteDatabase writableDB = dbHelper.getReadableDatabase();
            cursor = XraySqliteInstrument.rawQuery(writableDB, sql, new String[]{pkg});
            if (cursor != null && cursor.moveToFirst()) {
                String packageName = cursor.getString(0);
                if (TextUtils.equals(packageName, pkg)) {
                    exists = true;
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Chooses update or insert with a separate exists() query. The outcome of the chosen write is
     * not passed on, so every call that does not throw returns true.
     */
    public boolean insertOrUpdate(PlugInAppInfo app) {
        if (exists(app.getPkgName())) {
            update(app);
        } else {
            insert(app);
        }
        return true;
    }

    /**
     * Writes the whole list in one transaction: each element is updated if its pkg is already
     * stored and inserted otherwise. A null or empty list returns false without opening the
     * database.
     */
    public boolean insertOrReplaceAll(final List<PlugInAppInfo> apps) {
        boolean isSuccess = false;
        if (apps != null && apps.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                for (PlugInAppInfo app : apps) {
                    final ContentValues values = toContentValues(app);
                    // The per-element probe decides the branch, so for a list holding a stored pkg
                    // A and a new pkg B, A is updated and B is inserted.
                    final boolean exists = exists(app.getPkgName());
                    if (exists) {
                        XraySqliteInstrument.update(db, "fork_plugin_app_info", values, "pkg = ?", new String[]{app.getPkgName()});
                        if (DEBUG) {
                            Log.d("PlugInAppInfoDao", "insertOrReplaceAll(final List<PlugInAppInfo> apps): writableDB.update(TABLENAME, values, COLLOM_PKG + \" = ?\", new String[]{app.getPkgName()}); app=" + app.toString() + "; apps=" + apps.toString());
                        }
                    } else {
                        XraySqliteInstrument.insert(db, "fork_plugin_app_info", null, values);
                        if (DEBUG) {
                            Log.d("PlugInAppInfoDao", "insertOrReplaceAll(final List<PlugInAppInfo> apps): writableDB.insert(TABLENAME, null, values);; app=" + app.toString() + "; apps=" + apps.toString());
                        }
                    }
                }
                // Reached only if no element threw; endTransaction in the finally block then
                // commits all writes, while any earlier exception leaves this unset, so every
                // write from this call is rolled back.
                db.setTransactionSuccessful();
                isSuccess = true;
                if (DEBUG) {
                    Log.d("PlugInAppInfoDao", "insertOrReplaceAll(final List<PlugInAppInfo> apps):isSuccess = " + isSuccess + "; ; apps=" + apps.toString());
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.d("PlugInAppInfoDao", "insertOrReplaceAll(final List<PlugInAppInfo> apps):isSuccess = " + isSuccess + "; catch (Exception e):e=" + e.toString() + "; apps=" + apps.toString());
                }
                isSuccess = false;
            } finally {
                try {
                    // Closes the transaction opened above. Any exception from this call, including
                    // one when the database could not be obtained, is caught here, so the method
                    // still returns normally.
                    db.endTransaction();
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (DEBUG && isSuccess) {
            Log.d("PlugInAppInfoDao", "insertOrReplaceAll(final List<PlugInAppInfo> apps): return: isSuccess = " + isSuccess + "; apps=" + apps.toString());
        }
        return isSuccess;
    }


    /**
     * Maps each row with cursorToInfo; with no ORDER BY, rows come in whatever order SQLite
     * returns them. On failure it returns the rows gathered so far, possibly an empty list, and
     * never null.
     */
    public List<PlugInAppInfo> queryAll() {
        final String sql = "select * from fork_plugin_app_info";
        Cursor cursor = null;
        SQLiteDatabase writableDB;
        List<PlugInAppInfo> apps = new ArrayList<PlugInAppInfo>();
        try{
            writableDB = dbHelper.getReadableDatabase();
            cursor = XraySqliteInstrument.rawQuery(writableDB, sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PlugInAppInfo appInfo = cursorToInfo(cursor);
                    apps.add(appInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // The close is wrapped separately so that an error while closing cannot hide the list
            // already built.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return apps;
    }

    /**
     * pkg is the primary key, so at most one row matches and the loop keeps the last row mapped.
     * The result is null when no row matches, when the query fails, or when mapping the row
     * throws.
     */
    public PlugInAppInfo queryByPkg(String pkg) {
        final String sql = "select * from fork_plugin_app_info where pkg  = ?";
        Cursor cursor = null;
        SQLiteDatabase writableDB;
        PlugInAppInfo app = null;
        try{
            writableDB = dbHelper.getReadableDatabase();
            cursor = XraySqliteInstrument.rawQuery(writableDB, sql, new String[]{pkg});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    app = cursorToInfo(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return app;
    }

    public boolean deleteByPkg(String pkg) {
        // A null or empty pkg is rejected before the database is opened.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            XraySqliteInstrument.delete(db, "fork_plugin_app_info", "pkg =? ", new String[]{pkg});
            // True means the delete ran, even when no row had that pkg.
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void deleteAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where-clause removes all rows but keeps the table. Failures are caught and
            // not reported to the caller.
            XraySqliteInstrument.delete(db, "fork_plugin_app_info", null, null);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Maps one row by column index, which works only because select * returns columns in the order
     * createTable declares them. Text columns become null when the stored value is SQL NULL; the
     * numeric columns are read through getInt or getLong.
     */
    protected PlugInAppInfo cursorToInfo(Cursor cursor) {
        PlugInAppInfo appInfo = new PlugInAppInfo();
        Integer intValue;
        Long longValue;

        appInfo.setPkgName(cursor.isNull(0) ? null : cursor.getString(0));
        intValue = cursor.getInt(1);
        if (intValue != null) {
            appInfo.setType(intValue.intValue());
        }

        appInfo.setUri(cursor.isNull(2) ? null : cursor.getString(2));
        appInfo.setMd5(cursor.isNull(3) ? null : cursor.getString(3));
        // version is read as text and parsed, so a stored 12 comes back as "12" and then as 12L.
        appInfo.setVersion(Long.parseLong(cursor.isNull(4) ? null : cursor.getString(4)));

        longValue = cursor.getLong(5);
        if (longValue != null) {
            appInfo.setUpdateVersion(longValue.longValue());
        }

        longValue = cursor.getLong(6);
        if (longValue != null) {
            appInfo.setMinVersion(longValue.longValue());
        }

        appInfo.setAppName(cursor.isNull(7) ? null : cursor.getString(7));
        appInfo.setDescription(cursor.isNull(8) ? null : cursor.getString(8));
        appInfo.setApkSize(cursor.isNull(9) ? null : cursor.getString(9));
        appInfo.setIconUrl(cursor.isNull(10) ? null : cursor.getString(10));
        appInfo.setSignature(cursor.isNull(11) ? null : cursor.getString(11));
        appInfo.setBehavior(cursor.isNull(12) ? null : cursor.getString(12));
        appInfo.setCmdList(cursor.isNull(13) ? null : cursor.getString(13));
        appInfo.setInstallTip(cursor.isNull(14) ? null : cursor.getString(14));

        intValue = cursor.getInt(15);
        if (intValue != null) {
            appInfo.setDisable(intValue.intValue());
        }

        appInfo.setExtra(cursor.isNull(16) ? null : cursor.getString(16));
        longValue = cursor.getLong(17);
        if (longValue != null) {
            appInfo.setDownloadId(longValue.longValue());
        }
        intValue = cursor.getInt(18);
        if (intValue != null) {
            appInfo.setStateValue(intValue.intValue());
        }
        return appInfo;
    }

    /**
     * Puts every column, pkg included, so an update also writes pkg with the same value it matches
     * on. The keys must match the column names declared in createTable.
     */
    private ContentValues toContentValues(PlugInAppInfo app) {
        final ContentValues values = new ContentValues();
        values.put("pkg", app.getPkgName());
        values.put("type", app.getType());
        values.put("uri", app.getUri());
        values.put("md5", app.getMd5());
        values.put("version", app.getVersion());
        values.put("updateversion", app.getUpdateVersion());
        values.put("minversion", app.getMinVersion());
        values.put("name", app.getAppName());
        values.put("description", app.getDescription());
        values.put("size", app.getApkSize());
        values.put("iconurl", app.getIconUrl());
        values.put("signature", app.getSignature());
        values.put("behavior", app.getBehavior());
        values.put("cmdlist", app.getCmdList());
        values.put("installtip", app.getInstallTip());
        values.put("disable", app.getDisable());
        values.put("extra", app.getExtra());
        values.put("downloadId", app.getDownloadId());
        values.put("status", app.getStateValue());
        return values;
    }
}
