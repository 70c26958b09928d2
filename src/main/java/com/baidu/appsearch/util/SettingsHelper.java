/*
 * Static accessors over two settings stores from CoreInterface: the default app settings and the
 * store named settings_preference. Each getter/setter pair shown here uses one store for its key.
 * Getters supply defaults for absent keys, so a fresh install reads true for push notifications
 * and for the delete-confirmation dialogs. Several setters read the current value first and skip
 * the write when it is unchanged. The density level is computed lazily from display metrics and
 * cached in static fields. The threshold and time-up values let nonzero DebugConfig overrides take
 * precedence over the stored settings.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.appsearch.config.DebugConfig;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 保存全局设置的辅助类
 *
 */
public class SettingsHelper {

    /**
     * Cached density bucket as a string; "-1" means not computed yet and makes
     * getDensityLevelString compute it.
     */
    private static String densityLevelString = "-1";
    /**
     * Integer form of the same bucket, assigned together with densityLevelString.
     */
    private static int densityLevel = -1;

    public static boolean isSpeedDownloadGuidePoped(Context context) {
        // Defaults to false, so the guide counts as not shown until the key is written.
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean("speed_download_guide_poped", false);
    }

    /**
     * Paired with isDeleteDownloadingItemShowDialog, which defaults to true, so the dialog appears
     * until false is stored here; the downloaded-item pair below works the same way.
     */
    public static void setDeleteDownloadingItemShowDialog(Context context, boolean show) {
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("delete_downloading_item_show_dialog", show);
    }

    public static boolean isDeleteDownloadingItemShowDialog(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean("delete_downloading_item_show_dialog",
                true);
    }

    public static void setDeleteDownloadedItemShowDialog(Context context, boolean show) {
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("delete_downloaded_item_show_dialog", show);
    }

    public static boolean isDeleteDownloadedItemShowDialog(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean("delete_downloaded_item_show_dialog",
                true);
    }

    /**
     * Only writes true; no method in this class clears the flag.
     */
    public static void markHighDownloadRunned(Context context) {
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("high_download_runned", true);
    }

    public static void setFloatingDisableCheckTime(Context context, long checkTime) {
        CoreInterface.getFactory().getDefaultAppSettings().putLong("floating_disable_by_setting_check_time_preference",
                checkTime);
    }

    /**
     * Returns 0 when no check time has been stored.
     */
    public static long getFloatingDisableCheckTime(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getLong(
                "floating_disable_by_setting_check_time_preference", 0l);
    }

    public static void setWifiOrderDownloadSp(Context context, int value) {
        CoreInterface.getFactory().getDefaultAppSettings().putInt("wifi_order_download_sp_key", value);
    }

    /**
     * Returns -1 when the key is absent.
     */
    public static int getWifiOrderDownloadSp(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getInt("wifi_order_download_sp_key", -1);
    }

    /**
     * Both this setter and getWebviewDomainWhiteList pass a trailing true argument to the
     * settings_preference store; the getter returns an empty string when the key is unset.
     */
    public static void setWebviewDomainWhiteList(Context context, String value) {

        CoreInterface.getFactory().getAppSettings("settings_preference").putString("webview_domain_white_list", value,
                true);
    }

    public static String getWebviewDomainWhiteList(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getString("webview_domain_white_list",
                "", true);
    }

    /**
     * Defaults to false, and the bind content below defaults to an empty string.
     */
    public static boolean isPushBindInfo(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getBoolean("push_bindinfo", false);
    }

    public static String getPushBindContent(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getString("push_bind_content", "");
    }

    /**
     * Defaults to 0; setMultiUpdateNotificationCount overwrites the count rather than incrementing
     * it.
     */
    public static int getMultiUpdateNotificationCount(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getInt(
                "multi_update_notification_count", 0);
    }

    public static void setMultiUpdateNotificationCount(Context context, int count) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putInt("multi_update_notification_count",
                count);
    }

    /**
     * Returns 0 when no ignore time has been stored under client_update_ignore_time_n.
     */
    public static long getClientUpdateIgnoreTime(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getLong("client_update_ignore_time_n",
                0);
    }

    public static void setClientUpdateIgnoreTime(Context context, long time) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putLong("client_update_ignore_time_n", time);
    }

    public static void setClientUpdateSignPublicKey(Context context, String pubkey) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putString("client_update_sign_public_key",
                pubkey);
    }

    /**
     * Returns the stored key if it is non-empty; otherwise it returns one of two built-in key
     * strings, chosen by Utility.BuildTypeUtil.isAlternateBuild. The fallback is not written back,
     * so a later setClientUpdateSignPublicKey still takes precedence, and storing an empty string
     * also leads to the fallback.
     */
    public static String getClientUpdateSignPublicKey(Context context) {
        String payment_pubkey;
        payment_pubkey = CoreInterface.getFactory().getAppSettings("settings_preference").getString(
                "client_update_sign_public_key", null);
        if (TextUtils.isEmpty(payment_pubkey)) {
            context.getApplicationInfo();
            if (Utility.BuildTypeUtil.isAlternateBuild(context)) {
                payment_pubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwLGY54SNWYxikDw8sBd/cGtg7099kWq3munoFgn4Nek/FqYfrNzpJIycPke46F830oWqkXFMyLUAB9myV8nlX/ZIGsKXAk++nNy+moGt+zraB/D6YcNx96OQZRhB83ACdQM61CDnt+FWuSK5BAfq2MK3Ihc011ysEMioWbOFfG0I9tHC3FRk231pdAZcMndPXGvKcZyqx+Td1Y/F563iEPWsnyfunOp+Vk9SCBhIiyP0wLOSC2kAzlV2VFwi55guHmraUKLDpFFHVymPm5xOIx4kmogArH6r1VnQONP4rTpWI5mCBP0NkOvlRDemgWFWZe3jhShtALgqEvX7HiMG4wIDAQAB";
            } else {
                payment_pubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtWN6Lms6pa/7ec/GhhVgLu7huGI/2c5X8WjTGx5b3iD8p2RoVFu6sASqJNCPuIhuMN8EDEX7qxViFOu0eekXZhKvTLBBZ+9submSmJL0XNVsrpbGnvdgYCAPB4OiE0yThA1WRTUVsN+g1EOnsX0YeOvAuI8bjrho+nqJAMPwx12V/PllONvskykaj3QWgjvyjycBSQ6ikj70Swct3m/9gtF/wsy5EIyBXRCF2e0A+/d94AsJsyqiyxSayTQZQfq+BVtP5sK0uwf3mK6AZuVI4kZN31eeH4EhqAlp3PyuohV/29wMpgy8e+itTP4vt/UigvveSOJ/gY390f9ZG1YNPwIDAQAB";
            }
        }
        return payment_pubkey;
    }

    /**
     * Both auto-update timing getters return 4 when their key is absent.
     */
    public static int getServiceConfigAutoUpdateDialogTime(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getInt("service_config_auto_update_dialog_time", 4);
    }

    public static int getServiceConfigAutoUpdateNotifyTime(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getInt("service_config_auto_update_notify_time", 4);
    }

    /**
     * When no ignored version code is stored, the default is the running client's own version from
     * getIdentity, narrowed to int.
     */
    public static int getClientUpdateIgnoreVcode(Context context) {
        return CoreInterface.getFactory().getDefaultAppSettings().getInt("client_update_ignore_vcode",
                (int) CoreInterface.getFactory().getIdentity().getVer());
    }

    /**
     * Returns {path, vcode} from the default store, with "" and "0" for absent keys;
     * setClientUpdateApkInfo writes the same two keys.
     */
    public static String[] getClientUpdateApkInfo(Context context) {
        String[] result = {
                null, null
        };
        IAppSettings setting = CoreInterface.getFactory().getDefaultAppSettings();
        result[0] = setting.getString("client_update_apk_path", "");
        result[1] = setting.getString("client_update_apk_vcode", "0");
        return result;
    }

    /**
     * Silent install defaults to off.
     */
    public static boolean isSilentInstallSetting(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean(
                "silent_install_setting", false);
    }

    public static void setClientUpdateApkInfo(Context context, String path, String vcode) {
        IAppSettings setting = CoreInterface.getFactory().getDefaultAppSettings();
        setting.putString("client_update_apk_path", path);
        setting.putString("client_update_apk_vcode", vcode);
    }

    /**
     * Push message notifications and updatable-app notifications both default to on.
     */
    public static boolean isPushMsgNotiOn(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("push_msg_noti_on", true);
    }

    public static boolean isAppsUpdatableNotifications(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean(
                "apps_updatable_notifacations", true);
    }

    public static void setAutoDeleteApkSetting(Context context, boolean autoDel) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("auto_delete_apk_setting", autoDel);
    }

    /**
     * Turning silent install on also marks the user authorized; turning it off leaves the
     * authorization flag as it was.
     */
    public static void setSilentInstallSetting(Context context, boolean silentInstall) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("silent_install_setting",
                silentInstall);
        if (silentInstall) {
            setAuthorized(context, true);
        }
    }

    /**
     * Returns false without consulting any setting.
     */
    public static boolean isLegacyFeatureDisabled(Context context) {
        return false;
    }

    /**
     * Reads first and skips the write when nothing changes; because the getter defaults to false,
     * setAuthorized(false) on a fresh store writes nothing and the key stays absent.
     */
    public static void setAuthorized(Context context, boolean isAuthorized) {
        boolean wasAuthorized = isAuthorized(context);
        if (wasAuthorized == isAuthorized) {
            return;
        }
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("is_authorized", isAuthorized);
    }

    public static boolean isAuthorized(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("is_authorized", false);
    }

    /**
     * Returns null when the key is absent or empty, or when parsing throws JSONException. "[]"
     * yields an empty set, and duplicates such as ["a","a"] collapse to one entry.
     */
    public static Set<String> getLastAppsOfMultiUpdateNotification(Context context) {
        String value = CoreInterface.getFactory().getAppSettings("settings_preference").getString(
                "last_apps_of_multi_update_notification", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(value);
            Set<String> apps = new HashSet<String>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    apps.add(jsonArray.getString(i));
                }
            }
            return apps;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the set as a JSON array string in the set's iteration order, which is the form the
     * getter parses.
     */
    public static void setLastAppsOfMultiUpdateNotification(Context context, Set<String> apps) {
        JSONArray jsonArray = new JSONArray(apps);

        CoreInterface.getFactory().getAppSettings("settings_preference").putString(
                "last_apps_of_multi_update_notification", jsonArray.toString());
    }

    public static void setVideoPlayMutely(Context context, boolean mutely) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("video_play_mutely", mutely);
    }

    /**
     * Computes the bucket on first use; if that fails, the sentinel "-1" is returned and the next
     * call tries again.
     */
    public static String getDensityLevelString(Context context) {
        if (TextUtils.equals(densityLevelString, "-1")) {
            updateDensityLevel(context);
        }
        return densityLevelString;
    }

    public static void updateDensityLevel(Context context) {
        try {
            // Buckets the density against ascending Android DPI constants: 400 dpi is above
            // DENSITY_XHIGH (320) but not above DENSITY_XXHIGH (480), giving "4", and anything
            // above DENSITY_XXXHIGH (640) gives "6".
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;

            if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
                densityLevelString = "0";
                densityLevel = 0;
            } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
                densityLevelString = "1";
                densityLevel = 1;
            } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                densityLevelString = "2";
                densityLevel = 2;
            } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                densityLevelString = "3";
                densityLevel = 3;
            } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
                densityLevelString = "4";
                densityLevel = 4;
            } else if (densityDpi <= DisplayMetrics.DENSITY_XXXHIGH) {
                densityLevelString = "5";
                densityLevel = 5;
            } else {
                densityLevelString = "6";
                densityLevel = 6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-opening installed APKs defaults to on, and so does the floating setting below.
     */
    public static boolean isAutoOpenInstallApk(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("auto_open_install_apk",
                true);
    }

    // isFloatOpenInSetting
    public static boolean isFloatOpenInSetting(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("float_open_in_setting",
                true);
    }

    // is_enable_recommend_conten_tip
    public static void setEnableRecommendContentTip(Context context, boolean isEnable) {
        // Same read-before-write skip as setAuthorized; because the default is true, enabling the
        // tip on a fresh store writes nothing.
        boolean wasEnableRecommendContentTip = isEnableRecommendContentTip(context);
        if (wasEnableRecommendContentTip == isEnable) {
            return;
        }
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean(
                "is_enable_recommend_conten_tip", isEnable);
    }

    public static boolean isEnableRecommendContentTip(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean(
                "is_enable_recommend_conten_tip", true);
    }

    // is_enable_health_tip
    public static void setEnableHealthTip(Context context, boolean isEnable) {
        // Same skip-if-unchanged pattern, with a default of true for the health tip.
        boolean wasEnableHealthTip = isEnableHealthTip(context);
        if (wasEnableHealthTip == isEnable) {
            return;
        }

        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("is_enable_health_tip", isEnable);
    }

    public static boolean isEnableHealthTip(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("is_enable_health_tip", true);
    }

    /**
     * Defaults to true, so auto-delete is on unless setAutoDeleteApkSetting has stored false.
     */
    public static boolean isAutoDeleteApkSetting(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("auto_delete_apk_setting",
                true);
    }

    public static void setAppsUpdatableNotifications(Context context, boolean clicked) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("apps_updatable_notifacations",
                clicked);
    }

    public static void setPushMsgNotiOn(Context context, boolean clicked) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("push_msg_noti_on", clicked);
    }

    public static void setUserRightsAccess(Context context, String userRights) {
        // Boolean.valueOf gives true only for "true" in any letter case, so null or any other
        // string stores false, while an unset key reads as true.
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean("user_rights_access", Boolean.valueOf(userRights));
    }

    public static boolean isUserRightsAccess(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("user_rights_access", true);
    }
    
    public static void setDownloadInExtSdcard(Context context, boolean isDownloadInExtSdcard) {
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("download_in_ext_sdcard", isDownloadInExtSdcard);
    }

    /**
     * Returns 0 when no check time has been stored.
     */
    public static long getLastMultiUpdateAppcheckTime(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getLong(
                "last_multi_update_appcheck_time", 0);
    }

    public static void setTopUpdateApp(Context context, String packageName) {
        IAppSettings settings = CoreInterface.getFactory().getAppSettings("settings_preference");
        // A null or empty package name removes the key instead of storing an empty string; a
        // non-empty name is written with the trailing true argument.
        if (TextUtils.isEmpty(packageName)) {
            settings.remove("top_update_app");
        } else {
            settings.putString("top_update_app", packageName, true);
        }

    }

    public static void setLastMultiUpdateAppcheckTime(Context context, long time) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putLong("last_multi_update_appcheck_time",
                time);
    }

    public static long getLastTimeCheckedDate(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getLong("lasttimecheckeddate", 0);
    }

    public static boolean isUeSub05(Context context) {
        // Defaults to true, so shouldSkipDailyReport stays false until ue_sub_05 is stored as
        // false.
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("ue_sub_05", true);
    }

    /** 统计开关ue_sub_05关闭时不做每日上报 */
    public static boolean shouldSkipDailyReport(Context context) {
        return !isUeSub05(context);
    }

    public static long getLastDailyReportTime(Context context) {
        // Returns 0 when no report time has been stored.
        return CoreInterface.getFactory().getAppSettings("settings_preference").getLong("last_daily_report_time", 0);
    }

    public static void setLastDailyReportTime(Context context, long time) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putLong("last_daily_report_time", time);
    }

    public static void recordHotwordGrabTime(Context context) {
        // Stores the current wall-clock time in milliseconds.
        CoreInterface.getFactory().getAppSettings("settings_preference").putLong("hotword_grab_time_new",
                System.currentTimeMillis());
    }

    public static float getThreshold(Context context) {
    	 // A nonzero DebugConfig threshold overrides the stored one, for example 5120 gives 5.0;
    	 // otherwise the stored threshold is used, with a default of 10.
    	 if (DebugConfig.getThresholdValue() != 0) {
    		 //测试接口或者tn加客户端设置的阈值,将其除以1024换算
    	     return DebugConfig.getThresholdValue() * 1.0f / 1024;
         } else {
             return CoreInterface.getFactory().getAppSettings("settings_preference").getFloat("threshold", 10) ;
         }
    }
    public static long getTimeUp(Context context) {
        // A nonzero DebugConfig value overrides the stored time, for example 30 gives 30000 ms;
        // otherwise the stored timeup applies, with a default of 24*60*60*1000*2 = 172800000 ms,
        // which is two days.
        if (DebugConfig.getTimeUpSeconds() != 0) {
            //测试接口或者tn加客户端设置的时间,将其转为毫秒
            return DebugConfig.getTimeUpSeconds() * 1000;
        } else {
            return CoreInterface.getFactory().getAppSettings("settings_preference").getLong("timeup", 24 * 60 * 60 * 1000 *2);
        }
    }
}
