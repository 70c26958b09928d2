package com.baidu.appsearch.fork;

import android.content.Context;

import com.baidu.volley.VolleyError;

/**
 * Fork统计接口
 */
public interface StatisticCallback {
    /**
     * 发送调试消息
     */
    void reportDebug(String forkTag, String debugMessage);

    /**
     * 发送异常提示消息
     */
    void reportWarning(String forkTag, String message);

    /**
     * 发送错误消息
     */
    void reportError(String forkTag, String message);

    /**
     * 发送网络相关的信息
     */
    void reportNetwork(String forkTag, String message);

    /**
     * 发送插件相关的信息
     */
    void reportPlugin(String forkTag, String message);

    /**
     * 其它信息
     */
    void reportOther(String key, String value);

    /**
     * 调试开关已改变
     */
    void onDebugChanged(boolean enable);

    /**
     * 宿主应用的上下文已经设置
     */
    void onContextSet(Context ctx);

    /**
     * 宿主配置已经设置
     */
    void reportHostConfig(String hostPackageName, String hostVersionCode,
                          String hostVersionName, String hostChannel, String cuid, String hostCurrentCity, String hostGplusUrl, String jsBridgeVersion);

    /**
     * 开始时间
     */
    void reportStartTime(long time);

    /**
     * 持续时间
     */
    void reportDuration(long count);

    /**
     * 结束时间
     */
    void reportEndTime(long time);

    /**
     * 上报事件
     */
    void reportEvent(String eventType, String eventMessage);

    /**
     * Volley网络请求出错的情况
     */
    void reportVolleyError(VolleyError error, String url);

    /**
     * 子信息
     */
    void reportLog(String key, String msg);

    /**
     * 子信息
     */
    void reportInfo(String logKey, String logMsg);

    /**
     * 某操作耗费的时间
     */
    void reportTiming(String messageTag, long startTimeMillis, long costTimeMillis);
}
