package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.module.TrendCategory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开发者的应用列表：按开发者id请求，结果中的data为应用列表
 */
public class DeveloperRequestor extends BaseRequestor {

    /**
     * devid is always put, even when unset.
     */
    private String devId;
    private String devFrom;
    private TrendCategory developerInfo;

    public DeveloperRequestor(Context context, String url) {
        super(context, url);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDevFrom(String devFrom) {
        this.devFrom = devFrom;
    }

    public TrendCategory getDeveloperInfo() {
        return developerInfo;
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("devid", devId);
        // Put after the base parameters, so a non-empty devFrom replaces any "f" from
        // setRequestParamFromPage.
        if (!TextUtils.isEmpty(devFrom)) {
            params.put("f", devFrom);
        }
        return params;
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // The whole result object is parsed, not only its data array.
        developerInfo = TrendCategory.parseFromJson(data);
    }
}
