/*
 * Exposes one local SQLite table, with an autoincrement _id and a PROCESS_NAME text column,
 * through a ContentProvider. onCreate only builds the helper, and the database file is opened
 * lazily on each query, insert or update. Query reads the table in strict mode, while insert and
 * update write through instrumentation wrappers. Delete and getType do nothing, and the uri
 * argument is never consulted. getContentUri builds the authority from the caller's package name.
 */
package com.baidu.pass.gid.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XraySqliteInstrument;

@Instrumented
public class BaiduGIDContentProvider extends ContentProvider {

    public static String TAG = BaiduGIDContentProvider.class.getSimpleName();

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {

        // Building the helper does not open the file. The first getReadableDatabase or
        // getWritableDatabase creates it and runs DatabaseHelper.onCreate.
        dbHelper = new DatabaseHelper(getContext());
        if (dbHelper != null) {
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Log.e(TAG, "query");
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 设置查询的表
        qb.setTables(DatabaseHelper.TABLE);
        // Strict mode makes the builder check the selection before running it. Every URI reads the
        // same single table.
        qb.setStrict(true);
        // No grouping or having is applied. The returned cursor stays open until the caller closes
        // it.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.e(TAG, "insert");
        // SQLiteOpenHelper caches the open database, so calling this on each request reuses the
        // same instance once it exists.
        database = dbHelper.getWritableDatabase();
        // The new row id is discarded and null is returned, so callers get no row URI back.
        XraySqliteInstrument.insert(database, DatabaseHelper.TABLE, "", values);

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        // Returns the number of rows the selection matched. A null selection updates every row.
        return XraySqliteInstrument.update(database, DatabaseHelper.TABLE, values, selection, selectionArgs);
    }

    /**
     * 创建本地存储中的BaiduGid表
     */
    @Instrumented
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * 表名称
         */
        private static final String TABLE = "BaiduGid";

        private static final String DATABASE = "BaiduGid.db";
        private static final int DATABASE_VERSION = 1;

        /**
         * ContentValues Key值
         */
        static final String PROCESS_NAME = "PROCESS_NAME";

        DatabaseHelper(Context context) {
            super(context, DATABASE, null, DATABASE_VERSION);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
         * .sqlite.SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Yields "Create table " + the table name + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,
            // PROCESS_NAME TEXT);".
            String onCreate = "Create table " + TABLE + "( _id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PROCESS_NAME
                    + " TEXT);";

            XraySqliteInstrument.execSQL(db, onCreate);
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
         * .sqlite.SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Existing rows are discarded rather than migrated, and the table is then rebuilt
            // empty.
            XraySqliteInstrument.execSQL(db, "DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    // 获取content uri
    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".BaiduGidContentProvider");
    }
}
