/*
 * Push with a custom notification layout: a content icon, optional left and right tag icons, an
 * action button with a configurable color, and on Jelly Bean and later an expanded view with a
 * large extra image. On receipt it starts loading every non-empty icon URL. Each load's listener
 * counts successes and failures, and once their sum reaches pendingIconCount the message shows
 * itself, whatever loaded. The notification builders then read the bitmaps by URL and hide any
 * view whose icon is missing. A tap opens jumpInfo through JumpUtils after filling in its fParam
 * and extras.
 */
package com.baidu.appsearch.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.baidu.appsearch.common.R;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.Utility;

import java.util.HashMap;

import org.json.JSONObject;

public class RichPushMessage extends PushMessage {
    /**
     * Any of these may be null or empty, which hides or defaults the matching view in
     * buildCustomRemoteViews.
     */
    public String contentIconUrl = null;
    public String leftTagIconUrl = null;
    public String rightTagIconUrl = null;
    public String buttonColor = null;
    public String actionText = null;
    public String extraBigIconUrl = null;
    /**
     * Tap target; when it is null, a tap does nothing.
     */
    public MessageEvent jumpInfo = null;
    
    /** 待加载图标数量 */
    private int pendingIconCount = 0;
    /** 已加载成功的图标数量 */
    private int loadedIconCount;
    /** 加载失败的图标数量 */
    private int failedIconCount;
    /** 已加载完成图标 */
    private transient HashMap<String, Bitmap> iconBitmaps = new HashMap<String, Bitmap>();

    @Override
    public boolean handleReceived(Context context) {
        if (super.handleReceived(context)) {
            loadIcons(context.getApplicationContext());
            return true;
        }
        return false;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (jumpInfo != null) {
            // Falls back to this message's fParam only when the jump has none, so a jump-specific
            // value is kept.
            if (TextUtils.isEmpty(jumpInfo.fParam)) {
                jumpInfo.fParam = this.fParam;
            }
            // Extras are built from bundleJson only when none are set yet. A parse failure is
            // printed, and the jump still opens without extras.
            if (jumpInfo.extras == null && !TextUtils.isEmpty(jumpInfo.bundleJson)) {
                try {
                    jumpInfo.extras = new MessageEvent.JsonBundleConverter().convert(jumpInfo,
                            new JSONObject(jumpInfo.bundleJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JumpUtils.open(context, jumpInfo);
            StatisticProcessor.addOnlyValueUEStatisticCache(context,
                    "013259", jumpInfo.fParam);
        }
    }

    private void loadIcons(Context context) {
        // Resets the counters for this batch before any load is started.
        pendingIconCount = 0;
        loadedIconCount = 0;
        failedIconCount = 0;
        ImageLoader2.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 以下不加载图标
            // Clearing the URLs also removes them from later view building, so older devices get
            // no icons and no expanded image.
            extraBigIconUrl = null;
            contentIconUrl = null;
            leftTagIconUrl = null;
            rightTagIconUrl = null;
        }
        // Each non-empty URL adds one to pendingIconCount and gets its own listener and a
        // throwaway ImageView.
        if (!TextUtils.isEmpty(contentIconUrl)) {
            pendingIconCount++;
            ImageLoader2.getInstance().load(contentIconUrl, new ImageView(context), new IconLoadListener(context));
        }
        if (!TextUtils.isEmpty(leftTagIconUrl)) {
            pendingIconCount++;
            ImageLoader2.getInstance().load(leftTagIconUrl, new ImageView(context), new IconLoadListener(context));
        }
        if (!TextUtils.isEmpty(rightTagIconUrl)) {
            pendingIconCount++;
            ImageLoader2.getInstance().load(rightTagIconUrl, new ImageView(context), new IconLoadListener(context));
        }
        if (!TextUtils.isEmpty(extraBigIconUrl)) {
            pendingIconCount++;
            ImageLoader2.getInstance().load(extraBigIconUrl, new ImageView(context), new IconLoadListener(context));
        }
        // With nothing to load, the message shows immediately.
        if (pendingIconCount == 0) {
            show(context);
        }
    }

    @Override
    public boolean shouldShow() {
        return false;
    }

    @Override
    public void showNotification(Context context, boolean upload) {
        // Tags the notification before the base call and reports the message type, without
        // caching, each time it is displayed.
        setTag("013260");
        super.showNotification(context, upload);
        StatisticProcessor.addOnlyValueUEStatisticWithoutCache(context,
                "013258", String.valueOf(msgType));
    }

    class IconLoadListener extends NoopLoadCallback {
        private Context context = null;

        IconLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLoadCompleted(String name, Drawable drawable) {
            // The class-level lock is shared by every RichPushMessage, so counter updates from
            // separate callbacks do not interleave.
            synchronized (RichPushMessage.class) {
                iconBitmaps.put(name, Utility.ThemeAttrHelper.drawableToBitmap(drawable));
                loadedIconCount++;
                // With three pending icons, two loaded and one failed add up to 3 and trigger
                // show; the failed icon is simply absent from iconBitmaps.
                if (failedIconCount + loadedIconCount == pendingIconCount) {
                    show(context);
                }
            }
        }

        @Override
        public void onLoadFailed() {
            onIconFailed();
        }

        public void onIconFailed() {
            synchronized (RichPushMessage.class) {
                failedIconCount++;
                // Unlike RecommendPushMessage, failures here still lead to the custom show rather
                // than a plain fallback.
                if (failedIconCount + loadedIconCount == pendingIconCount) {
                    show(context);
                }
            }
        }
    }
    

    @Override
    public Notification buildNotification(Context context, PendingIntent intent) {
        // The base notification comes from PushNotificationHelper, and its content view is then
        // replaced with the custom layout.
        Notification notification = PushNotificationHelper.buildNotification(context, title,
                content, intent, this);
        notification.contentView = buildCustomRemoteViews(context);
        // 判断 android版本 4.1 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && !TextUtils.isEmpty(extraBigIconUrl)
                && iconBitmaps.get(extraBigIconUrl) != null) {
            // A second copy of the layout carries the extra image for the expanded view; the
            // normal view keeps it hidden.
            RemoteViews bigRemoteViews = buildCustomRemoteViews(context);
            bigRemoteViews.setImageViewBitmap(R.id.extra_big_icon, iconBitmaps.get(extraBigIconUrl));
            bigRemoteViews.setViewVisibility(R.id.extra_big_icon, View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.bigContentView = bigRemoteViews;
            }
        }
        return notification;
    }

    private RemoteViews buildCustomRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_jumputil_layout);
        // Without a loaded bitmap, the layout's default icon stays in place.
        if (!TextUtils.isEmpty(contentIconUrl) && iconBitmaps.get(contentIconUrl) != null) {
            remoteViews.setImageViewBitmap(R.id.content_view_icon, iconBitmaps.get(contentIconUrl));
        }

        // Night mode switches the title color and background between white and black, and picks
        // the matching content text color below.
        boolean isNight = Utility.NightModeUtil.isNightMode(context);
        if (isNight) {
            remoteViews.setTextColor(R.id.content_view_title, Color.WHITE);
            remoteViews.setInt(R.id.normal_view, "setBackgroundColor", Color.BLACK);
        } else {
            remoteViews.setTextColor(R.id.content_view_title, Color.BLACK);
            remoteViews.setInt(R.id.normal_view, "setBackgroundColor", Color.WHITE);
        }
        // Title, content and action text are all rendered as HTML.
        remoteViews.setTextViewText(R.id.content_view_title, Html.fromHtml(title));
        if (!TextUtils.isEmpty(leftTagIconUrl) && iconBitmaps.get(leftTagIconUrl) != null) {
            remoteViews.setImageViewBitmap(R.id.left_tag_icon, iconBitmaps.get(leftTagIconUrl));
            remoteViews.setViewVisibility(R.id.left_tag_icon, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.left_tag_icon, View.GONE);
        }
        if (!TextUtils.isEmpty(rightTagIconUrl) && iconBitmaps.get(rightTagIconUrl) != null) {
            remoteViews.setImageViewBitmap(R.id.right_tag_icon, iconBitmaps.get(rightTagIconUrl));
            remoteViews.setViewVisibility(R.id.right_tag_icon, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.right_tag_icon, View.GONE);
        }
        if (isNight) {
            remoteViews.setTextColor(R.id.content_view_text, context.getResources()
                    .getColor(R.color.notification_push_generaljump_content_black_bg));
        } else {
            remoteViews.setTextColor(R.id.content_view_text, context.getResources()
                    .getColor(R.color.notification_push_generaljump_content_white_bg));
        }
        remoteViews.setTextViewText(R.id.content_view_text, Html.fromHtml(content));

        if (!TextUtils.isEmpty(actionText)) {
            remoteViews.setTextViewText(R.id.action_now, Html.fromHtml(actionText));
            remoteViews.setViewVisibility(R.id.action_now_layout, View.VISIBLE);
            int buttonColorInt = context.getResources().getColor(
                    R.color.notification_push_generaljump_btn_bg);
            // A color string that cannot be parsed keeps the resource default: "#FF0000" is used,
            // while "red-ish" throws and is ignored.
            if (!TextUtils.isEmpty(buttonColor)) {
                try {
                    buttonColorInt = Color.parseColor(buttonColor);
                } catch (Exception e) {

                }
            }
            // The color is applied as a color filter on the button background.
            remoteViews.setInt(R.id.action_now_bg, "setColorFilter", buttonColorInt);

        } else {
            remoteViews.setViewVisibility(R.id.action_now_layout, View.GONE);
        }
        // Hidden in every view built here; buildNotification makes it visible again only in the
        // expanded copy.
        remoteViews.setViewVisibility(R.id.extra_big_icon, View.GONE);

        return remoteViews;
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
