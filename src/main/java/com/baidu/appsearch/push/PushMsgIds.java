package com.baidu.appsearch.push;

/**
 * Holder class. The private constructor prevents instances.
 */
public final class PushMsgIds {
    private PushMsgIds() {

    }
}
