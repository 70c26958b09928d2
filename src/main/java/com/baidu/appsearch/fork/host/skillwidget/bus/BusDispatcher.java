/*
 * Receives Messenger messages as a Handler.Callback and passes action 1001, with the message's
 * Bundle, to each listener in its list; other actions are only logged. One instance is shared by
 * the whole process, and the listener list is walked under a lock on the list itself.
 */
package com.baidu.appsearch.fork.host.skillwidget.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.appsearch.fork.logging.Logger;

import java.util.LinkedList;
import java.util.List;

public class BusDispatcher implements Handler.Callback, BusListener {

    /**
     * volatile lets getInstance's double-checked lazy creation hand a fully built instance to
     * other threads.
     */
    private static volatile BusDispatcher sInstance = null;
    private List<BusListener> listeners = new LinkedList<>();

    private BusDispatcher() {
    }


    public static BusDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (BusDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new BusDispatcher();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Logger.info("BusHandler", "EventActions :" + msg.what);
        switch (msg.what) {
            case 1001:
                onEvent(msg.what, msg.getData());
                break;
            default:
                Logger.info("BusHandler", "EventActions not found:" + msg.what);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing in
        // the plain Handler that BusHostService builds.
        return false;
    }

    @Override
    public void onEvent(int action, Bundle data) {
        synchronized (listeners) {
            for (BusListener listener : listeners) {
                listener.onEvent(action, data);
            }
        }
    }

}
