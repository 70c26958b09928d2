package com.baidu.sowhat.helper;

import android.content.Context;

import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.requestor.http.NetRequest;

/**
 * 我的动态：删除自己发的帖子
 */
public final class PostFocusHelper {

    private PostFocusHelper() {
    }

    /**
     * Sends meta_id, feed_id and uk as query params to the configured postdel_url. As with the
     * comment requests, the response content arrives through the callback's onError.
     */
    public static void deletePost(Context context, String metaId, String feedId, String uk, TransferCallback callback) {
        NetRequest request = new NetRequest.HttpRequestBuilder()
                .setUrl(CardStoreConfigUrl.getInstance(context).getUrl("postdel_url"))
                .addQueryParam("meta_id", metaId)
                .addQueryParam("feed_id", feedId)
                .addQueryParam("uk", uk)
                .build();
        CoreInterface.getFactory().getNetManager().sendRequest(request, callback);
    }
}
