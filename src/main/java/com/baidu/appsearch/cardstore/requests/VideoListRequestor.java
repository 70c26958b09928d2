/*
 * Card list requestor sent as POST. After the base parse, it enables the client cache only when
 * the response has a next page. Otherwise it forces paging on, unless the URL's "f" parameter is
 * "search_video_card_link".
 */
package com.baidu.appsearch.cardstore.requests;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.requestor.WebRequestTask;
import com.baidu.appsearch.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListRequestor extends com.baidu.appsearch.requestor.CardListRequestor {

    public VideoListRequestor(Context context, String url) {
        super(context, url);
        this.setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    protected synchronized void parseData(JSONObject json) throws JSONException, Exception {
        super.parseData(json);
        // The cache decision uses the has-next-page value from the base parse, before the lines
        // below can overwrite it.
        this.enableClientcache(this.isHasNextPage());
        /* keep paging unless the url param "f" is "search_video_card_link" */
        String fromParam = Utility.UrlUtility.getParam(getRequestUrl(), "f");
        boolean isSearchVideoFirstReque = TextUtils.equals(fromParam, "search_video_card_link");
        // For example, f=search_video_card_link with no next page leaves paging off, while any
        // other f sets mIsHasNextPage to true.
        if (!isSearchVideoFirstReque
                && !this.isHasNextPage()) {
            mIsHasNextPage = true;
        }
    }

    public boolean replaceUrlPlaceholders() {
        // True when either the field or isHasNextPage() reports another page.
        return mIsHasNextPage || isHasNextPage();
    }

    @Override
    public void enableClientcache(boolean enableCache) {
        super.enableClientcache(enableCache);
    }
}
