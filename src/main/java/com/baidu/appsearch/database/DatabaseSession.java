package com.baidu.appsearch.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * DatabaseBase打开的数据库会话。
 */
public final class DatabaseSession extends AbstractDatabaseHelper {

    /**
     * Package-private, so only DatabaseBase creates sessions.
     */
    DatabaseSession(SQLiteDatabase database) {
        super(database);
    }
}
