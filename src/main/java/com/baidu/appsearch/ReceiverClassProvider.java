/*
 * Lets callers obtain a BroadcastReceiver class without referring to the concrete receiver type.
 */
package com.baidu.appsearch;

import android.content.BroadcastReceiver;

/**
 * 返回BroadcastReceiver类
 */
public interface ReceiverClassProvider {
    Class<? extends BroadcastReceiver> getReceiverClass();
}
