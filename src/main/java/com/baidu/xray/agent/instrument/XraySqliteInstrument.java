package com.baidu.xray.agent.instrument;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作注入代码：调用原 SQLiteDatabase 方法。
 */
public class XraySqliteInstrument {

    /**
     * Each method takes the database as its first argument, so an instance call db.m(args) can be
     * replaced by the static m(db, args). Results and exceptions pass through unchanged.
     */
    public static void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public static long insert(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        // Matches the seven-argument query overload, the one without a limit.
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
