/*
 * Declares a broadcast receiver whose handler returns at once, so each delivered intent is
 * accepted and ignored.
 */
package com.baidu.pass.ndid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaiduNDIDReceiver extends BroadcastReceiver {

    /**
     * Android creates manifest-declared receivers through a public no-argument constructor.
     */
    public BaiduNDIDReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
