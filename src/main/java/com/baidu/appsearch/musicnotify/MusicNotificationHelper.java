/*
 * Static entry points for the audio notification. Each show call builds a new MusicNotification,
 * which unregisters the previous instance's receiver, so the newest instance handles button taps.
 */
package com.baidu.appsearch.musicnotify;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;

public final class MusicNotificationHelper {

    /**
     * 小程序音频播放通知栏正在播放
     */
    public static void showPlayingNotification(Context context, HashMap<String, String> musicInfo) {
        MusicNotification mNotification = new MusicNotification(context, musicInfo);
        mNotification.showPlayingNotification();
    }

    /**
     * 小程序音频播放暂停通知栏
     */
    public static void showPausedNotification(Context context, HashMap<String, String> musicInfo) {
        MusicNotification mNotification = new MusicNotification(context, musicInfo);
        mNotification.showPausedNotification();

    }

    /**
     * 取消小程序音频播放通知栏
     */
    public static void cancelMusicNotification(Context context) {
        // Cancels id 90001, the id MusicNotification posts under, through the system service and
        // without creating an instance.
        if (context == null || context.getSystemService(Context.NOTIFICATION_SERVICE) == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(90001);
    }
}
