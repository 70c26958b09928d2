/*
 * Reacts only to one specific broadcast action. When the intent carries a non-empty
 * "statistic_key" extra, it hands that key to the statistic processor as a key-only event without
 * caching; other intents are ignored.
 */
package com.baidu.appsearch.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.statistic.StatisticProcessor;

public class InstalledNotifationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.isEmpty(intent.getAction())
                || !TextUtils.equals(intent.getAction(), "com.baidu.appsearch.myapp.InstalledNotifation")) {
            return;
        }

        final String uEKey = intent.getStringExtra("statistic_key");
        if (!TextUtils.isEmpty(uEKey)) {
            StatisticProcessor.addOnlyKeyUEStatisticWithoutCache(context, uEKey);
        }

    }

}
