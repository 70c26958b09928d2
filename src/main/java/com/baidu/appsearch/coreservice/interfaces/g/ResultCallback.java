package com.baidu.appsearch.coreservice.interfaces.g;

/**
 * values are strings but keys come back as an int array, unlike the String keys passed to query.
 */
public interface ResultCallback {
    /**
     * Called when the result is retrieved
     *@param values values corresponding to the given keys
     *@param keys keys queried
     */
    void onResult(String[] values, int keys[]);
}
