package com.baidu.appsearch.config.properties;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Process;

import com.baidu.appsearch.AppContext;

import java.util.List;

/**
 * 属性存储在主进程中的提供者：properties 对应属性表，fast 对应快速键值表。
 * 其他进程经由它读写，主进程内直接访问。
 */
public final class SettingPropertyProvider extends ContentProvider {

    /**
     * Cached after the first lookup that has a context; it stays null while no application context
     * exists.
     */
    private static Boolean sameProcess;

    static Uri getPropertiesUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".settingproperty/properties");
    }

    static Uri getFastUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".settingproperty/fast");
    }

    /** 当前是否为提供者所在的主进程 */
    static synchronized boolean isSameProcess() {
        if (sameProcess == null) {
            Context context = AppContext.getContext();
            if (context == null) {
                // Without a context the answer is true but is not cached, so a later call looks
                // again.
                return true;
            }
            String name = null;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    // The running-process entry whose pid matches this process supplies the
                    // process name.
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
            // A process whose name cannot be found counts as the main process.
            sameProcess = name == null || name.equals(context.getPackageName());
        }
        return sameProcess;
    }

    private boolean isFast(Uri uri) {
        // Only the last path segment is checked, so any URI ending in "fast" goes to the fast
        // store.
        return "fast".equals(uri.getLastPathSegment());
    }

    private PropertyDatabase db() {
        return PropertyDbHelper.getInstance(getContext()).getPropertyDatabase();
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database opens on the first request through the shared
        // helper.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isFast(uri)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
            // The key is the first selection argument, and the selection string itself is ignored.
            // A missing key or value gives an empty cursor that still has the key and value
            // columns.
            String key = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
            String value = ProviderPropertyStore.getInstance(getContext()).loadFastMap().get(key);
            if (value != null) {
                cursor.addRow(new Object[] {key, value});
            }
            return cursor;
        }
        return db().query("properties", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isFast(uri)) {
            ProviderPropertyStore.getInstance(getContext()).putString(values.getAsString("key"),
                    values.getAsString("value"));
            // Fast writes return the given uri unchanged rather than a row uri.
            return uri;
        }
        // The new row id is appended, so a failed insert yields a uri ending in -1.
        return ContentUris.withAppendedId(uri, db().insert("properties", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isFast(uri)) {
            ProviderPropertyStore.getInstance(getContext()).putString(values.getAsString("key"),
                    values.getAsString("value"));
            // Always reports one row for a fast update, whether or not the key existed before.
            return 1;
        }
        return db().update("properties", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isFast(uri)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                ProviderPropertyStore.getInstance(getContext()).remove3(selectionArgs[0]);
            }
            // Reports one row even when no key was given and nothing was removed.
            return 1;
        }
        return db().delete("properties", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
