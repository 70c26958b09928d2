/*
 * Acts on a pushed config-update message once the base class accepts it. category picks the main
 * config, the plugins or the hotwords, and subAction picks the operation within that category.
 * Every accepted message is then reported as a statistic carrying msgType, category and subAction.
 * An unknown category or subAction does nothing, but it is still reported.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.config.ConfigManager;
import com.baidu.appsearch.config.ProcessUtil;
import com.baidu.appsearch.pulginapp.PluginManager;
import com.baidu.appsearch.pulginapp.db.PluginAppDao;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.ScheduleUtil;

/**
 * 配置更新推送消息
 */

public class ConfigUpdatePushMsg extends PushMessage {

    /**
     * 更新类型，1-主配置，2-插件，3-热词。<br>
     * 更新子操作。0-无子操作（这种情况下应忽略），1-重启进程，2-下载更新，3-删除重建。
     */
    int category = 0;
    int subAction = 0;

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean handleReceived(Context context) {
        Context appCtx = context.getApplicationContext();
        // A rejection by the base class stops here, so no action runs and no statistic is
        // recorded.
        if (!super.handleReceived(appCtx)) {
            return false;
        }
        if (category == 1) {
            updateConfig(appCtx);
        } else if (category == 2) {
            updatePlugin(appCtx);
        } else if (category == 3) {
            handleHotword(appCtx);
        }
        StatisticProcessor.addValueListUEStatisticCache(appCtx, "013215",
                String.valueOf(msgType), category + "", subAction + "");
        return true;
    }

    private void updateConfig(Context appCtx) {
        final Context context = appCtx;
        new ProcessUtil(appCtx, false);
        // subAction 1 only restarts the process. Value 2 clears the stored config and then
        // restarts. Value 3 clears it without a restart. In each case the restart is posted
        // through ScheduleUtil with zero delay rather than run inline.
        if (subAction == 1) {
            ScheduleUtil.schedule(new Runnable() {
                @Override
                public void run() {
                    ProcessUtil.restartProcess(context, "MsgConfigUpdate");
                }
            }, 0L);

        } else if (subAction == 2) {
            ConfigManager.getInstance(appCtx).clearConfig();
            ScheduleUtil.schedule(new Runnable() {
                @Override
                public void run() {
                    ProcessUtil.restartProcess(context, "MsgConfigUpdate");
                }
            }, 0L);
        } else if (subAction == 3) {
            ConfigManager.getInstance(appCtx).clearConfig();
        }
    }

    /**
     * subAction 1 refreshes the plugin list. Value 2 deletes plugin files and all plugin rows,
     * then refreshes. Value 3 deletes without refreshing. In 2, deletion runs first, so the
     * refresh starts from empty storage and an empty table.
     */
    private void updatePlugin(Context appCtx) {
        if (subAction == 1) {
            PluginManager.getInstance(appCtx).updatePluginList();
        } else if (subAction == 2) {
            PluginManager.deletePluginFiles();
            PluginAppDao.getInstance(appCtx).deleteAll();
            PluginManager.getInstance(appCtx).updatePluginList();
        } else if (subAction == 3) {
            PluginManager.deletePluginFiles();
            PluginAppDao.getInstance(appCtx).deleteAll();
        }
    }

    private void handleHotword(Context appCtx) {
        // 更新热词
        clearHotwordTime(appCtx);
    }

    /**
     * The whole hotword update consists of resetting this stored timestamp to 0 in the
     * settings_preference store.
     */
    private void clearHotwordTime(final Context appCtx) {
        PreferenceHelper.open(appCtx, "settings_preference")
                .putLong("hotword_grab_time_new", 0L);
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // do nothing here
    }
}
