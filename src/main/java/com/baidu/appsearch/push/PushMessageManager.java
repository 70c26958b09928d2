/*
 * Turns push JSON into PushMessage objects. parseMessage() first maps a few built-in msgtype
 * values to concrete message classes. Otherwise it falls back to the registered IPushMsgFactoryExt
 * factories in the order they were added. It finally copies the fields every message shares from
 * the same JSON. The manager is a lazily created, process-wide singleton, and factories are added
 * through synchronized methods.
 */
package com.baidu.appsearch.push;

import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.startup.AppInitModule;
import com.baidu.appsearch.module.MessageEvent;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {

    private static PushMessageManager sInstance = null;

    private static HashSet<Integer> sMsgIds = new HashSet<Integer>();

    /**
     * Consulted in insertion order; the first factory that returns a non-null message wins.
     */
    private ArrayList<IPushMsgFactoryExt> factories = new ArrayList<IPushMsgFactoryExt>();

    private HashSet<Integer> ignoredIds = new HashSet<Integer>();

    public static synchronized PushMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushMessageManager();
        }
        return sInstance;
    }

    /**
     * Returns null for null input and when neither a built-in type nor a factory yields a message.
     * A missing msgtype reads as 0 and goes straight to the factories.
     */
    public PushMessage parseMessage(JSONObject content) {
        if (content == null) {
            return null;
        }
        PushMessage pushMessage = null;
        int message = content.optInt("msgtype");

        if (message == 20) {
            // 20:一键清理缓存文件
            CacheClearPushMsg msg = new CacheClearPushMsg();
            pushMessage = msg;
            // Without a filelists array, fileNames is not assigned here.
            JSONArray files = content.optJSONArray("filelists");
            if (files != null) {
                msg.fileNames = new ArrayList<String>();
                for (int i = 0; i < files.length(); i++) {
                    msg.fileNames.add(files.optString(i));
                }
            }
        } else if (message == 5) {
            // 5:检测更新
            UpdateCheckPushMsg msg = new UpdateCheckPushMsg();
            pushMessage = msg;
        } else if (message == 9) {// 配置下发
            ConfigUpdatePushMsg msg = new ConfigUpdatePushMsg();
            pushMessage = msg;
            try {
                msg.category = content.getInt("setting_type");
                msg.subAction = content.getInt("operate");
            } catch (JSONException e) {
                // Discarding the half-filled message lets the factory loop below try the same JSON
                // instead.
                pushMessage = null;
            }
        } else if (message == 26) {
            // When the tip setting is off, type 26 is dropped at once and the factories are not
            // consulted.
            if (!CommonConstants.isEnableRecommendContentTip(AppInitModule
                    .getAppContext())) {
                return null;
            }

            RichPushMessage msg = new RichPushMessage();
            pushMessage = msg;
            msg.extraBigIconUrl = content.optString("picurl");
            JSONObject jumpInfo = content.optJSONObject("jump");
            if (jumpInfo != null) {
                msg.contentIconUrl = jumpInfo.optString("mainicon");
                msg.leftTagIconUrl = jumpInfo.optString("icon_left");
                msg.rightTagIconUrl = jumpInfo.optString("icon_right");
                msg.buttonColor = jumpInfo.optString("button_bg_color");
                msg.actionText = jumpInfo.optString("button_text");
                // The action is parsed from the object nested at jump.jump, while the outer jump
                // object supplies the icons, button colour and button text.
                msg.jumpInfo = MessageEvent.parse(jumpInfo
                        .optJSONObject("jump"));
            }
        }

        if (pushMessage == null) {
            for (IPushMsgFactoryExt factory : factories) {
                if (factory == null) {
                    continue;
                }
                pushMessage = factory.parseFromJson(content);
                if (pushMessage != null) {
                    break;
                }
            }
        }

        if (pushMessage == null) {
            return null;
        }

        // These shared fields are set after the type-specific parsing, so they overwrite anything
        // a factory assigned to them. The flags are true for any non-zero integer, so
        // "islightup":2 gives true. Missing numbers read as 0 and missing strings as empty.
        pushMessage.msgType = message;
        pushMessage.netType = content.optInt("nettype");
        pushMessage.stamp = content.optInt("stamp");
        pushMessage.interval = content.optInt("interval");
        pushMessage.title = content.optString("title");
        pushMessage.content = content.optString("content");
        pushMessage.fParam = content.optString("f");
        pushMessage.disForeground = content.optInt("disforeground") != 0;
        pushMessage.isLightUp = content.optInt("islightup") != 0;
        pushMessage.msgId = content.optString("msg_id");
        pushMessage.appId = content.optString("app_id");
        pushMessage.rawJson = content.toString();

        return pushMessage;
    }

    public synchronized void addFactory(IPushMsgFactoryExt factory) {
        if (factory != null) {
            factories.add(factory);
        }
    }

    public synchronized void addIgnoredId(int id) {
        ignoredIds.add(id);
    }
}
