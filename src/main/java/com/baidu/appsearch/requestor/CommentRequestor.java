package com.baidu.appsearch.requestor;

import android.content.Context;

import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.HashMap;

/**
 * 发表评论；给出原评论时修改那条评论
 */
public class CommentRequestor extends BaseCommentRequestor {

    private final CommentData original;

    /**
     * No original comment: the comment is posted to the add url.
     */
    public CommentRequestor(Context context, CommentData data) {
        super(context, ServerUrlConfig.getUrlByKey("app_comment_add_data_url_v2"), data);
        original = null;
    }

    /**
     * Editing: the modify url is used, and the id is taken from original, not from data.
     */
    public CommentRequestor(Context context, CommentData data, CommentData original) {
        super(context, ServerUrlConfig.getUrlByKey("app_comment_modify_data_url_v2"), data);
        this.original = original;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        // comment_id is sent only when editing.
        if (original != null) {
            params.put("comment_id", original.commentId);
        }
        return params;
    }
}
