/*
 * Wraps push-notification helpers behind the BridgeService interface as one lazily created
 * instance per process. Arguments arrive as Object and are cast to the push module's concrete
 * types, so a caller passing any other type gets a ClassCastException.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.android.pushservice.c_2;
import com.baidu.appsearch.coreservice.interfaces.h.BridgeService;
import com.baidu.appsearch.push.IPushMsgFactoryExt;
import com.baidu.appsearch.push.PushMessage;
import com.baidu.appsearch.push.PushMessageManager;
import com.baidu.appsearch.push.PushNotificationHelper;

public final class BridgeServiceImpl implements BridgeService {
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static BridgeServiceImpl instance = null;
    private Context context;

    /**
     * Synchronized so that concurrent first calls create a single instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized BridgeService getInstance(Context context) {
        if (instance == null) {
            instance = new BridgeServiceImpl(context);
        }
        return instance;
    }

    private BridgeServiceImpl(Context context) {
        // The static instance keeps the application context rather than the caller's, so it does
        // not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void addMsgFactory(Object factory) {
        PushMessageManager.getInstance().addFactory((IPushMsgFactoryExt) factory);
    }

    @Override
    public void markShown(String msgId, String appId) {
        c_2.c(context, msgId, appId);
    }

    @Override
    public Object getClickPendingIntent(Object context, Object pushMessage) {
        return PushNotificationHelper.buildClickIntent((Context)context, (PushMessage)pushMessage);
    }

    @Override
    public Object getActionPendingIntent(Object context, String action, Object pushMessage) {
        return PushNotificationHelper.buildServiceIntent((Context)context, action, (PushMessage)pushMessage);
    }

    @Override
    public Object getDeletePendingIntent(Object context, Object pushMessage) {
        return PushNotificationHelper.buildStatIntent((Context)context, (PushMessage)pushMessage);
    }
}
