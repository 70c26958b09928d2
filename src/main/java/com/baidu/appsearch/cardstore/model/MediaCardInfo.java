/*
 * Describes a card's media block: a video, a single header image or up to three screenshots, plus
 * the SubscribeCard parsed from the same card JSON. parse picks the kind by which key itemdata
 * has. It checks videoinfo, then screenshots, then detail_background, and the first match wins, so
 * a card with both videoinfo and screenshots is treated as video.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.appdetail.infos.EmptyInfo;
import com.baidu.appsearch.cardstore.views.video.VideoInfo2;
import com.baidu.appsearch.video.ui.PlayUiState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个图，或者多个图，或者视频的信息
 */
public class MediaCardInfo extends EmptyInfo {
    /**
     * 0 视频(videoinfo)
     * 1 头图(detail_background)
     * 2 多张截屏(screenshots)
     */
    public int mediaType;
    public VideoInfo2 video;
    public PlayUiState videoUiState = new PlayUiState();
    public String mediaUrl;
    public String[] screenshots;
    public String[] screenshotsHd;

    public SubscribeCard baseInfo;

    public static MediaCardInfo parse(JSONObject cardJson) {
        if (cardJson == null) {
            return null;
        }
        MediaCardInfo mediaCardInfo = new MediaCardInfo();
        JSONObject data = cardJson.optJSONObject("itemdata");
        SubscribeCard image = SubscribeCard.parse(cardJson);
        // When SubscribeCard.parse rejects the card, the whole media card is rejected too.
        if (image == null) {
            return null;
        }
        mediaCardInfo.baseInfo = image;
        // If none of the three keys is present, mediaType stays at its default 0 and no media
        // field is set.
        if (data.has("videoinfo")) {
            mediaCardInfo.mediaType = 0;
            mediaCardInfo.video = VideoInfo2
                    .parse(data.optJSONObject("videoinfo"));
        } else if (data.has("screenshots")) {
            mediaCardInfo.mediaType = 2;
            JSONArray jResScreenshots = data.optJSONArray("screenshots");
            JSONArray jResScreenshotsHd = data.optJSONArray("screenshots_hd");
            int resultCount;
            // Only the first three screenshots are kept. For example, five URLs give arrays of
            // length 3, and two give length 2.
            if (jResScreenshots.length() > 3) {
                resultCount = 3;
            } else {
                resultCount = jResScreenshots.length();
            }
            mediaCardInfo.screenshotsHd = new String[resultCount];
            mediaCardInfo.screenshots = new String[resultCount];
            for (int i = 0; i < resultCount; i++) {
                mediaCardInfo.screenshots[i] = jResScreenshots.optString(i);
                // Each HD slot falls back to the normal screenshot at the same index when the HD
                // array is missing or its entry is empty. So both arrays have the same length and
                // every slot is filled.
                if(jResScreenshotsHd == null || TextUtils.isEmpty(jResScreenshotsHd.optString(i))) {
                    mediaCardInfo.screenshotsHd[i] = jResScreenshots.optString(i);
                }else {
                    mediaCardInfo.screenshotsHd[i] = jResScreenshotsHd.optString(i);
                }
            }
            mediaCardInfo.mediaUrl = data.optString("screenshots");
        } else if (data.has("detail_background")) {
            mediaCardInfo.mediaType = 1;
            mediaCardInfo.mediaUrl = data.optString("detail_background");
        }
        return mediaCardInfo;
    }
}
