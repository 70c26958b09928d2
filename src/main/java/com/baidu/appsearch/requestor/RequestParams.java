package com.baidu.appsearch.requestor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一次请求的地址与方式，并把POST参数拼成表单编码的字符串（k1=v1&k2=v2，键和值按UTF-8编码）
 */
public class RequestParams {

    private String url;
    private WebRequestTask.RequestType requestType = WebRequestTask.RequestType.POST;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestType(WebRequestTask.RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Example: {"a":"x y","b":null} gives "a=x+y"; entries with a null value are left out. The
     * order follows the map's iteration.
     */
    public String obtainPostParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            // A null map gives an empty body, not an exception.
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // '&' only goes between entries, so there is never a leading or trailing '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8总是可用
        }
        return sb.toString();
    }
}
