/*
 * Lazily created singleton that owns a single-thread executor and a ConnectReceiver. Connectivity
 * broadcasts are handed to NetworkUtils on that thread, one at a time and in arrival order. init
 * must run before startMonitoring, because registering uses the stored context and receiver.
 * Listeners are not kept here but passed straight to NetworkUtils.
 */
package com.baidu.pass.gid.service;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.pass.gid.network.NetworkUtils;
import com.baidu.pass.ndid.base.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkEngine implements ConnectReceiver.ConnectListener
{

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Context context;

    private ConnectReceiver receiver;

    /**
     * The holder class loads on the first getInstance call, which makes creation lazy and
     * thread-safe without explicit locking.
     */
    private static class NetworkEngineHolder {
        public static NetworkEngine instance = new NetworkEngine();
    }

    public static NetworkEngine getInstance() {
        return NetworkEngineHolder.instance;
    }

    private NetworkEngine() {
    }

    public void init(Context context) {
        this.context = context;
        receiver = new ConnectReceiver(this);
    }


    public void startMonitoring() {
        Logger.info("NetworkEngineService", "start()");
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);

    }

    public void addNetworkListener(NetworkUtils.NetworkTypeListener listener){
        NetworkUtils.addListener(listener);
    }

    @Override
    public void execute(Runnable runnable) {
        // The single worker runs tasks in submission order. An exception thrown by a task is
        // captured in the returned Future, which is not kept.
        executor.submit(runnable);
    }
}
