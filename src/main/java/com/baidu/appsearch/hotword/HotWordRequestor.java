/*
 * Requests hot words from the configured "hotword" URL, with the device CUID as the parameter.
 * parseData turns the "data" object into a HotWordData and copies its word list into hotWords.
 * HotWordManager reads and empties that list after a successful request.
 */
package com.baidu.appsearch.hotword;

import android.content.Context;

import com.baidu.android.common.util.CommonParam;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.util.ClientUpdateConfigURL;
import com.baidu.appsearch.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 介绍: 获取热词数据的请求器
 *
 */
public class HotWordRequestor extends BaseRequestor {

    
    public HotWordData hotWordData;
    private ArrayList<HotWordInfo> hotWords = new ArrayList<HotWordInfo>();

    public HotWordRequestor(Context context) {
        super(context, ClientUpdateConfigURL.getInstance(context)
                .getUrl("hotword"));
    }

    public HotWordData getHotWordData() {
        return hotWordData;
    }

    public List<HotWordInfo> getHotWords() {
        return this.hotWords;
    }

    @Override
    public void request(AbstractRequestor.OnRequestListener comListener) {
        super.request(comListener);
    }

    @Override
    protected void parseData(JSONObject jsonObject) throws JSONException {
        hotWordData = HotWordData.fromJson(jsonObject.optJSONObject("data"));
        // Cleared on each parse so that words from an earlier response do not build up.
        this.hotWords.clear();
        if (!Utility.ListUtil.isEmpty(hotWordData.hotWords)) {
            hotWords.addAll(hotWordData.hotWords);
        }
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cuid", CommonParam.getCUID(mContext));
        return hashMap;
    }
}
