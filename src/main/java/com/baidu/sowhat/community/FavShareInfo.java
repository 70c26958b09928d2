/*
 * Reads the like, comment and share state of a post from JSON. The optional "share_jump" block is
 * packed into a generic DataBean whose fields serve as share slots: package name holds the title,
 * version name the content, file path the icon URL, md5 the share URL and signature the share
 * type.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.downloadmodule.ApplicationModule;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 状态的点赞，分享，是否已赞
 *
 */

public class FavShareInfo implements Serializable {
    public boolean isFav;
    public int favNum;
    public int commentsNum;
    public DataBean shareInfo;
    public String itemId;
    public String itemType;
    public String threadId;

    public static FavShareInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FavShareInfo info = new FavShareInfo();
        // The counts default to -1 when the key is absent, which keeps "unknown" apart from a real
        // zero.
        info.favNum = json.optInt("fav_num", -1);
        info.isFav = json.optBoolean("is_fav");
        info.commentsNum = json.optInt("comments_num", -1);
        info.itemId = json.optString("item_id");
        info.itemType = json.optString("item_type");
        info.threadId = json.optString("thread_id");
        json = json.optJSONObject("share_jump");
        if (json != null) {
            String shareType = json.optString("share_type");
            info.shareInfo = new DataBean();
            info.shareInfo.setSignature(shareType);

            // 视频帖分享title和content为空时使用默认文案
            String title = json.optString("title");
            // An empty title is replaced by the app's default video share title only when the
            // share type is exactly "video". Other types keep the empty string.
            if (TextUtils.equals(shareType, "video") && TextUtils.isEmpty(title)) {
                info.shareInfo.setPackageName(ApplicationModule.getAppContext().getString(CardStoreResources.string.video_share_title_default));
            } else {
                info.shareInfo.setPackageName(title);
            }

            String content = json.optString("content");
            // Content follows the same rule: empty content on a "video" share becomes the default
            // video share text resource.
            if (TextUtils.isEmpty(content) && TextUtils.equals(shareType, "video")) {
                info.shareInfo.setVersionName(ApplicationModule.getAppContext().getString(CardStoreResources.string.video_share_format));
            } else {
                info.shareInfo.setVersionName(content);
            }
            info.shareInfo.setFilePath(json.optString("icon_url"));
            info.shareInfo.setMd5(json.optString("share_url"));
            info.shareInfo.setSignature(json.optString("share_type"));
        }
        return info;
    }
}
