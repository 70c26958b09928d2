/*
 * Turns an update-check push into an EventManager action once the base class accepts the message.
 * A rejected message returns false and sends nothing.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.broadcast.EventManager;

/**
 * 检查更新推送
 */

public class UpdateCheckPushMsg extends PushMessage {

    @Override
    public boolean handleReceived(Context context) {
        if (!super.handleReceived(context)) {
            return false;
        }

        EventManager.getInstance(context).sendAction("com.baidu.appsearch.update.check");

        return true;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        // do nothing here
    }
}
