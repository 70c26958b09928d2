/*
 * Fetches one page of replies to a comment. It sends the comment's identifiers from CommentData,
 * the device model, the OS release and, for a logged-in user, a key built from the account's
 * bduss. parseData stores the parsed response, an optional thread item and the paging numbers
 * before handing the JSON to the base card-list parsing, and isHasNextPage compares those numbers.
 */
package com.baidu.appsearch.cardstore.appdetail.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentData;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentItem;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponse;
import com.baidu.appsearch.cardstore.appdetail.infos.comment.CommentResponseParser;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.util.PassportUtils;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.account.PassportInfo;
import com.baidu.appsearch.requestor.CardListRequestor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyRequestor extends CardListRequestor {
    private String bduss = null;
    private String osVersion = null;
    private String deviceModel = null;
    private CommentResponse response;

    /**
     * Paging state: startIndex goes out as the start parameter, and both fields are overwritten
     * from each response. The initial 0 and 10 make the first page count as available.
     */
    private int startIndex = 0;
    private int totalCount = 10;

    private CommentItem threadData;
    private CommentData commentData = null;

    public CommentReplyRequestor(Context context, String url, CommentData data) {
        super(context, url);
        this.commentData = data;
        initDeviceInfo();
    }

    /**
     * Runs once, at construction, so a login made after that is not reflected in this requestor's
     * later requests.
     */
    private void initDeviceInfo() {

        PassportInfo passportInfo = PassportUtils.parsePassport(LoginCaller.getAccountInfo());
        if (passportInfo != null) {
            bduss = passportInfo.getBduss();
        }

        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    /**
     * True while totalCount exceeds startIndex. For example, total_count 25 with start 20 gives 5
     * and another page, while start 25 gives 0 and none.
     */
    public boolean replaceUrlPlaceholders() {
        return (totalCount - startIndex > 0);
    }

    @Override
    public boolean isHasNextPage() {
        return replaceUrlPlaceholders();
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        // commentData must be non-null here, since its fields are read directly. count is always
        // 10 whatever totalCount is.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("actiontype", "getreplylist");
        params.put("groupid", commentData.groupId);
        params.put("comment_id", commentData.commentId);
        params.put("start", String.valueOf(startIndex));
        params.put("count",
                String.valueOf(10));

        params.put("docid",
                String.valueOf(commentData.docId));
        params.put("packageid", commentData.packageId);
        params.put("version", commentData.subject);

        if (!TextUtils.isEmpty(getRequestParamFromPage())) {
            params.put("f", getRequestParamFromPage());
        }

        // bdussid is added only for a non-empty bduss, and is passed through buildKey rather than
        // sent as is.
        if (!TextUtils.isEmpty(bduss)) {
            params.put("bdussid", CoreInterface.getFactory()
                    .getCommonTools().buildKey(bduss, mContext));
        }
        params.put("machine", deviceModel);
        params.put("osversion", osVersion);

        params.put("replyid", commentData.replyId);

        return params;
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException, Exception {
        response = CommentResponseParser.fromJson(json);

        // A missing total_count becomes 0, and a missing start becomes 0, which ends paging
        // through isHasNextPage.
        totalCount = json.optInt("total_count");
        if (json.has("self_uid")) {

            response.selfUid = json.optString("self_uid");
        }
        if (json.has("thread_data")) {
            threadData = CommentItem
                    .fromJson(json.getJSONObject("thread_data"),1);
        }

        startIndex = json.optInt("start");
        super.parseData(json);
    }
}
