/*
 * Has no members and cannot be instantiated; the factory returns this class from getMSGIDClass.
 */
package com.baidu.appsearch.push;

public final class PushMsgId2 {
    private PushMsgId2() {
    }
}
