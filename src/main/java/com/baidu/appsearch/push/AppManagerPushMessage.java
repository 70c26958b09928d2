/*
 * Push that starts an app update check on receipt and, when tapped, opens the app update page with
 * two flags marking the visit as coming from a notification. handleReceived does not call show
 * itself; it hands this message to a RefreshActionListener that is passed into the check.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.R;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

/**
 * 应用管理 push
 */
public class AppManagerPushMessage extends PushMessage {

    @Override
    public boolean handleReceived(Context context) {
        boolean ok = super.handleReceived(context);
        
        // The check runs only when the base class accepted the message.
        if (ok) {
            CoreInterface
                    .getFactory()
                    .getAppManager()
                    .checkUpdate(false, false,
                            new RefreshActionListener(context, this), null, false, false);
        }

        return ok;
    }

    public static int getAppManagerNotificationId() {
        // Derived from a generated resource id plus a fixed offset of 3, so it depends on the
        // resource table of the build.
        return R.id.app_name + 3;
    }

    /**
     * 点击通知栏通知后，跳转到appmanager界面
     */
    @Override
    public void handleIntent(Context context, Intent intent) {
        RoutInfo routInfo = new RoutInfo(PageId.OPEN_APPUPDATE);
        Bundle bundle = new Bundle();
        bundle.putBoolean("appmanager_intent_extra_from_notification_key", true);
        bundle.putBoolean("appupdate_intent_extra_from_notification_key", true);
        routInfo.setBundle(bundle);
        CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
    }

    @Override
    public boolean isValid() {
        return true;
    }
    
}
