/*
 * Receives broadcasts that drive UE statistics. A check-send action or a system time change asks
 * StatisticObserverRegistry to check whether cached data should be sent. The UE statistic action
 * adds a cache entry: key-only when no "statistic_value" string array is attached, otherwise the
 * key with its values. Intents that fail the validity check are dropped first.
 */
package com.baidu.appsearch.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.util.Utility;

public class UEStatisticReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utility.IntentUtils.isValidIntent(intent)) {
            return ;
        }

        String action = intent.getAction();
        if (TextUtils.equals(action, "com.baidu.appsearch.action.CHECKSENDSTATISTICDATA")
                || TextUtils.equals(action, Intent.ACTION_TIME_CHANGED)) {
            // A time change uses the same send check, since a clock change can alter which send
            // time is due.
            StatisticObserverRegistry.getInstance(context).checkSendStatisticData("UEStatisticReceiver", true);
        } else if (intent.getAction().equals("com.baidu.appsearch.UEstatistic.action")) {
            handleUEStatistic(context, intent);
        }
    }

    private void handleUEStatistic(Context context, Intent intent) {
        String statisticKey = intent.getStringExtra("statistic_key");
        String[] statisticValue = intent.getStringArrayExtra("statistic_value");

        // A missing array, not an empty one, selects the key-only entry; an empty array still goes
        // through the value-list path.
        if (statisticValue == null) {
            StatisticProcessor.addOnlyKeyUEStatisticCache(context, statisticKey);
        } else {
            StatisticProcessor.addValueListUEStatisticCache(context, statisticKey, statisticValue);
        }
    }
}
