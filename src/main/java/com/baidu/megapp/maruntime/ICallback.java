/*
 * Plain in-process callback that reports a result object, or an error code with a message.
 */
package com.baidu.megapp.maruntime;

public interface ICallback {
    public void onSuccess(Object info);
    public void onFailed(int errcode, String msg);
}
