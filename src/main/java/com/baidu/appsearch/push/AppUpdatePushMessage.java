/*
 * Push that promotes the update of one installed app, identified by packageName and versionCode.
 * handleReceived asks the app manager for an update check and passes this message to a
 * RefreshActionListener. show then looks for the package in the updatable list and posts a
 * notification only if the pending update matches versionCode and the app is not already
 * downloading. On Jelly Bean and later, with a non-empty change log, it takes the base show path,
 * which the overridden buildNotification and buildRemoteViews supply with update and detail
 * actions. Otherwise it uses the plain notification. A tap stores the package as the top update
 * and opens the update page.
 */
package com.baidu.appsearch.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.appsearch.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.NotificationIntents;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;

import java.util.ArrayList;

/**
 * 升级置顶的 push
 * 
 */
@Instrumented
public class AppUpdatePushMessage extends PushMessage {
    /**
     * Package and target version this push refers to; show matches them against the app manager's
     * updatable list.
     */
    public String packageName = "";
    public int versionCode = 0;
    /**
     * Set only in show when a matching app is found, and transient so it is not serialized with
     * the message. buildNotification returns null while it is unset.
     */
    private transient InstalledAppInfo updateApp;

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void show(Context context) {

        // Iterates over a copy of the updatable list rather than the list the app manager returns.
        ArrayList<SrvAppInfo> list = new ArrayList<SrvAppInfo>(CoreInterface
                .getFactory().getAppManager().getUpDatebleAppList());
        for (SrvAppInfo appInfo : list) {
            if (TextUtils.equals(appInfo.getPackageName(), packageName)) {
                InstalledAppInfo installedAppInfo = CoreInterface.getFactory()
                        .getAppManager().getInstalledPnamesList()
                        .get(appInfo.getPackageName());
                if (installedAppInfo != null) {
                    // Missing update info counts as a match. Otherwise the new version code must
                    // equal versionCode exactly: a push for 120 against a pending 121 leaves
                    // updateApp null, and nothing is shown.
                    if (installedAppInfo.getUpdateInfo() == null
                            || installedAppInfo.getUpdateInfo().getNewVersionCode() == versionCode) {
                        updateApp = installedAppInfo;
                    }
                }
                // Stops at the first entry with this package name, whether or not its version
                // matched.
                break;
            }
        }

        String changeLog = "";
        if (updateApp != null && updateApp.getUpdateInfo() != null) {
            changeLog = updateApp.getUpdateInfo().getChangeLog();
        }

        // Nothing is posted when the app's key is already in the download map.
        if (updateApp != null
                && CoreInterface.getFactory().getAppManager()
                        .getAllDownloadAppMap().get(updateApp.getKey()) == null) {
            // One device model is excluded by name and always gets the plain notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && !TextUtils.equals(Build.MODEL, "Coolpad 5879")
                    && !TextUtils.isEmpty(changeLog)) {
                // 4.1以上且升级提示文案有效，才添加展开通知栏
                super.show(context);
            } else {
                super.showNotification(context, false);
            }
        }
    }

    @Override
    public boolean handleReceived(Context context) {
        boolean ok = super.handleReceived(context);
        if (!ok) {
            return false;
        }

        InstalledAppInfo app = CoreInterface.getFactory().getAppManager().getInstalledPnamesList()
                .get(packageName);

        // Flag bit 1 on the installed app drops the push; handleIntent applies the same test to
        // block the tap.
        if (app != null && app.hasFlag(1L)) {
            return false;
        }

        // Returns true without showing anything; the update check receives this message through a
        // RefreshActionListener.
        CoreInterface.getFactory().getAppManager()
                .checkUpdate(false, false, new RefreshActionListener(context, this), null, false, false);
        return true;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        InstalledAppInfo app = CoreInterface.getFactory().getAppManager().getInstalledPnamesList()
                .get(packageName);
        if (app != null && app.hasFlag(1L)) {
            return;
        }

        // Saves the package name before routing, so it is already stored when the update page
        // opens with fParam push_top_update.
        SettingsHelper.setTopUpdateApp(context, packageName);
        RoutInfo routInfo = new RoutInfo(PageId.OPEN_APPUPDATE);
        routInfo.setFParam("push_top_update");
        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
    }

    @Override
    public String toString() {
        return super.toString() + " mPackageName = " + packageName + "  mVersionCode ="
                + versionCode;
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {

        RemoteViews remote = new RemoteViews(context.getPackageName(),
                R.layout.notification_top_update_layout);
        // Returns null when the app icon cannot be loaded; updateApp must already have been set by
        // show.
        Bitmap bmp = Utility.OpenAppUtil.getAppIcon(updateApp.getKey(), context);
        if (bmp == null) {
            return null;
        }
        PendingIntent actionDownLoadPend = NotificationIntents.createDownloadPendingIntent(context,
                updateApp.getKey());

        remote.setOnClickPendingIntent(R.id.download_action_area, actionDownLoadPend);
        remote.setCharSequence(R.id.content_view_one_app_title, "setText", title);

        remote.setCharSequence(R.id.content_view_one_app_text, "setText", content);

        // bitmap为apk icon, width,height为bitmap宽高
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        // The icon is drawn onto a fresh ARGB bitmap of the same size, and the overlay drawable
        // into its bottom-right corner. With a 100x100 icon the overlay fills the area from
        // (65,65) to (100,100).
        final Bitmap bmpRet = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmpRet);
        canvas.drawBitmap(bmp, 0, 0, null);
        Bitmap overlay = XrayBitmapInstrument.decodeResource(context.getResources(),
                R.drawable.libui_icon);
        canvas.drawBitmap(overlay, new Rect(0, 0, width, height), new RectF(width * 0.65f,
                height * 0.65f, width, height), null);

        canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        canvas.restore();

        // 释放
        overlay.recycle();
        bmp.recycle();

        // Only the composed copy is handed to the views, because both source bitmaps were recycled
        // just above.
        remote.setBitmap(R.id.content_one_app_icon, "setImageBitmap", bmpRet);

        return remote;


    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Notification buildNotification(Context context, PendingIntent contentIntent) {
        // Returns null when show found no matching app, and again below when the icon cannot be
        // loaded.
        if (updateApp == null) {
            return null;
        }
        PendingIntent actionDownLoadPend = NotificationIntents.createDownloadPendingIntent(context,
                updateApp.getKey());

        Bitmap bmp = Utility.OpenAppUtil.getAppIcon(updateApp.getKey(), context);
        if (bmp == null) {
            return null;
        }
        int iconWidth = bmp.getWidth();
        int iconHeight = bmp.getHeight();
        Bitmap bmpRet = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        String changeLog = "";
        if (updateApp != null && updateApp.getUpdateInfo() != null) {
            changeLog = updateApp.getUpdateInfo().getChangeLog();
        }
        // The first action starts the download; the second reuses contentIntent as the detail
        // action. setWhen(0) fixes the timestamp, and the custom content view comes from
        // buildRemoteViews.
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(contentIntent)
                .addAction(
                        R.drawable.notification_bigtext_update,
                        context.getString(R.string.notification_client_update_now),
                        actionDownLoadPend)
                .setTicker(title)
                .addAction(R.drawable.notification_bigtext_detail,
                        context.getString(R.string.notification_client_update_detail), contentIntent)
                .setLargeIcon(bmpRet).setSmallIcon(R.drawable.libui_icon)
                .setContent(buildRemoteViews(context)).setContentTitle(title).setWhen(0);
        // The change log is rendered as HTML in the expanded big-text style, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(changeLog)) {
            builder.setStyle(new Notification.BigTextStyle().bigText(Html.fromHtml(changeLog)));
        }
        return builder.build();
    }

}
