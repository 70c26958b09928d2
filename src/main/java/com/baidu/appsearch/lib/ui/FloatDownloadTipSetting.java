package com.baidu.appsearch.lib.ui;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

/**
 * 悬浮窗中下载的提示是否已经显示过（显示过一次后，悬浮窗中直接开始下载）
 */
public final class FloatDownloadTipSetting {
    private static final String KEY_TIP_SHOWN = "float_download_tip_shown";

    private FloatDownloadTipSetting() {
    }

    public static boolean isTipShown(Context context) {
        // Reads false until setTipShown stores a value. The key lives in "settings_preference",
        // next to other settings.
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean(KEY_TIP_SHOWN, false);
    }

    public static void setTipShown(Context context, boolean shown) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putBoolean(KEY_TIP_SHOWN, shown);
    }
}
