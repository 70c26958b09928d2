/*
 * Sends monitor log entries through the shared statistics manager under the "monitor" type, and
 * records for each monitor type whether an upload of it has succeeded. The constructor registers
 * that type with a policy provider. The provider builds the policy on its first call and refreshes
 * its enable flag and counts on later calls, so the "important_monitor_enable" setting is read
 * again each time. reportMonitor wraps the type and info in a JSON object and passes it to
 * addLogRealTime. On success its listener writes true into the "monitor" preferences file, which
 * getMonitorFlag reads back.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsManager;
import com.baidu.appsearch.basestatisticsmgr.BaseStatisticsTypeInfo;
import com.baidu.appsearch.basestatisticsmgr.SettingsManager;
import com.baidu.appsearch.basestatisticsmgr.StatisticsHelper;
import com.baidu.appsearch.basestatisticsmgr.UploadListener;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicy;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyInfo;
import com.baidu.appsearch.basestatisticsmgr.UploadPolicyProvider;
import com.baidu.appsearch.basestatisticsmgr.UploadUrlCallback;
import com.baidu.appsearch.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控上报管理类
 */
public final class MonitorManager {

    /**
     * Volatile so the unsynchronized first read in getInstance sees a fully constructed object.
     */
    private static volatile MonitorManager instance;

    private BaseStatisticsManager statsManager;

    private UploadPolicyInfo uploadConfig = null;

    private Context context = null;

    /**
     * Takes the URL from StatisticsHelper.buildStatisticsUrl and appends the monitor=true
     * parameter. It is static and public, so every instance and the policy below share this one
     * object.
     */
    public static UploadUrlCallback monitorUrlProcessor = new UploadUrlCallback() {

        @Override
        public String getUploadUrl(String originUrl) {
            return StatisticsHelper.buildStatisticsUrl(originUrl) + "&monitor=true";
        }
    };

    /**
     * 空实现的上报回调
     */
    private UploadListener noopCallback = new UploadListener() {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onPostContent(JSONObject successObject, boolean isMvNetwork) {
        }

        @Override
        public void onFail(String msg) {
        }
    };

    /**
     * Registered in the constructor as the policy source for the "monitor" type.
     */
    private UploadPolicyProvider uploadConfigProvider = new UploadPolicyProvider() {

        @Override
        public UploadPolicyInfo getUploadPolicy() {

            // Only the first call allocates the policy; later calls change the same object in
            // place, so holders of the earlier reference see the new values.
            if (uploadConfig == null) {
                uploadConfig = new UploadPolicyInfo(UploadPolicy.UPLOAD_POLICY_REALTIME_AND_INTERVAL,
                        monitorUrlProcessor, StatisticsHelper.encryptCallback,
                        AppConfig.getInstance(context).getBooleanSetting("important_monitor_enable"), 1, 0, 1, 1 + 0);
            } else {
                // Re-reading the setting on every call makes the enable flag follow the current
                // config rather than its value at first use.
                uploadConfig.isUploadEnabled = AppConfig.getInstance(context).getBooleanSetting("important_monitor_enable");
                uploadConfig.intervalTime = 0;
                uploadConfig.batchCount = 1;
                uploadConfig.maxCount = 1 + 0;
            }

            // Set on both paths, so the returned policy carries the empty listener. Only the
            // per-call listener in reportMonitor writes flags.
            uploadConfig.uploadListener = noopCallback;

            return uploadConfig;
        }
    };

    private MonitorManager(Context context) {
        // Keeping the application context avoids holding an Activity in a singleton. This context
        // also backs the preference and AppConfig lookups.
        this.context = context.getApplicationContext();
        statsManager = BaseStatisticsManager.getInstance(context);
        // Registration runs once, in the constructor, so the "monitor" type is registered before
        // any reportMonitor call can use it.
        statsManager.register(new BaseStatisticsTypeInfo("monitor", uploadConfigProvider));
    }

    public static synchronized MonitorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Gives false for a type that has never had a successful report, because false is the default.
     */
    public boolean getMonitorFlag(String monitorType) {
        SharedPreferences flagPref = context.getSharedPreferences("monitor", Context.MODE_PRIVATE);
        return flagPref.getBoolean(monitorType, false);
    }

    private void setMonitorFlag(String monitorType, boolean flag) {
        SharedPreferences flagPref = context.getSharedPreferences("monitor", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = flagPref.edit();
        editor.putBoolean(monitorType, flag);
        editor.apply();
    }

    /**
     * 上报监控日志
     * 
     * @param moninfo 监控信息，根据具体的情况约定格式
     */
    public void reportMonitor(final String monitorType, String moninfo) {
        // When the "basestatistics_monitorutil" setting is off, nothing is queued and no flag is
        // touched.
        if (!SettingsManager.getInstance(context).getBooleanSetting("basestatistics_monitorutil")) {
            return;
        }
        String monitortype = monitorType;
        String info = moninfo;
        JSONObject content = new JSONObject();

        try {
            content.put("monitortype", monitortype);
            content.put("info", info);
        } catch (JSONException e) {
            // If building the JSON fails, the report is dropped without notice.
            return;
        }

        UploadListener callback = new UploadListener() {

            @Override
            public void onSuccess() {
                // Only success writes the flag; onFail leaves an earlier true value in place.
                setMonitorFlag(monitorType, true);
            }

            @Override
            public void onPostContent(JSONObject successObject, boolean isMvNetwork) {
            }

            @Override
            public void onFail(String msg) {
            }
        };

        // Uses the same "monitor" type name that the constructor registered.
        statsManager.addLogRealTime("monitor", content, callback);
    }
}
