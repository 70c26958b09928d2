package com.baidu.appsearch.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * 在给定数据库上执行的一次操作
 */
public abstract class DbTask {
    protected abstract boolean execute(SQLiteDatabase db);

    /**
     * Returns execute's result unchanged.
     */
    public boolean perform(SQLiteDatabase db) {
        return execute(db);
    }
}
