/*
 * Portrait callback exposed as portrait: success gives a path string, failure a message, error
 * number and Bundle.
 */
package com.baidu.appsearch.provider;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.baidu.appsearch.annotation.communication.CallBack;

/**
 * 专门获取用户头像接口
 */
@Keep
@CallBack("portrait")
public interface PortraitCallBack {
    public void onSuccess(String path);

    public void onFailed(String errrorMsg, Integer errorNo, Bundle ext);
}
