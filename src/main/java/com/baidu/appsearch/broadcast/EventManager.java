/*
 * Routes in-process events through LocalBroadcastManager. Each action gets one ListenerGroup, and
 * that group's single BroadcastReceiver passes each received intent to every listener registered
 * for the action. register creates the group and its receiver on the first listener for an action,
 * and unregister removes the receiver once the last listener leaves. register, unregister and
 * dispatch all synchronize on the manager, so listener changes and delivery do not interleave.
 * Senders build an Intent from an action string or an Event and broadcast it, and the alias
 * methods forward to register or unregister.
 */
package com.baidu.appsearch.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.appsearch.logging.Log;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventManager {

    private Context mContext;
    private HashMap<String, ListenerGroup> mListeners;

    private static EventManager sInstance;

    /**
     * Double-checked lazy creation. The manager keeps the application context, so the singleton
     * does not hold whatever Activity the caller passed.
     */
    public static EventManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private EventManager(Context context) {
        mContext = context;
        mListeners = new HashMap<>();
    }

    /**
     * A null listener is ignored, and adding a listener already in the group does nothing. Only
     * the first listener for an action registers a receiver, so one broadcast reaches each
     * listener once.
     */
    public synchronized void register(String action, EventListener listener) {
        if (listener == null) {
            return;
        }
        ListenerGroup group = mListeners.get(action);
        if (group != null) {
            group.addListener(listener);
            return;
        }

        ListenerGroup listenerGroup = new ListenerGroup();
        listenerGroup.addListener(listener);
        mListeners.put(action, listenerGroup);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(listenerGroup.getReceiver(), intentFilter);

        Log.v("ASEventManager", "register success " + action);
    }


    /**
     * Does nothing when the action has no group or the listener was not in it. When the removal
     * empties the group, its receiver is unregistered and the map entry dropped, so a later
     * register starts a fresh group.
     */
    public synchronized void unregister(String action, EventListener listener) {
        ListenerGroup group = mListeners.get(action);
        if (group == null || !group.removeListener(listener)) {
            return;
        }
        if (group.listenerCount() == 0) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(group.getReceiver());
            mListeners.remove(action);
        }
    }

    public void registerListener(String action, EventListener listener) {
        register(action, listener);
    }

    public void addListener(String action, EventListener listener) {
        register(action, listener);
    }

    public void addEventListener(String action, EventListener listener) {
        register(action, listener);
    }

    public void unregisterListener(String action, EventListener listener) {
        unregister(action, listener);
    }

    public void removeListener(String action, EventListener listener) {
        unregister(action, listener);
    }

    public void removeEventListener(String action, EventListener listener) {
        unregister(action, listener);
    }

    /**
     * Sends a bare intent, so listeners receive null extras.
     */
    public void sendAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void sendActionWithExtras(String action, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public void sendEvent(Event event) {
        sendAction(event);
    }

    /**
     * A null event is ignored, and a null Bundle sends the intent without extras.
     */
    public void sendAction(Event event) {
        if (event == null) {
            return;
        }

        Intent intent = new Intent(event.getAction());
        if (event.getBundle() != null) {
            intent.putExtras(event.getBundle());
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Holds the listeners for one action and the one receiver registered for it. The copy-on-write
     * list lets dispatch iterate over a snapshot.
     */
    private class ListenerGroup {

        private CopyOnWriteArrayList<EventListener> listeners;
        private BroadcastReceiver receiver;

        /**
         * Returns false for a listener already present, matched by equals.
         */
        public boolean addListener(EventListener listener) {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }

            if (listeners.contains(listener)) {
                return false;
            }

            return listeners.add(listener);
        }

        public boolean removeListener(EventListener listener) {
            return listeners != null && listeners.remove(listener);
        }

        public int listenerCount() {
            return listeners == null ? 0 : listeners.size();
        }

        /**
         * 处理监听事件
         */
        public BroadcastReceiver getReceiver() {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        synchronized (EventManager.this) {
                            // Every listener gets the same action and extras Bundle, in the order
                            // they were registered.
                            for (EventListener listener : listeners) {
                                listener.onEvent(intent.getAction(), intent.getExtras());
                            }
                        }
                    }
                };
            }
            return receiver;
        }
    }
}
