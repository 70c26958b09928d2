/*
 * Listens for connectivity broadcasts and hands the follow-up work,
 * NetworkUtils.onConnectivityChange with the received context, to the listener as a Runnable. The
 * listener then decides which thread runs it, instead of the broadcast thread.
 */
package com.baidu.pass.gid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.pass.gid.network.NetworkUtils;

public class ConnectReceiver extends BroadcastReceiver {

    public ConnectListener listener;

    public interface ConnectListener {
        void execute(Runnable runnable);
    }

    public ConnectReceiver(ConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            this.listener.execute(new Runnable() {

                @Override
                public void run() {
                    NetworkUtils.onConnectivityChange(context);
                }
            });
        }
    }
}
