/*
 * Returns a map of three message-related setting keys with string values, "true", "10" and
 * "false". MessageServerSettings hands this map to its base class.
 */
package com.baidu.appsearch.messagecenter2;

import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * 消息相关服务端开关的默认值
 */
class MessageSettingsInjection implements Injection {
    @Override
    public HashMap init() {
        int count = 3;
        HashMap setting = new HashMap<String, String>(count);
        
        setting.put("novel_show_enable", "true");
        // The number is kept as the string "10", in the same form as the boolean values.
        setting.put("msg_new_notify_int", "10");
        setting.put("message_notice_enable", "false");
       return setting;
    }
}
