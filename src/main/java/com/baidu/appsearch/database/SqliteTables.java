package com.baidu.appsearch.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * sqlite表的查询。
 */
public final class SqliteTables {

    private SqliteTables() {
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        // = compares case-sensitively, so "Apps" does not match "apps".
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[] {table});
        try {
            // The result is false when no row matches, meaning the table does not exist.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
