/*
 * Replays push messages saved in the PushNotificationHelper cache, such as light-up messages that
 * arrived while the screen was off. On the SCREEN_ON action it loads and clears the cache in a
 * background task, then passes each entry back through PushMessageManager to handleReceived.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.util.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 屏幕亮起的广播接收器
 *
 */
public class ScreenOnReceiver extends BaseSafeReceiver {

    private Context context = null;

    @Override
    public void handleReceive(Context context, Intent intent) {
        this.context = context;
        if ("com.baidu.appsearch.action.SCREEN_ON".equals(intent.getAction())) {
            File[] cacheFiles = PushNotificationHelper.listCachedFiles(this.context);
            // The quick file listing runs on the receiving thread, so no task is started when
            // nothing is cached.
            if (cacheFiles == null || cacheFiles.length == 0) {
                return;
            }
            Utility.executeSafeAsyncTask(new Runnable() {

                @Override
                public void run() {
                    // Loading also clears the cache, so each saved message is replayed once.
                    // Entries that fail to parse into a message are skipped and lost.
                    JSONArray msgs = PushNotificationHelper.loadAndClearCache(context);
                    if (msgs != null && msgs.length() > 0) {
                        for (int i = 0; i < msgs.length(); i++) {
                            JSONObject json = msgs.optJSONObject(i);
                            PushMessage message = PushMessageManager.getInstance().parseMessage(json);
                            if (message != null) {
                                message.handleReceived(ScreenOnReceiver.this.context);
                            }
                        }
                    }
                }
            });
        }
    }

}
