package com.baidu.appsearch.requestor;

import android.content.Context;

import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.HashMap;

/**
 * 回复一条评论（或评论下的回复）
 */
public class ReplyCommentRequestor extends BaseCommentRequestor {

    public ReplyCommentRequestor(Context context, CommentData data) {
        super(context, ServerUrlConfig.getUrlByKey("app_comment_reply_url_v2"), data);
    }

    /**
     * Both ids come from data. For a direct reply to a comment, reply_id is whatever data holds.
     */
    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("comment_id", data.commentId);
        params.put("reply_id", data.replyId);
        return params;
    }
}
