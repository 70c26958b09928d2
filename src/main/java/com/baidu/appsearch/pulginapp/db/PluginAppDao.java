/*
 * Keeps plugin app records in the plugin_app_info SQLite table, one row per package name, and
 * converts them to and from PluginData. Callers share one instance from getInstance, which is tied
 * to the PluginDbHelper singleton; release closes that helper and clears the instance so the next
 * getInstance builds a new one. Writes go through save or saveAll, which call exists first and
 * then update or insert the row. Reads go through getAll and getByPkg, which turn each row into
 * PluginData with parseCursor. Because parseCursor reads columns by position, the column order in
 * createTable and the order parseCursor reads must stay the same.
 */
package com.baidu.appsearch.pulginapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.appsearch.pulginapp.PluginData;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件应用数据表操作类，用于记录插件应用列表.
 */
@Instrumented
public final class PluginAppDao {
    /**
     * 单例.
     */
    private static volatile PluginAppDao instance;

    private Context context = null;
    /**
     * 数据库辅助类.
     */
    private final PluginDbHelper dbHelper;

    /**
     * 数据库表名.
     */
    private static final String TABLE_NAME = "plugin_app_info";

    /**
     * 私有构造函数.
     *
     * @param context
     *            上下文
     */
    private PluginAppDao(Context context) {
        // The helper is looked up with the caller's context, but PluginDbHelper switches to the
        // application context itself.
        dbHelper = PluginDbHelper.getInstance(context);
        // The application context is stored rather than the passed one, so this long-lived
        // singleton does not hold a short-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 获得实例.
     *
     * @param context
     *            context
     * @return PluginAppDao
     */
    public static synchronized PluginAppDao getInstance(Context context) {
        // The DAO is built only on the first call; later calls ignore their context argument and
        // return the same object.
        if (null == instance) {
            instance = new PluginAppDao(context);
        }
        return instance;
    }

    /**
     * 释放对象.
     */
    public static void release() {
        // Closing the helper closes any database it has open, and clearing instance makes the next
        // getInstance build a new DAO. The PluginDbHelper singleton is not cleared, so that new
        // DAO gets the same helper, which opens the database again on its next getWritableDatabase
        // or getReadableDatabase call.
        if (instance != null && instance.dbHelper != null) {
            instance.dbHelper.close();
        }
        instance = null;
    }

    /**
     * 创建表.
     *
     * @param database
     *            database
     */
    public static void createTable(SQLiteDatabase database) {
        // pkg is the primary key, so a second row with the same package cannot be inserted; save
        // and saveAll call exists to choose between update and insert. Flags are kept as 0 or 1 in
        // LONG columns. The columns run from pkg at position 0 to apksize at position 21, and
        // parseCursor relies on that order.
        XraySqliteInstrument.execSQL(database, "CREATE TABLE IF NOT EXISTS "
                + " plugin_app_info" + "(pkg TEXT " + " PRIMARY KEY "
                + ",name TEXT,description TEXT,accessable LONG,iconurl"
                + " TEXT,removable LONG,version TEXT,signature"
                + " TEXT,behavior TEXT,visible LONG,cmdlist TEXT"
                + ",updateversion LONG,isnew LONG,websiteurl TEXT,installtip"
                + " TEXT,disable TEXT,md5 TEXT,URI TEXT,downloadId"
                + " LONG,status INT,type INT," + "apksize TEXT);");
    }

    /**
     * 删除表.
     *
     * @param database
     *            database
     * @param ifExists
     *            是否添加IF EXISTS
     */
    public static void dropTable(SQLiteDatabase database, boolean ifExists) {
        // When ifExists is false, SQLite raises an error if the table is absent.
        XraySqliteInstrument.execSQL(database, "DROP TABLE "
                + (ifExists ? "IF EXISTS " : "") + TABLE_NAME);
    }

    /**
     * 更新记录.
     *
     * @param data
     *            data
     * @return 是否成功
     */
    public boolean update(PluginData data) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Rows are matched by pkg only. The count of affected rows is not checked, so the
            // method returns true even when no row has that package. It returns false only when
            // opening the database or the update throws.
            XraySqliteInstrument.update(db, TABLE_NAME, toContentValues(data), "pkg = ?",
                    new String[] {data.getPkgName() });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 插入记录.
     *
     * @param data
     *            data
     * @return 是否成功
     */
    public boolean insert(PluginData data) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The row id returned by the insert call is not checked, so true means only that no
            // exception reached this catch.
            XraySqliteInstrument.insert(db, TABLE_NAME, null, toContentValues(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询是否存在.
     *
     * @param pkg
     *            pkg
     * @return boolean
     */
    public boolean exists(String pkg) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The pkg is bound as an argument rather than joined into the SQL text. Any exception,
            // including one from opening the database, is swallowed and reported as false.
            cursor = XraySqliteInstrument.rawQuery(db,
                    "select pkg from plugin_app_info where pkg = ? ", new String[] {pkg});
            if (cursor != null && cursor.moveToFirst()) {
                String storedPkg = cursor.getString(0);
                // A match needs a first row whose pkg equals the argument. TextUtils.equals also
                // accepts two nulls.
                if (TextUtils.equals(storedPkg, pkg)) {
                    return true;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 保存记录，不存在则插入，存在则更新.
     *
     * @param data
     *            data
     * @return 总是true
     */
    public boolean save(PluginData data) {
        // exists picks the write. The results of update and insert are dropped, so the caller
        // always gets true.
        if (exists(data.getPkgName())) {
            update(data);
        } else {
            insert(data);
        }
        return true;
    }

    /**
     * 保存所有（保存到一个事务中）.
     *
     * @param list
     *            list
     */
    public boolean saveAll(List<PluginData> list) {
        boolean res = false;
        // A null or empty list returns false without touching the database.
        if (list != null && list.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Every item is written in one transaction. If any step throws,
                // setTransactionSuccessful is skipped, and endTransaction rolls back all rows
                // written in this call.
                db.beginTransaction();
                for (PluginData data : list) {
                    ContentValues values = toContentValues(data);
                    // For each item, exists picks update or insert, as in save.
                    if (exists(data.getPkgName())) {
                        XraySqliteInstrument.update(db, TABLE_NAME, values, "pkg = ?",
                                new String[] {data.getPkgName() });
                    } else {
                        XraySqliteInstrument.insert(db, TABLE_NAME, null, values);
                    }
                }
                db.setTransactionSuccessful();
                // res becomes true only after the loop has finished for every item and the
                // transaction is marked successful.
                res = true;
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    try {
                        // endTransaction commits only if setTransactionSuccessful ran. Errors from
                        // it are ignored and do not change res.
                        db.endTransaction();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return res;
    }

    /**
     * 查询所有数据.
     *
     * @return List<PluginData>
     */
    public List<PluginData> getAll() {
        // A list is always returned. It is empty when the table is empty or the query fails, and
        // rows parsed before an exception stay in it.
        List<PluginData> result = new ArrayList<PluginData>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = XraySqliteInstrument.rawQuery(db,
                    "select * from plugin_app_info", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // select * returns columns in createTable order, which is the positional order
                    // parseCursor expects.
                    result.add(this.parseCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 根据包名获取.
     *
     * @param pkg
     *            pkg
     * @return 最后读到的PluginData，没有则为null
     */
    public PluginData getByPkg(String pkg) {
        // pkg is the primary key, so at most one row matches, and the loop keeps the last row it
        // parsed. The result is null when nothing matches or the read throws.
        PluginData data = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = XraySqliteInstrument.rawQuery(db,
                    "select * from plugin_app_info where pkg  = ?",
                    new String[] {pkg });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    data = this.parseCursor(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 删除项.
     *
     * @param pkg
     *            pkg
     * @return 是否成功
     */
    public boolean delete(String pkg) {
        // A null or empty pkg returns false without a query. Otherwise the result is true unless
        // an exception is thrown, even when no row matched.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        boolean result = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            XraySqliteInstrument.delete(db, TABLE_NAME, "pkg =? ", new String[] {pkg });
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 删除所有插件应用信息.
     */
    public void deleteAll() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause with no arguments deletes every row in the table.
            XraySqliteInstrument.delete(db, TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据库读到cursor的数据.
     *
     * @param cursor
     *            cursor
     * @return PluginData
     */
    protected PluginData parseCursor(Cursor cursor) {
        // Columns are read by index, from 0 for pkg to 21 for apksize. Text columns that are NULL
        // become null fields. The accessable, removable, visible and isnew flags become true only
        // when the stored number is exactly 1, matching the 1 or 0 written by toContentValues.
        PluginData data = new PluginData();
        data.setPkgName(cursor.isNull(0) ? null : cursor.getString(0));
        data.setAppName(cursor.isNull(1) ? null : cursor.getString(1));
        data.setDescription(cursor.isNull(2) ? null : cursor.getString(2));
        Long longValue = cursor.getLong(3);
        if (longValue != null) {
            data.setAccessable(longValue == 1);
        }
        data.setIconUrl(cursor.isNull(4) ? null : cursor.getString(4));
        longValue = cursor.getLong(5);
        if (longValue != null) {
            data.setRemovable(longValue == 1);
        }
        data.setVersion(Long.parseLong(cursor.isNull(6) ? null : cursor
                .getString(6)));
        data.setSignature(cursor.isNull(7) ? null : cursor.getString(7));
        data.setBehavior(cursor.isNull(8) ? null : cursor.getString(8));
        longValue = cursor.getLong(9);
        if (longValue != null) {
            data.setVisible(longValue == 1);
        }
        data.setCmdList(cursor.isNull(10) ? null : cursor.getString(10));
        // updateversion, downloadId, status and type are copied as the stored numbers.
        longValue = cursor.getLong(11);
        if (longValue != null) {
            data.setUpdateVersion(longValue);
        }
        Integer intValue = cursor.getInt(12);
        if (intValue != null) {
            data.setNew(intValue == 1);
        }
        data.setWebSiteUrl(cursor.isNull(13) ? null : cursor.getString(13));
        data.setInstallTip(cursor.isNull(14) ? null : cursor.getString(14));
        data.setDisable(cursor.isNull(15) ? null : cursor.getString(15));
        data.setMd5(cursor.isNull(16) ? null : cursor.getString(16));
        data.setUri(cursor.isNull(17) ? null : cursor.getString(17));
        longValue = cursor.getLong(18);
        if (longValue != null) {
            data.setDownloadId(longValue);
        }
        intValue = cursor.getInt(19);
        if (intValue != null) {
            data.setStatus(intValue);
        }
        intValue = cursor.getInt(20);
        if (intValue != null) {
            data.setType(intValue);
        }
        data.setApkSize(cursor.isNull(21) ? null : cursor.getString(21));
        return data;
    }

    /**
     * PluginData转换ContentValues.
     *
     * @param data
     *            data
     * @return ContentValues
     */
    private ContentValues toContentValues(PluginData data) {
        // Every column is filled, including pkg, so an update through these values writes the same
        // package back into its key. Booleans become 1 or 0; for example, a visible PluginData
        // stores visible = 1, and parseCursor reads that back as true.
        ContentValues values = new ContentValues();
        values.put("pkg", data.getPkgName());
        values.put("name", data.getAppName());
        values.put("description", data.getDescription());
        if (data.isAccessable()) {
            values.put("accessable", 1);
        } else {
            values.put("accessable", 0);
        }
        values.put("iconurl", data.getIconUrl());
        if (data.isRemovable()) {
            values.put("removable", 1);
        } else {
            values.put("removable", 0);
        }
        values.put("version", data.getVersion());
        values.put("signature", data.getSignature());
        values.put("behavior", data.getBehavior());
        if (data.isVisible()) {
            values.put("visible", 1);
        } else {
            values.put("visible", 0);
        }
        values.put("cmdlist", data.getCmdList());
        values.put("updateversion", data.getUpdateVersion());
        if (data.isNew()) {
            values.put("isnew", 1);
        } else {
            values.put("isnew", 0);
        }
        values.put("websiteurl", data.getWebSiteUrl());
        values.put("installtip", data.getInstallTip());
        values.put("disable", data.getDisable());
        values.put("md5", data.getMd5());
        values.put("URI", data.getUri());
        values.put("downloadId", data.getDownloadId());
        values.put("status", data.getStatus());
        values.put("type", data.getType());
        values.put("apksize", data.getApkSize());
        return values;
    }

}
