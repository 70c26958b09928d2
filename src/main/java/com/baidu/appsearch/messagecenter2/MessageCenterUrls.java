/*
 * Process-wide singleton for message-center URLs. The constructor hands a
 * MessageCenterUrlInjection to the BaseConfigURL superclass and builds a fallback user-center list
 * URL from the server address. getMessageListUrl asks the superclass for the configured list URL
 * under MESSAGECENTER_GETLIST_V2 and returns the fallback when that lookup comes back empty.
 */
package com.baidu.appsearch.messagecenter2;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.annotation.config.UrlClass;
import com.baidu.appsearch.config.BaseConfigURL;

/**
 * 消息中心相关url，初始化放在MessageCenterUrlInjection里面
 */
@UrlClass
public final class MessageCenterUrls extends BaseConfigURL {
    private static MessageCenterUrls instance = null;

    private final String baseAddress;
    
    //在Injection中没有添加
    private String  splashUrl, userCenterListUrl;
    
    private Context context;

    private MessageCenterUrls(Context applicationContext) {
        super(applicationContext, new MessageCenterUrlInjection(applicationContext));
        baseAddress = getServerAddress(applicationContext);
        splashUrl = "http://app.m.example/appweb/main/splash";
        // The fallback is fixed at construction, so it keeps whatever server address was in effect
        // when the singleton was first created.
        userCenterListUrl = baseAddress + "/usercenter?c=ucenter&action=mcgetlist";
        this.context = applicationContext.getApplicationContext();
    }

    /**
     * 获取类的实例
     */
    public static synchronized MessageCenterUrls getInstance(Context applicationContext) {
        // The first caller's context creates the instance, and contexts passed on later calls are
        // ignored. The synchronized modifier keeps two threads from building two instances.
        if (instance == null) {
            instance = new MessageCenterUrls(applicationContext);
        }
        return instance;
    }

    public String getMessageListUrl() {
        String messageUrl = getUrl(MessageCenterUrlInjection.MESSAGECENTER_GETLIST_V2);
        // TextUtils.isEmpty treats both null and "" as missing, so either one returns the
        // fallback, baseAddress + "/usercenter?c=ucenter&action=mcgetlist".
        if (TextUtils.isEmpty(messageUrl)) {
            return userCenterListUrl;
        } else {
            return getUrl(MessageCenterUrlInjection.MESSAGECENTER_GETLIST_V2);
        }
    }

}
