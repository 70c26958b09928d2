// Plain stand-in for the maker's push SDK: binds the app without a push server and hands the app's push
// receiver (a PushMessageReceiver declared in the manifest for ACTION_RECEIVE) the bind result and the
// messages that a run or test sends it with that action: the SDK's receiver for device events
// (screen unlocked, power, connectivity) that wake its service; the stand-in has no service to wake.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
