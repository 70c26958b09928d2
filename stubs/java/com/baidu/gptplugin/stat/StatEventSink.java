// Stands for the plugin runtime's (GPT) sink for its own events: launches, timings, versions, failures.
package com.baidu.gptplugin.stat;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

public interface StatEventSink {
    void reportResult(Context context, String pkgName, String cls, boolean isSucc);

    void reportCostTime(Context context, String pkg, Intent intent, long coastTime);

    void reportIntentEvent(Context context, String pkgName, Intent intent);

    void reportVersion(Context context, String pkgName, String userPlgVc);

    void reportVersionDone(Context context, String pkgName, String userPlgVc);

    void reportFailure(Context context, String pkgName, String userPlgVc, String stage);

    void reportSimpleEvent(Context context, String pkgName);

    void reportRs(Context context, String pkgName, int rs);

    void reportException(Context context, String pkgName, String stack, String msg, Pair<String, String>... pairs);
}
