// Stand-in for the share SDK's result callback: what the share launcher reports a share's outcome through.
package com.baidu.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonCallback {
    void onComplete(JSONObject result);

    void onCompleteWithArray(JSONArray result);

    void onCompleteWithoutData();

    void onCancel();

    void onError(Exception e);
}
