/*
 * Declares host services for root access and network-flow reporting: authorization and root flags
 * with getters and setters, running a script as root, and requesting root through a dialog or a
 * Handler. It also covers recording traffic counts, resolving server URLs, and sending an SMS with
 * sent and delivery PendingIntents.
 */
package com.baidu.megapp.maruntime;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;

public interface INetFlowManager {

    public interface IRootEngineManagerCallBack{

        public void onBegin();

        public void onProgress(int progress);

        public void onEnd(int status);

    }

    boolean getIsAuthorized();

    void setIsAuthorized(boolean b);

    boolean getIsRooted();

    void setIsRooted(boolean b);

    boolean runScriptAsRoot(Context context, String script);

    void showRootRequestDialog(Activity activity, IRootEngineManagerCallBack hostCallBack, boolean needDialog);

    void requestRootPrivilege(Activity activity, Handler handler);

    void updateNetflowData(int send, long bytes);

    String getServerUrlsConf(String uncheckedServerUrls);

    String getServerAddress();

    void writeBeforePost();

    void setPostObserver();

    void sendTextMessage(String smsNumCmcc, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent);
}
