/*
 * Builds a game-reservation notification. The constructor parses the pushed game, handleReceived
 * turns the stored set of reserved-game JSON strings into a de-duplicated list, and loadIcons
 * requests up to five icons. IconLoadCallback counts successes and failures, and once every
 * requested icon has reported it triggers display. buildRemoteViews then lays out a single-game or
 * multi-icon view from the cached bitmaps. handleIntent reacts to a tap on the notification or on
 * its install button by updating settings and opening the reserved-games page. The counters,
 * gameList and the bitmap map are shared between the callbacks and the view builder.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.games.GameResources;
import com.baidu.appsearch.games.order.SilentAppInfo;
import com.baidu.appsearch.games.utils.GameUtils;
import com.baidu.appsearch.imageloaderframework.options.NoopLoadCallback;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏预约消息类
 */
public class GameOrderPushMsg extends PushMessage {
    //iconBitmaps作为内存缓存
    private transient HashMap<String, Bitmap> iconBitmaps = new HashMap<String, Bitmap>();
    /**
     * The game parsed from this message's own payload. While it is null, handleReceived loads no
     * icons and handleIntent returns early.
     */
    private SilentAppInfo gameInfo;
    /**
     * Rebuilt from settings on each handleReceived, and set to null when the stored set is empty.
     * An object on which handleReceived never ran keeps this empty list.
     */
    private List<SilentAppInfo> gameList = new ArrayList<SilentAppInfo>();
    /**
     * Capped at 5. loadIcons and the icon loop in buildRemoteViews both use this bound, so the
     * requested bitmaps are exactly the ones drawn.
     */
    private int iconCount;//总共要下载的图片数量
    /**
     * loadedCount and failedCount are reset by loadIcons and raised under a class-wide lock by
     * each callback. The callback whose increment makes their sum equal iconCount triggers
     * display.
     */
    private int loadedCount;//成功下载的数量
    private int failedCount;//下载失败的数量

    /**
     * A null or unparseable payload leaves gameInfo null, and the statistic codes are then not set.
     */
    public GameOrderPushMsg(JSONObject jsonObject) {
        this.gameInfo = parseGameInfo(jsonObject);
        if (gameInfo != null) {
            setStatisticCodes(gameInfo);
        }
    }

    private void setStatisticCodes(SilentAppInfo gameInfo) {
        // Every message stores the same four fixed codes on the game's appointment field.
        SilentAppInfo.ExternalState statisticCodes = new SilentAppInfo.ExternalState();
        statisticCodes.first = "0114401";
        statisticCodes.second = "0114402";
        statisticCodes.third = "0114403";
        statisticCodes.fourth = "0114404";
        gameInfo.appointment = statisticCodes;
    }

    @Override
    public void showNotification(Context context, boolean force) {
        PendingIntent pendingIntent = (PendingIntent) CoreInterface.getFactory().getPushManager().getClickPendingIntent(context,
                this);

        // From Android O on, a notification must name a channel, so the builder is recreated with
        // a channel id. Older versions keep the channel-less builder.
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context,
                    "\u624b\u673a\u7ba1\u7406\u3001\u5b89\u5168\u68c0\u6d4b\u76f8\u5173\u901a\u77e5");
        }
        Notification notification = builder
                .setSmallIcon(Utility.ThemeHelper.getNotificationSmallIcon())
                .setContentTitle(this.content)
                .setWhen(System.currentTimeMillis())
                .build();
        // The custom layout from buildRemoteViews is attached after build(), replacing the default
        // content view. It reads whatever bitmaps iconBitmaps holds at this moment.
        notification.contentView = buildRemoteViews(context);
        notification.deleteIntent = (PendingIntent) CoreInterface.getFactory().getPushManager().getDeletePendingIntent(context,
                this);
        notification.contentIntent = pendingIntent;
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        postNotification(context, notification);
        // After posting, a display statistic is recorded and the message is marked shown by msgId
        // and appId.
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061701");
        CoreInterface.getFactory().getPushManager().markShown(msgId, appId);
    }

    /**
     * 显示预约通知前需要下载图片，下载完成后才会显示
     *
     * @param context
     */
    @Override
    public boolean handleReceived(Context context) {
        // The base result is returned unchanged on every path. The bitmap cache is cleared even
        // when the base rejects the message.
        boolean handled = super.handleReceived(context);
        iconBitmaps.clear();
        if (!handled) {
            return handled;
        }
        // A missing setting reads as an empty set, which makes buildGameList return null.
        Set<String> subscribeSet = CoreInterface.getFactory().getDefaultAppSettings().getStringSet("new_game_order_array", new HashSet<String>());
        gameList = buildGameList(subscribeSet);
        // With no parsed game or no reserved games, no icons load, so no notification is shown
        // from this call.
        if (gameInfo == null || gameList == null || gameList.size() == 0) {
            return handled;
        }
        Context appContext = context.getApplicationContext();
        loadIcons(appContext);
        return handled;
    }

    /**
     * 加载要显示的游戏预约信息的信息图标，用该图标显示多个信息。
     *
     * @param context
     */
    private void loadIcons(Context context) {
        // Resetting before any request means the callbacks of this round compare against fresh
        // totals.
        loadedCount = 0;
        failedCount = 0;
        ImageLoader2 bm = ImageLoader2.getInstance();
        // Example: 8 reserved games give iconCount 5, and 3 games give 3. Only the first iconCount
        // entries of gameList are requested.
        iconCount = gameList.size() > 5 ? 5 : gameList.size();
        for (int i = 0; i < iconCount; i++) {
            bm.load(context, gameList.get(i).getIconUrl(), new IconLoadCallback(context));
        }
    }

    /**
     * 显示通知详细信息
     *
     * @param context
     */
    @Override
    public RemoteViews buildRemoteViews(Context context) {
        // Chooses a layout by gameList size. Exactly one game shows its icon and name. Two to five
        // games show one icon each with an empty bottom line. More than five show five icons, a
        // "5+" count and a fixed string. Any icon without a cached bitmap falls back to the
        // default drawable.
        RemoteViews remoteViews = null;
        remoteViews = new RemoteViews(context.getPackageName(), GameResources.Layout.game_order_notification);
        //如果不是自带皮肤下，要替换背景、文字颜色
        if (!Utility.ThemeHelper.isDefaultTheme(context)) {
            remoteViews.setInt(GameResources.Id.game_order_layout, "setBackgroundResource",
                    GameResources.Color.white);
            remoteViews.setInt(GameResources.Id.content_view_title, "setTextColor", GameResources.Color.color_333);
            remoteViews.setInt(GameResources.Id.bottom_text, "setTextColor", GameResources.Color.color_333);
        }
        if (gameList.size() == 1) {
            //单一游戏通知，显示单一游戏图标，以及相关信息
            Bitmap iconbitmap = iconBitmaps.get(gameList.get(0).getIconUrl());
            if (iconbitmap != null) {
                remoteViews.setImageViewBitmap(GameResources.Id.content_one_app_icon, iconBitmaps.get(gameList.get(0).getIconUrl()));
            } else {
                remoteViews.setImageViewResource(GameResources.Id.content_one_app_icon,
                        GameResources.Drawables.libui_icon);
            }
            // The count formatted into the string is gameList.size(), which is always 1 in this
            // branch.
            String contentString = context.getString(GameResources.Strings.game_order_notification, gameList.size() + "");

            SpannableStringBuilder spannableString = new SpannableStringBuilder(contentString);
            //设置字体样式，字体红色
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            remoteViews.setCharSequence(GameResources.Id.content_view_title, "setText", spannableString);
            String contentTitle = gameList.get(0).getSname();
            remoteViews.setTextViewText(GameResources.Id.bottom_text, contentTitle);
        } else {
            //相关初始化
            remoteViews.setImageViewResource(GameResources.Id.content_one_app_icon,
                    GameResources.Drawables.libui_icon);
            if (gameList.size() > 5) {
                //多个游戏通知显示
                String contentString = context.getString(GameResources.Strings.game_order_notification, iconCount + "+");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(contentString);
                // 设置字体部份颜色
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new GameUtils.OneThirdSuperscriptSpan(), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置字体部份大小
                spannableString.setSpan(new AbsoluteSizeSpan(9, true), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置内容
                remoteViews.setCharSequence(GameResources.Id.content_view_title, "setText", spannableString);
                String contentTitle = context.getString(GameResources.Strings.game_order_noti_much);
                remoteViews.setTextViewText(GameResources.Id.bottom_text, contentTitle);
            } else {
                // For two to five games, iconCount equals gameList.size(), and the bottom text is
                // cleared.
                String contentString = context.getString(GameResources.Strings.game_order_notification, iconCount + "");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(contentString);
                // 设置字体部份颜色
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, 5,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // 设置内容
                remoteViews.setCharSequence(GameResources.Id.content_view_title, "setText", spannableString);
                remoteViews.setTextViewText(GameResources.Id.bottom_text, "");
            }
            // The icon row is emptied, then filled with one game_order_img sub-view per requested
            // icon, in gameList order.
            remoteViews.removeAllViews(GameResources.Id.app_icon_layout);
            //最多显示5个游戏的图标
            for (int i = 0; i < iconCount; i++) {
                SilentAppInfo info = gameList.get(i);
                RemoteViews subView = new RemoteViews(context.getPackageName(), GameResources.Layout.game_order_img);
                Bitmap iconbitmap = iconBitmaps.get(info.getIconUrl());
                if (iconbitmap != null) {
                    subView.setImageViewBitmap(GameResources.Id.app_icon,
                            iconBitmaps.get(info.getIconUrl()));
                } else {
                    subView.setImageViewResource(GameResources.Id.app_icon, GameResources
                            .Drawables.libui_icon);
                }
                remoteViews.addView(GameResources.Id.app_icon_layout, subView);
            }
        }

        //“一键安装”的点击事件
        PendingIntent pendingIntent = (PendingIntent) CoreInterface.getFactory().getPushManager().getActionPendingIntent(context, "push_notifi_install_click", this);
        remoteViews.setOnClickPendingIntent(GameResources.Id.allInstall, pendingIntent);
        return remoteViews;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        //gameList和GameInfo为null，则直接返回
        if (gameInfo == null || intent == null || gameList == null || gameList.size() == 0) {
            return;
        }
        //通知的点击事件
        if (intent.getAction().equals("push_notifi_click")) {
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("060806");
            //点击后清理预约游戏列表
            CoreInterface.getFactory().getDefaultAppSettings().putStringSet("new_game_order_array", null);
        } else if (intent.getAction().equals("push_notifi_install_click")) {
            StorageUtils.cancelNotification(context, getNotificationId());
            CoreInterface.getFactory().getDefaultAppSettings().putBoolean("new_game_order_install", true);
        }
        RoutInfo routInfo = new RoutInfo(PageId.MY_ORDER_GAME);
        //设置统计用的的fromparam
        routInfo.setFParam(gameInfo.getFromParam());
        routInfo.setFromBack(true);
        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
    }

    /**
     * One instance is created per icon request. All instances lock on GameOrderPushMsg.class, so
     * counting and the display decision are serialised across every message of this type.
     */
    class IconLoadCallback extends NoopLoadCallback {

        private Context context;

        IconLoadCallback(Context context) {
            this.context = context;
        }

        /**
         * Reached through onLoadFailed, it counts a failure. If that failure completes the round,
         * it calls showNotification directly, whereas a completing success calls show.
         */
        public void onLoadDone() {
            synchronized (GameOrderPushMsg.class) {
                failedCount++;
                if (failedCount + loadedCount == iconCount) {
                    showNotification(context, false); //会显示默认图标
                }
            }
        }

        @Override
        public void onLoadCompleted(String url, Drawable icon) {
            synchronized (GameOrderPushMsg.class) {
                // The bitmap is cached under its url, which buildRemoteViews looks up through
                // getIconUrl. Example: with 3 icons where 2 succeed and then 1 fails, the failing
                // callback sees 1 + 2 == 3 and shows the notification.
                iconBitmaps.put(url, Utility.ThemeAttrHelper.drawableToBitmap(icon));
                loadedCount++;
                if (failedCount + loadedCount == iconCount) {
                    show(context);
                }
            }
        }

        @Override
        public void onLoadFailed() {
            onLoadDone();
        }
    }

    @Override
    public boolean shouldShow() {
        return false;
    }

    /**
     * Builds on the common SrvAppInfo parser, returning null for a null object or a failed base
     * parse. Each flag is true only when its JSON integer is exactly 1, so a missing value gives
     * false. isEnabled mirrors silentDownload, vis_icon_addr is read only when is_create_icon is
     * 1, and silent_download_level defaults to 3.
     */
    public static SilentAppInfo parseGameInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        } else {
            SrvAppInfo appInfo = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, jsonObject);
            if (appInfo == null) return null;
            SilentAppInfo gameInfo = SilentAppInfo.copyFrom(appInfo);
            gameInfo.silentDownload = jsonObject.optInt("is_silent_download", 0) == 1;
            gameInfo.isEnabled = gameInfo.silentDownload;
            gameInfo.isCreateIcon = jsonObject.optInt("is_create_icon", 0) == 1;
            if (gameInfo.isCreateIcon) {
                gameInfo.visIconUrl = jsonObject.optString("vis_icon_addr");
            }
            gameInfo.silentDownloadLevel = jsonObject.optInt("silent_download_level", 3);
            return gameInfo;
        }
    }

    /**
     * Parses each stored JSON string into a game and keeps games whose packageid is not already in
     * the list. For each kept game it appends "packageName@versionCode" to the comma-separated
     * record in settings. A null or empty set returns null.
     */
    public static List<SilentAppInfo> buildGameList(Set<String> subscribeSet) {
        if (subscribeSet == null || subscribeSet.size() == 0) {
            return null;
        } else {
            // 获取存入sp的上一次收到的发布游戏列表
            String lastRecord = CoreInterface.getFactory().getDefaultAppSettings().getString("game_subscribe_release_record", null);
            // 初始化当前游戏记录列表
            List<String> releaseResult;
            // Example: the record "a@1,b@2" becomes the list [a@1, b@2]. A missing or empty record
            // starts a fresh list.
            if (!TextUtils.isEmpty(lastRecord)) {
                String[] recordArray = lastRecord.split(",");
                releaseResult = new ArrayList<>(Arrays.asList(recordArray));
            } else {
                releaseResult = new ArrayList<String>();
            }
            List<SilentAppInfo> gameList = new ArrayList<SilentAppInfo>();
            for (String json : subscribeSet) {
                JSONObject jsonObject = parseJson(json);
                // An entry that is not valid JSON ends the loop, so entries after it in the set's
                // iteration order are not read. An entry that parses but yields no game is only
                // skipped.
                if (jsonObject == null) {
                    break;
                }
                SilentAppInfo gameInfo = parseGameInfo(jsonObject);
                if (gameInfo == null) {
                    continue;
                }
                boolean isExist = false;
                for (SilentAppInfo temp : gameList) {
                    // A game counts as present when its packageid equals an earlier one, or when
                    // either packageid is null. Once the list holds a game with a null packageid,
                    // every later game is dropped.
                    if (gameInfo.getPackageid() == null || temp.getPackageid() == null
                            || gameInfo.getPackageid().equals(temp.getPackageid())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    gameList.add(gameInfo);
                    // 将当前发布游戏记录添加到列表中
                    String record = gameInfo.getPackageName() + "@" + gameInfo.getVersionCode();
                    // Example: the record "a@1" plus a kept game b at version 2 gives "a@1,b@2". A
                    // kept game already recorded as a@1 adds nothing.
                    if (!releaseResult.contains(record)) {
                        releaseResult.add(record);
                    }
                }
            }

            // The record is written back only when at least one game was kept. Entries are never
            // removed from it here.
            if (!gameList.isEmpty()) {
                // 当前记录列表信息写入SP
                String result = "";
                // Joins the entries with commas and leaves no trailing comma.
                for (int i = 0; i < releaseResult.size(); i++) {
                    result += releaseResult.get(i);
                    if (i < releaseResult.size() - 1) {
                        result += ",";
                    }
                }
                CoreInterface.getFactory().getDefaultAppSettings().putString("game_subscribe_release_record", result);
            }
            return gameList;
        }
    }

    /**
     * Invalid JSON yields null instead of an exception.
     */
    public static JSONObject parseJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
