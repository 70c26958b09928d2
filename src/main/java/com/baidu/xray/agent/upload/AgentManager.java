/*
 * Collects device metrics and starts the agent's background work. init runs once at startup: it
 * optionally prepares hidden API access, starts network monitoring, records screen density and
 * launches a config-pull thread. It then creates the DataUploader and starts its timer when
 * auto-upload is on. buildCurrentData assembles a UserProfile snapshot from the collectors. Two
 * fixed UploadPolicy objects, one for data and one for logs, are handed to the uploader, which
 * calls addRecord on them.
 */
package com.baidu.xray.agent.upload;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.baidu.xray.agent.AgentConfig;
import com.baidu.xray.agent.XraySDK;
import com.baidu.xray.agent.collector.CommonInfo;
import com.baidu.xray.agent.collector.AgentDataProvider;
import com.baidu.xray.agent.collector.MemoryStats;
import com.baidu.xray.agent.collector.NetworkUtil;
import com.baidu.xray.agent.info.ProcessInfo;
import com.baidu.xray.agent.collector.StorageStats;
import com.baidu.xray.agent.collector.SystemInfo;
import com.baidu.xray.agent.core.ConfigPullThread;
import com.baidu.xray.agent.core.state.AppState2;
import com.baidu.xray.agent.event.model.UserProfile;
import com.baidu.xray.agent.util.HiddenApiChecker;
import com.baidu.xray.agent.util.Logger;
import com.baidu.xray.agent.util.UploadPolicy;

import org.json.JSONArray;

public class AgentManager {
    private static final AgentManager instance = new AgentManager();
    /**
     * Zero means not yet read; buildCurrentData fills each one on the first call that reads a
     * non-zero total and reuses it after that.
     */
    private int cachedMemoryLimit;
    private int cachedStorageLimit;

    public static AgentManager getInstance() {
        return instance;
    }

    private void startConfigPull(Context context) {
        ConfigPullThread thread = new ConfigPullThread(XraySDK.getAgentConfig().getApplicationToken(), AgentDataProvider.getVersionName(), context);
        thread.setName("PullConfigThread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

    }

    public void init(Application application) {
        boolean result = false;
        try {
            // The hidden-API step runs only on API 28 (P) and above with the config flag set;
            // result stays false when it is skipped or throws, and it is only logged.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P && AgentConfig.hiddenApiHackEnabled){
                result = HiddenApiChecker.bypassHiddenApi();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.info("Android系统版本"+Build.VERSION.SDK_INT+" Android P私有化API hack结果："+result);

        XraySDK.initNetworkMonitor(application);
        AgentConfig.density = application.getResources().getDisplayMetrics().density;
        startConfigPull(application);
        // DataUploader.init must run before getInstance().start(), because
        // DataUploader.getInstance returns null until init creates the instance.
        DataUploader.init(application);
        if (XraySDK.getAgentConfig().isAutoUploadEnabled()) {
            DataUploader.getInstance().start();
        }
    }

    public UploadPolicy getDataConfig() {
        return ConfigHolder.dataConfig;
    }

    public UploadPolicy getLogConfig() {
        return ConfigHolder.logConfig;
    }

    /**
     * Holder class: both policies are built on the first call to getDataConfig or getLogConfig,
     * and later calls return the same objects.
     */
    private static class ConfigHolder {
        private static final UploadPolicy dataConfig = new UploadPolicy(30, 0);
        private static final UploadPolicy logConfig = new UploadPolicy(20, 1);
    }

    /**
     * Tags get, in order, available memory, app used memory and total memory. Extras get available
     * and total internal storage, each divided by 1024 twice, so 3,221,225,472 becomes 3072.
     */
    public UserProfile buildCurrentData() {
        UserProfile profile = new UserProfile();
        profile.setLevel(CommonInfo.getLevel());
        // On API 26 (8.0) and above the page count is always 0 instead of read from ProcessInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0以上
            profile.setPageCount(0);
        } else {
            profile.setPageCount(ProcessInfo.getPageCount());
        }
        JSONArray tagLs = new JSONArray();
        JSONArray extraLs = new JSONArray();
        try {
            tagLs.put(MemoryStats.getAvailMem());
            int appUsedMemory = MemoryStats.getAppUsedMem();
            Logger.info("### App Used Memory = " + appUsedMemory);
            tagLs.put(appUsedMemory);
            if (cachedMemoryLimit == 0) {
                cachedMemoryLimit = MemoryStats.getTotalMem();
            }
            tagLs.put(cachedMemoryLimit);
            extraLs.put((int) (StorageStats.getAvailInternalStorage() / 1024 / 1024));
            if (cachedStorageLimit == 0) {
                cachedStorageLimit = (int) (StorageStats.getTotalInternalStorage() / 1024 / 1024);
            }
            extraLs.put(cachedStorageLimit);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("generateCurrentVariable error!!", e);
        }
        // If a collector threw above, these arrays hold only the entries added before the failure;
        // the rest of the profile is still filled in and returned.
        profile.setTags(tagLs);
        profile.setExtras(extraLs);
        profile.setDeviceModel(NetworkUtil.getNetworkType());
        profile.setOsVersion(SystemInfo.getOsVersion());
        profile.setUserName(XraySDK.getAgentConfig().getUserName());
        profile.setUserId(XraySDK.getAgentConfig().getCuid());
        profile.setLoggedIn(AppState2.isInBackground());
        return profile;
    }
}
