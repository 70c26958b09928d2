/*
 * Reacts to the bad-login-status broadcast by saving a true flag, keyed by a resource id, through
 * ThemeAttrHelper unless the static badLoginShown is set. Other actions do nothing.
 */
package com.baidu.appsearch;

import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.receiver.BaseSafeReceiver;
import com.baidu.appsearch.util.Utility;
import com.baidu.sumeru.sso.plus.ResourceIds;

public class PCenterCommonReceiver extends BaseSafeReceiver {
    private static boolean badLoginShown = false;

    @Override
    public void handleReceive(Context context, Intent intent) {
        if ("com.baidu.appsearch.intent.action.BAD_LOGIN_STATUS".equals(intent.getAction())) {

            if (!badLoginShown) {
                Utility.ThemeAttrHelper.saveFlag(context, ResourceIds.String.bad_login_status, true);
            }

        }

    }
}
