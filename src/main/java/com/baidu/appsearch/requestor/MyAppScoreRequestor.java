package com.baidu.appsearch.requestor;

import android.content.Context;

import com.baidu.sowhat.item.CommonCommentInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 当前用户对一个应用的评分与评论：按packageid和thread_id请求，结果中的data为这条评论
 */
public class MyAppScoreRequestor extends BaseRequestor {

    private String packageId;
    private String threadId;
    private CommonCommentInfo myScore;

    public MyAppScoreRequestor(Context context, String url) {
        super(context, url);
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * 用户还没有评过分时为null
     */
    public CommonCommentInfo getMyScore() {
        return myScore;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("packageid", packageId);
        params.put("thread_id", threadId);
        return params;
    }

    /**
     * If result has no data object, myScore becomes null and a previous score is cleared.
     */
    @Override
    protected void parseData(JSONObject data) throws Exception {
        JSONObject score = data.optJSONObject("data");
        myScore = score == null ? null : CommonCommentInfo.parse(score);
    }
}
