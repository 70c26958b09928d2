/*
 * Builds a list of installed apps, sends it to an update-check endpoint on a worker thread, and
 * turns the reply into the list of AppItems that can be updated, which is handed to AppManager on
 * the main thread. One shared instance keeps the running flag, the pending list, the blacklist,
 * the recommend map and the popularize list from one check to the next. When a server setting
 * allows it, a second request goes to a gray endpoint at the same time. Its items are merged into
 * the main list if they arrive before the main reply, or within one second after it. Results go
 * out as refresh or failure broadcasts, and also to an optional push listener that is used once.
 */
package com.baidu.appsearch.myapp.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.appsearch.freqstatistic.AppStatus;
import com.baidu.appsearch.freqstatistic.AppStatusProviderStore;
import com.baidu.appsearch.freqstatistic.FreqStatisticManager;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.module.MuteInfo;
import com.baidu.appsearch.module.PopularizeItem;
import com.baidu.appsearch.module.RecommendApp;
import com.baidu.appsearch.myapp.AppItem;
import com.baidu.appsearch.myapp.AppManager;
import com.baidu.appsearch.myapp.MyAppServerSettings;
import com.baidu.appsearch.myapp.UpdatePrefs;
import com.baidu.appsearch.myapp.appdb.AppDisabledChecker;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppCoreUtils;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.SharedPrefUtils;
import com.baidu.appsearch.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求服务端接口，获取可更新应用集合，可判定应用更新状态，并更新可更新列表信息（AppManager)
 *
 */
public final class AppUpdater {
    /**
     * Bound to the main looper. notifyListChanged posts through it, so the pending list is handed
     * to AppManager, and mRunning is cleared, on the main thread.
     */
    private Handler mHandler = null;
    /**
     * Read by notifyRefresh to choose between the dataset-refresh broadcast and the REFRESH intent
     * that carries the count.
     */
    private boolean mRefreshDataset = false;
    /**
     * Set to 0 when a check starts, set to the pending list size after the main-thread handoff,
     * and set back to 0 after the REFRESH broadcast is sent.
     */
    public int mUpdatedCount = 0;
    /**
     * While a check runs this can only rise from false to true. sendFailedBroadcast reports
     * failures only when it is true.
     */
    private boolean mRequestByUser = false;
    /**
     * Cleared by the worker thread before each request, filled by parseUpdateResponse, possibly
     * merged with gray items, then passed by reference to AppManager.
     */
    private List<AppItem> mAppsToUpdate = new ArrayList<AppItem>();
    /**
     * Used once: after handleIntent is called on it, it is set to null.
     */
    private PushIntentListener mPushListener = null;

    private Context mContext = null;

    /**
     * Replaced by every parseUpdateResponse call that gets past the retcode check. It becomes null
     * when the reply has no "popularize" array.
     */
    private List<PopularizeItem> mPopularizeList = null;

    /**
     * Packages kept in the payload even when the system-app filter is on and they have no launcher
     * activity. loadWhiteListConfig only adds names to it and never removes any.
     */
    private HashSet<String> mNoIconWhiteList = new HashSet<String>();
    /**
     * Read from the "foreintval" key of the whitelist config, default 1. It is not read anywhere
     * else in this class.
     */
    public int mForeIntval = 1;
    /**
     * Read from the "backintval" key of the whitelist config, default 24.
     */
    public int mBackIntval = 24;
    /**
     * Set in startUpdateCheck. It is cleared by the worker's early returns, by onError, by a
     * failed parse, or by the main-thread runnable after the handoff. While it is true, new check
     * requests are dropped.
     */
    private boolean mRunning = false;

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static AppUpdater sInstance = null;
    /**
     * Starts false, so no request goes out until setRequestEnabled(true) is called. The main
     * worker and the gray worker both check it just before sending.
     */
    private static boolean sRequestEnabled;
    /**
     * Stored from the caller when a check starts, and cleared once notifyRefresh sends the REFRESH
     * broadcast.
     */
    private boolean mSilentPending = false;
    /**
     * Set to true when a check starts or through setChecking, and cleared by resetCheckState.
     */
    private static boolean sChecking = false;

    /**
     * Keyed by package name. Cleared only when a reply has a non-empty data array, then refilled
     * with items marked silentupdate.
     */
    private HashMap<String, AppItem> mSilentUpdateItems = new HashMap<>();

    private String mEmptyPlaceholder = "";

    /**
     * 黑名单集合
     */
    private HashMap<String, MuteInfo> mBlacklistMap = new HashMap<String, MuteInfo>();

    /**
     * 应用更新列表推荐更新集合 提示信息要求保持有序，因此用有序容器存放数据
     */
    private TreeMap<String, RecommendApp> mRecommendMap = new TreeMap<String, RecommendApp>();

    /**
     * Receives the refresh or failure intent, with the push-message extra set, in place of the
     * caller having to listen for the broadcast.
     */
    public interface PushIntentListener {
        public void handleIntent(Intent intent);
    }

    /**
     * Keeps the application context, so the singleton does not hold on to the caller's context.
     * Passing null to loadWhiteListConfig makes it read the whitelist saved in shared preferences.
     */
    private AppUpdater(Context context) {
        mContext = context.getApplicationContext();
        mHandler = new Handler(context.getMainLooper());
        loadWhiteListConfig(null);
    }

    /**
     * Global switch checked by both worker threads just before they build a request. When it is
     * false, a check still builds the payload and then stops.
     */
    public static void setRequestEnabled(boolean enabled) {
        sRequestEnabled = enabled;
    }

    /**
     * Lets other code mark a check as in progress before one starts. resetCheckState clears the
     * flag.
     */
    public static void setChecking() {
        sChecking = true;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance. The context argument is
     * used only by the first call.
     */
    public synchronized static AppUpdater getInstance(Context c) {
        if (null == sInstance) {
            sInstance = new AppUpdater(c);
        }
        return sInstance;
    }

    /**
     * Each row of the JSON array holds, in order: package name, version code, signature md5,
     * system flag, app name, launch count, total time, the constant 1, apk md5, weighted
     * frequency, install time in seconds, version name, and a no-launcher flag. The array is
     * serialized as UTF-8, encoded with Utility.DataCodec and returned. The result is null if that
     * step throws.
     */
    private byte[] buildAppListPayload(ArrayList<String> packageFilter) {
        byte[] postData = null;
        List<AppItem> appList = null;
        // A null or empty filter means every installed app is scanned. Otherwise only the packages
        // named in the filter are scanned.
        if (packageFilter == null || packageFilter.isEmpty()){
            appList = AppCoreUtils.getInstalledAppList(mContext);
        } else {
            appList = AppCoreUtils.getInstalledAppList(mContext, packageFilter);
        }

        // Collects the packages that have a MAIN/LAUNCHER activity. The include rule and the last
        // row field both use this set.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
        HashSet<String> launcherPackageSet = new HashSet<String>();
        for (ResolveInfo r : list) {
            launcherPackageSet.add(r.activityInfo.packageName);
        }

        JSONArray appListJsonstr = new JSONArray();
        final HashMap<String, AppStatus> appStatusMap = AppStatusProviderStore
                .getInstance(mContext).loadAllMap();

        List<AppItem> invalidInfoApps = new ArrayList<AppItem>();
        for (AppItem item : appList) {
            // An app is sent when the filter setting is off, or it is not a system app, or it has
            // a launcher activity, or it is on the whitelist. For example, with enable_filter_sys
            // on, a system app with no launcher activity that is not whitelisted is left out.
            if (!AppSettingsStore.getInstance(mContext).getBooleanSetting("enable_filter_sys")
                    || !item.mIsSys
                    || (launcherPackageSet.contains(item.getPackageName()))
                    || mNoIconWhiteList.contains(item.getPackageName())) {
                // If AppManager already knows the app under the same key, its signature and apk
                // md5 are used. Otherwise they are computed from the scanned item, and the item is
                // queued so its md5 is written to the database afterwards.
                AppItem installApp = AppManager.getInstance(mContext).getInstalledAppList()
                        .get(item.getKey());

                JSONArray appInfo = new JSONArray();

                appInfo.put(item.getPackageName());
                appInfo.put(item.mVersionCode);

                // 系统校正后的签名信息
                String appCheckmd5 = null;
                if (installApp != null) {
                    item.setSignMd5(installApp.getSignMd5(mContext));
                    appCheckmd5 = AppCoreUtils.computeApkMd5(installApp, false);
                } else {
                    item.setSignMd5(item.getSignMd5(mContext));
                    appCheckmd5 = AppCoreUtils.computeApkMd5(item, false);
                    invalidInfoApps.add(item);
                }

                appInfo.put(item.getSignMd5(mContext));
                if (item.mIsSys) {
                    appInfo.put("1");
                } else {
                    appInfo.put("0");
                }
                String appName = item.getAppName(mContext);
                appInfo.put(appName);

                AppStatus appStatus = appStatusMap.get(item.getPackageName());

                // Apps with no recorded usage status send 0 for both launch count and total time.
                if (null != appStatus) {
                    appInfo.put(appStatus.getLaunchCount());
                    appInfo.put(appStatus.getTotalTime());
                } else {
                    appInfo.put(0);
                    appInfo.put(0);
                }

                appInfo.put(1);

                appInfo.put(appCheckmd5);

                // The frequency field is a weighted sum over the stored frequency buffer, using
                // its recorded length. It is 0 when the app has no status.
                if (appStatus != null) {
                    String buffer = appStatus.getFreqBuffer();
                    String countStr = FreqStatisticManager.getInstance(mContext)
                            .computeWeightedSum(buffer, appStatus.getBufferLength().intValue());
                    appInfo.put(countStr);
                } else {
                    appInfo.put(0);
                }

                // 安装时间（秒）
                appInfo.put(item.mLastInstallTime / 1000L);

                // 版本名称
                appInfo.put(item.mVersionName);

                // "1" only for a system app with no launcher activity. Such an app gets this far
                // only when the filter setting is off or it is whitelisted.
                if (item.mIsSys && !launcherPackageSet.contains(item.getPackageName())) {
                    // 系统app无activity tag
                    appInfo.put("1");
                } else {
                    appInfo.put("0");
                }

                appListJsonstr.put(appInfo);
            }
        }

        // Saves the md5 of apps that AppManager did not have, then has AppManager compute md5 for
        // its own list.
        AppManager.getInstance(mContext).updateAppsMd5ToDB(invalidInfoApps);
        AppManager.getInstance(mContext).computeAppsMd5();

        // Any failure here is swallowed and postData stays null, which makes UpdateCheckThread
        // stop without sending a request.
        try {
            postData = Utility.DataCodec.encode(appListJsonstr.toString().getBytes("utf-8"));
        } catch (Throwable e) {
        }

        return postData;
    }

    /**
     * Convenience entry point: no push listener, no package filter, and silent pending off.
     */
    public void checkUpdate(boolean refreshDataset, boolean requestByUser) {
        startUpdateCheck(refreshDataset, requestByUser, null, null, false);
    }

    /**
     * Starts at most one check at a time. It sets the shared flags, builds the request URL from
     * configuration and preferences, and starts UpdateCheckThread, which does the scanning and
     * network work off the calling thread.
     */
    public void startUpdateCheck(boolean refreshDataset, boolean requestByUser,
            PushIntentListener pushListener, ArrayList<String> packageFilter, boolean silentPending) {
        // A call made while a check runs starts nothing. It can only turn mRequestByUser on. For
        // example, if a background check is running and the user asks for one, no new thread
        // starts, but failures are now broadcast.
        if (mRunning) {
            if (!mRequestByUser) {
                mRequestByUser = requestByUser;
            }
            return;
        }
        // The listener is replaced only when a new check really starts, so a call dropped by the
        // guard above keeps the earlier listener.
        setPushListener(pushListener);

        mSilentPending = silentPending;

        mRunning = true;
        mRequestByUser = requestByUser;

        mUpdatedCount = 0;
        mRefreshDataset = refreshDataset;
        sChecking = true;

        // URL pattern: the configured "appupdate" base, then &deviceinfo, then &passid if a user
        // id exists, then &time.
        String encodeDeviceInfo = AppPreferences.getInstance(mContext).getEncodedDeviceInfo();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ConfigUrlProvider.getInstance(mContext).getUrl("appupdate"))
                .append("&deviceinfo=").append(encodeDeviceInfo);
        String strUserID = PropertyManager.getInstance(mContext, "settings_preference")
                .getString("user_id", "");
        // 有用户id时附带passid
        if(!TextUtils.isEmpty(strUserID) && !strUserID.equals("0")){
            try {
                strUserID = URLEncoder.encode(strUserID, "utf-8");
            } catch (UnsupportedEncodingException ex) {
                Log.e("AppUpdater", ex.getMessage());
            }
            urlBuilder.append("&passid=").append(strUserID);
        }

        urlBuilder.append("&time="
                + AppPreferences.getInstance(mContext).getTimestamp());

        UpdateCheckThread thread = new UpdateCheckThread(urlBuilder.toString(), packageFilter);
        thread.start();
    }

    /**
     * Holds the state of one check. mSilentItems is both the map of gray results and the lock that
     * the gray callbacks and the main reply synchronize on. mCallbackDone records that the gray
     * request has finished.
     */
    private class UpdateCheckThread extends Thread {

        private final String mUrl;
        private byte[] mRequestBody = null;
        private ArrayList<String> mPackageFilter = null;
        private HashMap<String, AppItem> mSilentItems = new HashMap<String, AppItem>();
        /**
         * Written only inside mSilentItems' lock by the gray callbacks, and read inside the same
         * lock by the main reply, which keeps the wait/notify handshake consistent.
         */
        private boolean mCallbackDone;

        UpdateCheckThread(String url, ArrayList<String> packageFilter) {
            this.mUrl = url;
            this.mPackageFilter = packageFilter;
        }

        /**
         * Order: build the payload, clear the old results, start the gray request if enabled,
         * check the request switch, then queue the main request and reset the checking state.
         */
        @Override
        public void run() {

            // need to compute md5 for every apk
            try {
                // An exception while scanning leaves mRequestBody null, which leads into the abort
                // branch below.
                mRequestBody = buildAppListPayload(mPackageFilter);
            } catch (Exception e) {
            }

            // Aborts with no broadcast at all: sChecking and mRunning are cleared, so the next
            // startUpdateCheck can run.
            if (mRequestBody == null || mRequestBody.length == 0) {
                resetCheckState();
                mRunning = false;
                return;
            }

            boolean grayUpdateEnable = MyAppServerSettings.getInstance(mContext).getBooleanSetting("app_gray_update_enable");

            // Clearing before the gray thread starts and before the request is queued means
            // parseUpdateResponse appends to an empty list.
            if (mAppsToUpdate != null) {
                mAppsToUpdate.clear();
            }

            if(mPopularizeList != null){
                mPopularizeList.clear();
            }

            // success then do post
            if (grayUpdateEnable) {
                // Gets the same payload bytes. It is started before the sRequestEnabled check
                // below, but it checks that flag itself before sending.
                new GrayUpdateThread(mRequestBody).start();
            }

            HashMap<String, String> head = new HashMap<String, String>();
            head.put("Content-Type", "application/x-www-form-urlencoded");
            head.put("Accept-Encoding", "gzip");

            // When requests are disabled, this aborts the same way an empty payload does.
            if (!sRequestEnabled) {
                resetCheckState();
                mRunning = false;
                return;
            }

            final NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(mUrl).setFormParams(head)
                    .setBody(mRequestBody).build();
            RequestManager.getInstance().requestTypeFour(request,
                    new ResponseListener() {
                        @Override
                        public void onResponse(int responseCode, String content) {

                            // Any non-200 status goes through onError, which sends the failure
                            // broadcast and clears mRunning.
                            if (responseCode != 200) {
                                onError(responseCode, "responseCode != 200");
                                return;
                            }

                            // isInterrupted refers to this UpdateCheckThread. If the parse fails,
                            // or the thread was interrupted, mRunning is cleared and no refresh is
                            // sent.
                            if (!isInterrupted() && parseUpdateResponse(content)) {
                                synchronized (mSilentItems) {
                                    // If the gray reply came first, its items are merged at once.
                                    // Otherwise wait releases the lock for up to 1000 ms, so the
                                    // gray callback can set mCallbackDone and call notifyAll. If
                                    // the gray request was never started, nothing notifies, and
                                    // the wait runs for the full second.
                                    if (mCallbackDone) {
                                        // 灰度策略回来的快
                                        if (!mSilentItems.isEmpty()) {
                                            mergeSilentItems();
                                        }
                                    } else {
                                        // 更新的快
                                        try {
                                            mSilentItems.wait(1000L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        if (mCallbackDone) {
                                            if (!mSilentItems.isEmpty()) {
                                                mergeSilentItems();
                                            }
                                        } else {
                                            // The gray result did not arrive within the wait, so
                                            // only a statistic key is recorded and the main list
                                            // goes out without gray items.
                                            StatisticProcessor
                                                    .addOnlyKeyUEStatisticCache(mContext, "0117601");
                                        }
                                    }
                                }

                                // mRunning stays true until the posted runnable has handed the
                                // list to AppManager.
                                notifyListChanged();
                            } else {
                                mRunning = false;
                            }

                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            // Used for network errors and for the non-200 case. It sends the
                            // failure broadcast (only when requested by the user) and clears
                            // mRunning.
                            Log.d("AppUpdater", "  " + error);
                            sendFailedBroadcast("error");
                            mRunning = false;
                        }

                    });

            // This runs as soon as the request is queued, not when it completes; the response is
            // handled later in the listener, and mRunning is cleared only once it has been handled.
            resetCheckState();
        }

        /**
         * Done on the main thread: the list is handed to AppManager, the count is stored, the
         * refresh goes out, and only then is mRunning cleared.
         */
        private void notifyListChanged() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 放在主线程中运行，主要是处理mAppsToUpdate的核心数据
                    List<AppItem> result = mAppsToUpdate;
                    // The same list object is passed on, not a copy taken here, so the next
                    // check's clear() acts on the list AppManager received.
                    AppManager.getInstance(mContext).refreshAppItemsToUpdateList(result);
                    mUpdatedCount = mAppsToUpdate.size();

                    notifyRefresh();
                    mRunning = false;
                }
            });
        }

        /**
         * Runs while holding mSilentItems' lock. For each pending item whose package has a gray
         * item with a version code at least as high, the pending item is removed and its silent
         * flag moves to the gray item. Then every gray item is added, even for packages not
         * already listed. Example: pending A v10 silent and gray A v12 give one A v12 marked
         * silent. Gray A v8 against pending A v10 leaves both in the list.
         */
        private void mergeSilentItems() {
            // Gray items are merged only into a non-empty pending list, so a check with no regular
            // updates shows no gray items.
            if (Utility.ListUtil.isEmpty(mAppsToUpdate) || this.mSilentItems.isEmpty()) {
                return;
            }

            // Gray items start as non-silent. Only a replaced pending item can pass its silent
            // flag to a gray item.
            for (AppItem app : this.mSilentItems.values()) {
                app.setSilentDownload(false);
            }

            Iterator<AppItem> iterator = mAppsToUpdate.iterator();
            AppItem next = null;
            while (iterator.hasNext()) {
                next = iterator.next();
                if (mSilentItems.containsKey(next.getPackageName())) {
                    AppItem appItem = mSilentItems.get(next.getPackageName());
                    if (appItem.mVersionCode >= next.mVersionCode) {
                        iterator.remove();
                        appItem.setSilentDownload(next.isSilentDownload());
                    }
                }
            }
            for (AppItem app : this.mSilentItems.values()) {
                StatisticProcessor.addValueListUEStatisticCache(mContext, "0117602",
                        app.getPackageName(), "" + app.mVersionCode);
            }
            mAppsToUpdate.addAll(mSilentItems.values());
        }

        /**
         * Posts the same payload to the "app_gray_update" URL and parses the reply into
         * mSilentItems. Both callbacks set mCallbackDone and notify inside the lock, so the main
         * reply wakes from its wait on success and on failure alike.
         */
        private class GrayUpdateThread extends Thread {

            private byte[] mBody = null;
            private final String mGrayUrl;

            GrayUpdateThread(byte[] body) {
                mGrayUrl = ConfigUrlProvider.getInstance(mContext).getUrl("app_gray_update");
                this.mBody = body;
            }

            @Override
            public void run() {
                // Returning here, or because requests are disabled, never sets mCallbackDone. The
                // main reply then waits out its full second.
                if (mBody == null) {
                    return;
                }

                HashMap<String, String> head = new HashMap<String, String>();
                head.put("Content-Type", "application/x-www-form-urlencoded");
                head.put("Accept-Encoding", "gzip");

                if (!sRequestEnabled) {
                    return;
                }

                final NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(mGrayUrl).setFormParams(head)
                        .setBody(mBody).build();
                RequestManager.getInstance().requestTypeFour(request,
                        new ResponseListener() {
                            @Override
                            public void onResponse(int responseCode, String content) {
                                // The whole callback holds mSilentItems' lock. The non-200 branch
                                // calls onError, which locks the same monitor again, and that is
                                // allowed because Java monitors are reentrant.
                                synchronized (mSilentItems) {
                                    if (responseCode != 200) {
                                        onError(responseCode, "GrayUpdaterWorker responseCode != 200");
                                        return;
                                    }

                                    // isInterrupted refers to this GrayUpdateThread. mCallbackDone
                                    // is set even when the parse is skipped.
                                    if (!isInterrupted()) {
                                        parseGrayResponse(content);
                                    }

                                    mCallbackDone = true;

                                    // 唤醒等待灰度结果的主更新
                                    mSilentItems.notifyAll();
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                synchronized (mSilentItems) {
                                    Log.d("AppUpdater", "GrayUpdaterWorker failed  "
                                            + error);

                                    mCallbackDone = true;

                                    // 唤醒等待灰度结果的主更新
                                    mSilentItems.notifyAll();
                                }
                            }
                        });
            }

            /**
             * Reads the same JSON layout as parseUpdateResponse, with fewer fields and no
             * blacklist or "soft" check. Items are keyed by package name, so a later entry for the
             * same package replaces an earlier one. A retcode of 1 is ignored quietly, other
             * non-zero codes are logged, and JSON errors are dropped.
             */
            private void parseGrayResponse(String content) {
                if (content == null) {
                    return;
                }
                try {
                    JSONObject responseArray = new JSONObject(content);
                    String retcode = responseArray.optString("retcode");
                    if (TextUtils.isEmpty(retcode)) {
                        return;
                    }

                    if (Integer.valueOf(retcode) == 0) {
                        JSONArray dataArray = responseArray.optJSONArray("data");
                        if (dataArray == null || dataArray.length() == 0) {
                            return;
                        }

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject appdata = dataArray.getJSONObject(i);
                            if (appdata == null) {
                                continue;
                            }
                            int appType = appdata.optInt("apptype", -1);
                            JSONArray applist = appdata.optJSONArray("applist");
                            if (applist == null || applist.length() == 0) {
                                continue;
                            }
                            for (int j = 0; j < applist.length(); j++) {
                                JSONObject json = applist.optJSONObject(j);
                                if (json == null || !json.has("versioncode")) {
                                    continue;
                                }
                                AppItem item = new AppItem();
                                String pname = json.optString("packagename");
                                int versionCode = json.optInt("versioncode", -1);
                                // Skips entries with no package name, with a missing or -1 version
                                // code, or whose app is disabled.
                                if (TextUtils.isEmpty(pname) || versionCode == -1
                                        || AppDisabledChecker.isAppDisabled(mContext, pname)) {
                                    continue;
                                }
                                item.setPackageName(pname);
                                item.setKey(AppCoreUtils.generateAppItemKey(pname, versionCode));
                                item.mVersionName = json.optString("versionname");
                                item.mDownloadUri = json.optString("downurl");
                                item.mVersionCode = versionCode;
                                item.setSignMd5(json.optString("usersignmd5"));
                                item.mServerSignmd5 = json.optString("signmd5");
                                item.mtj = json.optString("tj");
                                item.setNewPackageSize(json.optLong("size"));
                                item.setPatchDownloadPath(json.optString("patch"));
                                item.setPatchSize(json.optLong("patch_size"));
                                item.setChangeLog(json.optString("changelog"));
                                item.setUpdatebleDate(json.optString("updatetime"));
                                item.setRecommendReason(json.optString("recommendreason"));
                                item.setRecommendNeed(json.optInt("isrecommend", 0) == 1);
                                item.mCheckCode = json.optString("md5", "");
                                item.mNewVersionCode = versionCode;
                                item.setUpdateType(appType);
                                JSONArray avatars = json.optJSONArray("upgradereasonicon");
                                if (avatars != null && avatars.length() == 3) {
                                    item.setMustUpdateReasonIcon0(avatars.optString(0));
                                    item.setMustUpdateReasonIcon1(avatars.optString(1));
                                    item.setMustUpdateReasonIcon2(avatars.optString(2));
                                }
                                item.setUpdateNum(json.optString("updatenum"));

                                // The size shown is the patch size for a smart update and the full
                                // package size otherwise.
                                if (item.isSmart()) {
                                    item.mSizeB = item.getPatchSize();
                                } else {
                                    item.mSizeB = item.getNewPackageSize();
                                }

                                // The map holds this same object, so setting the silent host
                                // afterwards is still seen through the map.
                                mSilentItems.put(item.getPackageName(), item);

                                if (json.optBoolean("silentupdate")) {
                                    String host = json.optString("silenthost");
                                    item.setSilentDownloadHost(host);
                                }

                            }
                        }

                    } else if (Integer.valueOf(retcode) != 1) {
                        Log.d("AppUpdater",
                                "GrayUpdaterWorker " + "服务器返回状态错误 content:" + content);
                        return;
                    }
                } catch (JSONException e) {
                    return;
                }

            }
        }
    }

    /**
     * 应用名称包括版本名称，版本号，下载链接，UM统计信息，包大小，patch包大小，patch url ,packageName
     * @param content 服务器返回json串
     */
    private boolean parseUpdateResponse(String content) {
        // Returns false, after a failure broadcast, only for null content, an empty retcode or
        // malformed JSON. Any other numeric retcode reaches the popularize parse and returns true,
        // even when it is non-zero and no items were read.
        try {
            if (content == null) {
                sendFailedBroadcast("error");
                return false;
            }

            JSONObject jsonObj = new JSONObject(content);
            String retcode = jsonObj.optString("retcode");
            if (TextUtils.isEmpty(retcode)) {
                sendFailedBroadcast("error");
                return false;
            }

            if (Integer.valueOf(retcode) == 0) {
                // 返回结果正确
                loadBlacklist(jsonObj.optJSONArray("update_blacklist"));
                loadRecommendList(jsonObj.optJSONArray("recommend_update_list"));
                JSONArray dataArray = jsonObj.optJSONArray("data");
                if (dataArray != null && dataArray.length() != 0) {
                    // Cleared only when the data array is non-empty, so a reply with no data keeps
                    // the previous silent items.
                    mSilentUpdateItems.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject appdata = dataArray.getJSONObject(i);
                        if (appdata == null) {
                            continue;
                        }
                        int appType = appdata.optInt("apptype", -1);
                        JSONArray applist = appdata.optJSONArray("applist");
                        if (applist == null || applist.length() == 0) {
                            continue;
                        }
                        for (int j = 0; j < applist.length(); j++) {
                            JSONObject json = applist.optJSONObject(j);
                            if (json == null || !json.has("versioncode")) {
                                continue;
                            }
                            AppItem item = new AppItem();
                            String pname = json.optString("packagename");
                            int versionCode = json.optInt("versioncode", -1);
                            // Besides the checks done by the gray parser, blacklisted packages are
                            // dropped here.
                            if (TextUtils.isEmpty(pname) || versionCode == -1 ||
                                    AppDisabledChecker.isAppDisabled(mContext, pname) ||
                                    isPackageSkipped(pname)) {
                                continue;
                            }
                            String type = json.optString("type");
                            // Entries of type "soft" are skipped completely and never reach the
                            // pending list.
                            if (!TextUtils.equals(type, "soft")) {
                                item.setPackageName(pname);
                                item.setKey(AppCoreUtils.generateAppItemKey(pname, versionCode));
                                item.mVersionName = json.optString("versionname");
                                item.mDownloadUri = json.optString("downurl");
                                item.mVersionCode = versionCode;
                                item.setSignMd5(json.optString("usersignmd5"));
                                item.mServerSignmd5 = json.optString("signmd5");
                                item.mtj = json.optString("tj");

                                // 投放广告的投放参数
                                item.mAdvParam = json.optString("adv_item");

                                item.setNewPackageSize(json.optLong("size"));
                                item.setPatchDownloadPath(json.optString("patch"));
                                item.setPatchSize(json.optLong("patch_size"));
                                item.setChangeLog(json.optString("changelog"));
                                item.setUpdatebleDate(json.optString("updatetime"));
                                item.setRecommendReason(json.optString("recommendreason"));
                                item.setRecommendNeed(json.optInt("isrecommend", 0) == 1);
                                item.mCheckCode = json.optString("md5", "");
                                item.mNotice = json.optInt("notice", 0);
                                item.mNewVersionCode = versionCode;
                                // The new version fields repeat the version just reported, because
                                // this item describes the update offered, not the installed app.
                                item.mNewVersionName = item.mVersionName;
                                item.setMajorUpdatable(json.optBoolean("isbigupdate"));
                                item.mPopularity = json.optInt("popu_index");
                                item.setAppType(type);

                                item.set7dFreq(json.optInt("launchertime7d"));

                                item.setUpdateType(appType);
                                JSONArray avatars = json.optJSONArray("upgradereasonicon");
                                if (avatars != null && avatars.length() == 3) {
                                    item.setMustUpdateReasonIcon0(avatars.optString(0));
                                    item.setMustUpdateReasonIcon1(avatars.optString(1));
                                    item.setMustUpdateReasonIcon2(avatars.optString(2));

                                }

                                item.setUpdateNum(json.optString("updatenum"));

                                if (item.isSmart()) {
                                    item.mSizeB = item.getPatchSize();
                                } else {
                                    item.mSizeB = item.getNewPackageSize();
                                }
                                // Appends to the list shared with the worker, which was cleared
                                // before the request was sent.
                                mAppsToUpdate.add(item);

                                if(json.optBoolean("silentupdate")) {
                                    String host = json.optString("silenthost");
                                    item.setSilentDownloadHost(host);
                                    if (!isPackageSkipped(item.getPackageName())) {
                                        mSilentUpdateItems.put(item.getPackageName(), item);
                                    }
                                }

                            }
                        }
                    }
                    // The checked date is saved only when a non-empty data array was read.
                    UpdatePrefs.setTimeCheckedDate(mContext, System.currentTimeMillis());
                } else if (AppManager.getInstance(mContext).getUpDatebleAppList().size() != 0
                        || AppManager.getInstance(mContext).getIgnoreAppList().size() != 0
                ) {
                    // 返回客户端列表为空
                    sendFailedBroadcast("error data");
                }
            }

            // Runs for every numeric retcode. It replaces the old list, and the list becomes null
            // when "popularize" is missing.
            mPopularizeList = parsePopularizeList(jsonObj.optJSONArray ("popularize"));
            return true;

        } catch (JSONException e) {
            sendFailedBroadcast("error");
        }
        return false;
    }

    /**
     * A muteDay of -1 mutes the package forever. Otherwise the package stays muted while muteDay
     * days is at least the time since the first-run stamp, not since the mute arrived. Example:
     * with muteDay 3, the package is skipped 2 days after first run and not after 4 days.
     */
    public boolean isPackageSkipped(String packageName) {
        if (!TextUtils.isEmpty(packageName) && mBlacklistMap.containsKey(packageName)) {
            MuteInfo info = mBlacklistMap.get(packageName);
            if (info.muteDay == -1) {
                // -1表示永远屏蔽
                return true;
            }

            return (info.muteDay * DateUtils.DAY_IN_MILLIS)
                    >= System.currentTimeMillis() - SharedPrefUtils.getLong(mContext,
                    "first_time_run_stamp", 0L);
        }
        return false;
    }

    /**
     * Returns null when the array is missing. Entries that fail to parse are dropped, the others
     * get stat codes, and the list is then sorted and filtered in place.
     */
    private List<PopularizeItem> parsePopularizeList(JSONArray popularizeArr) {
        List<PopularizeItem> popularizeList = null;
        PopularizeItem popularizeItem;
        JSONObject itemJson;

        if (popularizeArr != null) {
            popularizeList = new ArrayList<PopularizeItem>();

            for (int i = 0; i < popularizeArr.length(); i++) {
                itemJson = popularizeArr.optJSONObject(i);
                popularizeItem = PopularizeItem.parseFromJson(itemJson);

                if (popularizeItem != null) {
                    attachStatCodes(popularizeItem);
                    popularizeList.add(popularizeItem);
                }
            }

            filterPopularize(popularizeList);
        }

        return popularizeList;
    }

    /**
     * 通过priority 从小到大排序；只显示第一个未安装且可用的项所在优先级下的未安装项，其他的不显示；
     * 过滤掉用户已装应用，不再进行显示；
     */
    private void filterPopularize(List<PopularizeItem> popularizeList) {
        // 按优先级排序
        Collections.sort(popularizeList, new Comparator<PopularizeItem>() {
            @Override
            public int compare(PopularizeItem lhs, PopularizeItem rhs) {

                // Null entries sort first, although parsePopularizeList never adds null.
                if (lhs == null) {
                    return -1;
                }

                if (rhs == null) {
                    return 1;
                }

                // Orders by ascending priority using subtraction.
                return lhs.priority - rhs.priority;
            }
        });

        // 已安装应用过滤
        Set<String> installedAppSet = AppManager.getInstance(mContext).getInstalledPnamesList()
                .keySet();
        // A shownPriority of -1 means no shown item has been found yet. Items before the first
        // enabled, uninstalled item are hidden. After that, only uninstalled items with that same
        // priority stay visible. For example, with priorities [1 installed, 2, 2, 3], both 2s are shown and
        // the 1 and the 3 are hidden. Items after the first shown one are checked only for being
        // installed.
        int shownPriority = -1;
        for (PopularizeItem item : popularizeList) {
            if (shownPriority == -1) { // 第一个

                if (installedAppSet.contains(item.mPackageName) || (!item.enabled)) { // 已安装或不可用
                    item.setVisible(false);
                } else {
                    shownPriority = item.priority;
                }

                continue;
            }

            // An uninstalled item with the shown priority keeps its current visibility. This
            // method only ever hides items and never sets one visible.
            if (item.priority == shownPriority && !installedAppSet.contains(item.mPackageName)) {
                continue;
            }

            // 其他优先级或已安装
            item.setVisible(false);
        }

    }

    /**
     * Gives every popularize item the same fixed show, click and install codes.
     */
    private void attachStatCodes(PopularizeItem item) {
        PopularizeItem.StatCodes statCodes;
        statCodes = new PopularizeItem.StatCodes();

        statCodes.showCode = "0111901";
        statCodes.clickCode = "0111903";
        statCodes.installCode = "0111904";

        item.statCodes = statCodes;
    }

    /**
     * Copies the source's current-version fields into the destination's new-version fields, for
     * example source.mVersionName into dest.mNewVersionName, together with sizes, patch, changelog
     * and flags. Does nothing when either argument is null. The package name, key and signature of
     * the destination are left as they were.
     */
    public static void copyUpdateInfo(AppItem source, AppItem dest) {
        if (source == null || dest == null) {
            return;
        }
        dest.mNewVersionName = source.mVersionName;
        dest.mDownloadUri = source.mDownloadUri;
        dest.mNewVersionCode = source.mVersionCode;
        dest.mServerSignmd5 = source.mServerSignmd5;
        dest.mtj = source.mtj;
        dest.setNewPackageSize(source.getNewPackageSize());
        dest.setPatchDownloadPath(source.getPatchDownloadUrl());
        dest.setPatchSize(source.getPatchSize());
        dest.setChangeLog(source.getChangeLog());
        dest.setUpdatebleDate(source.getupdatebleDate());
        dest.setRecommendReason(source.getRecommendReason());
        dest.setRecommendNeed(source.isNeedRecommendUpdate());

        dest.setUpdateType(source.getUpdateType());
        dest.setMustUpdateReasonIcon0(source.getMustUpdateReasonIcon0());
        dest.setMustUpdateReasonIcon1(source.getMustUpdateReasonIcon1());
        dest.setMustUpdateReasonIcon2(source.getMustUpdateReasonIcon2());
        dest.setUpdateNum(source.getUpdateNum());

        dest.mCheckCode = source.mCheckCode;
        dest.mNotice = source.mNotice;
        dest.setMajorUpdatable(source.isMajorUpdate());
        dest.mPopularity = source.mPopularity;

        dest.set7dFreq(source.getFreq7d());
        dest.setAppType(source.getType());
        // mSizeB is recomputed from the destination after all fields are copied, so it matches the
        // copied patch or package size.
        if (dest.isSmart()) {
            dest.mSizeB = dest.getPatchSize();
        } else {
            dest.mSizeB = dest.getNewPackageSize();
        }

    }

    /**
     * Marks the loading frame as shown, writing the preference only the first time, and clears
     * sChecking. It does not touch mRunning.
     */
    private void resetCheckState() {
        if (!UpdatePrefs.isUpdateFrameLoadingShown(mContext)) {
            UpdatePrefs.setUpdateFrameLoadingShown(mContext, true);
        }
        sChecking = false;
    }

    /**
     * 通知刷新数据集，或是广播通知刷新界面
     */
    private void notifyRefresh() {
        // The dataset branch does not reset mUpdatedCount or mSilentPending, and it does not call
        // the push listener.
        if (mRefreshDataset) {
            AppCoreUtils.sendBroadcastRefreshDataset(mContext);
        } else {
            Intent intent = new Intent("com.baidu.appsearch.action.REFRESH");
            intent.putExtra("is_app_updater_changed_num", mUpdatedCount);
            intent.putExtra("refresh_app_check_request_user", mRequestByUser);
            intent.setPackage(mContext.getPackageName());
            // The listener gets the same intent with the push-message extra added before the
            // broadcast, so the broadcast carries that extra as well. The listener is then
            // dropped.
            if(mPushListener != null){
                intent.putExtra("refresh_app_check_push_msg", true);
                mPushListener.handleIntent(intent);
                mPushListener = null;
            }
            // Exceptions from sending are swallowed, so the count still resets and the caller
            // still clears mRunning.
            try {
                mContext.sendBroadcast(intent);
            } catch (Exception e) {
            }
            Log.d("AppManager", "sendBroadcastRefreshDataset =com.baidu.appsearch.action.REFRESH");

            mUpdatedCount = 0;
            mSilentPending = false;
        }
    }

    private void sendFailedBroadcast(String reason) {
        // Background checks fail without any notice. Here, unlike in notifyRefresh, the broadcast
        // is sent before the push-message extra is added for the listener.
        if (mRequestByUser) {
            Intent intent = new Intent("com.baidu.appsearch.action.refresh.FAILED");
            intent.putExtra("refresh_app_failed_reason", reason);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
            if(mPushListener != null) {
                intent.putExtra("refresh_app_check_push_msg", true);
                mPushListener.handleIntent(intent);
                mPushListener = null;
            }
        }
    }

    /**
     * Replaces any listener still waiting from an earlier check.
     */
    public void setPushListener(PushIntentListener pushListener) {
        mPushListener = pushListener;
    }

    /**
     * Keyed by package name, so a later entry replaces an earlier one. Entries that fail to parse
     * are skipped, and nothing is removed.
     */
    private void loadBlacklist(JSONArray muteList) {
        MuteInfo muteInfo = null;
        if (muteList != null) {
            for (int i = 0; i < muteList.length(); i++) {
                muteInfo = MuteInfo.parseFromJson(muteList.optJSONObject(i));
                if (muteInfo != null) {
                    mBlacklistMap.put(muteInfo.packageName, muteInfo);
                }
            }
        }
    }

    /**
     * TreeMap keeps the recommendations sorted by package name. Entries are added or replaced,
     * never removed.
     */
    private void loadRecommendList(JSONArray recommendList) {
        RecommendApp recommendApp = null;
        if (recommendList != null) {
            for (int i = 0; i < recommendList.length(); i++) {
                recommendApp = RecommendApp.parse(recommendList.optJSONObject(i));
                if (recommendApp != null) {
                    mRecommendMap.put(recommendApp.packageName, recommendApp);
                }
            }
        }
    }

    /**
     * 比较两个应用的更新信息是否有变化
     * @return 签名与服务端不一致或更新信息有变化时返回true
     */
    public static boolean isUpdateChanged(Context context, AppItem currentApk, AppItem newApk) {
        // Returns true when either apk's local signature differs from its server signature, or
        // when any of these differ: patch URL path, changelog, patch size, package size, recommend
        // flag, update type, reason icons or notice. Only the path of the patch URL is compared,
        // so URLs that differ only in host or query count as equal. Version codes are not
        // compared.
        boolean newSignIdentical = newApk.getSignMd5(context).equals(newApk.mServerSignmd5);
        boolean currentSignIdentical = currentApk.getSignMd5(context).equals(currentApk.mServerSignmd5);
        Uri newPatchUri = null;
        Uri currentPatchUri;
        if (TextUtils.isEmpty(currentApk.getPatchDownloadUrl())) {
            currentPatchUri = null;
        } else {
            currentPatchUri = Uri.parse(currentApk.getPatchDownloadUrl());
        }
        String currentPatchPath = "";
        if (currentPatchUri != null) {
            currentPatchPath = currentPatchUri.getPath();
        }
        if (!TextUtils.isEmpty(newApk.getPatchDownloadUrl())) {
            newPatchUri = Uri.parse(newApk.getPatchDownloadUrl());
        }
        boolean patchIdentical = TextUtils.equals(currentPatchPath,
                newPatchUri != null ? newPatchUri.getPath() : "")
                && TextUtils.equals(currentApk.getChangeLog(), newApk.getChangeLog())
                && currentApk.getPatchSize() == newApk.getPatchSize()
                && currentApk.getNewPackageSize() == newApk.getNewPackageSize();
        boolean recommendIdentical = currentApk.isNeedRecommendUpdate() == newApk
                .isNeedRecommendUpdate();
        boolean updateTypeIdentical = currentApk.getUpdateType() == newApk.getUpdateType();
        boolean reasonIconIdentical = TextUtils.equals(
                newApk.getMustUpdateReasonIcon0(),
                currentApk.getMustUpdateReasonIcon0())
                && TextUtils.equals(
                newApk.getMustUpdateReasonIcon1(),
                currentApk.getMustUpdateReasonIcon1())
                && TextUtils.equals(newApk.getMustUpdateReasonIcon2(),
                currentApk.getMustUpdateReasonIcon2());
        boolean noticeIdentical = newApk.mNotice == currentApk.mNotice;

        return !newSignIdentical || !currentSignIdentical || !patchIdentical || !recommendIdentical
                || !reasonIconIdentical || !updateTypeIdentical || !noticeIdentical;
    }

    /**
     * Null or empty input is ignored. Otherwise the config is applied first and then saved under
     * the same preference key that the constructor reads.
     */
    public void saveWhiteListConfig(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            return;
        }
        loadWhiteListConfig(jsonObject);
        SharedPrefUtils.putString(mContext, "sp_whitelist_upater_sys_key", jsonObject.toString());
    }

    /**
     * Called with null, it reads the saved config. If that value cannot be parsed, it returns and
     * every field keeps its current value. The intervals are updated before the whitelist array is
     * checked, and whitelist names are only added, never removed.
     */
    private void loadWhiteListConfig(JSONObject jsonObject) {
        if (jsonObject == null || jsonObject.length() == 0) {
            try {
                jsonObject = new JSONObject(SharedPrefUtils.getString(mContext, "sp_whitelist_upater_sys_key", ""));
            } catch (Exception e) {
                return;
            }
        }
        mForeIntval = jsonObject.optInt("foreintval", 1);
        mBackIntval = jsonObject.optInt("backintval", 24);

        JSONArray array = jsonObject.optJSONArray("no_icon_update_white");
        if(array == null || array.length() == 0) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            String name = array.optString(i);
            mNoIconWhiteList.add(name);
        }
    }

}
