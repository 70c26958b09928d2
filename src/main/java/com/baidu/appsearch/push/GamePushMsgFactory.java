/*
 * Turns game push payloads into PushMessage objects, choosing the message class from the integer
 * "nettype" field, but only while the recommend-tip setting is on. The string overload parses the
 * JSON and passes it to the JSONObject overload. For nettype 27 the raw payload is also kept in a
 * string set in the default app settings.
 */
package com.baidu.appsearch.push;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.module.GameAppContext;
import com.baidu.appsearch.games.module.config.RecommendTipSettings;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏相关push消息的解析
 *
 */
public class GamePushMsgFactory implements IPushMsgFactoryExt {

    @Override
    public Class getMSGIDClass() {
        return PushMsgIds.class;
    }

    @Override
    public PushMessage parseFromJson(String json) {
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON gives null, the same result as an unsupported type, so a caller
            // cannot tell the two apart.
            return null;
        }
        return parseFromJson(object);
    }

    @Override
    public PushMessage parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        // This is checked before any field is read, so with the setting off every payload gives
        // null, nettype 25 included.
        if (!RecommendTipSettings.isRecommendTipEnabled(GameAppContext.getAppContext())) {
            return null;
        }

        PushMessage message = null;
        // A missing nettype reads as 0. Like any value other than 25 or 27, it leaves message
        // null.
        int nettype = jsonObject.optInt("nettype");
        if (nettype == 25) {
            message = buildMessageForNetType25(jsonObject);
        } else if (nettype == 27) {
            message = buildMessageForNetType27(jsonObject);
            saveNewGameOrder(jsonObject);
        }
        return message;
    }


    public void saveNewGameOrder(JSONObject jsonObject) {
        Set<String> orderList = CoreInterface.getFactory().getDefaultAppSettings().getStringSet("new_game_order_array", new HashSet<String>());
        // The set holds the whole serialized object, so two payloads that differ in any field are
        // both kept, while an identical payload is stored only once.
        if (!orderList.contains(jsonObject.toString())) {
            orderList.add(jsonObject.toString());
        }
        CoreInterface.getFactory().getDefaultAppSettings().putStringSet("new_game_order_array", orderList);
    }

    private static PushMessage buildMessageForNetType25(JSONObject jsonObject) {
        return new AppDownloadPushMessage(jsonObject);
    }

    private static PushMessage buildMessageForNetType27(JSONObject jsonObject) {
        return new GameOrderPushMsg(jsonObject);
    }
}
