/*
 * Hands out the download-center view from the "appdistribute" module by asking the communication
 * interpreter for an AppDistributeProvider and forwarding to it.
 */
package com.baidu.appsearch.cardstore.caller;

import android.content.Context;
import android.view.View;

import com.baidu.appsearch.communication.CommunicationInterPreter;

public final class AppDistributeCaller {

    public static View getDownloadCenterView(Context context) {
        // A provider is requested from the interpreter on every call and none is kept in a field.
        AppDistributeProvider provider = CommunicationInterPreter.getInstance().getProtocolInterpreter()
                .create(AppDistributeProvider.class);
        if (provider != null) {
            return provider.getDownloadCenterView(context);
        } else {
            // Null here means no provider could be created.
            return null;
        }
    }
}
