/*
 * Processes push-related intents on the IntentService worker thread, dispatching by action to
 * message parsing, statistics, externally invoked downloads or notification clicks. Message
 * payloads reach handleMessage, which sends msgtype 7 to PushAppHandler and parses every other
 * type through PushMessageManager. Light-up messages that arrive while the screen is off are saved
 * instead of handled. Statistic and click intents carry a serialized PushMessage and report its
 * type and ids.
 */
package com.baidu.appsearch.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.common.security.b_2;
import com.baidu.android.pushservice.c_2;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.security.NativeAes;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerService extends IntentService {

    private static final String TAG = "PushHandlerService";

    public PushHandlerService() {
        super("PushHandlerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!Utility.IntentUtility.isValidIntent(intent)) {
            return;
        }
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            //兼容老协议
            handleMessageIntent(intent);

        } else if (intent.getAction().equals(" com.baidu.appsearch.statistic.action")) {
            //统计
            handleStatisticIntent(intent);

        } else if (intent.getAction().equals("com.baidu.appsearch.action.INVOKE_DOWNLOAD_FROM_OUTER")) {
            //第三方开发者向应用市场发送下载
            this.handleInvokeDownload(intent);
        } else if (intent.getAction().equals("push_notifi_click") || intent.getAction().equals(
            "push_notifi_install_click")) {
            handleNotificationClick(intent);
        }
    }

    private void handleInvokeDownload(Intent intent) {

        String app_id = intent.getStringExtra("app_id");
        String quitop = intent.getStringExtra("quitop");
        String extraFpram = intent.getStringExtra("extra_fpram");
        String needBack2Home = intent.getStringExtra("need_back2home");
        String jsonString;
        jsonString = null;
        try {
            byte[] message = intent.getExtras().getByteArray("message");
            if (message == null) {
                return;
            }
            jsonString = new String(message, "utf-8");
            // The event opens only on a true result. Under handleMessage's rules that means a
            // msgtype 7 payload whose PushAppHandler returned true, since every other type yields
            // false.
            if (!this.handleMessage(jsonString, intent.getStringExtra("msg_id"), app_id)) {
                return;
            }
            // The three optional extras go into the jump event unchanged, or as null when absent.
            MessageEvent event = new MessageEvent(37);
            Bundle bd = new Bundle();
            bd.putString("quitop", quitop);
            bd.putString("extra_fpram", extraFpram);
            bd.putString("need_back2home", needBack2Home);
            event.extras = bd;
            JumpUtils.open(this.getApplicationContext(), event);

        } catch (Exception e) {
            // Any failure, such as a missing extras bundle or a bad payload, ends the call
            // silently.
            return;
        }

    }

    public boolean handleMessage(String msg, String msgid, String appId) {
        // Stays false for every payload other than msgtype 7, and also on JSON errors.
        boolean allowCancel = false;
        try {
            JSONObject json = new JSONObject(msg);
            int type = json.optInt("msgtype");
            if (type != 7) {
                // msg_id and app_id from the intent are written into the JSON, so they are part of
                // the object given to the parser and of any saved copy.
                json.put("msg_id", msgid);
                json.put("app_id", appId);
                PushMessage message = PushMessageManager.getInstance().parseMessage(json);
                if (message != null) {

                    StatisticProcessor.addValueListUEStatisticWithoutCache(this,
                        "013213", AppPreferences.getInstance(this).getCuid(), msg);
                    //lightup但是其实没点亮屏幕的消息，缓存起来
                    if (message.isLightUp && !StorageUtils.isScreenOn2(this)) {
                        //需要生成一个final本地变量
                        final String msgJson = json.toString();
                        Utility.executeSafeAsyncTask(new Runnable() {
                            @Override
                            public void run() {
                                PushNotificationHelper.saveMessage(PushHandlerService.this, msgJson);
                            }
                        });
                        // Returns before handleReceived is called, so a saved message is handled
                        // later from its cached copy rather than now.
                        return false;
                    }
                    // Evaluated left to right: handleReceived always runs first. The notification
                    // id is added to the ignored list only when it, isValid and shouldShow all
                    // return true.
                    if (message.handleReceived(getApplicationContext())
                        && message.isValid() && message.shouldShow()) {
                        PushMessageManager.getInstance().addIgnoredId(message.getNotificationId());
                    }
                }
            } else {
                PushAppHandler handler = new PushAppHandler(getApplicationContext());
                if (json.optBoolean("hideactivity", false)) {
                    // Clearing the flag makes a valid app payload return false even when the
                    // download path leaves the flag untouched.
                    handler.setContinueFlag(false);
                }
                allowCancel = handler.handleAppMessage(json);

            }
        } catch (JSONException e) {
            Log.e(TAG, "处理push消息异常：" + e.getMessage());
        }
        return allowCancel;
    }


    @Deprecated
    private void handleMessageIntent(Intent intent) {

        try {
            //兼容老协议
            byte[] message = intent.getExtras().getByteArray("message");

            // With this setting on, the bytes are a JSON wrapper whose "encryptcontent" string is
            // decoded and then decrypted with NativeAes before handling. An empty field ends
            // processing.
            boolean is_push_msg_encrypted = AppSettingsStore.getInstance(this).getBooleanSetting(
                "is_push_msg_encrypted");
            if (is_push_msg_encrypted && message != null) {
                String global_msg = new String(message, "utf-8");
                JSONObject jsonObject = new JSONObject(global_msg);
                String encryptContent = jsonObject.optString("encryptcontent");
                if (TextUtils.isEmpty(encryptContent)) {
                    return;
                }
                byte[] resultBytes = NativeAes.decrypt(b_2.a(encryptContent.getBytes()));
                handleMessageBytes(resultBytes, intent);
            } else {
                // Reached for plain payloads, and also when the message bytes are null, which
                // handleMessageBytes then ignores.
                handleMessageBytes(message, intent);
            }
        } catch (Exception e) {
            return;
        }
    }

    private void handleMessageBytes(byte[] message, Intent intent) {

        if (message != null) {
            String global_msg = null;

            try {
                global_msg = new String(message, "utf-8");
                handleMessage(global_msg, intent.getStringExtra("msg_id"), intent.getStringExtra("app_id"));
            } catch (Exception e) {
                return;
            }
        } else {
            return;
        }


    }


    private void handleStatisticIntent(Intent intent) {

        PushMessage message = (PushMessage) intent.getSerializableExtra("push_notifi_msg");

        if (message == null) {
            return;
        }

        // Every statistic intent records the message type under a fixed key, plus a second entry
        // under the message tag when one is set.
        StatisticProcessor.addOnlyValueUEStatisticCache(this, "013245",
            String.valueOf(message.msgType));
        if (!TextUtils.isEmpty(message.getTag())) {
            StatisticProcessor.addOnlyValueUEStatisticCache(this, message.getTag(),
                String.valueOf(message.msgType));
        }
        // Reported only when at least one of msgId and appId is present.
        if (message.msgId != null || message.appId != null) {
            c_2.b(this, message.msgId, message.appId);
        }
    }

    private void handleNotificationClick(Intent intent) {

        PushMessage message = (PushMessage) intent.getSerializableExtra("push_notifi_msg");

        if (message == null) {
            return;
        }

        StatisticProcessor.addOnlyValueUEStatisticWithoutCache(getApplicationContext(),
            "013208", String.valueOf(message.msgType));

        // The message handles the click intent first, and only then do the click callback and the
        // id report run.
        message.handleIntent(getApplicationContext(), intent);

        Utility.PushUtility.onNotificationClick(this);

        if (message.msgId != null || message.appId != null) {
            c_2.a(this, message.msgId, message.appId);
        }

    }

}
