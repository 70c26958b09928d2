package com.baidu.appsearch.downloads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.megapp.maruntime.Download;

import java.util.ArrayList;
import java.util.List;

/**
 * downloads 表的读写
 */
public final class DownloadStore {
    private static DownloadStore instance;
    private final Context context;

    private DownloadStore(Context context) {
        // Keeps the application context so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStore(context);
        }
        return instance;
    }

    /**
     * The database is fetched on each call and never cached here.
     */
    private SQLiteDatabase db() {
        return DownloadTask.getInstance(context).getDatabaseHelper().database;
    }

    /**
     * _id is left out, so inserts get an AUTOINCREMENT id and updates never change it.
     */
    private static ContentValues toValues(Download d) {
        ContentValues v = new ContentValues();
        v.put("URI", d.getUri());
        v.put("_DATA", d.get_data());
        v.put("SAVED_PATH_FOR_USER", d.getSaved_path_for_user());
        v.put("MIMETYPE", d.getMimetype());
        v.put("ETAG", d.getEtag());
        v.put("VISIBILITY", d.getVisibility());
        v.put("STATUS", d.getStatus());
        v.put("TOTAL_BYTES", d.getTotal_bytes());
        v.put("CURRENT_BYTES", d.getCurrent_bytes());
        v.put("NOTIFICATIONNEEDED", d.getNotificationneeded());
        v.put("NOTIFICATIONSHOWED", d.getNotificationshowed());
        v.put("SAVED_SOURCE_KEY_USER", d.getSaved_source_key_user());
        v.put("NONFLOW", d.getNonflow());
        v.put("FAILEDREASON", d.getFailedreason());
        v.put("PROGRESSMAP", d.getProgressmap());
        v.put("SUPPORT_RANGE", d.getSupport_range());
        v.put("URI_HOST", d.getUri_host());
        v.put("AUTO_PAUSE", d.getAuto_pause());
        v.put("IS_HINTS", d.getIs_hint());
        v.put("CONTROL_FLAG", d.getControl_flag());
        v.put("FAILED_TYPE", d.getFailed_type());
        v.put("DOWNLOAD_PRIORITY", d.getDownload_priority());
        return v;
    }

    /** 插入一条下载记录，返回新的 id，失败返回 -1 */
    public synchronized long insertDownload(Download d) {
        // SQLiteDatabase.insert returns -1 on error, which start() checks for.
        return db().insert("downloads", null, toValues(d));
    }

    public synchronized void updateDownload(Download d) {
        // A task with a null id is skipped without error.
        if (d.getId() != null) {
            db().update("downloads", toValues(d), "_id=?", new String[] {String.valueOf(d.getId())});
        }
    }

    public synchronized void deleteDownload(long id) {
        db().delete("downloads", "_id=?", new String[] {String.valueOf(id)});
    }

    public synchronized List<Download> loadAll() {
        List<Download> list = new ArrayList<Download>();
        // Rows come back in _id order, which is insertion order.
        Cursor c = db().query("downloads", null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow fails the whole load if a column is missing from the
                // table.
                Download d = new Download(c.getLong(c.getColumnIndexOrThrow("_id")));
                d.setUri(c.getString(c.getColumnIndexOrThrow("URI")));
                d.set_data(c.getString(c.getColumnIndexOrThrow("_DATA")));
                d.setSaved_path_for_user(c.getString(c.getColumnIndexOrThrow("SAVED_PATH_FOR_USER")));
                d.setMimetype(c.getString(c.getColumnIndexOrThrow("MIMETYPE")));
                d.setEtag(c.getString(c.getColumnIndexOrThrow("ETAG")));
                d.setVisibility(c.getInt(c.getColumnIndexOrThrow("VISIBILITY")));
                d.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
                d.setTotal_bytes(c.getLong(c.getColumnIndexOrThrow("TOTAL_BYTES")));
                d.setCurrent_bytes(c.getLong(c.getColumnIndexOrThrow("CURRENT_BYTES")));
                d.setNotificationneeded(c.getInt(c.getColumnIndexOrThrow("NOTIFICATIONNEEDED")));
                // These flags are stored as integers. Any value other than 1 reads as false.
                d.setNotificationshowed(c.getInt(c.getColumnIndexOrThrow("NOTIFICATIONSHOWED")) == 1);
                d.setSaved_source_key_user(c.getString(c.getColumnIndexOrThrow("SAVED_SOURCE_KEY_USER")));
                d.setNonflow(c.getInt(c.getColumnIndexOrThrow("NONFLOW")));
                d.setFailedreason(c.getString(c.getColumnIndexOrThrow("FAILEDREASON")));
                d.setProgressmap(c.getString(c.getColumnIndexOrThrow("PROGRESSMAP")));
                d.setSupport_range(c.getInt(c.getColumnIndexOrThrow("SUPPORT_RANGE")) == 1);
                d.setUri_host(c.getString(c.getColumnIndexOrThrow("URI_HOST")));
                d.setAuto_pause(c.getInt(c.getColumnIndexOrThrow("AUTO_PAUSE")) == 1);
                d.setIs_hint(c.getInt(c.getColumnIndexOrThrow("IS_HINTS")) == 1);
                d.setControl_flag(c.getInt(c.getColumnIndexOrThrow("CONTROL_FLAG")));
                d.setFailed_type(c.getInt(c.getColumnIndexOrThrow("FAILED_TYPE")));
                d.setDownload_priority(c.getInt(c.getColumnIndexOrThrow("DOWNLOAD_PRIORITY")));
                list.add(d);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return list;
    }
}
