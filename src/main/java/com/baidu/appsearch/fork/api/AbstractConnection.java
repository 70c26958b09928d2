/*
 * Base for client connections that send Bundle calls to a remote ServerBinder. Subclasses supply
 * the current binder and a way to defer work until connected. call uses the binder directly when
 * one is present; otherwise it queues a replay if a callback exists.
 */
package com.baidu.appsearch.fork.api;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.baidu.appsearch.fork.ForkDebugConfig;
import com.baidu.appsearch.fork.aidl.Callback2;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.logging.Logger;

public abstract class AbstractConnection {

    /**
     * Unit of deferred work handed to runWhenConnected.
     */
    public interface PendingCall {
        void run();
    }

    public AbstractConnection(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    public Bundle call(final Bundle bundle, final Callback2 callback) throws RemoteException {
        if (ForkDebugConfig.getEnabled()) {
            Logger.info("AbstractConnection", "call: " + bundle.toString());
        }
        final ServerBinder binder = getBinder();
        if (binder != null) {
            if (ForkDebugConfig.getEnabled()) {
                Logger.info("AbstractConnection", "binder :" + binder);
            }
            // Only this path returns the binder's reply synchronously. Deferred calls and calls
            // that cannot be sent return an empty Bundle.
            return binder.sendBundle(bundle, callback);
        } else {
            if (callback != null) {
                // no binder yet: replay the call once connected
                runWhenConnected(new PendingCall() {
                    @Override
                    public void run() {
                        // The binder is fetched again at replay time. If it is still null the call
                        // is dropped without notice, and send errors are only logged.
                        final ServerBinder binder = getBinder();
                        if (binder != null) {
                            try {
                                binder.sendBundle(bundle, callback);
                            } catch (Exception e) {
                                if (ForkDebugConfig.getEnabled()) {
                                    Logger.info("AbstractConnection", "call failed :" + e.toString());
                                }
                            }
                        }
                    }
                });
                return new Bundle();
            }
        }
        // Reached only when there is neither a binder nor a callback. The call is lost and an
        // empty Bundle is returned.
        if (ForkDebugConfig.getEnabled()) {
            Logger.debug("AbstractConnection", label + " binder is null");
        }
        return new Bundle();
    }

    protected abstract ServerBinder getBinder();

    protected abstract void runWhenConnected(PendingCall p);

    protected Context context;
    protected String label;
}
