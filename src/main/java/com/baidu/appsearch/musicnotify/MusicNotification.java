/*
 * Shows and updates one ongoing notification, id 90001, with a title and two buttons, one for
 * play/pause and one for close. The constructor reads the title, creates the channel on Android O
 * and later, and registers this instance's receiver for the notification action. The static
 * sRegisteredInstance holds the instance whose receiver is registered, and each new instance
 * unregisters the previous one. A show method must run next, since the receiver edits the
 * RemoteViews and Notification it stores. Button taps come back as broadcasts, and their
 * music_type extra makes the receiver swap the button or cancel and unregister.
 */
package com.baidu.appsearch.musicnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.baidu.appsearch.apiserver.ResourceIds;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;

/**
 * 小程序音频Notification封装类
 */

public final class MusicNotification {

    private Context mContext;
    /**
     * Taken from the map's "title" key, so it is null when the key is absent; it is used as both
     * the content title and the layout text.
     */
    private String mTitle;
    private NotificationManager mNotificationManager;
    /**
     * Expanded layout of mNotification; the receiver edits this same object and then reposts
     * mNotification, so its changes show up.
     */
    private RemoteViews mRemoteViews;
    private Notification mNotification;
    /**
     * Instance whose receiver is currently registered, or null; it is shared by all instances so
     * that one receiver is active at a time.
     */
    private static MusicNotification sRegisteredInstance;

    public MusicNotification(Context context, HashMap<String, String> map) {
        // With a null argument no field is set and no receiver is registered.
        if (context == null || map == null) {
            return;
        }

        mContext = context;
        if (map != null) {
            mTitle = map.get("title");
        }

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The same string is both the channel id and its name, and the builders below use it
            // as the channel id; sound is turned off for the channel.
            NotificationChannel channel = new NotificationChannel("小程序相关通知", "小程序相关通知",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
        }

        IntentFilter intentFilter = new IntentFilter("bg_music_notification_action");
        // Unregistering the previous instance's receiver first keeps only one receiver registered,
        // and the exception thrown when it was already unregistered is ignored.
        try {
            if (sRegisteredInstance != null) {
                sRegisteredInstance.mContext.unregisterReceiver(sRegisteredInstance.mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before registering so that, if registerReceiver throws, the field does not point
        // at an instance whose receiver was already removed.
        sRegisteredInstance = null;
        mContext.registerReceiver(mReceiver, intentFilter);
        sRegisteredInstance = this;
    }

    public void showPlayingNotification() {
        try {
            // On Android O and later the builder is replaced by one bound to the channel made in
            // the constructor.
            Notification.Builder builder = new Notification.Builder(mContext);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder = new Notification.Builder(mContext, "小程序相关通知");
            }

            Intent intent = new Intent("bg_music_notification_action");
            // While playing, the button shows the pause icon and a tap sends music_pause_type.
            intent.putExtra("music_type", "music_pause_type");
            mRemoteViews = new RemoteViews(mContext.getPackageName(), ResourceIds.LayoutRes2.bg_music_notify);
            mRemoteViews.setImageViewResource(ResourceIds.IdRes.start_pause_btn, ResourceIds.DrawableRes2.audio_pause);
            // Both PendingIntents share one action, and extras do not tell PendingIntents apart,
            // so using the view ids as request codes keeps the two buttons distinct;
            // FLAG_UPDATE_CURRENT replaces the extras of an existing match.
            PendingIntent startPausePendingIntent = PendingIntent.getBroadcast(mContext,
                    ResourceIds.IdRes.start_pause_btn, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(ResourceIds.IdRes.start_pause_btn, startPausePendingIntent);
            Intent closeIntent = new Intent("bg_music_notification_action");
            closeIntent.putExtra("music_type", "music_close_type");
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(mContext,
                    ResourceIds.IdRes.close_btn, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(ResourceIds.IdRes.close_btn, closePendingIntent);
            mRemoteViews.setTextViewText(ResourceIds.IdRes.music_title, mTitle);
            mNotification = builder.setSmallIcon(Utility.IconUtility.getSmallIcon())
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(mTitle)
                    .setSound(null)
                    .build();
            // The ongoing flag keeps the user from swiping it away, and the custom layout becomes
            // the expanded view.
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.bigContentView = mRemoteViews;
            // The fixed id is shared with cancelNotification and MusicNotificationHelper, so each
            // post replaces the previous notification.
            mNotificationManager.notify(90001, mNotification);
        } catch (Exception e) {
            Log.e("SwanNotification", e.getMessage());
        }
    }

    public void showPausedNotification() {
        try {
            Notification.Builder builder = new Notification.Builder(mContext);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder = new Notification.Builder(mContext, "小程序相关通知");
            }

            Intent intent = new Intent("bg_music_notification_action");
            // Mirror of showPlayingNotification: the button shows the play icon and a tap sends
            // music_start_type.
            intent.putExtra("music_type", "music_start_type");
            mRemoteViews = new RemoteViews(mContext.getPackageName(), ResourceIds.LayoutRes2.bg_music_notify);
            mRemoteViews.setImageViewResource(ResourceIds.IdRes.start_pause_btn, ResourceIds.DrawableRes2.audio_player);
            PendingIntent startPausePendingIntent = PendingIntent.getBroadcast(mContext, ResourceIds.IdRes.start_pause_btn,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(ResourceIds.IdRes.start_pause_btn, startPausePendingIntent);
            Intent closeIntent = new Intent("bg_music_notification_action");
            closeIntent.putExtra("music_type", "music_close_type");
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(mContext, ResourceIds.IdRes.close_btn,
                    closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mRemoteViews.setOnClickPendingIntent(ResourceIds.IdRes.close_btn, closePendingIntent);
            mRemoteViews.setTextViewText(ResourceIds.IdRes.music_title, mTitle);
            mNotification = builder.setSmallIcon(Utility.IconUtility.getSmallIcon())
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(mTitle)
                    .setSound(null)
                    .build();
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
            mNotification.bigContentView = mRemoteViews;
            mNotificationManager.notify(90001, mNotification);
        } catch (Exception e) {
            Log.e("SwanNotification", e.getMessage());
        }
    }

    private void cancelNotification() {
        mNotificationManager.cancel(90001);
    }

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressWarnings("UnusedDeclaration")
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("music_type");
            if (type == null) {
                return;
            }
            switch (type) {
                // Example: while playing, a tap sends music_pause_type, so here the icon becomes
                // the play image and the next tap sends music_start_type; the start case reverses
                // this. This receiver changes only the notification.
                case "music_pause_type":
                    mRemoteViews.setImageViewResource(ResourceIds.IdRes.start_pause_btn,
                            ResourceIds.DrawableRes2.audio_player);
                    mRemoteViews.setTextViewText(ResourceIds.IdRes.music_title, mTitle);
                    Intent startIntent = new Intent("bg_music_notification_action");
                    startIntent.putExtra("music_type", "music_start_type");
                    PendingIntent startPendingIntent = PendingIntent.getBroadcast(mContext,
                            ResourceIds.IdRes.start_pause_btn, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mRemoteViews.setOnClickPendingIntent(ResourceIds.IdRes.start_pause_btn, startPendingIntent);
                    mNotificationManager.notify(90001, mNotification);
                    break;
                case "music_start_type":
                    mRemoteViews.setImageViewResource(ResourceIds.IdRes.start_pause_btn,
                            ResourceIds.DrawableRes2.audio_pause);
                    mRemoteViews.setTextViewText(ResourceIds.IdRes.music_title, mTitle);
                    Intent pauseIntent = new Intent("bg_music_notification_action");
                    pauseIntent.putExtra("music_type", "music_pause_type");
                    PendingIntent pausePendingIntent = PendingIntent.getBroadcast(mContext,
                            ResourceIds.IdRes.start_pause_btn, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mRemoteViews.setOnClickPendingIntent(ResourceIds.IdRes.start_pause_btn, pausePendingIntent);
                    mNotificationManager.notify(90001, mNotification);
                    break;
                case "music_close_type":
                    // Close removes the notification and this instance's receiver, and clears the
                    // static only if it still names this instance, since a newer instance may have
                    // replaced it.
                    cancelNotification();
                    try {
                        mContext.unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sRegisteredInstance == MusicNotification.this) {
                        sRegisteredInstance = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
