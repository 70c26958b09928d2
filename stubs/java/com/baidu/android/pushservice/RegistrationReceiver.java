// Plain stand-in for the maker's push SDK: binds the app without a push server and hands the app's push
// receiver (a PushMessageReceiver declared in the manifest for ACTION_RECEIVE) the bind result and the
// messages that a run or test sends it with that action: the SDK's receiver for removed packages
// (whose registrations the push server drops); the stand-in keeps no registrations.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegistrationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
