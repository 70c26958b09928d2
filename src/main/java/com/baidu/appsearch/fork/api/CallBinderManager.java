/*
 * Process-wide registry that routes incoming call Bundles to registered ServerBinder stubs.
 * dispatch tries listeners in registration order and stops at the first non-null reply. The
 * copy-on-write lists let listeners be added while a dispatch iterates over its own snapshot.
 */
package com.baidu.appsearch.fork.api;

import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.appsearch.fork.ForkDebugConfig;
import com.baidu.appsearch.fork.ForkListener;
import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.logging.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class CallBinderManager {
    /**
     * Handlers tried by dispatch. addCallListener rejects duplicates by equals.
     */
    private CopyOnWriteArrayList<ServerBinder.Stub> callListeners;
    /**
     * Registered ForkListener objects. dispatch logs them when debugging is enabled.
     */
    private CopyOnWriteArrayList<ForkListener> apiClasses;
    public CallBinderManager() {
        callListeners = new CopyOnWriteArrayList<ServerBinder.Stub>();
        apiClasses =new CopyOnWriteArrayList<ForkListener>();
    }

    public Bundle dispatch(Bundle bundle, Callback2 callback) {
        Bundle ret = null;
        if (ForkDebugConfig.getEnabled()) {
            Logger.debug("CallBinderManager", "mCallLists :" + apiClasses.toString());
        }
        // the first listener returning a non-null bundle handles the call
        for (ServerBinder.Stub callListener : callListeners) {
            // A RemoteException from one listener is printed and the next listener is tried. The
            // result is null if no listener replies or none is registered.
            try {
                ret = callListener.sendBundle(bundle, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                continue;
            }
            if (ret != null) {
                return ret;
            }

        }
        return ret;
    }

    public void addCallListener(ServerBinder.Stub listener) {
        if (callListeners.contains(listener)) {
            return;
        }
        callListeners.add(listener);
    }

    public void addApiClass(ForkListener listener) {
        if (apiClasses.contains(listener)) {
            return;
        }
        if (ForkDebugConfig.getEnabled()) {
            Logger.debug("CallBinderManager", "apiclass :" + listener.toString());
        }
        apiClasses.add(listener);
    }

    static private CallBinderManager instance;
    /**
     * Lazily creates the single instance with double-checked locking on the class.
     */
    public static CallBinderManager getInstance() {
        if (instance == null) {
            synchronized (CallBinderManager.class) {
                if (instance == null) {
                    instance = new CallBinderManager();
                }
            }
        }
        return instance;
    }
}
