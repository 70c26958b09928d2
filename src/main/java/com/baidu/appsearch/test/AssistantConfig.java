/*
 * Turns a JSON settings string into an AssistantConfig and writes its values into DebugConfig,
 * which is then saved. toJsonString goes the other way: it reports the identity uid, the UE size
 * threshold and check interval, the server address and the frequency-statistics upload interval as
 * JSON. The two static methods share no state; parseConfig builds a fresh instance on each call.
 */
package com.baidu.appsearch.test;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.freqstatistic.FreqStatisticManager;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one parsed set of settings; parseConfig fills it from JSON and pushes every field into
 * DebugConfig.
 */
public class AssistantConfig implements Serializable {
    public int ueFileSize = 0;
    public int ueCheckFreq = 0;
    public String server = null;
    public int freqDbUpdateMin = 0;
    public boolean enabledFlag = false;
    public boolean showAddressHint = false;
    public boolean disableLauncherImage;
    public boolean enableNutTest = false;
    public boolean disableHttps = false;
    public int usingDnsProxy = 0;
    public boolean ignoreWebWhiteList = false;
    public boolean enableCardInfo = false;
    public boolean reservedFlag = false;
    public boolean ignoreJumpWhiteList = false;
    public String pluginServer = "";

    /**
     * Returns false for an empty string or JSON that fails to parse, and then nothing is applied.
     * Keys that are missing fall back to 0, false or an empty string, and those defaults still
     * overwrite the current DebugConfig values.
     */
    public static Boolean parseConfig(Context context, String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        AssistantConfig config = null;
        try {
            config = new AssistantConfig();
            JSONObject cfgJSONObject = new JSONObject(cmd);
            config.ueFileSize = cfgJSONObject.optInt("uefilesize", 0);
            config.ueCheckFreq = cfgJSONObject.optInt("uecheckfreq", 0);
            // optString with no default yields "" for a missing key, so server becomes "" rather
            // than staying null.
            config.server = cfgJSONObject.optString("server");
            config.pluginServer = cfgJSONObject.optString("plugin_server");
            config.freqDbUpdateMin = cfgJSONObject.optInt("freqdbupdatemin", 0);
            config.showAddressHint = cfgJSONObject.optBoolean("showaddresshint", false);
            config.disableLauncherImage = cfgJSONObject.optBoolean("disable_launcher_image", false);
            config.enableNutTest = cfgJSONObject.optBoolean("enable_nut_test", false);
            config.disableHttps = cfgJSONObject.optBoolean("disable_https", false);

            config.ignoreWebWhiteList = cfgJSONObject.optBoolean("ignore_web_white_list", false);
            config.enableCardInfo = cfgJSONObject.optBoolean("enable_card_info", false);
            config.ignoreJumpWhiteList = cfgJSONObject.optBoolean("ignore_jump_white_list", false);
            // This key uses capital letters, unlike the others, and JSON keys match
            // case-sensitively.
            config.usingDnsProxy = cfgJSONObject.optInt("usingDNSProxy", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (config != null) {
            applyConfig(context, config);
        }
        return true;
    }

    private static void applyConfig(Context context, AssistantConfig config) {
        DebugConfig.setServer(config.server);
        DebugConfig.setPluginServer(config.pluginServer);
        // A NumberFormatException from the three numeric setters is printed and swallowed, so the
        // settings after it are still applied.
        try {
            DebugConfig.setUeFileSize(config.ueFileSize);
            DebugConfig.setUeCheckFreq(config.ueCheckFreq);
            DebugConfig.setFreqDbUpdateMin(config.freqDbUpdateMin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DebugConfig.setShowAddressHint(config.showAddressHint);
        DebugConfig.setDisableLauncherImage(config.disableLauncherImage);
        DebugConfig.setDisableHttps(config.disableHttps);
        DebugConfig.setEnableNutTest(config.enableNutTest);
        DebugConfig.setUsingDnsProxy(config.usingDnsProxy);
        // These three flags are written straight to static fields instead of through setters.
        // DebugConfig.save runs last, after every value is set.
        DebugConfig.enableCardInfo = config.enableCardInfo;
        DebugConfig.ignoreWebWhiteList = config.ignoreWebWhiteList;
        DebugConfig.ignoreJumpWhiteList = config.ignoreJumpWhiteList;
        DebugConfig.save(context);
    }

    /**
     * The threshold is scaled by 1024 and truncated, so 0.5 gives 512. The time value is divided
     * by 1000 and truncated, so 30000 gives 30. Any exception returns an empty string.
     */
    public static String toJsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("cuid", CoreInterface.getFactory().getIdentity().getUid());
            obj.put("uefilesize", (int) (1024.0F * SettingsHelper
                    .getThreshold(ApplicationModule.getAppContext())));
            obj.put("uecheckfreq", (int) (SettingsHelper
                    .getTimeUp(ApplicationModule.getAppContext()) / 1000.0F));
            obj.put("server", ServerUrlConfig.getServerAddress(ApplicationModule.getAppContext()));
            // The returned instance is discarded; this call comes before the static read of the
            // upload interval.
            FreqStatisticManager.getInstance(ApplicationModule.getAppContext());
            obj.put("freqdbupdatemin", FreqStatisticManager.getUploadIntervalMinutes());

            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
