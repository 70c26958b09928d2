/*
 * Has no members and cannot be instantiated. PushMsgFactory returns it from getMSGIDClass.
 */
package com.baidu.appsearch.push;

/**
 * 消息推送ID
 */

public final class PushMsgId {

    private PushMsgId() {

    }

}
