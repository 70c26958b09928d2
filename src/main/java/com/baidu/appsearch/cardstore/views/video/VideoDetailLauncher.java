package com.baidu.appsearch.cardstore.views.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.baidu.appsearch.cardstore.appdetail.container.VideoContainerHolder;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfo;
import com.baidu.appsearch.cardstore.appdetail.infos.VideoFeedListItemInfoJson;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

import org.json.JSONObject;

/**
 * 打开视频详情页（type 2038的容器），或在页面头部直接播放一段视频
 */
public class VideoDetailLauncher {

    private final Activity activity;
    private final VideoContainerHolder holder;
    private VideoView videoView;

    public VideoDetailLauncher(Activity activity, VideoContainerHolder holder, SrvAppInfo appInfo) {
        this.activity = activity;
        this.holder = holder;
    }

    /**
     * 创建播放头部视频的视图
     */
    public View createVideoView(Containerable container) {
        // Each call builds a new VideoView and replaces the one that play, pause and isPlaying act
        // on.
        videoView = new VideoView(activity);
        // With no holder, player or URL, the view is returned without a source, and play starts
        // nothing.
        if (holder != null && holder.videoPlayer != null && !TextUtils.isEmpty(holder.videoPlayer.videoUrl)) {
            videoView.setVideoURI(Uri.parse(holder.videoPlayer.videoUrl));
        }
        return videoView;
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public void play() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * @param videoJson 视频卡片的JSON（含appinfo、videoinfo）
     * @param fromParam 来源
     * @param finishJump 详情页关闭时的跳转（JSON），可为空
     * @param notNeedMiddle 为true时直接全屏播放，不展示中间页
     */
    public static void launch(Context context, SrvAppInfo appInfo, String videoJson, String fromParam,
            String finishJump, boolean notNeedMiddle) {
        // Nothing to show without the video JSON, so no page is opened.
        if (TextUtils.isEmpty(videoJson)) {
            return;
        }
        // Null fromParam becomes an empty string, so both the page JSON and setFParam get a
        // string.
        String from = fromParam == null ? "" : fromParam;
        Bundle bundle = new Bundle();
        bundle.putString("key_video", videoJson);
        bundle.putBoolean("key_not_need_middle", notNeedMiddle);
        // Only put when non-empty; the overload that takes an item passes "", so that path never
        // adds it.
        if (!TextUtils.isEmpty(finishJump)) {
            bundle.putString("jump_finish", finishJump);
        }
        RoutInfo routInfo = new RoutInfo(PageId.FEED_VIDEO_PLAY_ACTIVITY);
        // quote escapes and wraps the from value, so quotes or backslashes in it cannot break the
        // page JSON.
        routInfo.setBundleJsonStr("{\"page\":{\"type\":2038,\"data\":{\"footview_visible\":false,\"f\":"
                + JSONObject.quote(from) + "}}}");
        routInfo.setFParam(from);
        routInfo.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
    }

    public static void launch(Context context, SrvAppInfo appInfo, VideoFeedListItemInfo item, String fromParam,
            boolean notNeedMiddle) {
        if (item == null) {
            return;
        }
        // A given appInfo overwrites the one in the caller's item object; null keeps the item's
        // own.
        if (appInfo != null) {
            item.appInfo = appInfo;
        }
        // If serialization yields null, nothing is launched.
        JSONObject json = VideoFeedListItemInfoJson.toJson(item);
        if (json != null) {
            launch(context, appInfo, json.toString(), fromParam, "", notNeedMiddle);
        }
    }

    public static void launch(Context context, SrvAppInfo appInfo, VideoInfo video, String fromParam) {
        if (video == null) {
            return;
        }
        // Wraps a bare VideoInfo in a list item so it goes through the same JSON path, with the
        // middle page shown.
        VideoFeedListItemInfo item = new VideoFeedListItemInfo();
        item.setVideoInfo(video);
        launch(context, appInfo, item, fromParam, false);
    }
}
