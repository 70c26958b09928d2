/*
 * Holds the bottom bar's app info and subscribe state; fromJson reads only the state, from the
 * "data" object, and returns null without it.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import com.baidu.appsearch.core.container.base.ContainerField;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import org.json.JSONObject;

public class GameSubscribeData {

    @ContainerField(name = "detail_appinfo", enabled = false)
    public SrvAppInfo appInfo;
    public int subscribeState;

    public static GameSubscribeData fromJson(JSONObject json) {
        JSONObject dataJson = json.optJSONObject("data");
        if (dataJson == null) {
            return null;
        }
        GameSubscribeData result = new GameSubscribeData();
        // Defaults to -1 when "subscribe_state" is missing; appInfo is left unset here.
        result.subscribeState = dataJson.optInt("subscribe_state", -1);
        return result;
    }

}
