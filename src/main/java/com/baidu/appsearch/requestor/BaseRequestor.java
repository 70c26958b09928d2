package com.baidu.appsearch.requestor;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 服务器接口请求的基类：请求地址mUrl，附加参数与来源参数f；
 * 返回格式为 {"error_no":0, "result":{...}}，error_no非0时记下错误码与错误信息，否则把result交给parseData
 */
public abstract class BaseRequestor extends AbstractRequestor {

    public String mUrl;

    /** 服务器下发的页面标识与请求标识，供统计使用 */
    public String mPageTag;
    public String mRequestTag;

    /**
     * Never null; an empty string means no source page was set.
     */
    private String mFromPage = "";
    private boolean mFromPageExplicit;
    private String mErrorMessage;
    private final HashMap<String, String> mExtraParams = new HashMap<String, String>();

    public BaseRequestor(Context context, String url) {
        super(context);
        mUrl = url;
    }

    public void setRequestUrl(String url) {
        mUrl = url;
    }

    @Override
    protected String getRequestUrl() {
        return mUrl;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addRequestParam(String key, String value) {
        mExtraParams.put(key, value);
    }

    /**
     * 页面的广告参数advParam，非空时随请求发送
     */
    public void setRequestAdvParam(String advParam) {
        if (!TextUtils.isEmpty(advParam)) {
            addRequestParam("advParam", advParam);
        }
    }

    /**
     * Works on a copy, so subclasses can add keys without changing mExtraParams.
     */
    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>(mExtraParams);
        // "f" is sent only after a non-empty setRequestParamFromPage.
        if (isSetFromPageExplicity()) {
            params.put("f", getRequestParamFromPage());
        }
        return params;
    }

    /**
     * Setting null or "" turns the explicit flag off again.
     */
    public void setRequestParamFromPage(String from) {
        mFromPage = from;
        mFromPageExplicit = !TextUtils.isEmpty(from);
    }

    public String getRequestParamFromPage() {
        return mFromPage;
    }

    public boolean isSetFromPageExplicity() {
        return mFromPageExplicit;
    }

    public void setErrorMessage(String message) {
        mErrorMessage = message;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    protected boolean parseResult(String result) throws Exception {
        // Malformed text throws out of here. A missing error_no counts as success.
        JSONObject json = new JSONObject(result);
        int errorNo = json.optInt("error_no", 0);
        if (errorNo != 0) {
            setErrorCode(errorNo);
            setErrorMessage(json.optString("error_msg"));
            return false;
        }
        JSONObject data = json.optJSONObject("result");
        // A missing result still reaches parseData, as an empty object.
        if (data == null) {
            data = new JSONObject();
        }
        // Empty tags keep the values from an earlier response.
        if (!TextUtils.isEmpty(data.optString("pagetag"))) {
            mPageTag = data.optString("pagetag");
        }
        if (!TextUtils.isEmpty(data.optString("requesttag"))) {
            mRequestTag = data.optString("requesttag");
        }
        parseData(data);
        return true;
    }

    /**
     * 解析返回结果中的result部分
     */
    protected abstract void parseData(JSONObject data) throws Exception;
}
