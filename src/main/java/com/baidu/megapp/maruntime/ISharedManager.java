/*
 * Declares typed key-value storage for strings, ints and booleans, where each getter takes a
 * default from the caller. It also registers a callback that receives share outcomes as a
 * completion, a JSON result, an error or a cancellation.
 */
package com.baidu.megapp.maruntime;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ISharedManager {

    public static interface IShareResultCallback {
        public void onComplete();
        public void onComplete(JSONObject ret);
        public void onComplete(JSONArray ret);
        public void onError(Exception e);
        public void onCancel();
    }

    void setValue(String key, String value);

    void setValue(String key, int value);

    void setValue(String key, boolean value);

    String getStringValue(String key, String defaultValue);

    int getIntValue(String key, int defaultValue);

    boolean getBooleanValue(String key, boolean defaultValue);
    
    public void setShareResultCallback(IShareResultCallback callback);
}
