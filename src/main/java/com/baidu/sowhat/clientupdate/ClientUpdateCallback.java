package com.baidu.sowhat.clientupdate;

/**
 * 检查升级的结果回调，可能在后台线程回调
 */
public interface ClientUpdateCallback {
    /** 没有新版本或检查失败 */
    void onResult(ClientUpdateResult result);

    /** 有新版本 */
    void onUpdateFound(ClientUpdateInfo updateInfo);
}
