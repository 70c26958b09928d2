package com.baidu.appsearch.downloads;

import android.database.sqlite.SQLiteDatabase;

/**
 * 下载数据库 downloads 表的结构
 */
final class DownloadSchema {
    /**
     * IF NOT EXISTS keeps existing rows on repeated calls. The column names must match the keys in
     * DownloadStore.
     */
    static final String createTableSql = "CREATE TABLE IF NOT EXISTS downloads ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,URI TEXT,_DATA TEXT,SAVED_PATH_FOR_USER TEXT,"
            + "MIMETYPE TEXT,ETAG TEXT,VISIBILITY INTEGER,STATUS INTEGER,TOTAL_BYTES INTEGER,"
            + "CURRENT_BYTES INTEGER,NOTIFICATIONNEEDED INTEGER,NOTIFICATIONSHOWED INTEGER,"
            + "SAVED_SOURCE_KEY_USER TEXT,NONFLOW BOOLEAN NOT NULL DEFAULT 0,FAILEDREASON TEXT,"
            + "PROGRESSMAP TEXT,SUPPORT_RANGE INTEGER DEFAULT 1,URI_HOST TEXT,AUTO_PAUSE INTEGER,"
            + "IS_HINTS INTEGER,CONTROL_FLAG INTEGER,FAILED_TYPE INTEGER,DOWNLOAD_PRIORITY INTEGER);";

    private DownloadSchema() {
    }

    static void createTables(SQLiteDatabase database) {
        database.execSQL(createTableSql);
    }
}
