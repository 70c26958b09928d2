package com.baidu.appsearch.basestatisticsmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计日志存储：经 BaseStatisticContentProvider 按类型分表读写（多进程共用一份数据库）。
 */
final class StatisticsDbManager {
    private static StatisticsDbManager instance;

    private final ContentResolver resolver;

    private StatisticsDbManager(Context context) {
        // Only the resolver of the application context is kept, so no caller's context is held.
        resolver = context.getApplicationContext().getContentResolver();
    }

    static synchronized StatisticsDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsDbManager(context);
        }
        return instance;
    }

    private static Uri tableUri(String type) {
        // Each log type is its own table, addressed as contentUri/type.
        return Uri.withAppendedPath(BaseStatisticContentProvider.contentUri, type);
    }

    void registerType(String type) {
        // The table is created through the provider's call method, so every process sharing the
        // database sees the same table.
        resolver.call(BaseStatisticContentProvider.contentUri, BaseStatisticContentProvider.METHOD_CREATE_TABLE,
                type, null);
    }

    void saveLogs(BaseStatisticsTypeInfo typeInfo, List<String> logs) {
        // A null or empty list makes no provider call.
        if (logs == null || logs.isEmpty()) {
            return;
        }
        ContentValues[] rows = new ContentValues[logs.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(BaseStatisticContentProvider.BaseStatisticColumns.COLUMN_CONTENT, logs.get(i));
        }
        // One bulkInsert for the whole batch, not one insert per log.
        resolver.bulkInsert(tableUri(typeInfo.getType()), rows);
    }

    long getLogCount(BaseStatisticsTypeInfo typeInfo) {
        Bundle result = resolver.call(BaseStatisticContentProvider.contentUri,
                BaseStatisticContentProvider.METHOD_GET_ITEM_COUNT, typeInfo.getType(), null);
        // A missing result bundle counts as zero. The count is read with getInt even though the
        // method returns long.
        return result == null ? 0 : result.getInt(BaseStatisticContentProvider.KEY_ITEM_COUNT, 0);
    }

    /** 发送标记的原子比较并设置，成功返回true */
    boolean compareAndSetSending(String type, boolean expect, boolean update) {
        Bundle extras = new Bundle();
        extras.putBoolean(BaseStatisticContentProvider.KEY_ITEM_STATUS_EXPECT, expect);
        extras.putBoolean(BaseStatisticContentProvider.KEY_ITEM_STATUS_UPDATE, update);
        Bundle result = resolver.call(BaseStatisticContentProvider.contentUri,
                BaseStatisticContentProvider.METHOD_COMPARE_AND_SET_SENDING_STATUS, type, extras);
        return result != null && result.getBoolean(BaseStatisticContentProvider.KEY_ITEM_STATUS_RESULT, false);
    }

    /** 删除已发送的日志（id不大于maxId） */
    void deleteLogs(String type, long maxId) {
        // Deletes by an id bound, so rows with ids above maxId, such as logs added after getLogs,
        // are kept.
        resolver.delete(tableUri(type), BaseStatisticContentProvider.BaseStatisticColumns._ID + "<=?",
                new String[] {String.valueOf(maxId)});
    }

    /** 读出该类型全部日志，返回最大id与日志内容 */
    Pair<Long, ArrayList<String>> getLogs(String type, IEncryptCallback encryptCallback) {
        ArrayList<String> logs = new ArrayList<String>();
        // Stays -1 when nothing was read; deleteLogs(type, -1) then matches no row with a
        // non-negative id.
        long maxId = -1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(tableUri(type), new String[] {BaseStatisticContentProvider.BaseStatisticColumns._ID,
                    BaseStatisticContentProvider.BaseStatisticColumns.COLUMN_CONTENT}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                maxId = Math.max(maxId, cursor.getLong(
                        cursor.getColumnIndex(BaseStatisticContentProvider.BaseStatisticColumns._ID)));
                logs.add(cursor.getString(
                        cursor.getColumnIndex(BaseStatisticContentProvider.BaseStatisticColumns.COLUMN_CONTENT)));
            }
        } catch (Exception e) {
            // A failed read still returns the logs read so far, together with their largest id.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new Pair<Long, ArrayList<String>>(maxId, logs);
    }
}
