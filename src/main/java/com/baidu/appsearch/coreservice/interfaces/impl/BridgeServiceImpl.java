package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.android.pushservice.c_2;
import com.baidu.appsearch.coreservice.interfaces.h.BridgeService;
import com.baidu.appsearch.push.IPushMsgFactoryExt;
import com.baidu.appsearch.push.PushMessage;
import com.baidu.appsearch.push.PushMessageManager;
import com.baidu.appsearch.push.PushNotificationHelper;

/**
 * Adapter that forwards BridgeService calls to the push-message helpers, casting each Object
 * argument to the type the helper expects.
 */
public final class BridgeServiceImpl implements BridgeService {
    private static BridgeServiceImpl instance = null;
    private Context context;

    /**
     * Lazily creates one shared instance; later calls ignore their context argument.
     */
    public static synchronized BridgeService getInstance(Context context) {
        if (instance == null) {
            instance = new BridgeServiceImpl(context);
        }
        return instance;
    }

    private BridgeServiceImpl(Context context) {
        // Application context is held so the singleton never retains an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void addMsgFactory(Object arg0) {
        IPushMsgFactoryExt factoryExt = (IPushMsgFactoryExt) arg0;
        // Registers the caller's factory with the shared push message manager; a
        // non-IPushMsgFactoryExt argument throws ClassCastException.
        PushMessageManager.getInstance().addFactory(factoryExt);
    }

    @Override
    public void markShown(String arg0, String arg1) {
        String clientId = arg0;
        String accessToken = arg1;
        c_2.c(context, clientId, accessToken);
    }

    @Override
    public Object getClickPendingIntent(Object arg0, Object arg1) {
        return PushNotificationHelper.buildClickIntent((Context)arg0, (PushMessage)arg1);
    }

    @Override
    public Object getActionPendingIntent(Object arg0, String arg1, Object arg2) {
        return PushNotificationHelper.buildServiceIntent((Context)arg0, arg1, (PushMessage)arg2);
    }

    @Override
    public Object getDeletePendingIntent(Object arg0, Object arg1) {
        return PushNotificationHelper.buildStatIntent((Context)arg0, (PushMessage)arg1);
    }
}
