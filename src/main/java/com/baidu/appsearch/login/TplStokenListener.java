package com.baidu.appsearch.login;

/**
 * 获取短信验证登录后tpl，sDkstoKen的callback
 *
 */
public interface TplStokenListener {
    /**
     * callback接口
     *
     * @param stoken stoken
     */
    void onToken(String stoken);

    /**
     * 验证失败的回调
     */
    void onFailure();
}
