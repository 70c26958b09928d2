package com.baidu.xray.agent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集数据的本地库：待上传的记录（type 0 性能数据，1 日志）。
 */
public final class EventDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "records";
    private SQLiteDatabase db;

    public EventDatabase(Context context) {
        super(context, "xray_records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT, timestamp INTEGER, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Must be called before any other method, because db stays null until then.
     */
    public void open() {
        db = getWritableDatabase();
    }

    /**
     * All methods synchronize on this helper, so inserts, reads and deletes on the one connection
     * never interleave.
     */
    public synchronized void insertRecord(String payload, long timestamp, int type) {
        ContentValues values = new ContentValues();
        values.put("payload", payload);
        values.put("timestamp", timestamp);
        values.put("type", type);
        db.insert(TABLE, null, values);
    }

    public synchronized int countByType(int type) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE type=?", new String[] {String.valueOf(type)});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** 按写入顺序取该类型的记录，limit 为 0 时不限条数 */
    public synchronized List<StoredRecord> queryRecords(int type, int limit) {
        return query("type=?", new String[] {String.valueOf(type)}, limit);
    }

    public synchronized List<StoredRecord> queryAll() {
        return query(null, null, 0);
    }

    /**
     * Rows come back in ascending _id, which is insertion order. A limit of 0 adds no LIMIT
     * clause, so queryRecords(0, 50) returns at most the 50 oldest performance rows.
     */
    private List<StoredRecord> query(String selection, String[] args, int limit) {
        List<StoredRecord> list = new ArrayList<StoredRecord>();
        // The type column is not selected, so StoredRecord carries no type.
        Cursor c = db.query(TABLE, new String[] {"_id", "payload", "timestamp"}, selection, args, null, null, "_id",
                limit > 0 ? String.valueOf(limit) : null);
        try {
            while (c.moveToNext()) {
                list.add(new StoredRecord(c.getLong(0), c.getString(1), c.getLong(2)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** 删除已发送的性能数据（id 不大于 lastId） */
    public synchronized void deleteUpTo(long lastId) {
        // AUTOINCREMENT ids never repeat, so rows written after a batch was read have larger ids
        // and survive this delete. Log rows (type 1) are never removed here.
        db.delete(TABLE, "_id<=? AND type=0", new String[] {String.valueOf(lastId)});
    }

    public synchronized void deleteOlderThan(long timestamp, int type) {
        // The comparison is strict, so a row stamped exactly at timestamp is kept.
        db.delete(TABLE, "timestamp<? AND type=?", new String[] {String.valueOf(timestamp), String.valueOf(type)});
    }

    public synchronized void deleteByType(int type) {
        db.delete(TABLE, "type=?", new String[] {String.valueOf(type)});
    }
}
