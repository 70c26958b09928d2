/*
 * Data model for the comment page. Its annotated fields map the keys is_show_dialog, appinfo,
 * score_card and my_comment. parseFromJson unwraps a "data" object and returns null when it is
 * absent; otherwise it hands the object to DetailCommentInfoParser.
 */
package com.baidu.sowhat.groupdetail;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseCheck;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.sowhat.item.CommentScoreInfo;
import com.baidu.sowhat.item.CommonCommentInfo;

import org.json.JSONObject;

@Parse(name = "DetailCommentContainerInfo")
public class DetailCommentInfo extends ListInfo {
    @ParseField(key = "is_show_dialog")
    public boolean showDialog = false;

    @ParseField(key = "appinfo")
    public SrvAppInfo appInfo;

    @ParseField(key = "score_card")
    public CommentScoreInfo scoreCard;

    @ParseField(key = "my_comment")
    public CommonCommentInfo myComment;

    public static DetailCommentInfo parseFromJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        return DetailCommentInfoParser.parse(data);
    }

    @ParseCheck
    public boolean hasAppInfo() {
        return appInfo != null;
    }
}
