/*
 * Receives two broadcast actions for plugin apps. The notify action builds a status-bar
 * notification and/or a floating tip from the intent's extras, loading an icon from a URL first
 * when one is given. The click action is what the built notification's PendingIntent sends back:
 * it launches the carried click intent through PluginFloatTipManager and records a statistic.
 * notification_type is a bit mask: bit 1 selects the notification and bit 2 the floating tip, so 3
 * shows both and the default 1 shows only the notification.
 */
package com.baidu.appsearch.pulginapp;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.appsearch.core.CoreResources;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

public class PluginAppNotificationReceiver extends BaseSafeReceiver {

    /**
     * Used as the notification id when the intent carries none, so such notifications share one
     * id.
     */
    private static final int defaultNotificationId = CoreResources.Drawables.plugin_download_img;

    @Override
    public void handleReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.equals("com.baidu.appsearch.pluginapp.notification.notify", intent.getAction())) {
            String icon = intent.getStringExtra("notification_iconurl");
            // With an icon URL, showNotification runs when loading starts, without a bitmap, and
            // again when loading completes, with the bitmap, both times under the same id.
            if (icon != null) {
                ImageLoader2.getInstance().load(context, icon, new NoopLoadCallback() {
                    @Override
                    public void onLoadStarted() {
                        showNotification(context, intent, null);
                    }

                    @Override
                    public void onLoadCompleted(String requestUri, Drawable drawable) {
                        super.onLoadCompleted(requestUri, drawable);
                        showNotification(context, intent, Utility.ThemeAttrHelper.drawableToBitmap(drawable));
                    }
                });
            } else {
                showNotification(context, intent, null);
            }
        } else if (TextUtils.equals("com.baidu.appsearch.pluginapp.notification.click", intent.getAction())) {
            handleNotificationClick(context, intent);
        }
    }

    /**
     * 根据通知类型展示通知栏通知和/或悬浮窗
     */
    private void showNotification(Context context, Intent intent, Bitmap bm) {
        int notificationType = intent.getIntExtra("notification_type", 1);
        String pkgName = intent.getStringExtra("notification_pkgname");
        boolean showNote = false;
        // The same id is used for posting, as the PendingIntent request code, and for the float
        // tip manager, which ties the three together.
        final int id = intent.getIntExtra("notification_id", defaultNotificationId);
        Log.d("PluginAppNotificationReceiver", " idd: " + id);
        final String title = intent.getStringExtra("notification_title");
        String content = intent.getStringExtra("notification_content");
        Intent clickIntent = intent.getParcelableExtra("notification_click_intent");
        // -1 is passed through unchanged to the float tip when no display time is given.
        long floatTime = intent.getLongExtra("notification_floattime", -1);
        // -1000 means no defaults were supplied; it is checked at both places where defaults could
        // be applied.
        int defaults = intent.getIntExtra("notification_default", -1000);
        if ((notificationType & 1) != 0) {
            // OR-ed into the built notification's flags, so the default makes the notification
            // auto-cancel.
            int flag = intent.getIntExtra("notification_flag", Notification.FLAG_AUTO_CANCEL);
            String ticker = intent.getStringExtra("notification_ticker");
            String buttonText = intent.getStringExtra("notification_notification_buttontext");

            int occasion = intent.getIntExtra("notification_occasion", 1);
            boolean isShow = false;
            // Any nonzero occasion always shows the notification. Occasion 0 shows it only while
            // the keyguard restricts input, so a value of 0 on an unlocked screen skips it.
            if (occasion != 0
                    || ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                    .inKeyguardRestrictedInputMode()) {
                isShow = true;
            }
            if (isShow) {
                Notification.Builder builder = null;
                // From Android O a channel id is required, and the same string is passed to
                // postNotification below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, "产品第三方扩展功能的相关通知");
                } else {
                    builder = new Notification.Builder(context);
                }
                PendingIntent pendingIntent = null;
                // The click goes back to this receiver's click action rather than straight to
                // clickIntent. FLAG_UPDATE_CURRENT with the id as request code means a repeated id
                // refreshes the extras of the existing PendingIntent.
                if (clickIntent != null) {
                    Intent clickBroadcast = new Intent("com.baidu.appsearch.pluginapp.notification.click");
                    clickBroadcast.putExtra("notification_pkgname", pkgName);
                    clickBroadcast.putExtra("notification_click_intent", clickIntent);
                    clickBroadcast.putExtra("notification_id", id);
                    pendingIntent = PendingIntent.getBroadcast(context, id, clickBroadcast, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                // Without button text the standard title, text and large-icon layout is used; with
                // button text a custom RemoteViews layout is built instead.
                if (TextUtils.isEmpty(buttonText)) {
                    builder.setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis());
                    if (bm != null) {
                        builder.setLargeIcon(bm);
                    }
                } else {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                            CoreResources.Layouts.pluginapp_notify_layout);
                    if (bm != null) {
                        remoteViews.setImageViewBitmap(CoreResources.Ids.icon, bm);
                    } else {
                        // With no bitmap, icon_resource_type 0 or 1 in the click intent picks a
                        // built-in icon; any other value leaves the layout's own icon.
                        if (clickIntent != null) {
                            int icon_resource_type = clickIntent.getIntExtra("icon_resource_type", -1);
                            if (icon_resource_type == 0) {
                                remoteViews.setImageViewResource(CoreResources.Ids.icon,
                                        CoreResources.Drawables.note_notify_memory);
                            }
                            if (icon_resource_type == 1) {
                                remoteViews.setImageViewResource(CoreResources.Ids.icon,
                                        CoreResources.Drawables.note_notify_back);
                            }
                        }
                    }
                    // Title and content are parsed as HTML, so markup in these extras is rendered
                    // rather than shown as text.
                    remoteViews.setTextViewText(CoreResources.Ids.title, Html.fromHtml(title));
                    // Only one of the two button views is made visible. Dark style gets a white
                    // title (-1 is 0xFFFFFFFF), the white button and a black background; light
                    // style gets the themed title colour, the blue button and a white background.
                    if (Utility.NotifyHelper.isDarkNotificationStyle(context)) {
                        remoteViews.setTextColor(CoreResources.Ids.title, -1);
                        remoteViews.setViewVisibility(CoreResources.Ids.button_white, View.VISIBLE);
                        remoteViews.setViewVisibility(CoreResources.Ids.button_blue, View.GONE);
                        remoteViews.setTextViewText(CoreResources.Ids.button_white, buttonText);
                        remoteViews.setInt(CoreResources.Ids.notify_root, "setBackgroundColor", 0xFF000000);
                    } else {
                        remoteViews.setTextColor(CoreResources.Ids.title,
                                context.getResources().getColor(CoreResources.Colors.common_title_color));
                        remoteViews.setViewVisibility(CoreResources.Ids.button_blue, View.VISIBLE);
                        remoteViews.setViewVisibility(CoreResources.Ids.button_white, View.GONE);
                        remoteViews.setTextViewText(CoreResources.Ids.button_blue, buttonText);
                        remoteViews.setInt(CoreResources.Ids.notify_root, "setBackgroundColor", 0xFFFFFFFF);
                    }
                    remoteViews.setTextViewText(CoreResources.Ids.desc, Html.fromHtml(content));
                    builder.setContent(remoteViews);
                    if (pendingIntent != null) {
                        remoteViews.setOnClickPendingIntent(CoreResources.Ids.button, pendingIntent);
                    }
                }
                builder.setSmallIcon(CoreResources.Drawables.notification_white_icon);
                builder.setTicker(ticker);
                // showNote records that the defaults were applied through the notification, so the
                // float-tip branch does not apply them a second time.
                if (defaults != -1000) {
                    builder.setDefaults(defaults);
                    showNote = true;
                }
                if (pendingIntent != null) {
                    builder.setContentIntent(pendingIntent);
                }
                Notification notification = builder.build();
                // OR keeps the flags the builder already set while adding the requested ones.
                notification.flags |= flag;
                StatisticProcessor.addOnlyValueUEStatisticCache(context, "030703", pkgName);
                StorageUtils.postNotification(context, id, notification, "产品第三方扩展功能的相关通知", 3);
            }
        }

        // The id is stored even when neither bit of the type selected anything to show.
        PluginFloatTipManager.getInstance(context).setNotificationId(id);

        if ((notificationType & 2) != 0) {
            String floatBtnText = intent.getStringExtra("notification_floatview_buttontext");
            Utility.NotifyHelper.onFloatViewShow(context);

            PluginFloatTipManager.getInstance(context).show(pkgName, bm, title, content, floatBtnText,
                    clickIntent, floatTime, id);

            // Defaults are applied directly only when they were given and the notification branch
            // did not already apply them, for example with type 2 alone.
            if (defaults != -1000 && !showNote) {
                Utility.NotifyHelper.applyDefaults(context, defaults);
            }

        }
    }

    /**
     * Runs only when both the package name and the click intent are present. Any Throwable from
     * the launch is swallowed, which also skips the click statistic and callback.
     */
    private void handleNotificationClick(Context context, Intent intent) {
        Intent clickIntent = intent.getParcelableExtra("notification_click_intent");
        String pkgName = intent.getStringExtra("notification_pkgname");
        int id = intent.getIntExtra("notification_id", defaultNotificationId);
        PluginFloatTipManager.getInstance(context).setNotificationId(id);
        if (pkgName != null && clickIntent != null) {
            try {
                PluginFloatTipManager.getInstance(context).launch(clickIntent);
                StatisticProcessor.addOnlyValueUEStatisticCache(context, "030704", pkgName);
                Utility.NotifyHelper.onNotificationClick(context);
            } catch (Throwable e) {
            }
        }
    }
}
