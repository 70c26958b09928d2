/*
 * Broadcast entry point for push MESSAGE actions. Each valid one is copied, extras included, into
 * an intent for PushHandlerService and started through startServiceSafely.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;

/**
 * 消息接收入口
 *
 */
public class PushMessageReceiver extends BaseSafeReceiver {

    private Context context = null;

    @Override
    public void handleReceive(Context context, Intent intent) {
        if (!Utility.IntentUtility.isValidIntent(intent)) {
            return;
        }
        this.context = context;

        if (TextUtils.equals(intent.getAction(), "com.baidu.android.pushservice.action.MESSAGE")) {

            // setClass together with setPackage makes the copy an explicit intent limited to this
            // app, while it keeps the original action and extras.
            Intent serviceIntent = new Intent(intent);
            serviceIntent.setClass(context, PushHandlerService.class);
            serviceIntent.setPackage(context.getPackageName());
            StorageUtils.startServiceSafely(context, serviceIntent);
        }
    }
}
