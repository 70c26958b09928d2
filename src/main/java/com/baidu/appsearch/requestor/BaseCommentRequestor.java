package com.baidu.appsearch.requestor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponse;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponseParser;
import com.baidu.appsearch.modulemng.UriRouter;
import com.baidu.appsearch.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交评论（发表、修改、回复）的请求基类。服务器的处理结果在result中：
 * result_code（0或10为成功）、err_no、err_msg，以及评论的内容（CommentResponseParser解析）
 */
public abstract class BaseCommentRequestor extends BaseRequestor {

    /**
     * 提交结果
     */
    public static final class CommentResult {
        /**
         * Stays -1 until a response is parsed, and also when result_code is absent from the
         * response.
         */
        public int resultCode = -1;
        public int errorNo;
        public String errorMessage;
        public CommentResponse response;
    }

    protected final CommentData data;
    /** 服务器返回的评论id */
    public String commentId;
    private String fromParam;
    /**
     * Never null. Before any response it holds the defaults above.
     */
    private CommentResult result = new CommentResult();

    protected BaseCommentRequestor(Context context, String url, CommentData data) {
        super(context, url);
        this.data = data;
    }

    public void setFromParam(String fromParam) {
        this.fromParam = fromParam;
    }

    public CommentResult getResult() {
        return result;
    }

    /**
     * May put null values for fields that CommentData leaves unset.
     */
    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("content", data.content);
        params.put("score", String.valueOf(data.score));
        params.put("docid", data.docId);
        params.put("groupid", data.groupId);
        params.put("packageid", data.packageId);
        params.put("package", data.packageName);
        // An empty fromParam leaves any "f" set by the base class in place.
        if (!TextUtils.isEmpty(fromParam)) {
            params.put("f", fromParam);
        }
        // 登录用户的token，与列表请求相同的取法
        String bduss = UriRouter.getInstance().invokeTarget(
                Uri.parse("moduleinterface://personalcenter/account/getBDUSS"), String.class);
        // The stored token is decrypted before it is sent. Not logged in means no bdussid.
        if (!TextUtils.isEmpty(bduss)) {
            params.put("bdussid", AppUtils.AesStringUtils.decryptString(bduss, mContext));
        }
        return params;
    }

    /**
     * Builds a new result and swaps it in only at the end. If parsing throws, the previous result
     * and commentId are kept.
     */
    @Override
    protected void parseData(JSONObject data) throws Exception {
        CommentResult parsed = new CommentResult();
        parsed.resultCode = data.optInt("result_code", -1);
        parsed.response = CommentResponseParser.fromJson(data);
        // errorNo and errorMessage are copied from the parsed response, not read from the result
        // fields.
        parsed.errorNo = parsed.response.errNo;
        parsed.errorMessage = parsed.response.errMsg;
        result = parsed;
        commentId = parsed.response.commentId;
    }
}
