/*
 * Turns the intents it receives into status-bar notifications on a background worker.
 * onHandleIntent reads the "type" extra and routes the intent to one of four builders: a message
 * notification, a self-update notification, or an app-update notification for one app or for
 * several, chosen by an app count. Each builder first cancels any notification already posted
 * under the same id. It then builds a Notification, bound to a channel id on API 26 and later. The
 * update builders fill a custom RemoteViews layout whose colours follow whether the notification
 * theme is dark. The message path posts through the static postNotification here, which creates
 * its channel on demand, while the three update paths hand their notification, channel id and
 * importance to StorageUtils.postNotification.
 */
package com.baidu.sowhat.notifycation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

/**
 * As an IntentService, onHandleIntent runs on a worker thread, one intent at a time, and the
 * service stops itself once its queue is empty.
 */
public class NotifycationService extends IntentService {
    public NotifycationService() {
        // The string passed up is the name of the worker thread that IntentService creates.
        super("NotifycationService");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onHandleIntent(Intent intent) {
        // Without extras there is nothing to read, so the intent is dropped without posting
        // anything.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String action = intent.getStringExtra("type");
        // A missing or empty type would match no branch below; returning here makes that explicit.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Both multnoti and singlenoti share the count check below, so the type alone does not
        // pick the layout; appnums does.
        if (TextUtils.equals(action, "multnoti")
                || TextUtils.equals("singlenoti", action)) {
            String title = intent.getStringExtra("title");
            // Defaults to -1 when appnums is absent, which sends the intent to the single-app
            // branch.
            int size = intent
                    .getIntExtra("appnums", -1);
            String infoJson = intent.getStringExtra("containerinfo");
            // A missing notifyid becomes -1, and that same value is used both to cancel and to
            // post, so intents without it replace one another.
            int notifyid = intent.getIntExtra("notifyid", -1);
            // Example: appnums 3 gives the multi-app layout, while appnums 1, 0 or a missing value
            // (-1) gives the single-app layout.
            if (size > 1) {
                showMultiAppUpdateNotification(getApplicationContext(), size,
                        infoJson, title, intent, notifyid);
            } else {
                showSingleAppUpdateNotification(getApplicationContext(), intent,
                        infoJson, title, notifyid);
            }
        } else if (TextUtils.equals(action, "appupdatenoti")) {
            // The self-update path reads its own extras from the intent, including a ready-made
            // PendingIntent for the tap.
            showAppUpdateNotification(getApplicationContext(), intent);
        } else if (TextUtils.equals(action, "messagenoti")) {
            // content_text and content_title become the body and the title; a type that matches
            // none of these branches posts nothing.
            String desc = intent.getStringExtra("content_text");
            String title = intent.getStringExtra("content_title");
            showMessageNotification(getApplicationContext(), desc, title);
        }
    }

    /**
     * 显示消息中心的通知
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showMessageNotification(Context context, String msg, String title) {
        // The messagecenter string resource id doubles as the notification id, so each new message
        // replaces the previous one instead of stacking; the cancel is wrapped so that a failure
        // there does not stop the new post.
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NotificationResources.StringResources.messagecenter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap starts a service in this package, named by class, with an action it can check to
        // recognise this click.
        Intent pushIntent = new Intent();
        pushIntent.setClassName(context, "com.baidu.appsearch.PCenterHandlerService");
        pushIntent.setAction("high_version_push_notifi_click");
        // Request code 0 and no flags: if a matching PendingIntent already exists, it is returned
        // unchanged.
        PendingIntent pushPendingIntent = PendingIntent
                .getService(context, 0, pushIntent, 0);
        // The plain constructor serves pre-O devices; on API 26 and later it is replaced by one
        // bound to the channel id that postNotification creates before posting.
        Notification.Builder builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 高版本的通知提供了channel
            builder = new Notification.Builder(context,
                    "\u5e94\u7528\u793c\u5305\u3001\u9884\u7ea6\u3001\u6d3b\u52a8\u3001\u63a8\u8350\u7b49\u76f8\u5173\u901a\u77e5");
        }
        // The timestamp is the current time, and the ticker reuses the same string resource whose
        // id serves as the notification id.
        builder.setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(Utility.NotificationUtility.getNotificationIconId()).setContentTitle(title).setContentText(msg)
                .setTicker(context.getString(NotificationResources.StringResources.messagecenter))
                .setContentIntent(pushPendingIntent);

        Notification notification = builder.build();
        //点击后自动取消
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // IMPORTANCE_DEFAULT is 3, inside the 0 to 5 range the helper requires before it will
        // create the channel.
        postNotification(context, NotificationResources.StringResources.messagecenter
                , notification,
                "\u5e94\u7528\u793c\u5305\u3001\u9884\u7ea6\u3001\u6d3b\u52a8\u3001\u63a8\u8350\u7b49\u76f8\u5173\u901a\u77e5"
                , NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * 发出通知,高版本上按需创建对应的channel
     */
    public static void postNotification(Context context, int id, Notification notification,
                                        String channelId, int importance) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only on API 26 and later, only when none exists under this id,
        // and only for importance 0 to 5; an out-of-range value skips creation, but the notify
        // call below still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(channelId) == null
                && importance >= 0 && importance <= 5) {
            // The id is passed twice, so it also becomes the channel's user-visible name.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, importance));
        }
        try {
            // The channel is created before notify, so a builder bound to this channel id on API
            // 26 and later finds the channel in place when the notification is posted.
            manager.notify(id, notification);
        } catch (Throwable e) {
            // 通知失败时忽略
        }
    }

    /**
     * 显示自更新的通知
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void showAppUpdateNotification(Context context, Intent intent) {
        // A null context ends the call before any system service is touched.
        if (context == null) {
            return;
        }
        try {
            // Cancels the previous self-update notification, keyed by the app_update_imediately
            // string resource id, before a fresh one is posted under the same id.
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NotificationResources.StringResources.app_update_imediately);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same channel id as the single-app and multi-app update paths.
        Notification.Builder builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 高版本的通知提供了channel
            builder = new Notification.Builder(context,
                    "\u5e94\u7528\u4e0b\u8f7d\u3001\u5b89\u88c5\u3001\u5347\u7ea7\u76f8\u5173\u901a\u77e5");
        }
        //设置intent
        PendingIntent pi = intent.getParcelableExtra("content_intent");
        // The tap target comes from the caller's content_intent extra; if that extra is absent,
        // the content intent is null.
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);
        // The icon, priority and content view are written to the built object's public fields, so
        // they are applied after build rather than through the builder.
        Notification notification = builder.build();

        //其他设置
        notification.icon = Utility.NotificationUtility.getNotificationIconId();
        notification.iconLevel = 1;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        // The custom layout replaces the standard template; the views inside it are filled by id
        // below.
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), NotificationResources.LayoutResources.app_rec_update_noti_layout);
        notification.contentView = remoteViews;

        // The icon slot shows a fixed drawable, not the icon of any particular app.
        remoteViews.setImageViewResource(NotificationResources.IdResources.app_icon,
                NotificationResources.DrawableResources.tempicon);

        //标题
        CharSequence titleCs = intent.getCharSequenceExtra("title");
        // The title, app name and subtitle are read with getCharSequenceExtra, so styled text from
        // the caller keeps its spans.
        remoteViews.setTextViewText(NotificationResources.IdResources.title, titleCs);

        //设置背景和文字颜色
        if (Utility.NotificationUtility.isDarkNotificationTheme(context)) {
            // On a dark notification theme the title turns white on a black root; otherwise it
            // uses the color_333 resource on white, so the text contrasts with either background.
            remoteViews.setTextColor(NotificationResources.IdResources.title,
                    context.getResources()
                            .getColor(NotificationResources.ColorResources.libui_custom_white));
            remoteViews.setInt(NotificationResources.IdResources.root_layout,
                    "setBackgroundColor", Color.BLACK);
        } else {
            remoteViews.setTextColor(NotificationResources.IdResources.title,
                    context.getResources().getColor(
                            NotificationResources.ColorResources.color_333));
            remoteViews.setInt(NotificationResources.IdResources.root_layout,
                    "setBackgroundColor", Color.WHITE);
        }

        //名称
        CharSequence appName = intent.getCharSequenceExtra("appname");
        remoteViews.setTextViewText(NotificationResources.IdResources.app_name, appName);
        //描述
        CharSequence subtitle = intent.getCharSequenceExtra("subtitle");
        remoteViews.setTextViewText(NotificationResources.IdResources.sub_title, subtitle);

        //设置立即更新的点击逻辑
        final String update_text_button_text = "{\"type\":37}";
        // The text button launches an activity by action, passing link_info as a small JSON string
        // with type 37.
        final Intent textUpdateIntent = new Intent("com.baidu.appsearch.extinvoker.LAUNCH");
        textUpdateIntent.putExtra("link_info", update_text_button_text);
        // Request code 1 with FLAG_UPDATE_CURRENT: a PendingIntent already registered for this
        // action and code has its extras replaced with these.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 1, textUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only text_button gets this click; the rest of the notification uses the content_intent
        // PendingIntent.
        remoteViews.setOnClickPendingIntent(NotificationResources.IdResources.text_button, pendingIntent);
        // This path and the two app-update paths post through StorageUtils.postNotification
        // rather than the local postNotification method.
        StorageUtils.postNotification(context
                , NotificationResources.StringResources.app_update_imediately, notification
                , "\u5e94\u7528\u4e0b\u8f7d\u3001\u5b89\u88c5\u3001\u5347\u7ea7\u76f8\u5173\u901a\u77e5"
                , NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * 单应用通知
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static void showSingleAppUpdateNotification(Context context
            , Intent intent,
                                                        String appNumInfoJson,
                                                        String title, int notifyid) {
        //取消旧的通知
        try {
            // Cancels whatever is posted under the caller's notifyid first, so the new
            // notification replaces it rather than updating it in place.
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //appkey
        String str_update_app_key = intent.getStringExtra("appkey");

        //intent
        final Intent openIntent = new Intent(
                "com.baidu.appsearch.common.activity");
        // Both update paths send info_json, the two from-notification flags and extra_fpram; this
        // path also adds flag_from_single_notification and the key of the one app.
        openIntent.putExtra("info_json", appNumInfoJson);
        openIntent.putExtra("appmanager_intent_extra_from_notification_key",
                true);
        openIntent.putExtra("appupdate_intent_extra_from_notification_key",
                true);
        openIntent.putExtra("extra_fpram", "app_update");
        //设置执行升级应用从单通知中点击进入的param
        openIntent.putExtra("flag_from_single_notification", true);
        openIntent.putExtra("str_update_app_key", str_update_app_key);
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                NotificationResources.LayoutResources.notification_app_update_layout_one);
        openIntent.putExtra("flag_update_now",
                true);
        // The button and the root view both open openIntent, which already carries flag_update_now at
        // this point. Request codes 1 and 2 keep them as separate PendingIntents: the button one
        // is FLAG_ONE_SHOT, and both are refreshed by FLAG_UPDATE_CURRENT.
        final PendingIntent dialogIntent = PendingIntent.getActivity(context, 1, openIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(NotificationResources.IdResources.button, dialogIntent);

        String desc = intent.getStringExtra("desc");
        // desc is parsed as HTML, so markup in the extra renders as styled text in the description
        // view.
        remoteViews.setCharSequence(NotificationResources.IdResources.desc, "setText", Html.fromHtml(desc));
        remoteViews.setCharSequence(NotificationResources.IdResources.title, "setText", title);
        // The icon is looked up by app key; when no bitmap comes back, the icon view keeps what
        // the layout defines.
        Bitmap bitmap = Utility.OpenAppUtil.getAppIcon(str_update_app_key, context);
        if (bitmap != null) {
            remoteViews.setBitmap(NotificationResources.IdResources.icon, "setImageBitmap", bitmap);
        }

        //设置背景与文字颜色
        boolean isdark = Utility.NotificationUtility.isDarkNotificationTheme(context);
        // btntxt goes onto whichever of the two button views is made visible, and the other is set
        // to GONE, so only one button shows under either theme.
        String btntxt = intent.getStringExtra("btntxt");
        if (isdark) {
            remoteViews.setTextColor(NotificationResources.IdResources.title, context.getResources().getColor
                    (NotificationResources.ColorResources.common_white));
            remoteViews.setViewVisibility(NotificationResources.IdResources.button_white, View.VISIBLE);
            remoteViews.setTextViewText(NotificationResources.IdResources.button_white, btntxt);
            remoteViews.setViewVisibility(NotificationResources.IdResources.button_blue, View.GONE);
            remoteViews.setInt(NotificationResources.IdResources.notify_root, "setBackgroundColor", Color.BLACK);
        } else {
            remoteViews.setTextColor(NotificationResources.IdResources.title, context.getResources().getColor
                    (NotificationResources.ColorResources.common_title_color));
            remoteViews.setViewVisibility(NotificationResources.IdResources.button_blue, View.VISIBLE);
            remoteViews.setTextViewText(NotificationResources.IdResources.button_blue, btntxt);
            remoteViews.setViewVisibility(NotificationResources.IdResources.button_white, View.GONE);
            remoteViews.setInt(NotificationResources.IdResources.notify_root, "setBackgroundColor", Color.WHITE);
        }

        // Dismissing the notification sends this broadcast within this package, carrying the
        // statistic key for a single-app dismissal.
        final Intent delIntent = new Intent("com.baidu.appsearch.UEstatistic.action");
        //statistic apps updata cancel with deleting notification
        delIntent.putExtra("statistic_key",
                "013263");
        delIntent.setPackage(context.getPackageName());
        // Request code 1 with no flags: a matching broadcast PendingIntent that already exists is
        // reused as it is.
        final PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
                1, delIntent, 0);
        // Request code 2 keeps this PendingIntent apart from the one built in the multi-app path,
        // which wraps the same action with request code 0, so neither replaces the other's extras.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 2,
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(NotificationResources.IdResources.notify_root, contentIntent);
        Notification.Builder builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 高版本的通知提供了channel
            builder = new Notification.Builder(context,
                    "\u5e94\u7528\u4e0b\u8f7d\u3001\u5b89\u88c5\u3001\u5347\u7ea7\u76f8\u5173\u901a\u77e5");
        }
        // The timestamp is fixed at 0 rather than the current time, and number is 1 here, while
        // the multi-app path stores its app count in the same field.
        Notification notification = builder.build();
        notification.icon = Utility.NotificationUtility.getNotificationIconId();
        notification.deleteIntent = deleteIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.number = 1;
        notification.contentView = remoteViews;
        notification.when = 0;
        // The notification's content intent and the root view's click share contentIntent, so both
        // open the same screen with the same extras.
        notification.contentIntent = contentIntent;

        //通知
        StorageUtils.postNotification(context,
                notifyid,
                notification
                , "\u5e94\u7528\u4e0b\u8f7d\u3001\u5b89\u88c5\u3001\u5347\u7ea7\u76f8\u5173\u901a\u77e5"
                , NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * 多应用通知
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static void showMultiAppUpdateNotification(Context context, int size, String jsonInfo,
                                                       String title, Intent intent, int notifyid) {
        //取消旧的通知
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels whatever is posted under notifyid before the multi-app layout is posted
            // under the same id.
            manager.cancel(notifyid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extras match the single-app path, except that no app key is sent and
        // flag_from_multi_notification takes the place of the single-app flag.
        final Intent openIntent = new Intent("com.baidu.appsearch.common.activity");
        openIntent.putExtra("info_json", jsonInfo);
        openIntent.putExtra("appmanager_intent_extra_from_notification_key",
                true);
        openIntent.putExtra("appupdate_intent_extra_from_notification_key",
                true);
        openIntent.putExtra("extra_fpram",
                "app_update");
        //设置浏览应用详情统计从多通知中点击进入的param
        openIntent.putExtra(
                "flag_from_multi_notification", true);

        //删除统计
        final Intent delIntent = new Intent("com.baidu.appsearch.UEstatistic.action");
        //statistic apps updata cancel with deleting notification
        delIntent.putExtra("statistic_key",
                "013265");
        delIntent.setPackage(context.getPackageName());
        // Request code 0 with no flags: an existing PendingIntent for the same action is reused
        // with its old extras. The single-app path uses request code 1, so each keeps its own
        // statistic key.
        final PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
                0, delIntent, 0);

        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                NotificationResources.LayoutResources.notification_app_update_layout_more);
        // One PendingIntent serves both the root view's click and the notification's content
        // intent.
        final PendingIntent dialogIntent = PendingIntent.getActivity(context, 0,
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(NotificationResources.IdResources.notify_root, dialogIntent);
        //设置更多应用更新的图片
        int[] icons = new int[]{
                NotificationResources.IdResources.app_icon_one, NotificationResources.IdResources.app_icon_two,
                NotificationResources.IdResources.app_icon_three, NotificationResources.IdResources.app_icon_four,
                NotificationResources.IdResources.app_icon_five
        };
        // The keys arrive as one string joined by three underscores; example: "a___b___c" splits
        // into three keys.
        String[] appkeys = intent.getStringExtra("appkeys").split("___");

        // The loop stops at the shorter of the key list and the five icon slots, so with seven
        // keys only the first five icons show, and slots beyond the key count keep the layout's
        // defaults.
        for (int i = 0; i < appkeys.length && i < icons.length; i++) {
            Bitmap bitmap = Utility.OpenAppUtil.getAppIcon(appkeys[i], context);
            remoteViews.setViewVisibility(icons[i], View.VISIBLE);
            remoteViews.setBitmap(icons[i], "setImageBitmap", bitmap);
        }
        // The ellipsis depends on size from appnums, not on the number of keys; example: size 6
        // with five keys still shows it, while size 5 does not.
        if (size > icons.length) {
            remoteViews.setViewVisibility(NotificationResources.IdResources.app_icon_ellipsis,
                    View.VISIBLE);
        }
        remoteViews.setCharSequence(NotificationResources.IdResources.title, "setText", title);

        //设置背景与文字颜色
        if (Utility.NotificationUtility.isDarkNotificationTheme(context)) {
            // Same theme switch as the single-app layout, but no button text is set, so the
            // buttons keep the text the layout gives them.
            remoteViews.setTextColor(NotificationResources.IdResources.title,
                    context.getResources()
                            .getColor(NotificationResources.ColorResources.common_white));

            remoteViews.setViewVisibility(NotificationResources.IdResources.button_white, View.VISIBLE);
            remoteViews.setViewVisibility(NotificationResources.IdResources.button_blue, View.GONE);
            remoteViews.setInt(NotificationResources.IdResources.notify_root, "setBackgroundColor", Color.BLACK);
        } else {
            remoteViews.setTextColor(NotificationResources.IdResources.title,
                    context.getResources()
                            .getColor(NotificationResources.ColorResources.common_title_color));

            remoteViews.setViewVisibility(NotificationResources.IdResources.button_blue, View.VISIBLE);
            remoteViews.setViewVisibility(NotificationResources.IdResources.button_white, View.GONE);
            remoteViews.setInt(NotificationResources.IdResources.notify_root, "setBackgroundColor", Color.WHITE);
        }

        Notification.Builder builder = new Notification.Builder(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 高版本的通知提供了channel
            builder = new Notification.Builder(context,
                    "\u5e94\u7528\u4e0b\u8f7d\u3001\u5b89\u88c5\u3001\u5347\u7ea7\u76f8\u5173\u901a\u77e5");
        }
        Notification notification = builder.build();
        notification.icon = Utility.NotificationUtility.getNotificationIconId();
        notification.deleteIntent = deleteIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // number carries the app count, for example 6 when six apps have updates.
        notification.number = size;
        notification.contentView = remoteViews;
        notification.when = 0;
        notification.contentIntent = dialogIntent;
        // Posted under notifyid with the same channel id and IMPORTANCE_HIGH that the other two
        // update paths use.
        StorageUtils.postNotification(context,
                notifyid,
                notification
                , "\u5e94\u7528\u4e0b\u8f7d\u3001\u5b89\u88c5\u3001\u5347\u7ea7\u76f8\u5173\u901a\u77e5"
                , NotificationManager.IMPORTANCE_HIGH);
    }
}
