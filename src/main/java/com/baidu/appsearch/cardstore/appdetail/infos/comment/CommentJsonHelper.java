package com.baidu.appsearch.cardstore.appdetail.infos.comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把评论结果写成json串，字段名与CommentResponseParser读取的相同
 */
public final class CommentJsonHelper {

    private CommentJsonHelper() {
    }

    /**
     * If a put throws, the fields after it are left out and the partial string is still returned.
     */
    public static String toJson(CommentResponse response) {
        JSONObject json = new JSONObject();
        try {
            json.put("reply_id", response.replyId);
            json.put("comment_id", response.commentId);
            json.put("err_no", response.errNo);
            json.put("err_msg", response.errMsg);
            json.put("antispam_code", response.antispamCode);
            json.put("self_score", response.selfScore);
            json.put("display_score", response.displayScore);
            json.put("display_count", response.displayCount);
            // modifyStamp is written under the key "operate_time".
            json.put("operate_time", response.modifyStamp);
            json.put("comment_action", response.commentAction);
            json.put("self_content", response.selfContent);
            json.put("self_uid", response.selfUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
