package com.baidu.appsearch.config;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

/**
 * 视频播放设置：1 任何网络自动播放，2 仅wifi下自动播放，3 不自动播放。
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static int getVideoAutoPlayType(Context context) {
        // Defaults to 2, wifi-only autoplay, when never set.
        return CoreInterface.getFactory().getAppSettings("settings_preference").getInt("video_auto_play_type", 2);
    }

    public static void setVideoAutoPlayType(Context context, int type) {
        CoreInterface.getFactory().getAppSettings("settings_preference").putInt("video_auto_play_type", type);
    }

    public static int getVideoPlaySetting(Context context) {
        // Same value as getVideoAutoPlayType.
        return getVideoAutoPlayType(context);
    }

    public static int getVideoAutoPlayMode(Context context) {
        return getVideoAutoPlayType(context);
    }

    public static boolean isVideoPlayMutely(Context context) {
        return CoreInterface.getFactory().getAppSettings("settings_preference").getBoolean("video_play_mutely",
                false);
    }

    /** 设置为不自动播放 */
    public static boolean getConfigFlag(Context context) {
        // True only for type 3; a null context gives false.
        return context != null && getVideoAutoPlayType(context) == 3;
    }
}
