/*
 * Turns the plugin framework's statistics events into log records. Every callback except
 * reportException maps to one fixed event key and passes the package name plus zero to two string
 * pairs to UserActionReporter. reportException goes to LogUploader instead, so exceptions land in
 * the separate "gpt_logs" stream along with a stack trace and message.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.baidu.gptplugin.stat.StatEventSink;

import java.util.HashMap;

/**
 * 插件统计上报的具体实现类
 *
 */
public class PluginStatReporter implements StatEventSink {

    @Override
    public void reportResult(Context context, String pkgName, String cls, boolean isSucc) {
        // Concatenation turns the flag into the text "true" or "false".
        Pair<String,String> pair = new Pair<String, String>("result", "" + isSucc);
        UserActionReporter.getInstance(context).reportUserAction(context, "78700003", pkgName, pair);
    }

    @Override
    public void reportCostTime(Context context, String pkg, Intent intent, long coastTime) {
        // The time is rounded to the nearest 10 before sending, so 1234 becomes "1230" and 1235
        // becomes "1240".
        Pair<String,String> pair = new Pair<String, String>("coastTime", "" + TimeUtils.roundToTen(coastTime));
        UserActionReporter.getInstance(context).reportUserAction(context, "78700002", pkg, pair);
    }

    @Override
    public void reportIntentEvent(Context context, String pkgName, Intent intent) {
        UserActionReporter.getInstance(context).reportUserAction(context, "78700022", pkgName);
    }

    @Override
    public void reportVersion(Context context, String pkgName, String userPlgVc) {
        Pair<String, String> pair = new Pair<String, String>("vc", userPlgVc);
        UserActionReporter.getInstance(context).reportUserAction(context, "78700007", pkgName, pair);
    }

    @Override
    public void reportVersionDone(Context context, String pkgName, String userPlgVc) {
        Pair<String, String> pair = new Pair<String, String>("vc", userPlgVc);
        // Carries the same vc pair as reportVersion but under a different event key, so the two
        // reports stay separate.
        UserActionReporter.getInstance(context).reportUserAction(context, "78700008", pkgName, pair);
    }

    @Override
    public void reportFailure(Context context, String pkgName, String userPlgVc, String stage) {
        Pair<String, String> versionPair = new Pair<String, String>("vc", userPlgVc);
        Pair<String, String> reasonPair = new Pair<String, String>("fail_reason", stage);
        // Pairs become extra entries in the order passed: version first, then the failure stage.
        UserActionReporter.getInstance(context).reportUserAction(context, "78700009", pkgName, versionPair, reasonPair);
    }

    @Override
    public void reportSimpleEvent(Context context, String pkgName) {
        UserActionReporter.getInstance(context).reportUserAction(context, "78700013", pkgName);
    }

    @Override
    public void reportRs(Context context, String pkgName, int rs) {
        Pair<String, String> pair = new Pair<String, String>("rs", "" + rs);
        UserActionReporter.getInstance(context).reportUserAction(context, "78700023", pkgName, pair);
    }

    @Override
    public void reportException(Context context, String pkgName, String stack, String msg, Pair<String, String>... pairs) {
        HashMap<String, String> extra = new HashMap<String, String>();
        // Null varargs yield an empty map. When two pairs share a first value, the later second
        // value wins.
        if (pairs != null) {
            for (Pair<String, String> item : pairs) {
                extra.put(item.first, item.second);
            }
        }
        // Extras travel as a HashMap, so their order is not kept, unlike the ordered pairs sent to
        // UserActionReporter.
        LogUploader.getInstance(context).writeLog(context, pkgName, stack, msg, extra);
    }
}
