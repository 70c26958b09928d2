/*
 * Single-method callback that delivers a result to the caller as a string.
 */
package com.baidu.appsearch.fork.api;

public interface ICallback {
    void onResult(String resultInfo);

}
