/*
 * Turns a click on the download notification into a route to the download manager page, tagging
 * the route with an fParam that names this receiver and the target page. Broadcasts with any other
 * action are ignored.
 */
package com.baidu.appsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

public class OpenDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.appsearch.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(action)) {
            RoutInfo routInfo = new RoutInfo(PageId.DOWNLOAD_MANAGER);
            routInfo.setFParam("OpenDownloadReceiver>DownloadManagerPage");
            CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
        }
    }
}
