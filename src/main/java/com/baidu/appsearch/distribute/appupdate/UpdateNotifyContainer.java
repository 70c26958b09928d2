/*
 * Sets up the screen opened from update-related notifications: it records which notification led
 * here, clears it and, for a recommended-app notification, offers that app's update. setDependency
 * must run before onInitData so the first MultiTabListContainer is known and a page-change
 * listener can record tab switches; onDestroyView removes that listener. Static helpers build the
 * JSON page descriptions for the game-management tabs and for the ignored-upgrade screen, which is
 * opened through CommonActivity.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.commoncontainers.LinearGroupContainer;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.CommonActivity;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadAppSource;
import com.baidu.appsearch.module.RecommendApp;
import com.baidu.appsearch.updatenoti.RecommendNotifier;
import com.baidu.appsearch.util.Utility;

import java.util.List;

/**
 * 通知栏点击进入去的容器
 */
public class UpdateNotifyContainer extends LinearGroupContainer {

    /**
     * Kept in a field so onDestroyView can remove the same instance from the ViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private MultiTabListContainer pageContainer;

    @Override
    public void setDependency(List<Containerable> dependency) {
        // Only the first MultiTabListContainer in the list is kept; if none is found the field
        // stays null and no tab statistics are recorded.
        super.setDependency(dependency);
        if (!Utility.ListUtil.isEmpty(dependency)) {
            for (Containerable c : dependency) {
                if (c instanceof MultiTabListContainer) {
                    pageContainer = (MultiTabListContainer)c;
                    break;
                }
            }
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        Intent intent = getActivity().getIntent();
        // Each flag is checked on its own, so an intent with more than one flag set records each
        // matching statistic and cancels the notification more than once.
        if (intent.getBooleanExtra("appupdate_intent_extra_from_notification_key", false)) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("013202");
            // Marks the update download tab as visited in the default settings.
            CoreInterface.getFactory().getDefaultAppSettings().putBoolean("is_app_update_download_tab_visted",
                    true);
            RecommendNotifier.getInstance().cancelNotification();
        }
        if (intent.getBooleanExtra("flag_from_multi_notification", false)) {
            // The multi-app notification path writes 2 into the stored notification count.
            CoreInterface.getFactory().getDefaultAppSettings().putInt("multi_update_notification_count", 2);
            RecommendNotifier.getInstance().cancelNotification();
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("013264");
        }
        if (intent.getBooleanExtra("flag_from_single_notification", false)) {            
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addOnlyKeyUEStatisticCache("013262");
            RecommendNotifier.getInstance().cancelNotification();
        }
        
        // The update offer needs a serialized app with a non-empty package name and the exact
        // notification download action; any other intent skips this block.
        final RecommendApp app = (RecommendApp)intent.getSerializableExtra("rec_app_noti_pkg");
        if (app != null && !TextUtils.isEmpty(app.packageName)
                && TextUtils.equals(intent.getAction(), "com.baidu.appsearch.util.action.NOTIFICATION.DOWNLOAD")) {
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("011466", app.fParam);
            RecommendNotifier.getInstance().cancelNotification();
            // Only an app the notifier can still find as updatable is offered; a null result ends
            // this path after the statistic and the cancel.
            final SrvAppInfo appInfo = RecommendNotifier.getInstance().findUpdatableApp(app.packageName);
            if (appInfo != null) {
                DownloadAppSource downloadAppSource = new DownloadAppSource() {
                    
                    @Override
                    public void stop() {
                        
                    }
                    
                    @Override
                    public void start() {
                        // start asks the app manager to update from this app info; stop has no
                        // body.
                        CoreInterface.getFactory().getAppManager().updateFromSrvAppInfo(appInfo);
                    }
                    
                    @Override
                    public SrvAppInfo getAppInfo() {
                        return appInfo;
                    }
                };
                // The download manager gets both this container and the source, and the source's
                // start method is what begins the update.
                CoreInterface.getFactory().getDownloadManager()
                        .showDownloadHintInSpecialNetType(this, downloadAppSource);
            }
        }

        if (pageContainer != null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Tab 0 records one statistic key and every other tab index records a second
                    // key.
                    if (position == 0) {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("20070903");
                    } else {
                        CoreInterface.getFactory().getUEStatisticProcesser()
                                .addOnlyKeyUEStatisticCache("20070905");
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            pageContainer.getViewPager().addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * Builds a page description with a title bar and a tab container holding a download-center tab
     * and an app-update tab; index is inserted as a bare number, so index 1 gives "index":1.
     */
    public static String getGameManageJson(int index) {
        return "{\"type\":21003,\"data\":{\"key\":\"recommend\","
                        + "\"list\":[{\"type\":2004,\"data\":{\"title\":\"游戏管理\",\"show_download_button\":false,"
                        + "\"show_search_icon\":false,\"show_subscribe_icon\":false}},"
                        + "{\"type\":1002,\"data\":{\"index\":"
                        + index
                        + ","
                        + "\"title\":\"游戏管理\",\"is_adjust_mode\":true,"
                        + "\"list\":[{\"type\":21000,\"data\":{\"title\":\"下载中心\"}},"
                        + "{\"type\":21001,\"data\":{\"title\":\"应用升级\",\"f\":\"smallvideotab\"}}]}}]}}";
    }

    public static void openIgnoredUpgradePage(Context context) {
        Intent ignoredUpgradeIntent = new Intent(context, CommonActivity.class);
        String json =
                "{\"type\":21003,\"data\":{\"key\":\"recommend\","
                        + "\"list\":[{\"type\":2004,\"data\":{\"title\":\"已忽略升级\",\"show_download_button\":false,"
                        + "\"show_search_icon\":false,\"show_subscribe_icon\":false}},"
                        + "{\"type\":21002,\"data\":{\"title\":\"忽略升级\"}}]}}";
        ignoredUpgradeIntent.putExtra("info_json", json);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            ignoredUpgradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(ignoredUpgradeIntent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageContainer != null) {
            // Removing the listener stops the ViewPager from holding a reference to it and firing
            // it after the view is destroyed.
            pageContainer.getViewPager().removeOnPageChangeListener(pageChangeListener);
        }
    }

}
