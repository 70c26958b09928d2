/*
 * Contract for factories that build PushMessage objects from JSON and report the class that holds
 * their message ids.
 */
package com.baidu.appsearch.push;

import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep
public interface IPushMsgFactoryExt {
    PushMessage parseFromJson(String json);

    PushMessage parseFromJson(JSONObject json);

    Class getMSGIDClass();
}
