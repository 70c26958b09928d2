/*
 * Reads and writes install-related flags through PreferenceHelper: the last seen system build
 * fingerprint, whether silent install was ever turned on, and whether the root and unknown-source
 * prompts were shown. Some keys live in the default store and others in the private
 * settings_preference store, so a getter and its setter must open the same store.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.appsearch.database.PreferenceHelper;

/**
 * 安装相关的Preference工具类
 *
 */
public final class InstallPrefs {

    /**
     * 比较系统build fingerprint是否变化，和上次比较是否有变化
     *
     * @param context 上下文
     * @return 如果系统build fingerprint和上次的不一致，返回true，否则返回false
     */
    public static boolean isFingerprintChanged(Context context) {
        // On the first call no value is stored, so the current fingerprint is saved and false is
        // returned. Later calls compare against that stored value, which changes again only
        // through saveFingerprint.
        PreferenceHelper preferenceHelper = PreferenceHelper.open(context);
        String fingerPrint = preferenceHelper.getString("system_build_finger_print", "");
        if (TextUtils.isEmpty(fingerPrint)) {
            saveFingerprint(context);
            return false;
        }

        return !TextUtils.equals(Build.FINGERPRINT, fingerPrint);
    }

    /**
     * 保存系统build fingerprint
     *
     * @param context 上下文
     */
    public static void saveFingerprint(Context context) {
        PreferenceHelper.open(context).putString("system_build_finger_print", Build.FINGERPRINT);
    }

    /**
     * 设置用户是否打开过静默安装开关。
     *
     * @param enable true:打开过，false：没打开
     */
    public static void setSilentInstallEnabled(Context context, boolean enable) {
        // Written to settings_preference, not the default store used by the fingerprint and root
        // keys.
        PreferenceHelper.open(context, "settings_preference", Context.MODE_PRIVATE)
                .putBoolean("silent_install_ever_enabled", enable);
    }

    /**
     * 判断真实root弹窗是否已经弹窗过
     * @param context 上下文
     * @return true：已经弹窗过，false：没有
     */
    public static boolean isRootDialogShown(Context context) {
        return PreferenceHelper.open(context).getBoolean("Reques_Real_RootDialog_Showed", false);
    }

    /**
     * 设置真实root的弹窗是否已经弹出过。
     * @param context 上下文
     * @param showed true：已经弹窗出现过，false：没有
     */
    public static void setRootDialogShown(Context context, boolean showed) {
        PreferenceHelper.open(context).putBoolean("Reques_Real_RootDialog_Showed", showed);
    }

    /**
     * 判断来源未知的应用提示框是否已经显示过
     * @param context 上下文
     * @return true：已经显示，false：没有
     */
    public static boolean isUnknownSourceDialogShown(Context context) {
        // The default is true, so until the setter has run the prompt counts as already shown.
        return PreferenceHelper.open(context, "settings_preference", Context.MODE_PRIVATE)
                .getBoolean("unknown_source_dialog", true);
    }

    /**
     * 设置未知来源的应用提示框是否已经显示过
     * @param shown true：已经显示，false：没有
     */
    public static void setUnknownSourceDialogShown(Context context, boolean shown) {
        PreferenceHelper.open(context, "settings_preference", Context.MODE_PRIVATE)
                .putBoolean("unknown_source_dialog", shown);
    }

}
