/*
 * Base for broadcast receivers: onReceive forwards each broadcast to the subclass's handleReceive
 * and catches any Throwable it throws, so nothing propagates out of onReceive.
 */
package com.baidu.appsearch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseSafeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            handleReceive(context, intent);
        } catch (Throwable e) {
            // errors from subclasses are swallowed
        }
    }

    /**
     * Subclasses put their broadcast handling here. It is invoked once per received broadcast.
     */
    public abstract void handleReceive(Context context, Intent intent);

}
