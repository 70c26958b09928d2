package com.baidu.appsearch.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 在一个事务中执行performTransaction，返回true时提交，返回false或出错时回滚。
 */
public abstract class DatabaseTransaction {

    protected abstract boolean performTransaction(SQLiteDatabase db);

    public boolean execute(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Returning false skips setTransactionSuccessful, so the work is rolled back.
            if (performTransaction(db)) {
                db.setTransactionSuccessful();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // This always runs. It commits only if the transaction was marked successful above.
            db.endTransaction();
        }
    }
}
