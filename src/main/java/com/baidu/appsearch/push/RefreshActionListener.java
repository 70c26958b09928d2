/*
 * Reacts to refresh broadcasts delivered as Intents. After a refresh the user did not request, it
 * shows the held push message as a plain notification, but only when some apps can be updated and
 * update notifications are enabled. Showing it also stamps lasttimecheckeddate in the
 * settings_preference store.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.ValueConsumer;

public class RefreshActionListener implements ValueConsumer {
    private PushMessage pushMsg = null;
    private Context context;

    public RefreshActionListener(Context context, PushMessage pushMsg) {
        this.context = context;
        this.pushMsg = pushMsg;
    }

    @Override
    public void accept(Object obj) {
        // The consumed value is cast straight to an Intent; actions other than REFRESH are
        // ignored.
        Intent intent = (Intent) obj;
        if (TextUtils.equals(intent.getAction(), "com.baidu.appsearch.action.REFRESH")) {
            int updateAppCnt = CoreInterface.getFactory().getAppManager()
                    .getUpdateableAppCount();
            // The apps_updatable_notifacations setting counts as enabled when it was never saved.
            if (!intent.getBooleanExtra("refresh_app_check_request_user", false)
                    && updateAppCnt > 0
                    && CoreInterface.getFactory()
                            .getAppSettings("settings_preference")
                            .getBoolean(
                                    "apps_updatable_notifacations",
                                    true)) {
                if (pushMsg != null) {
                    pushMsg.showNotification(context, false);
                    // The check time is written only when a notification is actually shown.
                    CoreInterface.getFactory()
                            .getAppSettings("settings_preference")
                            .putLong("lasttimecheckeddate",
                                    System.currentTimeMillis());
                }
            }
        }
    }

}
