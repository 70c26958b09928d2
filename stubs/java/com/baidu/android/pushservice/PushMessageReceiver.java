// Plain stand-in for the maker's push SDK: binds the app without a push server and hands the app's push
// receiver (a PushMessageReceiver declared in the manifest for ACTION_RECEIVE) the bind result and the
// messages that a run or test sends it with that action: the receiver the app extends. It reads the
// intent's "method" extra: "method_bind" (extras error_code, app_id, user_id, channel_id, request_id) or
// "method_message" (extras message_string, msg_id).
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra("method");
        if ("method_bind".equals(method)) {
            a(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"),
                    intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"),
                    intent.getStringExtra("request_id"));
        } else if ("method_message".equals(method)) {
            a(context, intent.getStringExtra("message_string"), intent.getStringExtra("msg_id"));
        }
    }

    /** a pass-through message */
    public abstract void a(Context context, String message, String msgId);

    /** a notification was clicked */
    public abstract void a(Context context, String title, String description, String msgId);

    /** a notification arrived */
    public abstract void b(Context context, String title, String description, String msgId);

    /** unbind result */
    public abstract void a(Context context, int errorCode, String requestId);

    /** bind result */
    public abstract void a(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId);

    /** set-tags result */
    public abstract void a(Context context, int errorCode, List successTags, List failTags, String requestId);

    /** delete-tags result */
    public abstract void b(Context context, int errorCode, List successTags, List failTags, String requestId);

    /** list-tags result */
    public abstract void a(Context context, int errorCode, List tags, String requestId);
}
