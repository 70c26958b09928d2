/*
 * Base model of a community post card, filled by annotation-driven parsing and then adjusted by
 * parseExtras. parseExtras packs the share data into a DataBean, using its general-purpose fields
 * for the share title, text, icon, URL and type. It also copies the card's own JSON into the
 * link's page data under post_info. Labeled uses the content's comment id as the label.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.annotation.util.ParseHandler;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.i.DataBean;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.util.RouteInfoParser;
import com.baidu.sowhat.item.Labeled;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Parse(name = "AbsBasePostCardInfo")
public class PostItem implements Labeled, Serializable {

    @ParseField(key = "item_id")
    public String itemId;

    /**
     * 条目类型
     */
    @ParseField(key = "item_type")
    public String itemType;
    /**
     * 用户信息
     */
    @ParseField(key = "userinfo")
    public NamedIcon userInfo;
    /**
     * 内容
     */

    @ParseField(key = "content")
    public CommentItem content;

    /**
     * 是否正在审批中
     */
    @ParseField(key = "is_approving")
    private boolean approving;

    @ParseField(key = "is_feedback")
    private boolean feedback;

    @ParseField(key = "link_info")
    public RoutInfo linkInfo;
    /**
     * f字段
     *
     */
    @ParseField(key = "f")
    private String from;
    /**
     * 分享跳转信息
     *
     */
    @ParseField(key = "share_jump")
    public DataBean shareJump;

    @ParseField(key = "comment_jump")
    public RoutInfo commentJump;

    // 网络预拉取信息

    @ParseField(key = "prefetch")
    public DynamicTopicInfo prefetch;

    public boolean isApproving() {
        return approving;
    }

    public void setApproving(boolean approving) {
        this.approving = approving;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public RoutInfo getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(RoutInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public DataBean getShareJump() {
        return shareJump;
    }

    public void setShareJump(DataBean shareJump) {
        this.shareJump = shareJump;
    }

    @Override
    public String getLabel() {
        if (content != null) {
            return content.getCommentId();
        }
        return "";
    }

    public NamedIcon getUserInfo() {
        return userInfo;
    }

    public CommentItem getContent() {
        return content;
    }

    @ParseHandler
    public void parseExtras(JSONObject json) {
        // 分享条件
        JSONObject shareInfo = json.optJSONObject("share_jump");
        // When share_jump is absent, this method leaves shareJump untouched.
        shareBlock:
        if (shareInfo != null) {
            String shareUrl = shareInfo.optString("share_url");
            // An empty "share_url" leaves shareJump unset; the link_info handling below still runs.
            if (TextUtils.isEmpty(shareUrl)) {
                break shareBlock;
            }
            String shareType = shareInfo.optString("share_type");
            // 在分享弹框信息中,packagename为标题，versionname为内容
            DataBean bean = new DataBean();
            String title = shareInfo.optString("title");
            // Only video shares get a default title from app resources; other types keep an empty
            // title as is.
            if (TextUtils.equals(shareType, "video")
                    && TextUtils.isEmpty(title)) {
                title = CardStoreModule.getAppContext().getString(
                        CardStoreResources.string.video_share_title_default);
            }
            bean.setPackageName(title);

            String shareContent = shareInfo.optString("content");
            // Same fallback for the text: type "video" with content "" uses the video_share_format
            // string resource.
            if (TextUtils.isEmpty(shareContent)
                    && TextUtils.equals(shareType, "video")) {

                shareContent = CardStoreModule.getAppContext()
                        .getString(CardStoreResources.string.video_share_format);
            }
            bean.setVersionName(shareContent);

            // 存图片的网络icon地址或视频封面icon地址
            bean.setFilePath(shareInfo.optString("icon_url"));
            // 存分享地址url
            bean.setMd5(shareUrl);
            // 存分享类型
            bean.setSignature(shareType);
            setShareJump(bean);
        }

        JSONObject jumpInfoJson = json.optJSONObject("link_info");//跳转信息
        if (jumpInfoJson != null) {
            try {
                JSONObject bundleJson = jumpInfoJson.optJSONObject("bundle");//bundle
                if (bundleJson != null) {
                    JSONObject pageJson = bundleJson.optJSONObject("page");//page
                    if (pageJson != null) {
                        JSONObject data = pageJson.optJSONObject("data");//data
                        if (data != null) {
                            // The snapshot comes from json before post_info is added below, and
                            // link_info is removed from the copy, so the embedded post carries
                            // every card key except its own link.
                            JSONObject usefuljson = new JSONObject(json.toString());//获得卡片json
                            usefuljson.remove("link_info");
                            // This writes into the caller's json, so the route parsed below sees
                            // post_info inside its page data; parsing link_info before this step
                            // would miss it.
                            data.put("post_info", usefuljson);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        // Runs whether or not link_info exists, and its result overwrites linkInfo.
        setLinkInfo(RouteInfoParser.parseRouteInfo(json.optJSONObject("link_info"), null));
    }

    @ParseCheck
    public boolean isValid() {
        // Accepts a post only when it has content, user info and a non-empty comment id, the id
        // that getLabel returns.
        return content != null && userInfo != null && !TextUtils.isEmpty(content.getCommentId());
    }
}
