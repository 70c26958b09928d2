/*
 * Builds status-bar notices about app updates, and also holds a few other helpers: resolving the
 * current city, loading the hot-city list and routing an app card to its detail page.
 * notifyUpdates cancels the current app-manager notice and then takes one of two paths. The
 * multi-app path gets up to five candidates from getTopUpdatableApps, runs the shouldNotifyUpdates
 * anti-disturb check and builds its title from computeUpdateSummary. The single-app path lets
 * pickAppToNotify choose one app by notice priority and usage frequency. Both paths send the
 * notice data as Intent extras to a named notification service, and the anti-disturb keys, count
 * and check time persist in SettingsHelper across calls.
 */
package com.baidu.appsearch.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.model.ExtendedAppItem;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.appupdate.UpdateNotifyContainer;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.freqstatistic.AppStatus;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.myapp.datastructure.InstalledAppSortedList;
import com.baidu.appsearch.myapp.datastructure.InstalledAppStore;
import com.baidu.appsearch.myapp.datastructure.cache.ConcurrentAppCache;
import com.baidu.appsearch.push.AppManagerPushMessage;
import com.baidu.appsearch.util.serverconfig.ServerSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用升级消息的通知
 */
public final class AppUpdateNotifier {

    /**
     * 应用更新数据
     */
    public static class UpdateSummary {

        private int extraCount = 0;

        /**
         * 全量大小
         */
        private long totalSize = 0;

        /**
         * 支持增量更新大小
         */
        private long patchSize = 0;

        /**
         * 应用总数
         */
        private int appCount = 0;

        /**
         * 增量应用数量
         */
        private int patchCount = 0;

        public void setAppCount(int appCount) {
            this.appCount = appCount;
        }

        public int getPatchCount() {
            return patchCount;
        }

        public void setPatchCount(int patchCount) {
            this.patchCount = patchCount;
        }

        public void setExtraCount(int extraCount) {
            this.extraCount = extraCount;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        /**
         * Returns the bytes still to download, using patches where they exist;
         * buildNotificationTitle subtracts this from getTotalSize to get the traffic that patching
         * saves.
         */
        public long getPatchSize2() {
            return patchSize;
        }

        public void setPatchSize(long patchSize) {
            this.patchSize = patchSize;
        }
    }

    /**
     * 安装升级应用
     *
     * @param downloadApp 要安装的升级应用
     */
    public static void installApp(DownloadAppInfo downloadApp) {
        // Passes the app's key, not its package name, to the app manager's installApk.
        CoreInterface.getFactory().getAppManager().installApk(
                downloadApp.getAppInfo().getKey());
    }

    /**
     * Returns the user's stored choice under "city_current" when it is non-empty, otherwise the
     * located city. If the located city differs from a non-empty stored one, the main screen is in
     * front and the context is an Activity, it also shows a one-off dialog offering to switch. The
     * dialog is asynchronous, so this call still returns the old stored city; only a later call
     * sees the newly confirmed one.
     */
    public static String resolveCurrentCity(Context context, boolean isMainForeground) {
        String locationcity = CoreInterface.getFactory().getBDLocation().getCurrentCity();

        // A final copy is needed because the click listener captures it, while locationcity is
        // reassigned below.
        final String mlocationcity = locationcity;

        String city = CoreInterface.getFactory().getDefaultAppSettings().getString(
                "city_current", "", true);

        // With no located city, fall back to the stored choice, which is "" if nothing was ever
        // saved.
        if (mlocationcity == null || TextUtils.isEmpty(mlocationcity)) {
            locationcity = city;
        } else {
            // The global flag is set right after the dialog is shown, so the dialog appears at
            // most once while the flag stays set.
            if (!CommonGloabalVar.getFlag()) {
                if (isMainForeground && context instanceof Activity
                        && city != null
                        && !TextUtils.equals(mlocationcity, city)
                        && !TextUtils.isEmpty(city)) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(
                            ApplicationModule.getAppContext(), context);
                    builder.setMessage(Html.fromHtml(ApplicationModule
                            .getAppContext().getString(
                                    AppResources.String.city_please_choose,
                                    mlocationcity,
                                    mlocationcity)));
                    builder.setNegativeButton(
                            AppResources.String.cancel,
                            null);
                    builder.setPositiveButton(
                                    AppResources.String.ok,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // On confirmation, sends a local "refresh_action"
                                            // broadcast and persists the located city as the
                                            // user's choice.
                                            Intent refershIntent = new Intent(
                                                    "refresh_action");
                                            LocalBroadcastManager.getInstance(
                                                    ApplicationModule.getAppContext()).sendBroadcast(refershIntent);
                                            CoreInterface.getFactory().getDefaultAppSettings().putString("city_current",
                                                    mlocationcity, true);
                                            dialog.dismiss();
                                        }

                                    }).setPositiveButtonStyle(2);
                    builder.build().show();

                    CommonGloabalVar.setFlag(true);
                }
            }
            // Re-read so that a choice confirmed in an earlier dialog is used; a dialog shown
            // during this call has not been answered yet.
            city = CoreInterface.getFactory()
                    .getDefaultAppSettings()
                    .getString("city_current", "", true);
            locationcity = TextUtils.isEmpty(city) ? mlocationcity
                    : city;
        }
        return locationcity;
    }

    public static void onInit(Context context) {
    }

    /**
     * 获取默认的城市列表
     */
    public static ArrayList<String> loadHotCities(final Context context) {
        // Lines are joined without separators. If the asset cannot be opened or read, this stays
        // "" and the parse below throws, leaving the returned list empty.
        String defaultcitystr = "";
        InputStream inputStream = null;
        try {
            // Expects the asset to hold a JSON object whose "data" array lists city strings, which
            // are returned in array order.
            inputStream = context.getAssets().open("hotcity_json");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                defaultcitystr += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        ArrayList<String> cities = new ArrayList<String>();
        try {
            JSONArray data = (new JSONObject(defaultcitystr))
                    .optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                cities.add(data.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cities;
    }

    /**
     * 根据准备升级的应用数量展示不同的通知
     *
     * @param context   Context
     * @param appNums   准备升级应用的个数
     */
    public static void notifyUpdates(Context context, int appNums) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is cancelled and then reused by whichever path runs, so a new notice
        // replaces the old one. For appNums of 0 or less, only the cancel happens.
        int noti2Id = AppManagerPushMessage.getAppManagerNotificationId();
        StorageUtils.cancelNotification(context, noti2Id);
        if (appNums > 1) {
            showMultiAppNotification(context, appNums, noti2Id);
        } else if (appNums == 1) {
            showSingleAppNotification(context, noti2Id);
        }

    }

    private static void showMultiAppNotification(Context context, int appNums,
                                                 int noti2Id) {
        String containerInfo = null;
        /**
         * 进行防骚扰处理
         */
        ArrayList<InstalledAppInfo> apps = getTopUpdatableApps(context,
                5);

        // If the candidate list is empty or the anti-disturb check says no, the method ends with
        // nothing shown, even though the earlier notice is already cancelled. The top three
        // candidates are the ones that feed the anti-disturb key set.
        if (!ListUtils.isEmpty(apps) && shouldNotifyUpdates(context, apps)) {
            containerInfo = UpdateNotifyContainer.getGameManageJson(1);
            // Counts notices shown for the current app set. When shouldNotifyUpdates sees a new
            // set it resets the count to 0, so this stores 1. The next unchanged check sees 1 < 2
            // and stores 2, and the one after sees 2 and is refused. That allows at most two
            // notices per unchanged set.
            int notifyCount = SettingsHelper.getMultiUpdateNotificationCount(context);
            SettingsHelper.setMultiUpdateNotificationCount(context, ++notifyCount);

            SettingsHelper.setLastMultiUpdateAppcheckTime(
                    context.getApplicationContext(), System.currentTimeMillis());
            // UEStatisticNew上报--通知栏出现了多款更新提示
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                    "013241");
        } else {
            return;
        }

        CharSequence title = buildNotificationTitle(context, appNums);

        // Joins up to five app keys with "___"; for example, keys k1, k2 and k3 become
        // "k1___k2___k3".
        String appkeys = "";

        for (int i = 0; i < apps.size() && i < 5; ++i) {
            if (i > 0) {
                appkeys += "___";
            }
            appkeys += apps.get(i).getKey();
        }

        // The notice content travels as extras to this explicitly named service, so renaming an
        // extra or changing its type breaks that hand-off.
        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("type", "multnoti");
        serviceIntent.putExtra("notifyid", noti2Id);
        serviceIntent.putExtra("containerinfo", containerInfo);
        serviceIntent.putExtra("channelid", "应用下载、安装、升级相关通知");
        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("appnums", appNums);
        serviceIntent.putExtra("appkeys", appkeys);
        serviceIntent.setPackage("com.baidu.appsearch");
        serviceIntent.setClassName("com.baidu.appsearch",
                "com.baidu.sowhat.notifycation.NotifycationService");
        StorageUtils.startServiceSafely(context, serviceIntent);
    }

    private static void showSingleAppNotification(Context context, int noti2Id) {
        // A null pick means no candidate passed the version, priority, frequency and ignore
        // checks, so nothing is shown. The updateAppUpdateVercode call below records this app's
        // version, and pickAppToNotify later skips an app whose new version code is not above that
        // stored value.
        InstalledAppInfo app = pickAppToNotify(context);
        if (app == null) {
            return;
        }
        // The button reads "install now" when this update is already downloaded, otherwise "update
        // now". The download map is keyed by app key.
        int resid = 0;
        DownloadAppInfo downloadInfo = CoreInterface.getFactory()
                .getAppManager().getAllDownloadAppMap()
                .get(app.getKey());
        if (downloadInfo != null && downloadInfo.isDownloaded()) {
            resid = AppResources.String.notification_one_app_install_now;
        } else {
            resid = AppResources.String.notification_one_app_update_now;
        }

        String appName = app.getAppName();

        // Wraps the new version in a coloured HTML font tag for the notice text.
        String versionName = String.format(
                "<font color=\"#f36160\">%s</font>", app.getUpdateInfo()
                        .getNewVersionCode());

        String updatedesc = app.getUpdateInfo().getupdatebleDate();

        String updatecontent = context.getString(
                AppResources.String.notification_one_app_update_content, appName,
                versionName, updatedesc);

        // A non-empty change log replaces the whole templated name, version and date text.
        String changeLog = app.getUpdateInfo().getChangeLog();
        if (!TextUtils.isEmpty(changeLog)) {
            updatecontent = changeLog;
        }

        String title = context.getString(
                AppResources.String.notification_one_app_update_title_suff,
                appName);
        Utility.AppUpdatePeroidConfig.recordNotify(context);
        // 记录已通知的版本号
        CoreInterface.getFactory().getAppManager()
                .updateAppUpdateVercode(app);

        // UEStatisticNew上报 --通知栏单个应用更新提示
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                "013240");

        String containerinfo = UpdateNotifyContainer.getGameManageJson(1);
        Intent serviceIntent = new Intent();
        // Uses the same service and extras as the multi path, plus this app's key, description and
        // button text.
        serviceIntent.putExtra("type", "singlenoti");
        serviceIntent.putExtra("notifyid", noti2Id);
        serviceIntent.putExtra("appnums", 1);
        serviceIntent.putExtra("containerinfo", containerinfo);
        serviceIntent.putExtra("channelid", "应用下载、安装、升级相关通知");
        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("appkey", app.getKey());
        serviceIntent.putExtra("desc", updatecontent);
        serviceIntent.putExtra("btntxt", context.getString(resid));
        serviceIntent.setPackage("com.baidu.appsearch");
        serviceIntent.setClassName("com.baidu.appsearch",
                "com.baidu.sowhat.notifycation.NotifycationService");
        StorageUtils.startServiceSafely(context, serviceIntent);
    }

    /**
     * 获取前若干条的可以更新的应用抽象
     *
     * @param context Context
     * @param limit   最多返回的条数
     * @return 更新的应用
     */
    public static ArrayList<InstalledAppInfo> getTopUpdatableApps(Context context,
                                                                  int limit) {
        // Collects installed, non-ignored updatable apps, keyed by package name.
        InstalledAppStore updatableApps = new InstalledAppSortedList(
                new ConcurrentAppCache());
        List<SrvAppInfo> updatables = CoreInterface.getFactory().getAppManager().getUpDatebleAppList();
        for (SrvAppInfo appInfo : updatables) {
            // Updatable entries with no matching installed app are skipped.
            InstalledAppInfo app = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().get(
                    appInfo.getPackageName());
            if (app != null && !isIgnored(context, app)) {
                updatableApps.put(appInfo.getPackageName(), app);
            }
        }
        updatableApps.clear();
        int size = updatableApps.size();
        // Caps limit at the store size; a limit of 0 or less yields an empty list.
        if (size < limit) {
            limit = size;
        }
        ArrayList<InstalledAppInfo> rtnApps = new ArrayList<InstalledAppInfo>();
        for (int i = 0; i < limit; ++i) {
            // Apps are taken by index, in the store's own order.
            rtnApps.add(updatableApps.getInstalledApp(i));
        }

        return rtnApps;
    }

    /**
     * @param appNums   准备升级应用的个数
     */
    private static CharSequence buildNotificationTitle(Context context, int appNums) {

        final UpdateSummary summary = computeUpdateSummary();

        // Bytes saved by patching: full package sizes minus what still has to be downloaded.
        long size = summary.getTotalSize() - summary
                .getPatchSize2();
        CharSequence title = null;
        /**
         *  大于0.5M 的时候，才认为有可节省的流量空间
         */
        if (summary.getPatchCount() > 0 && size >= 512 * 1024) {
            // Rounds the saving to whole megabytes. For example, 1,677,722 bytes is 1.6 MB and
            // becomes 2, while exactly 512 KB is 0.5 and Math.round turns it into 1.
            int patchNum = Math.round(size * 1.0f / 1024 / 1024);
            // The prefix and value strings are joined and then parsed as HTML, so both texts can
            // carry markup.
            title = Html.fromHtml(context.getString(
                    AppResources.String.status_bar_smartupdatable_title_prex,
                    String.valueOf(appNums))
                    + context.getString(
                    AppResources.String.status_bar_smartupdatable_title_value,
                    String.valueOf(patchNum)));
        } else {
            // With no patchable app, or a saving under 512 KB, the title only states the app
            // count.
            title = context.getString(
                    AppResources.String.status_bar_smartupdatable_title_suf,
                    String.valueOf(appNums));
        }

        return title;
    }

    /**
     * 是否避免骚扰用户
     *
     * @param context Context
     * @param apps    应用数组
     * @return 是否可以通知
     */
    private static boolean shouldNotifyUpdates(Context context,
                                               List<InstalledAppInfo> apps) {

        // Holds the keys saved the last time a new set was allowed; null or empty means this is
        // the first check.
        Set<String> lastApps = SettingsHelper.getLastAppsOfMultiUpdateNotification(context);

        /**
         *取前三个应用
         */
        final int last_apps_limit = 3;
        Set<String> apps_temp = new HashSet<String>();
        int size = apps.size();
        // Looks at min(apps.size(), 3) apps. Each one with update info adds a key built from its
        // package name and new version code.
        if (size < last_apps_limit) {
            size = apps.size();
        } else {
            size = last_apps_limit;
        }

        for (int i = 0; i < size; ++i) {
            if (apps.get(i) != null && apps.get(i).getUpdateInfo() != null) {
                String packageName = apps.get(i).getPackageName();
                apps_temp.add(Utility.OpenAppUtil.buildVersionKey(packageName,
                        apps.get(i).getUpdateInfo().getNewVersionCode()));
            }
        }
        /**
         * 第一次，无论如何都会被允许
         */
        if (lastApps == null || lastApps.size() < 1) {
            // saveNotifiedKeys also resets the count to 0, which the caller then increments.
            saveNotifiedKeys(context, apps_temp);
            return true;
        } else if (lastApps != null) {
            /**
             * 非第一次，会判断是否和上次的版本号不同
             */
            for (String p : apps_temp) {
                // Any key missing from the last set makes this a new set. For example, last time
                // app a was at version 5; now a is at version 6, so its key is new, the set is
                // saved and the notice is allowed.
                if (lastApps.contains(p)) {
                    continue;
                }
                saveNotifiedKeys(context, apps_temp);
                return true;
            }
        }
        /**
         * 根据已通知次数进行防骚扰处理，
         */
        int cnt = SettingsHelper.getMultiUpdateNotificationCount(context);
        // Reached when every key was seen before, or no app had update info; the notice is then
        // allowed only while fewer than two notices of this set have been counted.
        if (cnt < 2) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the stored key set and restarts the count, so a changed set always gets a fresh
     * allowance of two notices.
     */
    private static void saveNotifiedKeys(Context context,
                                         Set<String> appkeys) {
        SettingsHelper.setLastAppsOfMultiUpdateNotification(context, appkeys);
        /**
         * 更新阈值的时候，是重置
         */
        SettingsHelper.setMultiUpdateNotificationCount(context, 0);

    }

    /**
     * 选出应该被通知升级的应用
     *
     * @param context Context
     * @return 返回要更新的应用
     */
    public static InstalledAppInfo pickAppToNotify(Context context) {
        // Maps each package name to the version code it was last notified for.
        Map<String, Integer> updateNotifiedMap = CoreInterface.getFactory().getAppManager().queryLastUpdateNotifiedMap();
        List<SrvAppInfo> updatables = CoreInterface.getFactory().getAppManager().getUpDatebleAppList();
        List<InstalledAppInfo> apps = new ArrayList<InstalledAppInfo>();
        for (SrvAppInfo appInfo : updatables) {
            String packageName = appInfo.getPackageName();
            InstalledAppInfo app = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().get(packageName);
            // An app counts as already notified when its new version code is not above the stored
            // one. For example, with 120 stored, a new version 120 is skipped and 121 becomes a
            // candidate.
            boolean alreadyNotified = (updateNotifiedMap.get(packageName) != null && app != null
                    && app.getUpdateInfo() != null && (app.getUpdateInfo()
                    .getNewVersionCode() <= updateNotifiedMap.get(packageName)
                    .intValue()));
            /*
             * 已通知过该版本则不再通知
             */
            if (!alreadyNotified && app != null) {
                apps.add(app);
            }
        }

        // Apps with a positive notice value are tried before the plain candidates.
        ArrayList<InstalledAppInfo> apps_with_notice = new ArrayList<InstalledAppInfo>();
        for (InstalledAppInfo app : apps) {
            if (app.getUpdateInfo() != null && app.getUpdateInfo().mNotice > 0) {
                apps_with_notice.add(app);
            }
        }

        if (apps_with_notice.size() > 0) {
            // Orders by frequency first. If usage data is missing or all frequencies tie, it falls
            // back to ascending notice value, so the lowest value comes first.
            if (!sortByFrequency(context, apps_with_notice)) {
                sortByNotice(context, apps_with_notice);
            }
            // The first app in that order that is not ignored wins.
            for (InstalledAppInfo app : apps_with_notice) {
                if (!isIgnored(context, app)) {
                    return app;
                }
            }
        }

        // The launch count an app must exceed in the fallback tier, read from server settings.
        long limit = ServerSettings.getInstance(context).getIntSetting(
                "app_launch_time_limit");
        // The fallback tier needs a successful frequency sort over all candidates. If any
        // candidate lacks a status, or all frequencies tie, no app is picked and null is returned.
        if (sortByFrequency(context, apps)) {
            // topNum drops for every app visited, whether or not it qualifies, so only the five
            // most-used candidates are considered.
            int topNum = 5;
            HashMap<String, AppStatus> allStatus = (HashMap<String, AppStatus>)
                    CoreInterface.getFactory().getAppManager().getFullAppStatus();

            for (InstalledAppInfo app : apps) {
                AppStatus status = allStatus.get(app.getPackageName());
                if (status != null && (status.getLaunchTimes().intValue() > limit)
                        && topNum > 0) {
                    if (!isIgnored(context, app)) {
                        return app;
                    }
                }
                topNum--;
            }
        }
        return null;
    }

    /**
     * Returns true only when the package name is a key of the app manager's ignore map; a null or
     * empty map ignores nothing.
     */
    private static boolean isIgnored(Context context, InstalledAppInfo app) {
        HashMap<String, SrvAppInfo> ignoredApps = CoreInterface.getFactory().getAppManager().getIgnoreAppList();
        if (ignoredApps != null && ignoredApps.size() > 0
                && ignoredApps.containsKey(app.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 根据使用频率排序
     *
     * @param context Context
     * @param apps    应用数组
     * @return 是否进行了排序
     */
    public static boolean sortByFrequency(Context context,
                                          List<InstalledAppInfo> apps) {

        new ArrayList<Integer>();

        Comparator<InstalledAppInfo> freqCmp = new Comparator<InstalledAppInfo>() {
            @Override
            public int compare(InstalledAppInfo o1, InstalledAppInfo o2) {
                return compareFrequency(o1, o2);
            }

            public int compareFrequency(InstalledAppInfo a, InstalledAppInfo b) {
                // Sorts in descending order, so the higher launch-plus-use count comes first.
                return b.getFreq() - a.getFreq();
            }
        };

        HashMap<String, AppStatus> allStatus = (HashMap<String, AppStatus>)
                CoreInterface.getFactory().getAppManager().getAllAppStatus();

        Set<Integer> freqSet = new HashSet<Integer>();

        for (InstalledAppInfo app : apps) {
            // 如果状态不存在则不再进行排序
            AppStatus status = allStatus.get(app.getPackageName());
            // The first app without a status entry stops the method, leaving the list unsorted,
            // although the apps before it already had setFreq applied.
            if (status == null) {
                return false;
            }
            // Frequency is the launch count plus the use count; for example, 4 launches and 6 uses
            // gives 10. It is stored on the app so that the comparator can read it.
            int freq = status.getLaunchTimes().intValue() + status.getUseTimes().intValue();
            app.setFreq(freq);
            freqSet.add(freq);
        }

        // Fewer than two distinct values (an empty list, a single app, or all equal such as 10 and
        // 10) means sorting would change nothing. The method then returns false and callers fall
        // back.
        if (freqSet.size() < 2) {
            return false;
        }

        Collections.sort(apps, freqCmp);
        return true;
    }

    /**
     * 按升级优先级排序，优先级相同时保持原有顺序
     *
     * @param context Context
     * @param apps    应用列表
     */
    public static void sortByNotice(Context context, List<InstalledAppInfo> apps) {

        Collections.sort(apps, new Comparator<InstalledAppInfo>() {

            @Override
            public int compare(InstalledAppInfo lhs, InstalledAppInfo rhs) {
                return compareNotice(lhs, rhs);
            }

            public int compareNotice(InstalledAppInfo a, InstalledAppInfo b) {
                // Sorts in ascending notice order. Every app must have non-null update info, which
                // pickAppToNotify ensures before calling.
                return a.getUpdateInfo().mNotice - b.getUpdateInfo().mNotice;
            }
        });
    }

    /**
     * 计算升级相关数值汇总
     *
     * @return 汇总
     */
    public static UpdateSummary computeUpdateSummary() {
        UpdateSummary s = new UpdateSummary();
        long patchSize = 0;
        long totalSize = 0;
        int patchCount = 0;
        int appCount = 0;
        // Walks the updatable apps that are installed; appCount counts those without flag 1L.
        List<SrvAppInfo> updatables = CoreInterface.getFactory().getAppManager().getUpDatebleAppList();
        for (SrvAppInfo appInfo : updatables) {
            InstalledAppInfo app = CoreInterface.getFactory().getAppManager().getInstalledPnamesList().get(appInfo.getPackageName());
            if (app == null) {
                continue;
            }
            if (!app.hasFlag(1L)) {
                appCount++;
            }

            DownloadAppInfo downloadInfo = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap().get(appInfo.getKey());
            // Covers apps not downloading and without flag 1L. With a patch, total gets the full
            // new size and patchSize gets the patch size; otherwise both get the new package size,
            // or the installed APK size when that is 0. For example, a 20 MB package with a 5 MB
            // patch adds 20 MB and 5 MB, a 15 MB saving.
            if (app != null && app.getUpdateInfo() != null
                    && downloadInfo == null
                    && !app.hasFlag(1L)) {

                if (app.getUpdateInfo().getPatchSize() > 0) {
                    patchCount++;
                    totalSize += app.getUpdateInfo().getNewPackageSize();
                    patchSize += app.getUpdateInfo().getPatchSize();
                } else if (app.getUpdateInfo().getNewPackageSize() > 0) {
                    totalSize += app.getUpdateInfo().getNewPackageSize();
                    patchSize += app.getUpdateInfo().getNewPackageSize();
                } else {
                    totalSize += app.getApkSizeLong();
                    patchSize += app.getApkSizeLong();
                }
            }
            /**
             *  当前正在下载相关计算
             */
            if (downloadInfo != null && (downloadInfo.getState() == DownloadInfo.DownloadState.PAUSED || downloadInfo
                    .getState() == DownloadInfo.DownloadState.DOWNLOAD_ERROR)) {
                // Paused or failed downloads count toward patchCount when a patch exists, whether
                // or not flag 1L is set; downloads in other states add no sizes.
                if (app != null && app.getUpdateInfo() != null
                        && app.getUpdateInfo().getPatchSize() > 0) {
                    patchCount++;
                }
                /**
                 *  正在下载，下载失败时候，要加上
                 */
                if (downloadInfo.isDownloadFailed() && app != null) {
                    // Failed downloads are added in full, using the same size rules as above.
                    if (app != null && app.getUpdateInfo() != null
                            && app.getUpdateInfo().getPatchSize() > 0) {
                        totalSize += app.getUpdateInfo().getNewPackageSize();
                        patchSize += app.getUpdateInfo().getPatchSize();
                    } else if (app.getUpdateInfo().getNewPackageSize() > 0) {
                        totalSize += app.getUpdateInfo().getNewPackageSize();
                        patchSize += app.getUpdateInfo().getNewPackageSize();
                    } else {
                        totalSize += app.getApkSizeLong();
                        patchSize += app.getApkSizeLong();
                    }
                }
                /**
                 * 暂停的，减去已下载的部分
                 */
                if (downloadInfo.getState() == DownloadInfo.DownloadState.PAUSED) {
                    // Paused downloads add only the missing bytes to patchSize. For example, a 5
                    // MB patch with 2 MB downloaded adds 3 MB, while total still gets the full new
                    // package size.
                    if (app.getUpdateInfo().getPatchSize() > 0) {
                        totalSize += app.getUpdateInfo().getNewPackageSize();
                        patchSize += (app.getUpdateInfo().getPatchSize() - downloadInfo
                                .getCurrentBytes());
                    } else if (app.getUpdateInfo().getNewPackageSize() > 0) {
                        totalSize += app.getUpdateInfo().getNewPackageSize();
                        patchSize += (app.getUpdateInfo().getNewPackageSize() - downloadInfo
                                .getCurrentBytes());
                    } else {
                        totalSize += app.getApkSizeLong();
                        patchSize += (app.getApkSizeLong() - downloadInfo
                                .getCurrentBytes());
                    }

                }
            }
        }

        s.setExtraCount(0);
        s.setPatchSize(patchSize);
        s.setTotalSize(totalSize);
        s.setPatchCount(patchCount);
        s.setAppCount(appCount);

        return s;
    }

    /**
     * 点击应用卡片后跳转到对应页面
     *
     * @param context Context
     * @param item    被点击的应用卡片数据
     */
    public static void routeToCardDetail(Context context, AppItemInfo item) {
        RoutInfo routInfo;
        // A non-highlighted ExtendedAppItem opens the game order detail page; every other item
        // opens the app detail page.
        if (item instanceof ExtendedAppItem && !((ExtendedAppItem) item).highlighted) {
            routInfo = new RoutInfo(PageId.GAME_ORDER_DETAIL);
        } else {
            routInfo = new RoutInfo(PageId.APP_DETAIL);
        }
        Bundle appBundle = new Bundle();
        // Passes the whole item as a Serializable under "extra_app".
        appBundle.putSerializable("extra_app", item);
        routInfo.setBundle(appBundle);

        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
    }

}
