package com.baidu.appsearch.basestatisticsmgr;

import org.apache.http.NameValuePair;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * StatisticsHttpClient 的请求设置：地址、方法、表单参数和请求头。
 */
class HttpRequestConfig {
    String url;
    /**
     * GET unless setMethod is called.
     */
    StatisticsHttpClient.HttpMethod method = StatisticsHttpClient.HttpMethod.GET;
    /**
     * Null until setParams is called.
     */
    List<NameValuePair> params;
    /**
     * Insertion-ordered, so headers go out in the order added. Adding a name again replaces its
     * value and keeps its place.
     */
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    void setUrl(String url) {
        this.url = url;
    }

    void setMethod(StatisticsHttpClient.HttpMethod method) {
        this.method = method;
    }

    void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
