package com.baidu.appsearch.appdistribute.caller;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallbackParam;

/**
 * Callback keyed "portrait"; on success it receives the path to the avatar.
 */
@CallbackParam("portrait")
@Keep
public interface PortraitCallBack {

    void onSuccess(String path);

    /**
     *
     * @param msg 错误信息
     * @param errorCode 错误码
     * @param extra 附加数据
     */
    void onFailed(String msg, int errorCode, Bundle extra);
}
