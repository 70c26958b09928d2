/*
 * Stores permission request results through a ContentProvider, using a URI built from the app's
 * package name. A single shared instance inserts a row per result and writes the new row id back
 * into the request. It can later update that row by id or read rows back as requests, filtered by
 * permission group.
 */
package com.baidu.appsearch.permissiongranter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 敏感权限申请结果的本地存储。
 *
 * <p>本地保存权限申请结果的数据库，目前使用ContentProvider来实现。
 */
public final class PermissionResultStore {
    // 单例
    private static PermissionResultStore instance;

    // 上下文
    private Context appContext = null;
    // 内容解析器
    private ContentResolver contentResolver = null;
    // ContentProvider的Uri
    private Uri contentUri =  null;

    /**
     * Keeps the application context, so the singleton never holds a shorter-lived context such as
     * an activity.
     */
    private PermissionResultStore(Context ctx) {
        appContext = ctx.getApplicationContext();
        contentResolver = ctx.getContentResolver();
        contentUri = PermissionRequestorContentProvider.initAuthority(appContext.getPackageName());
    }

    /**
     * 获取数据库的实例。
     *
     * @param ctx 上下文
     * @return 数据库实例
     */
    public static synchronized PermissionResultStore getInstance(Context ctx) {
        // The first call's ctx fixes the context and URI for the process; ctx passed on later
        // calls is ignored.
        if (instance == null) {
            synchronized (PermissionResultStore.class) {
                if (instance == null) {
                    instance = new PermissionResultStore(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 将权限申请后的结果插入到本地数据库中，并把新记录的id写回请求。
     *
     * @param singlePermissionRequest 己经申请过的
     */
    public void insert(PermissionRequestor.SinglePermissionRequest singlePermissionRequest) {
        ContentValues values = buildValues(singlePermissionRequest);
        try {
            Uri resultUri = contentResolver.insert(contentUri, values);
            // The id is taken from the second path segment of the returned URI. For a path /t/17,
            // get(1) is "17", so pid becomes 17. If insert returns null or that segment is not a
            // number, the exception is caught and printed and pid stays unchanged.
            singlePermissionRequest.setPid(
                    Integer.valueOf(resultUri.getPathSegments().get(1)).intValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据敏感权限申请结果构造ContentValues。
     *
     * @param singlePermissionRequest 指定权限的请求
     * @return 构造的内容值
     */
    private ContentValues buildValues(PermissionRequestor.SinglePermissionRequest singlePermissionRequest) {
        ContentValues values = new ContentValues();
        // A null request gives an empty ContentValues and no exception.
        if (singlePermissionRequest == null) {
            return values;
        }
        values.put("COLUMN_RESULT", singlePermissionRequest.getStatus());
        values.put("COLUMN_PACKAGE_NAME", singlePermissionRequest.getPackageName());
        values.put("COLUMN_IN_PROCESS",
                singlePermissionRequest.needsDialog() ? 1 : 0);
        values.put("COLUMN_PERMISSION",
                PermissionManager.getInstance().getPermissionGroup(singlePermissionRequest.getPermission()));
        // Time is stored as text in milliseconds and parsed back with Long.valueOf when queried.
        values.put("COLUMN_TIME", String.valueOf(System.currentTimeMillis()));
        return values;
    }

    /**
     * 根据权限列表来获取指定权限的结果。
     *
     * @param permissions 待查询的权限
     * @return 权限的查询结果
     */
    public List<PermissionRequestor.SinglePermissionRequest> queryByPermissions(String[] permissions) {
        Cursor cursor = null;
        List<PermissionRequestor.SinglePermissionRequest> results = null;
        try {
            String selection = null;
            // For n permissions, the selection has n equality tests joined by OR, one "?" per
            // array element. For example, 3 permissions give "= ?" three times. A null array
            // leaves the selection null, so every row is returned.
            if (permissions != null) {
                selection = "COLUMN_PERMISSION = ? ";
                for (int i = 1; i < permissions.length; i++) {
                    selection += " OR COLUMN_PERMISSION = ? ";
                }
            }
            cursor = contentResolver.query(contentUri,
                    null,
                    selection,
                    permissions,
                    "_id asc");
            // Returns null, not an empty list, when the cursor is null, no row matches or the
            // query throws. Rows come back in ascending _id order. An exception partway through
            // the loop returns the rows read so far.
            if (cursor != null && cursor.moveToFirst()) {
                results = new ArrayList<PermissionRequestor.SinglePermissionRequest>();
                do {
                    PermissionRequestor.SinglePermissionRequest entry =
                            new PermissionRequestor.SinglePermissionRequest(
                                    cursor.getString(cursor.getColumnIndex("COLUMN_PERMISSION")),
                                    cursor.getInt(cursor.getColumnIndex("COLUMN_RESULT")),
                                    cursor.getInt(cursor.getColumnIndex("COLUMN_IN_PROCESS")) == 0,
                                    cursor.getString(cursor.getColumnIndex("COLUMN_PACKAGE_NAME")),
                                    cursor.getInt(cursor.getColumnIndex("_id")),
                                    Long.valueOf(cursor.getString(cursor.getColumnIndex("COLUMN_TIME")))
                            );
                    results.add(entry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the success and the exception paths.
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * 根据敏感权限申请结果更新本地数据库已经存在的结果。
     *
     * @param entry 指定权限的请求
     */
    public void update(PermissionRequestor.SinglePermissionRequest entry) {
        // Targets the row by the pid appended to the URI, so entry must carry the id set by insert
        // or read by queryByPermissions. Unlike insert, exceptions here are not caught.
        Uri pidUri = Uri.withAppendedPath(contentUri, String.valueOf(entry.getPid()));
        contentResolver.update(pidUri, buildValues(entry), null, null);
    }

}
