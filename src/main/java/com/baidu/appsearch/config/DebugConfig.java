package com.baidu.appsearch.config;

import android.content.Context;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 测试助手下发的调试配置（服务器地址、统计阈值、各项检查开关），save后持久化，load在启动时读回。
 * 服务器地址只存在这一个设置里，BaseConfigURL.getServerAddress读取它。
 */
public final class DebugConfig {

    /** 持久化文件 */
    static final String PREF_NAME = "appsearch_config";
    /** 服务器地址的设置项 */
    static final String KEY_SERVER = "server";

    /**
     * Setters change only these in-memory values. save persists them and load overwrites them with
     * the stored ones.
     */
    private static String server = "";
    private static String pluginServer = "";
    private static int ueFileSize;
    private static int ueCheckFreq;
    private static int freqDbUpdateMin;
    private static boolean showAddressHint;
    private static boolean disableLauncherImage;
    private static boolean disableHttps;
    private static boolean enableNutTest;
    private static int usingDnsProxy;

    public static boolean enableCardInfo;
    public static boolean ignoreWebWhiteList;
    public static boolean ignoreJumpWhiteList;
    /** 跳转不做域名白名单检查 */
    public static boolean skipDomainCheck;
    /** 网页不做外链域名检查 */
    public static boolean disableDomainCheck;

    private DebugConfig() {
    }

    public static void setServer(String value) {
        // Null becomes an empty string, and the value is trimmed.
        server = value == null ? "" : value.trim();
    }

    /** 已保存的服务器地址，未设置时为空串 */
    public static String getServer(Context context) {
        // Reads the file, not the field, so the result matches what was last saved.
        return PreferenceHelper.open(context, PREF_NAME).getString(KEY_SERVER, "");
    }

    public static void setPluginServer(String value) {
        pluginServer = value == null ? "" : value.trim();
    }

    public static String getPluginServer() {
        return pluginServer;
    }

    public static void setUeFileSize(int value) {
        ueFileSize = value;
    }

    public static void setUeCheckFreq(int value) {
        ueCheckFreq = value;
    }

    public static void setFreqDbUpdateMin(int value) {
        freqDbUpdateMin = value;
    }

    public static int getFreqDbUpdateMin() {
        return freqDbUpdateMin;
    }

    public static void setShowAddressHint(boolean value) {
        showAddressHint = value;
    }

    public static boolean isShowAddressHint() {
        return showAddressHint;
    }

    public static void setDisableLauncherImage(boolean value) {
        disableLauncherImage = value;
    }

    public static boolean isDisableLauncherImage() {
        return disableLauncherImage;
    }

    public static void setDisableHttps(boolean value) {
        disableHttps = value;
    }

    public static boolean isDisableHttps() {
        return disableHttps;
    }

    public static void setEnableNutTest(boolean value) {
        enableNutTest = value;
    }

    public static void setUsingDnsProxy(int value) {
        usingDnsProxy = value;
    }

    public static int getUsingDnsProxy() {
        return usingDnsProxy;
    }

    /** 统计文件大小阈值（KB），0为未配置 */
    public static int getThresholdValue() {
        return ueFileSize;
    }

    /** 统计检查周期（秒），0为未配置 */
    public static int getTimeUpSeconds() {
        return ueCheckFreq;
    }

    /** 配置版本：服务器地址变化即为新版本 */
    public static String getVersionName() {
        return server + "|" + pluginServer;
    }

    /** 坚果测试时改写请求地址 */
    public static boolean isUrlRewriteEnabled() {
        return enableNutTest;
    }

    public static void save(Context context) {
        // The two check flags are copied from the ignore flags on save and on load, so they always
        // match what is persisted.
        skipDomainCheck = ignoreJumpWhiteList;
        disableDomainCheck = ignoreWebWhiteList;
        PreferenceHelper pref = PreferenceHelper.open(context, PREF_NAME);
        // After this, BaseConfigURL.getServerAddress returns the new server, and the URL tables
        // rebuild on their next lookup.
        pref.putString(KEY_SERVER, server);
        pref.putString("plugin_server", pluginServer);
        pref.putInt("ue_file_size", ueFileSize);
        pref.putInt("ue_check_freq", ueCheckFreq);
        pref.putInt("freq_db_update_min", freqDbUpdateMin);
        pref.putBoolean("show_address_hint", showAddressHint);
        pref.putBoolean("disable_launcher_image", disableLauncherImage);
        pref.putBoolean("disable_https", disableHttps);
        pref.putBoolean("enable_nut_test", enableNutTest);
        pref.putInt("using_dns_proxy", usingDnsProxy);
        pref.putBoolean("enable_card_info", enableCardInfo);
        pref.putBoolean("ignore_web_white_list", ignoreWebWhiteList);
        pref.putBoolean("ignore_jump_white_list", ignoreJumpWhiteList);
    }

    public static void load(Context context) {
        PreferenceHelper pref = PreferenceHelper.open(context, PREF_NAME);
        // Anything not yet saved is discarded. Missing keys give empty strings, 0 or false.
        server = pref.getString(KEY_SERVER, "");
        pluginServer = pref.getString("plugin_server", "");
        ueFileSize = pref.getInt("ue_file_size", 0);
        ueCheckFreq = pref.getInt("ue_check_freq", 0);
        freqDbUpdateMin = pref.getInt("freq_db_update_min", 0);
        showAddressHint = pref.getBoolean("show_address_hint", false);
        disableLauncherImage = pref.getBoolean("disable_launcher_image", false);
        disableHttps = pref.getBoolean("disable_https", false);
        enableNutTest = pref.getBoolean("enable_nut_test", false);
        usingDnsProxy = pref.getInt("using_dns_proxy", 0);
        enableCardInfo = pref.getBoolean("enable_card_info", false);
        ignoreWebWhiteList = pref.getBoolean("ignore_web_white_list", false);
        ignoreJumpWhiteList = pref.getBoolean("ignore_jump_white_list", false);
        skipDomainCheck = ignoreJumpWhiteList;
        disableDomainCheck = ignoreWebWhiteList;
    }
}
