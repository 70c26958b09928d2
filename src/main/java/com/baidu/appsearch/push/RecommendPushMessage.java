/*
 * Push recommending a page. On receipt it shows a plain notification before Jelly Bean; otherwise
 * it first loads picUrls and then shows a custom view built from the loaded bitmaps. Each URL gets
 * its own IconLoadListener, and the listeners share the loaded and failed counters. When the two
 * counters add up to the URL count, the message shows itself, or falls back to the plain
 * notification if every load failed. A tap routes to pageType with title4 as the page title and
 * records a statistic.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.plus.R;

import java.util.HashMap;

/**
 * 推荐类型的push
 */
public class RecommendPushMessage extends PushMessage {
    /**
     * The factory sets at most one URL here; when it is null or empty, loadPictures goes straight
     * to the plain notification.
     */
    public String[] picUrls;
    /**
     * Defaults to 20; used as the route page id and as a value in the tap statistic.
     */
    public int pageType = 20;
    public String title4 = "";
    /**
     * Reset at the start of loadPictures and changed by the listeners only inside the class-level
     * lock.
     */
    private int loadedPicCount;
    private int failedPicCount;

    /**
     * Keyed by the name the image loader reports on completion; buildRemoteViews looks up
     * picUrls[0] here, so it finds a bitmap only when that name equals the URL.
     */
    private transient HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();


    @Override
    public boolean handleReceived(Context context) {
        if (super.handleReceived(context)) {
            // The application context is passed on both paths because with pictures the
            // notification is shown from later load callbacks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                showNotification(context.getApplicationContext(), false);
            } else {
                loadPictures(context.getApplicationContext());
            }
            return true;
        }
        return false;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        RoutInfo routInfo = new RoutInfo(pageType);
        routInfo.setTitle(title4);
        routInfo.setFParam(fParam);
        routInfo.setFromBack(true);
        routInfo.setFilterType(0);
        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
            
        // Records the fixed message type 22 together with the page type.
        CoreInterface.getFactory()
                .getUEStatisticProcesser()
                .addValueListUEStatisticCache("013249" ,
						String.valueOf(22), pageType + ""); 
    }

    private void loadPictures(Context context) {
        if (picUrls != null && picUrls.length > 0) {
            // Counters are reset before any load starts, so callbacks for this batch count from
            // zero.
            loadedPicCount = 0;
            failedPicCount = 0;
            for (String url : picUrls) {
                ImageLoader2.getInstance().load(context, url, new IconLoadListener(context));
            }
        } else {
            showNotification(context, false);
        }
    }

    class IconLoadListener extends NoopLoadCallback {
        private Context context = null;

        IconLoadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLoadCompleted(String name, Drawable drawable) {
            // Locks on the class rather than the instance, so load callbacks for all
            // RecommendPushMessage objects run one at a time.
            synchronized (RecommendPushMessage.class) {
                bitmaps.put(name, Utility.ThemeAttrHelper.drawableToBitmap(drawable));
                loadedPicCount++;
                // With two URLs, one success and one failure add up to 2, and that completes the
                // batch.
                if (failedPicCount + loadedPicCount == picUrls.length) {
                    show(context);
                }
            }
        }

        @Override
        public void onLoadFailed() {
            onIconFailed();
        }

        public void onIconFailed() {
            synchronized (RecommendPushMessage.class) {
                failedPicCount++;
                if (failedPicCount + loadedPicCount == picUrls.length) {
                    // 全部加载失败时显示普通通知
                    if (failedPicCount == picUrls.length) {
                        showNotification(context, false);
                    } else {
                        show(context);
                    }
                }
            }
        }
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_push_recommand_layout);
        // Only the first URL is displayed; its icon view is made visible only when the bitmap was
        // loaded.
        if (!TextUtils.isEmpty(picUrls[0])) {
            Bitmap bitmap = bitmaps.get(picUrls[0]);
            if (bitmap != null) {
                remoteViews.setViewVisibility(R.id.content_first_app_icon, View.VISIBLE);
                remoteViews.setBitmap(R.id.content_first_app_icon, "setImageBitmap", bitmap);
            }
        }
        // Title and text colors come from the app's own resources.
        remoteViews.setTextColor(R.id.content_view_title,
                context.getResources().getColor(R.color.notification_title_color));
        remoteViews.setCharSequence(R.id.content_view_title, "setText", title);
        remoteViews.setTextColor(R.id.content_view_text,
                context.getResources().getColor(R.color.notification_msg_color));
        remoteViews.setCharSequence(R.id.content_view_text, "setText", content);
        return remoteViews;
    }
    
    @Override
    public boolean isValid() {
        return true;
    }

}
