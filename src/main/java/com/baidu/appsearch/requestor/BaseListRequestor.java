package com.baidu.appsearch.requestor;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分页列表请求：按页码pn请求，result中的data数组逐项交给parseItem解析，
 * 非空的项放入mDataList（只保存当前这一页）。
 * 打开客户端缓存后，解析过的页按页码保存在mClientCache中，再次请求同一页时直接使用，除非强制刷新。
 */
public abstract class BaseListRequestor extends BaseRequestor {

    protected List mDataList;
    /**
     * Starts true; this class never changes it.
     */
    protected boolean mIsHasNextPage = true;
    protected int mCurPage;
    protected int mRequestParamPageIndex;
    protected String mExf;
    /** 列表中的附加信息（类型小于0的项），按类型保存 */
    protected HashMap<Integer, Object> mAdditionalInfoList = new HashMap<Integer, Object>();

    /**
     * Key is the request page index, value is the raw result object of that page.
     */
    public HashMap<Integer, JSONObject> mClientCache = new HashMap<Integer, JSONObject>();
    private boolean mClientCacheEnabled;
    private boolean mForceRefresh;
    /**
     * A negative value means client_cache is not sent.
     */
    private int mRequestClientCache = -1;

    public BaseListRequestor(Context context, String url) {
        super(context, url);
    }

    public void setRequestParamPageIndex(int pageIndex) {
        mRequestParamPageIndex = pageIndex;
    }

    public List getDataList() {
        return mDataList;
    }

    public boolean isHasNextPage() {
        return mIsHasNextPage;
    }

    public void setRequestClientCache(int clientCache) {
        mRequestClientCache = clientCache;
    }

    public void enableClientcache(boolean enableCache) {
        mClientCacheEnabled = enableCache;
    }

    public void setForceRefresh(boolean forceRefresh) {
        mForceRefresh = forceRefresh;
    }

    /**
     * hasNextPage is not stored. The page is cached under the current request index only while
     * caching is enabled.
     */
    public void setClientCache(JSONObject object, boolean hasNextPage) {
        if (mClientCacheEnabled && mClientCache != null && object != null) {
            mClientCache.put(mRequestParamPageIndex, object);
        }
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("pn", String.valueOf(mRequestParamPageIndex));
        // 0 is sent; only negative values are left out.
        if (mRequestClientCache >= 0) {
            params.put("client_cache", String.valueOf(mRequestClientCache));
        }
        return params;
    }

    /**
     * A cached page is answered without the network unless force refresh is set.
     */
    @Override
    protected void doRequest(OnRequestListener listener) {
        JSONObject cached = null;
        if (mClientCacheEnabled && !mForceRefresh && mClientCache != null) {
            cached = mClientCache.get(mRequestParamPageIndex);
        }
        if (cached != null) {
            try {
                // Parsing a cached page stores it again under the same index.
                parseData(cached);
                // Cancels before reporting success so the network path does not also answer.
                cancel();
                responseRequestSuccess(listener);
                return;
            } catch (Exception e) {
                // A cached page that fails to parse is dropped, and the request falls through to
                // the network.
                mClientCache.remove(mRequestParamPageIndex);
            }
        }
        super.doRequest(listener);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        mExf = data.optString("exf");
        // Cleared on every page, so additional info always belongs to the last parsed page.
        mAdditionalInfoList.clear();
        List list = new ArrayList();
        JSONArray array = data.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject each = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped; a missing data array gives an
                // empty list.
                if (each == null) {
                    continue;
                }
                Object item = parseItem(each, getRequestParamFromPage());
                if (item != null) {
                    list.add(item);
                }
            }
        }
        mDataList = list;
        // mCurPage moves only after the page parsed fully. If parseItem throws, the previous list
        // and page stay.
        mCurPage = mRequestParamPageIndex;
        setClientCache(data, isHasNextPage());
    }

    /**
     * 解析列表中的一项，返回null表示丢弃这一项
     */
    protected abstract Object parseItem(JSONObject eachItem, String tag) throws Exception;
}
