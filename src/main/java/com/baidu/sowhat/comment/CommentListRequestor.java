/*
 * Pages through the comment list for one source. Each request asks CommentPluginHelper for the
 * next slice, and the raw string is fed into the card-list parsing of the base requestor. The
 * offset sent with each request is the running count of parsed items. Paging stops once that count
 * reaches the comment_count the server reports. Parse failures are absorbed: the page is emptied
 * and paging ends, and no error reaches the caller.
 */
package com.baidu.sowhat.comment;

import android.content.Context;

import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListRequestor extends CardListRequestor {
    /**
     * The page protocol string doubles as the source id sent to the comment helper.
     */
    private String sourceId;
    /**
     * Offset for the next request. It grows by the number of items actually kept from each page,
     * not by pageSize.
     */
    private int loadedCount = 0;
    private int commentCount = 0;
    private int pageSize = 20;

    public CommentListRequestor(Context context, String pageProtocol) {
        super(context, pageProtocol);
        sourceId = pageProtocol;
    }

    @Override
    protected void doRequest(final AbstractRequestor.OnRequestListener l) {
        CommentPluginHelper.getInstance(mContext);
        String param = getRequestParamFromPage();
        // Every string the helper returns is handed to success with status 200, so the reported
        // status does not depend on the helper's outcome.
        CommentPluginHelper.getCommentList(mContext, sourceId, loadedCount, pageSize, param, new CommentPluginHelper.ResultCallback() {
            @Override
            public void onResult(String result) {
                success(200, result, l);
            }
        });
    }

    @Override
    protected synchronized boolean parseResult(String data) throws JSONException, Exception {// 解析返回信息
        boolean ret = false;
        try {
            ret = super.parseResult(data);
        } catch (Throwable t) {
        }

        // A false result or any throwable from the base parser ends paging and empties the list.
        // True is still returned, so the caller treats the page as parsed.
        if (!ret) {
            mIsHasNextPage = false;
            mDataList.clear();
        }
        return true;
    }

    @Override
    protected synchronized void parseData(final JSONObject jsonObject) throws JSONException, Exception {
        List<CommonItemInfo> itemList = new ArrayList<CommonItemInfo>();
        commentCount = jsonObject.optInt("comment_count");

        if (jsonObject.has("itemlist")) {
            JSONArray array = jsonObject.optJSONArray("itemlist");
            if (array != null) {
                int itemCount = array.length();
                // Items that are null, throw while parsing or parse to null are skipped, so a page
                // may hold fewer entries than the array length.
                for (int i = 0; i < itemCount; i++) {
                    JSONObject itemObj = array.optJSONObject(i);
                    CommonItemInfo item = null;
                    try {
                        item = parseCommonItem(itemObj, "");
                        if (item == null) {
                            continue;
                        }
                    } catch (Throwable t) {
                        continue;
                    }
                    itemList.add(item);
                }
            }
        }
        mCurPage = mCurPage + 1;
        // The list is replaced, not appended to, so it holds only this page's items.
        mDataList = itemList;
        loadedCount += itemList.size();

        // Example: comment_count 45 with pages of 20, 20 and 5 kept items gives loadedCount 20, 40
        // and 45, and the third page ends paging. If items are skipped, paging continues until the
        // kept items reach 45.
        mIsHasNextPage = loadedCount < commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
