/*
 * Bound service that gives clients a Messenger whose Handler passes each incoming Message to the
 * shared BusDispatcher, so other processes can send bus events.
 */
package com.baidu.appsearch.fork.host.skillwidget.bus;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.baidu.appsearch.fork.logging.Logger;

public class BusHostService extends Service {
    private Messenger messenger;
    private Handler handler;
    private Handler.Callback callback;
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("BusHostService", "onCreate");
        callback = BusDispatcher.getInstance();
        // Built in onCreate, so the Handler uses the main thread's Looper and dispatching runs
        // there.
        handler = new Handler(callback);
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }
}
