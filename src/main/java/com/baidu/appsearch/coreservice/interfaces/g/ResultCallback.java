package com.baidu.appsearch.coreservice.interfaces.g;

/**
 * Receives the requested permissions together with one int result per permission.
 */
public interface ResultCallback {
    /**
     * Called when the result is retrieved
     *@param permissions permissions requested
     *@param results results corresponding to the given permissions
     */
    void onResult(String[] permissions, int results[]);
}
