package com.baidu.pass.http;

import java.net.HttpCookie;
import java.util.List;

/**
 * 一次请求的地址、参数、cookie、UA与超时（毫秒，0 为默认）
 */
public class PassHttpParamDTO {
    public String url;
    public HttpHashMap paramsMap;
    public List<HttpCookie> cookie;
    public String userAgent;
    public int connectTimeout;
    /**
     * Added as an extra Cookie header after the cookie list.
     */
    public String asyncCookie;
}
