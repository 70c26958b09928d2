// Stand-in for the share SDK's result callback under its older names (onObjectComplete / onArrayComplete /
// onCompleteEmpty, and onComplete overloads): each result the share launcher reports is handed on to them.
package com.baidu.share;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonCallback implements com.baidu.callback.JsonCallback {
    public void onObjectComplete(JSONObject result) {
    }

    public void onArrayComplete(JSONArray result) {
        onComplete(result);
    }

    public void onCompleteEmpty() {
        onComplete();
    }

    public void onComplete(JSONArray result) {
    }

    public void onComplete() {
    }

    @Override
    public void onComplete(JSONObject result) {
        onObjectComplete(result);
    }

    @Override
    public void onCompleteWithArray(JSONArray result) {
        onArrayComplete(result);
    }

    @Override
    public void onCompleteWithoutData() {
        onCompleteEmpty();
    }
}
