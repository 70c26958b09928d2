// Stand-in for the maker's pay SDK (com.baidu.platformsdk.pay): result callback.
package com.baidu.platformsdk.pay;

public interface ICallback {
    void onCallback(int code, String msg, Object data);
}
