/*
 * Turns a push payload into a message object according to its "msgtype" field. Type 3 creates an
 * app-manager message, and type 2 creates an app-update message carrying package_name and
 * version_code. Any other type gives null, and types 2 and 3 also give null when apps-updatable
 * notifications are turned off.
 */
package com.baidu.appsearch.push;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.util.SettingsHelper;

/**
 * 创建相应消息推送
 *
 */
public class PushMsgFactory implements IPushMsgFactoryExt {

    @Override
    public Class getMSGIDClass() {
        return PushMsgId.class;
    }

    @Override
    public PushMessage parseFromJson(String content) {
        // Invalid JSON text leaves json null, which the JSONObject overload turns into a null
        // message.
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            // do nothing here
        }
        return parseFromJson(json);
    }

    @Override
    public PushMessage parseFromJson(JSONObject json) {
        if (null == json) {
            return null;
        }

        PushMessage msg = null;
        boolean appsUpdatableNotifications = SettingsHelper.isPushMsgNotiOn(ApplicationModule.getAppContext());
        // True when apps-updatable notifications are off. This value alone decides whether types 2
        // and 3 are suppressed.
        appsUpdatableNotifications = !SettingsHelper.isAppsUpdatableNotifications(ApplicationModule.getAppContext());

        // A missing or non-numeric msgtype reads as 0, which matches neither branch and yields
        // null.
        int msgtype = json.optInt("msgtype");

        if (msgtype == 3) {
            if (appsUpdatableNotifications) {
                return null;
            }
            msg = new AppManagerPushMessage();
        } else if (msgtype == 2) {
            if (appsUpdatableNotifications) {
                return null;
            }
            AppUpdatePushMessage appUpdateMsg = new AppUpdatePushMessage();
            // A missing field becomes an empty package name or version code 0.
            appUpdateMsg.packageName = json.optString("package_name");
            appUpdateMsg.versionCode = json.optInt("version_code");
            msg = appUpdateMsg;
        }

        return msg;
    }
}
