package com.baidu.appsearch.freqstatistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用使用频率库：appstatus 每个应用一行（启动次数、使用时长、每日启动次数缓冲），apptrace 为启动记录。
 */
final class AppStatusDbHelper extends SQLiteOpenHelper {
    private static AppStatusDbHelper instance;

    private AppStatusDbHelper(Context context) {
        // Schema version 1 with an empty onUpgrade, so raising the version leaves existing tables
        // and data unchanged.
        super(context, "appstatus.db", null, 1);
    }

    static synchronized AppStatusDbHelper getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton does not hold an Activity.
            instance = new AppStatusDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // packagename is UNIQUE, so each app has at most one row. day holds the yyyyMMdd of the
        // last write and is what the collector compares to detect a new day.
        db.execSQL("CREATE TABLE IF NOT EXISTS appstatus (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " packagename TEXT UNIQUE, totalcount INTEGER DEFAULT 0, todaycount INTEGER DEFAULT 0,"
                + " usagetime INTEGER DEFAULT 0, extrausagetime INTEGER DEFAULT 0, freqbuffer TEXT DEFAULT '',"
                + " day TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS apptrace (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " packagename TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
