package com.baidu.appsearch.coreservice.interfaces.h;

/**
 * push模块接口：注册消息工厂、记录已展示的消息、生成通知的PendingIntent
 */
public interface BridgeService {

    /**
     * 记录已展示的消息
     */
    void markShown(String msgId, String appId);

    /**
     * 通知中按钮的点击Intent
     */
    Object getActionPendingIntent(Object context, String action, Object pushMessage);

    /**
     * 通知的点击Intent
     */
    Object getClickPendingIntent(Object context, Object pushMessage);

    /**
     * 通知被删除时的Intent
     */
    Object getDeletePendingIntent(Object context, Object pushMessage);

    /**
     * 注册push消息工厂
     */
    void addMsgFactory(Object factory);
}
