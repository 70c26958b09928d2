/*
 * Bridges app state change events and APK installation. One shared AppManager listener is created
 * lazily on the first registration. It sends each event, as a JSON string with appkey and
 * appstate, to every registered callback. When the last callback is removed, the listener is
 * unregistered and cleared, so the next registration creates a fresh one. installApp looks up a
 * download by id and hands its file to the system installer.
 */
package com.baidu.appsearch.fork.ability.exp;

import android.content.Context;

import com.baidu.megapp.maruntime.Download;
import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.fork.api.ICallback;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.AppState;
import com.baidu.appsearch.util.AppCoreUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppManagerProvider {
    private AppManagerProvider() {
    }

    /**
     * Callbacks that receive state events. The list object is also the lock guarding the shared
     * listener.
     */
    private static ArrayList<ICallback> mRegisteredAppStateChangeListeners = new ArrayList<ICallback>();
    private static AppManager.AppStateChangedListener mAppStateChangeListener;

    public static void registerAppStateChangeListener(Context context, final ICallback callback) {
        // Null callbacks are ignored, so they never enter the callback list.
        if (null == callback) {
            return;
        }
        synchronized (mRegisteredAppStateChangeListeners) {
            if (null == mAppStateChangeListener) {
                mAppStateChangeListener = new AppManager.AppStateChangedListener() {

                    @Override
                    public void onAppStateChanged(String appkey, AppState state) {
                        JSONObject resultJson = new JSONObject();
                        try {
                            resultJson.put("appkey", appkey);
                            resultJson.put("appstate", state);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (ICallback lisntener : mRegisteredAppStateChangeListeners) {
                            lisntener.onResult(resultJson.toString());
                        }
                    }
                };
                AppManager.getInstance(context).registerStateChangedListener(mAppStateChangeListener);
            }

        }
        mRegisteredAppStateChangeListeners.add(callback);
    }

    public static void unregisterAppStateChangeListener(Context context, ICallback callback) {
        if (null == callback) {
            return;
        }
        synchronized (mRegisteredAppStateChangeListeners) {
            mRegisteredAppStateChangeListeners.remove(callback);
            // This check also runs after removing an unknown callback, so an empty list
            // unregisters the shared listener and sets it to null.
            if (mRegisteredAppStateChangeListeners.size() == 0) {
                AppManager.getInstance(context).unregisterStateChangedListener(mAppStateChangeListener);
                mAppStateChangeListener = null;
            }
        }
    }

    public static void installApp(Context context, HashMap<String, String> params) {
        String packageName = params.get("packagename");
        long downloadId;
        try {
            // A missing or non-numeric download_id makes Long.valueOf throw, and the method
            // returns without installing. An id of -1 is also treated as no download.
            downloadId = Long.valueOf(params.get("download_id"));
        } catch (Exception e) {
            return;
        }
        if (downloadId == -1) {
            return;
        }
        Download download = DownloadManager.getInstance(context).getDownloadInfo(downloadId);
        if (download == null) {
            return;
        }
        // Installs from the download's file name through the system installer.
        AppCoreUtils.installAPKBySystem(context, download.getDownloadFileName());
    }
}
