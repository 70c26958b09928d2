/*
 * Loads the home screen's bottom tabs as HomeTabInfo items, from the server, the request cache or
 * an asset file. parseData remembers the last JSON so that reapplyLastData can parse it again.
 * When a new parse yields no tabs, parseData keeps the previous non-empty list. hasValidTabs
 * checks that every tab has a usable icon and clears the list when only some do, and getDataList
 * caps the list at five tabs.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.appdetail.request.AssetTextLoader;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页底导加载
 *
 */
public class FootTabRequestor extends BaseListRequestor {

    public FootTabRequestor(Context context) {
        super(context, ServerUrlConfig.getUrlByKey("foottab"));
        mDataList = new ArrayList<HomeTabInfo>();
    }

    private JSONObject lastData;

    /**
     * Parses the stored JSON again, which runs HomeTabInfo.fromJson anew for each tab; exceptions
     * are printed and swallowed.
     */
    public void reapplyLastData() {
        if (lastData != null) {
            try {
                parseData(lastData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected synchronized void parseData(JSONObject data) throws JSONException, Exception {
        lastData = data;
        // The old list is captured before the base parse replaces mDataList, so a response with no
        // usable tabs does not wipe a working set.
        List<HomeTabInfo> previousList = mDataList;
        super.parseData(data);
        if (previousList != null && previousList.size() > 0) {
            if (mDataList == null || mDataList.size() <= 0) {
                mDataList = previousList;
            }
        }
    }

    @Override
    protected Object parseItem(JSONObject eachItem, String tag) throws JSONException, Exception {
        return parseTabInfo(eachItem, tag);
    }

    protected HomeTabInfo parseTabInfo(JSONObject data, String tag) throws Exception {
        return HomeTabInfo.fromJson(data, mContext);
    }

    @Override
    public synchronized boolean requestFromCacheSync(String cacheKey) {
        super.requestFromCacheSync(cacheKey);
        // The cache read's own result is ignored; success means the cached tabs pass hasValidTabs.
        return hasValidTabs();
    }

    public synchronized boolean loadFromAssets(String fromAssets) {
        List<HomeTabInfo> tabs = null;
        try {
            AssetTextLoader loader = new AssetTextLoader(fromAssets, mContext
                    .getCacheDir(), mContext.getAssets(), false);
            String content = loader.readText();
            // parseResult fills mDataList the same way a network response does. Any exception
            // leaves tabs null and makes the method return false.
            parseResult(content);
            tabs = getDataList();
        } catch (Exception e) {
        }
        return !Utility.ListUtil.isEmpty(tabs);
    }

    /**
     * 查看当前缓存是全部有效？还是全无效？
     *
     * @return
     */
    public boolean hasValidTabs() {
        if (Utility.ListUtil.isEmpty(mDataList))
            return false;
        int valid = 0;
        for (HomeTabInfo item : (List<HomeTabInfo>) mDataList) {
            boolean normalValid = !TextUtils.isEmpty(item.normalImage);
            boolean pressedValid = !TextUtils.isEmpty(item.pressedImage);
            // A tab counts as valid if it has a Lottie animation or has both a normal and a
            // pressed image URL.
            if (item.lottieAvailable || (normalValid && pressedValid)) {
                valid ++;
            }
        }
        //如果有无效tab，返回false
        if (valid > 0) {
            // For example, 3 valid tabs out of 4 clears the list and returns false, while 4 out of
            // 4 returns true.
            if (valid == mDataList.size()) {
                return true;
            } else {
                mDataList = null;
                return false;
            }
        }
        // 全无效时仍认为cache有效
        return true;
    }

    @Override
    public List<HomeTabInfo> getDataList() {
        if (!Utility.ListUtil.isEmpty(mDataList) && mDataList.size() > 5) {
            // subList returns a view backed by the old list; for example, 7 tabs become the first
            // 5.
            mDataList = mDataList.subList(0, 5);
        }
        return mDataList;
    }
}
