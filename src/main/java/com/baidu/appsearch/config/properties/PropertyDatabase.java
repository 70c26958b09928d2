package com.baidu.appsearch.config.properties;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 属性数据库的操作入口。
 */
final class PropertyDatabase {

    /**
     * Every call goes straight to this SQLiteDatabase, so SQLite's own rules and return values
     * apply unchanged.
     */
    private final SQLiteDatabase db;

    PropertyDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    void beginTransaction() {
        db.beginTransaction();
    }

    void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    /**
     * The transaction commits only if setTransactionSuccessful ran after beginTransaction;
     * otherwise it rolls back.
     */
    void endTransaction() {
        db.endTransaction();
    }

    long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return db.insert(table, nullColumnHack, values);
    }

    int update(String table, ContentValues values, String where, String[] whereArgs) {
        return db.update(table, values, where, whereArgs);
    }

    int delete(String table, String where, String[] whereArgs) {
        return db.delete(table, where, whereArgs);
    }

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
