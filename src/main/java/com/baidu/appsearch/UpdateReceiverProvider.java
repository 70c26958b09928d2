/*
 * Implements ReceiverClassProvider by returning the UpdateReceiver class itself, not an instance,
 * so the caller decides how to instantiate or register it.
 */
package com.baidu.appsearch;

import android.content.BroadcastReceiver;

import com.baidu.appsearch.myapp.helper.UpdateReceiver;

/**
 * UpdateReceiver 类提供类
 *
 */
public class UpdateReceiverProvider implements ReceiverClassProvider {
    public UpdateReceiverProvider() {
    }
    @Override
    public Class<? extends BroadcastReceiver> getReceiverClass() {
        return UpdateReceiver.class;
    }
}
