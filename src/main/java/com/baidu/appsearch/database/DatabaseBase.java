package com.baidu.appsearch.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库基类：按名字与版本打开数据库，新建时调用onCreate，升级时调用onUpgrade；
 * 旧版本低于minVersion时不做升级，删除全部表后重建。
 */
public abstract class DatabaseBase {

    private final Context context;
    private final int minVersion;
    private final SQLiteOpenHelper openHelper;
    private DatabaseSession session;

    /**
     * @param classRef 子类的类引用，仅作标识
     */
    protected DatabaseBase(Context context, String name, int version, int minVersion, Object classRef) {
        // The application context is kept so that a short-lived Activity context is not held by
        // the open helper.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.minVersion = minVersion;
        // Nothing is opened yet. The file is created or upgraded on the first getWritableDatabase
        // call.
        this.openHelper = new SQLiteOpenHelper(this.context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DatabaseBase.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Example with minVersion 3: stored version 2 drops and recreates all tables, and
                // its data is lost. Stored version 3 or higher goes to onUpgrade.
                if (oldVersion < DatabaseBase.this.minVersion) {
                    dropAllTables(db);
                    DatabaseBase.this.onCreate(db);
                } else {
                    DatabaseBase.this.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    protected Context getContext() {
        return context;
    }

    /**
     * This also runs after dropAllTables. Overrides must build the full schema.
     */
    protected void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    protected void createTables(SQLiteDatabase db) {
    }

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    private static void dropAllTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        // sqlite_ internal tables are excluded. They cannot be dropped.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE ?",
                new String[] {"sqlite_%"});
        // Names are collected and the cursor is closed before any DROP, so the schema is not
        // changed while it is being read.
        try {
            while (cursor.moveToNext()) {
                // android_metadata holds the locale row Android keeps, so it survives the rebuild.
                if (!"android_metadata".equals(cursor.getString(0))) {
                    tables.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // The name is quoted and embedded quotes are doubled, so names with spaces or quotes
            // still drop.
            db.execSQL("DROP TABLE IF EXISTS \"" + table.replace("\"", "\"\"") + "\"");
        }
    }

    /** 打开（必要时创建或升级）数据库并返回会话 */
    public synchronized DatabaseSession getDatabaseSessionInstance() {
        // If the database was closed elsewhere, it is reopened here.
        if (session == null || !session.database.isOpen()) {
            session = new DatabaseSession(openHelper.getWritableDatabase());
        }
        return session;
    }

    /**
     * This and the two getters below all return the same session.
     */
    public AbstractDatabaseHelper getSession() {
        return getDatabaseSessionInstance();
    }

    public AbstractDatabaseHelper getDbHelper() {
        return getDatabaseSessionInstance();
    }

    public AbstractDatabaseHelper getDatabaseHelper() {
        return getDatabaseSessionInstance();
    }
}
