package com.baidu.appsearch.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 一个打开的数据库及其常用操作。
 */
public abstract class AbstractDatabaseHelper {

    /** 打开的数据库 */
    public final SQLiteDatabase database;

    protected AbstractDatabaseHelper(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The caller must close the returned cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Deletes any row that conflicts on a unique key, then inserts. Returns the new row ID, or -1
     * on error.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        return database.replace(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    /**
     * Every beginTransaction needs exactly one endTransaction, in a finally block. Without
     * setTransactionSuccessful, the work is rolled back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
