/*
 * Keeps a process-wide map from package name to version code for apps recorded in the
 * "delete_app_version" preference. The single instance loads the JSON array from preferences once
 * on creation, keeping only packages AppManager lists as installed. removeDeletedApp drops an
 * entry and writes the remaining map back on an AsyncTask thread. The map is a ConcurrentHashMap,
 * so the background save can iterate it while other threads remove entries.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.myapp.AppManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理deleted配置文件的类，缓存已安装应用的包名与版本号
 */

public final class DeleteAppVersionCache {
    private static final String TAG = "ay";

    private ConcurrentHashMap<String, String> pendingDeletes = null;

    private Context context = null;

    private DeleteAppVersionCache(Context context) {

        this.context = context;
        ensureLoaded();

    }

    private static DeleteAppVersionCache instance = null;

    /**
     * Lazily creates the single instance with the first context passed; later contexts are
     * ignored.
     */
    public static synchronized DeleteAppVersionCache getInstance(Context context) {

        if (instance == null) {
            instance = new DeleteAppVersionCache(context);
        }

        return instance;
    }

    private void ensureLoaded() {

        if (pendingDeletes == null) {

            pendingDeletes = new ConcurrentHashMap<String, String>();
            loadFromSettings(context);

        }

    }

    private void loadFromSettings(Context context) {

        // The stored value is a JSON array of objects with "pname" and "vcode"; a missing, empty
        // or unparseable value leaves the map empty.
        String value = PreferenceHelper.open(context, "silent_update_settings").getString(
                "delete_app_version", null);

        if (TextUtils.isEmpty(value)) {
            return;
        }

        JSONArray array = null;

        try {
            array = new JSONArray(value);
        } catch (JSONException e) {
        }

        if (null == array) {
            return;
        }

        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject object = array.optJSONObject(i);

            String pkgName = object.optString("pname");
            String versionCode = object.optString("vcode");

            // Entries for packages no longer installed are skipped on load, so they drop out of
            // the saved array the next time it is written.
            if (AppManager.getInstance(this.context).getInstalledPnamesList()
                    .containsKey(pkgName)) {
                pendingDeletes.put(pkgName, versionCode);
            }

        }

    }

    // Removes the app from the cache and saves the rest in the background
    public void removeDeletedApp(String pkgName) {
        if (android.text.TextUtils.isEmpty(pkgName)) {
            return;
        }

        pendingDeletes.remove(pkgName);

        // Saving runs off the calling thread; the removal above has already taken effect in
        // memory.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                saveToSettings();
            }
        });

    }

    private void saveToSettings() {

        if (pendingDeletes.isEmpty()) {
            return;
        }

        JSONArray array = new JSONArray();

        for (String pkgName : pendingDeletes.keySet()) {
            String vcode = pendingDeletes.get(pkgName);
            JSONObject object = new JSONObject();
            try {
                object.put("pname", pkgName);
                object.put("vcode", vcode);
                array.put(object);
            } catch (JSONException e) {
            }

        }

        PreferenceHelper.open(context, "silent_update_settings").putString(
                "delete_app_version", array.toString());

    }

}
