/*
 * Describes a reply-post detail page: the reply card, the comment to highlight and a start index.
 * These are read through annotation keys or through fromJson, which unwraps the response's data
 * object.
 */
package com.baidu.sowhat.community;

import com.baidu.appsearch.annotation.util.Parse;
import com.baidu.appsearch.annotation.util.ParseField;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.sowhat.item.PostCommentItem;

import org.json.JSONObject;

@Parse(name = "ReplyPostDetailContainerInfo")
public class HighlightComment extends ListInfo {

    @ParseField(key = "highlight_comment_id")
    public String highlightCommentId; //回帖中需要高亮显示的评论ID

    @ParseField(key = "reply_post")
    public PostCommentItem replyPost; //回帖总的子卡对象

    @ParseField(key = "index")
    public int index = -1; //数据开始的index

    public static HighlightComment fromJson(JSONObject json) {
        // json must not be null; a response without a "data" object yields null.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        return HighlightCommentJson.fromJson(data);
    }
}
