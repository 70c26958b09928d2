/*
 * Turns the server's comment reply into a CommentResponse, either from a JSONObject or from a
 * string that it parses first.
 */
package com.baidu.appsearch.cardstore.appdetail.infos.comment;

import org.json.JSONObject;

public final class CommentResponseParser {

    public static CommentResponse fromJson(JSONObject json) {

        CommentResponse response = new CommentResponse();
        // The -1 is replaced on every path below: by "err_no" when present, else by "error_no",
        // else by 0. A reply with neither key therefore gets error number 0.
        response.errNo = -1;
        response.replyId = json.optInt("reply_id");
        response.commentId = json.optString("comment_id");
        if (json.has("err_no")) {
            response.errNo = json.optInt("err_no");
        } else if (json.has("error_no")) {
            response.errNo = json.optInt("error_no");
        } else {
            response.errNo = 0;
        }
        response.errMsg = json.optString("err_msg");
        response.antispamCode = json.optInt("antispam_code");
        // Scores are read as doubles with default 0 and narrowed to float; the modify stamp comes
        // from the "operate_time" key.
        response.selfScore = (float) json.optDouble("self_score", 0);
        response.displayScore = (float) json.optDouble("display_score", 0);
        response.displayCount = json.optInt("display_count");
        response.modifyStamp = json.optInt("operate_time");
        response.commentAction = json.optString("comment_action");
        response.selfContent = json.optString("self_content");
        response.selfUid = json.optString("self_uid");
        return response;
    }

    public static CommentResponse fromJsonString(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            return fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
