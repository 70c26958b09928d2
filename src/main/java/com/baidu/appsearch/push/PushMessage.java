/*
 * Base type for parsed push messages: it holds the shared fields filled by the parser and turns a
 * message into a posted notification. Subclasses must supply handleIntent() and isValid() and may
 * override shouldShow() or buildRemoteViews(). show() always takes the push path of
 * showNotification(). That path builds the notification, marks it auto-cancel, posts it under an
 * id derived from msgType and then reports the display. The class is Serializable because
 * PushNotificationHelper puts the whole message into an Intent extra.
 */
package com.baidu.appsearch.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.c_2;
import com.baidu.appsearch.resources.AppResources;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

public abstract class PushMessage implements Serializable
{
    public int msgType = 0;
    public int interval = 0;
    public int stamp = 0;
    public int netType = 0;
    public String title = "";
    public String content = "";
    public String fParam = "";
    public boolean disForeground = false;
    public boolean isLightUp = false;
    public String msgId = "";
    public String appId = "";
    public String rawJson = "";
    public String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public abstract void handleIntent(Context context, Intent intent);

    public abstract boolean isValid();

    /**
     * 是否需要展示通知
     */
    public boolean shouldShow() {
        return true;
    }

    /**
     * Records two statistics keyed by msgType, before and after storing the message's interval
     * through JumpDomainStore; it always returns true.
     */
    public boolean handleReceived(Context context) {
        StatisticProcessor.addOnlyValueUEStatisticWithoutCache(context,
                "013210", String.valueOf(msgType));
        JumpDomainStore.saveInterval(context, interval);
        StatisticProcessor.addOnlyValueUEStatisticWithoutCache(context,
                "013211", String.valueOf(msgType));
        return true;
    }

    public void show(Context context) {
        this.showNotification(context, true);
    }

    /**
     * With isPushMessage false, a plain notification with a statistics delete intent is built
     * here. With isPushMessage true, buildNotification() and buildRemoteViews() are used, but only
     * from Jelly Bean on. Below Jelly Bean, or when buildNotification() returns null, nothing is
     * posted or reported.
     */
    public void showNotification(Context context, boolean isPushMessage) {
        PendingIntent clickIntent = PushNotificationHelper.buildClickIntent(
                context, this);
        Notification notification = null;
        if (!isPushMessage) {
            Notification.Builder builder = new Notification.Builder(context);
            // API 26 and up needs a channel; the same channel id string is passed to StorageUtils
            // when posting.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, "手机管理、安全检测相关通知");
            }
            notification = builder
                    .setSmallIcon(Utility.NotificationUtility.getSmallIcon())
                    .setTicker(content)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(clickIntent)
                    .setDeleteIntent(
                            PushNotificationHelper.buildStatIntent(context,
                                    PushMessage.this)).build();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = buildNotification(context, clickIntent);
                if (notification != null) {
                    // buildRemoteViews() returns null in this class, so the expanded view stays
                    // unset unless a subclass overrides it.
                    notification.bigContentView = buildRemoteViews(context);
                }
            }
            if (notification == null) {
                return;
            }
        }

        // Set on both paths so that tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        postNotification(context, notification);
        // 向push服务上报消息已展示
        c_2.c(context, msgId, appId);
    }

    public void postNotification(Context context, Notification notification) {
        // Uses the same channel string as the builders; statistic 013244 is recorded for each
        // post.
        StorageUtils.postNotification(context, getNotificationId(),
                notification, "手机管理、安全检测相关通知",
                NotificationManager.IMPORTANCE_HIGH);
        StatisticProcessor.addOnlyValueUEStatisticWithoutCache(context,
                "013244", String.valueOf(this.msgType));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification buildNotification(Context context,
            PendingIntent intent) {
        return PushNotificationHelper.buildNotification(
                context, title, content, intent, this);
    }

    public RemoteViews buildRemoteViews(Context context) {
        return null;
    }

    public int getNotificationId()
    {
        // Adds msgType to the app_name resource id, so two messages of the same type, for example
        // two of type 20, are posted under the same id.
        return AppResources.string.app_name + msgType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("pushMsg: msgtype = ").append(msgType).append(" title = ").append(title)
                .append(" content =").append(content).append(" mFParam =").append(fParam)
                .append(" mInterval = ").append(interval).append(" mNetType =")
                .append(netType).append(" mStamp =").append(stamp);
        return builder.toString();
    }

}
