// Plain stand-in for the maker's push SDK: binds the app without a push server and hands the app's push
// receiver (a PushMessageReceiver declared in the manifest for ACTION_RECEIVE) the bind result and the
// messages that a run or test sends it with that action: the push manager (shrunk name). a(context, loginType,
// apiKey) binds: the app's receiver gets the bind result, with a channel id made from the api key and the
// device. The message reports (shown, clicked, ...) have no push server to go to.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public final class c_2 {
    private c_2() {
    }

    /** Binds the app to the push service. */
    public static void a(Context context, int loginType, String apiKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String channelId = UUID.nameUUIDFromBytes((apiKey + androidId).getBytes()).toString().replace("-", "");
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_code", 0);
        intent.putExtra("app_id", apiKey);
        intent.putExtra("user_id", androidId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("request_id", UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    /** Resumes the push service after a bind; the stand-in service never pauses. */
    public static void a(Context context) {
    }

    /** Reports a clicked message. */
    public static void a(Context context, String msgId, String appId) {
        Log.d("PushManager", "clicked " + msgId + " " + appId);
    }

    /** Reports a received message. */
    public static void b(Context context, String msgId, String appId) {
        Log.d("PushManager", "received " + msgId + " " + appId);
    }

    /** Reports a shown message (also used to hand over a client id and token). */
    public static void c(Context context, String first, String second) {
        Log.d("PushManager", "shown " + first + " " + second);
    }
}
