/*
 * Chooses one recommended app and sends its texts to NotifycationService for display.
 * loadRecommendNotification drives the flow: it parses the saved recommendation JSON from the
 * default settings, takes the alphabetically first recommended package that is also updatable, and
 * drops it if a download entry exists or if its package-subtitle pair is already in the record
 * string. It then loads the icon through ImageLoader2; at load start it cancels the app-manager
 * notification, and on completion it builds the intents, starts the service, appends the pair to
 * the record and logs a statistic. The singleton holds the context taken at construction.
 */
package com.baidu.appsearch.updatenoti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppInfo;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.module.RecommendApp;
import com.baidu.appsearch.module.RecommendAppList;
import com.baidu.appsearch.push.AppManagerPushMessage;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * Singleton that picks an updatable app from the saved recommendation list and asks the app's
 * NotifycationService to show a notification. Each package and subtitle pair is shown only once.
 */
public final class RecommendNotifier {

    /**
     * Built lazily by getInstance; clearInstance sets it to null, so the next getInstance creates
     * a new one and reads the context again.
     */
    private static RecommendNotifier sInstance = null;
    /**
     * Set from the loaded icon drawable in the load callback inside loadRecommendNotification.
     */
    private Bitmap mIcon = null;
    /**
     * Taken once in the constructor; when null, showNotification returns at once.
     */
    private Context mContext = null;

    /**
     * 获取 {@link RecommendNotifier}
     *
     * @return 该类型的对象实例
     */
    synchronized public static RecommendNotifier getInstance() {
        if (sInstance == null) {
            synchronized (RecommendNotifier.class) {
                if (sInstance == null) {
                    sInstance = new RecommendNotifier();
                }
            }
        }
        return sInstance;
    }

    private RecommendNotifier() {
        mContext = ApplicationModule.getAppContext();
    }
    public static void clearInstance() {
        // Drops the singleton reference only; existing holders keep their instance.
        sInstance = null;
    }

    /**
     * 显示应用更新推荐通知栏
     */
    private void showNotification(RecommendApp recommendApp) {
        if (mContext == null) {
            return;
        }

        Intent appInfoIntent = new Intent(mContext,
                CommonActivity.class);
        // The RecommendApp object itself is put into the intent for CommonActivity, next to index
        // 1.
        appInfoIntent.putExtra("index",1);
        appInfoIntent.putExtra("rec_app_noti_pkg",recommendApp);
        appInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses the same PendingIntent
        // and replaces its extras with the newer app.
        PendingIntent intent = PendingIntent.getActivity(
                mContext,0,appInfoIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Green by default; Color.parseColor throws IllegalArgumentException on an unparseable
        // string such as "abc", which is caught so the default stays, while "#FF0000" replaces it.
        int color = Color.parseColor("#5ED76C");
        if (!TextUtils.isEmpty(recommendApp.appNameColor)) {
            try {
                color = Color.parseColor(recommendApp.appNameColor);
            } catch (IllegalArgumentException e) {
                // 颜色无效时使用默认颜色
            }
        }
        String name = recommendApp.sName;
        SpannableString appName = new SpannableString(name);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // The span covers the whole name, so sName must be non-null for the SpannableString to be
        // built.
        appName.setSpan(foregroundColorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same variable is reset to the subtitle's default before the subtitle color is
        // parsed.
        color = Color.parseColor("#EBCA45");
        if (!TextUtils.isEmpty(recommendApp.subtitleColor)) {
            try {
                color = Color.parseColor(recommendApp.subtitleColor);
            } catch (IllegalArgumentException e) {
                // 颜色无效时使用默认颜色
            }
        }

        // The subtitle also forms half of the record key, so it must be non-null both here and in
        // recordNotification.
        String subtitle = recommendApp.subtitle;
        SpannableString subtitleColor = new SpannableString(subtitle);
        ForegroundColorSpan subtitleSpan = new ForegroundColorSpan(color);
        subtitleColor.setSpan(subtitleSpan, 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Intent serviceIntent = new Intent();
        // These extra keys carry the title, content intent and colored texts that the service
        // receives.
        serviceIntent.putExtra("type", "appupdatenoti");
        serviceIntent.putExtra("title", recommendApp.title);
        serviceIntent.putExtra("content_intent", intent);
        serviceIntent.putExtra("appname", appName);
        serviceIntent.putExtra("subtitle", subtitleColor);
        // The notification is drawn by the app's NotifycationService. This class only hands over
        // the title, texts and content intent.
        serviceIntent.setPackage("com.baidu.appsearch");
        serviceIntent.setClassName("com.baidu.appsearch", "com.baidu.sowhat.notifycation.NotifycationService");
        StorageUtils.startServiceSafely(mContext, serviceIntent);

        // The pair is recorded once the service start has been requested, so isNotRecorded rejects
        // it from then on.
        recordNotification(recommendApp);

        // Adds fParam to the UE statistic cache under a fixed event key.
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache(
                        "011465", recommendApp.fParam);
    }

    /**
     * 找出 packageName 对应的应用程序，该应用程序必须是可升级应用程序列表的其中之一
     */
    public SrvAppInfo findUpdatableApp(String packageName) {
        List<SrvAppInfo> updatableAppList =
                CoreInterface.getFactory().getAppManager().getUpDatebleAppList();

        // Linear search over the updatable list; the first match wins and null means the package
        // is not updatable.
        for (SrvAppInfo info : updatableAppList) {
            if (TextUtils.equals(info.getPackageName(), packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 删除相应的推荐栏的通知栏
     */
    public void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Any exception from cancel is swallowed, so this never throws to the caller.
            notificationManager.cancel(AppManagerPushMessage.getAppManagerNotificationId());
        } catch (Exception e) {
            // 取消失败时忽略
        }
    }

    /**
     * 推荐应用是否未显示过通知
     */
    private boolean isNotRecorded(RecommendApp app) {
        // The record is a comma-separated list of package-subtitle entries, for example
        // "com.a.b-New,com.c.d-Hot".
        String recorded = CoreInterface.getFactory().getDefaultAppSettings().getString("app_rec_noti_record", "");
        // An empty record splits into one empty string, which has one part, so nothing matches and
        // the method returns true.
        String[] splits = recorded.split(",");
        if (splits != null) {
            for (String split: splits) {
                // An entry counts only if it splits into exactly two parts, so a package or
                // subtitle containing "-" never matches.
                String[] parts = split.split("-");
                if (parts.length == 2 && TextUtils.equals(app.packageName, parts[0])
                                    && TextUtils.equals(app.subtitle, parts[1])) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 记录推荐应用已显示过通知
     */
    private void recordNotification(RecommendApp app) {
        String recorded = CoreInterface.getFactory().getDefaultAppSettings().getString("app_rec_noti_record", "");
        // The first entry has no leading comma; later ones append ",package-subtitle", so
        // "com.a.b-New" becomes "com.a.b-New,com.c.d-Hot".
        if (TextUtils.isEmpty(recorded)) {
            CoreInterface.getFactory().getDefaultAppSettings().putString("app_rec_noti_record",
                    app.packageName.concat("-").concat(app.subtitle));
        } else {
            CoreInterface.getFactory().getDefaultAppSettings().putString("app_rec_noti_record",
                    recorded.concat(",").concat(app.packageName)
                            .concat("-").concat(app.subtitle));
        }
    }

    /**
     * 加载推荐列表，作检测选择，如合适则显示推荐通知栏
     */
    public void loadRecommendNotification() {
        // A null list from a missing or unparseable save reaches pickRecommendApp, which then
        // returns null.
        RecommendAppList savedRecommend = loadSavedRecommend();
        final RecommendApp recommendApp = pickRecommendApp(savedRecommend);
        if (recommendApp == null) {
            return;
        }

        // Any entry in the download map with the same package blocks the notification, whatever
        // its state.
        Collection<DownloadAppInfo> downloadList = CoreInterface.getFactory().getAppManager().getAllDownloadAppMap().values();
        boolean hasDownloadTask = false;
        for(DownloadAppInfo info : downloadList) {
            if (TextUtils.equals(info.getAppInfo().getPackageName(), recommendApp.packageName)) {
                hasDownloadTask = true;
                break;
            }
        }
        //如果此应用程序已经存在于下载管理队列中，则不显示推荐通知栏
        if (hasDownloadTask) {
            return;
        }

        if (recommendApp != null) {
            if (isNotRecorded(recommendApp)) {
                // An empty icon URL means no load starts, so no notification is shown for this
                // app.
                if (!TextUtils.isEmpty(recommendApp.icon)) {

                    // showNotification runs only from onLoadCompleted, so the notification is
                    // posted after the icon load finishes.
                    ImageLoader2.getInstance().load(mContext, recommendApp.icon, new NoopLoadCallback() {
                        @Override
                        public void onLoadCompleted(String url, Drawable result) {
                            mIcon = Utility.ThemeAttrHelper.drawableToBitmap(result);
                            //显示通知栏
                            showNotification(recommendApp);
                        }

                        @Override
                        public void onLoadStarted() {
                            // Removes the notification that uses the app-manager id before the new
                            // one is posted.
                            cancelNotification();
                        }
                    });
                }
            }
        }
    }

    private RecommendApp pickRecommendApp(RecommendAppList recommendAppList) {
        if (recommendAppList == null || recommendAppList.items == null || recommendAppList.items.size() == 0) {
            return null;
        }

        // The TreeSet sorts and de-duplicates package names, so with items [com.z, com.a], both
        // updatable, com.a is chosen even though it comes second in the list.
        Set<String> recommendAppSet = new TreeSet<String>();
        for(RecommendApp app : recommendAppList.items){
            recommendAppSet.add(app.packageName);
        }

        List<SrvAppInfo> upDatebleAppList =
                CoreInterface.getFactory().getAppManager().getUpDatebleAppList();

        // Hash lookup keeps the membership test cheap while walking the sorted candidates.
        Set<String> upDatebleAppSet = new HashSet<String>();

        for(SrvAppInfo appInfo : upDatebleAppList) {
            upDatebleAppSet.add(appInfo.getPackageName());
        }

        String packageName = null;
        Iterator<String> iter = recommendAppSet.iterator();
        while (iter.hasNext()) {
            String candidate = iter.next();
            if (upDatebleAppSet.contains(candidate)) {
                packageName = candidate;
                break;
            }
        }

        if (!TextUtils.isEmpty(packageName)) {
            int index = -1;
            // Maps the chosen package back to its first item; the package came from these items,
            // so the search finds it.
            for (int i = 0; i < recommendAppList.items.size(); i++) {
                if (TextUtils.equals(recommendAppList.items.get(i).packageName, packageName)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                return recommendAppList.items.get(index);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 读取当前保存在本地的推荐列表数据
     */
    private RecommendAppList loadSavedRecommend() {
        // The settings value holds a JSON array; an empty value or any parse exception leaves the
        // result null.
        String data = CoreInterface.getFactory().getDefaultAppSettings()
                .getString("recommend_update_list_save_data", "");
        RecommendAppList savedRecommend = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                savedRecommend = RecommendAppList.parse(new JSONArray(data));
            }
        } catch (Exception e) {
        }

        return savedRecommend;
    }
}
