/*
 * Singleton reader for message-related server switches, built on BaseServerSettings with a
 * MessageSettingsInjection passed to the superclass. isMessageNoticeEnabled reads the
 * "message_notice_enable" boolean, under which the injection map holds "false".
 */
package com.baidu.appsearch.messagecenter2;

import android.content.Context;

import com.baidu.appsearch.annotation.config.SettingClass;
import com.baidu.appsearch.config.BaseServerSettings;

/**
 * 消息相关的服务端开关配置
 */
@SettingClass
public final class MessageServerSettings extends BaseServerSettings {
    private static MessageServerSettings instance = null;

    private boolean initialFalseFlag = false;
    
    private boolean initialTrueFlag = true;
    
    private boolean secondTrueFlag = true;
    private Context context;

    private MessageServerSettings(Context applicationContext) {
        super(applicationContext, new MessageSettingsInjection());
        this.context = applicationContext;
    }

    /**
     * 获取类的实例
     */
    public static synchronized MessageServerSettings getInstance(Context applicationContext) {
        // The first caller's context is the one kept. synchronized stops concurrent first calls
        // from creating two instances.
        if (instance == null) {
            instance = new MessageServerSettings(applicationContext);
        }
        return instance;
    }


    public boolean isMessageNoticeEnabled() {
        // Since the constructor is private and only getInstance creates the object, this call
        // returns the same singleton. The key is one of the three that MessageSettingsInjection
        // puts in its map.
        return MessageServerSettings.getInstance(context).getBooleanSetting(
                "message_notice_enable");
    }
  


}
