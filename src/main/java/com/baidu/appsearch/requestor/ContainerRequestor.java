package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.login.LoginInfo;
import com.baidu.appsearch.login.LoginManager;
import com.baidu.appsearch.personalcenter.LocalCacheManager;

import java.util.HashMap;
import java.util.List;

/**
 * Pages through locally stored favorite ids and sends at most 10 per request.
 */
public class ContainerRequestor extends CardListRequestor {

    private int operateType = 1;
    private int favType = 1;
    private String idKey;
    private boolean clientCacheFlag = true;

    private String idsParam;

    private List<String> videoIds;

    public ContainerRequestor(Context context, String url) {
        super(context, url);
        this.setRequestType(WebRequestTask.RequestType.POST);
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        LoginInfo loginInfo = LoginManager.getInstance(mContext).getCurrentUser();
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.bduss)) {
            params.put("bdussid", CoreInterface.getFactory().getCommonTools()
                    .buildKey(loginInfo.bduss, mContext));
        }
        params.put("operate_type", String.valueOf(operateType));
        params.put("fav_type", String.valueOf(favType));
        params.put("uid", CommonParam.getCUID(mContext));
        // startLoad must run first. Before that, both idKey and idsParam are null.
        params.put(idKey, idsParam);
        String ver = String.valueOf(CoreInterface.getFactory().getIdentity().getVer());
        params.put("ver", ver);
        // Only the first request drops "client_cache" from the base parameters. Later requests
        // keep it.
        if (clientCacheFlag) {
            clientCacheFlag = false;
            params.remove("client_cache");
        }
        return params;
    }

    /**
     * 页面类型，随请求作为operate_type上报
     */
    public void setPageType(int pageType) {
        this.operateType = pageType;
    }

    /**
     * Loads the favorite ids of the given type and prepares the first page.
     *
     * @param selectType the favorite type
     */
    public void startLoad(int selectType) {
        this.loadVideoIds(selectType, null);
    }

    private void loadVideoIds(int selectType, String ids) {
        this.favType = selectType;
        this.idKey = "vid_list";
        videoIds = LocalCacheManager.getInstance().getItemNames(selectType, ids);
        this.buildIdsForPage(0);
    }

    // Joins the ids of the given page (10 per page) with commas.
    private void buildIdsForPage(int page) {
        // Example: with 23 ids, page 2 gives start 20, 3 left and end 23. A page past the end
        // gives a negative count, so the loop is skipped and idsParam becomes empty.
        int startIdx = page * 10;
        int residualIds = videoIds.size() - startIdx;
        int currentPageIds = residualIds > 10 ? 10 : residualIds;
        int endIdx = startIdx + currentPageIds;
        StringBuilder sb = new StringBuilder();
        for (int i = startIdx; i < endIdx; i++) {
            sb.append(videoIds.get(i)).append(",");
        }
        // Drops the trailing comma.
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        idsParam = sb.toString();
    }

    /**
     * This is not a pure query. Each true result also rebuilds idsParam for the next page, so call
     * it once per page.
     */
    @Override
    public boolean isHasNextPage() {
        boolean hasNext = super.isHasNextPage();
        if (!hasNext) {
            // Falls back to the local id count when the server reports no more pages. For example,
            // 11 ids at page index 0 gives 11 > 10, so the result is true.
            // no ids when startLoad never ran (the focus page): no further page
            hasNext = videoIds != null && videoIds.size() > (mRequestParamPageIndex + 1) * 10;
        }
        if (hasNext) {
            buildIdsForPage(mRequestParamPageIndex + 1);
        }
        return hasNext;
    }
}
