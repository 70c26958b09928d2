/*
 * Reports the start and end of a plugin through UserActionReporter. Each is a bare event with its
 * own key and only the package name.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.content.Context;

import com.baidu.gptplugin.stat.StatCallback;

/**
 * 用户行为统计
 *
 */
public class UserStatCallback implements StatCallback {

    @Override
    public void reportStart(Context context, String pkgName) {
        UserActionReporter.getInstance(context).reportUserAction(context, "78720007", pkgName);
    }

    @Override
    public void reportEnd(Context context, String pkgName) {
        UserActionReporter.getInstance(context).reportUserAction(context, "78720008", pkgName);
    }
}
