/*
 * Binds to a plugin's CallService and keeps its ServerBinder for the shared AbstractConnection
 * logic. runWhenConnected starts the bind through GPTPlugin and runs the pending call once the
 * service connects. It runs the call again when the service disconnects. getBinder then returns
 * the new binder, or null after a disconnect. The target package comes from the inherited label
 * field.
 */
package com.baidu.appsearch.fork.host.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.appsearch.fork.ForkDebugConfig;
import com.baidu.appsearch.fork.aidl.ServerBinder;
import com.baidu.appsearch.fork.api.AbstractConnection;
import com.baidu.appsearch.fork.logging.Logger;
import com.baidu.gptplugin.GPTPlugin;

public class PluginConnection extends AbstractConnection {

    /**
     * Kept here because bindService below needs the Context passed to the constructor.
     */
    Context context2;

    private ServerBinder remote;

    public PluginConnection(Context context, String bundle) {
        super(context, bundle);
        this.context2 = context;
    }


    @Override
    protected void runWhenConnected(final PendingCall pendingCall) {


        // A new connection, and so a separate bind, is created for each pending call.
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                if (ForkDebugConfig.getEnabled()) {
                    Logger.info("PluginConnection", "----------------onServiceConnected");
                }
                // Stored before the pending call runs, so getBinder sees the live binder.
                remote = ServerBinder.Stub.asInterface(service);

                pendingCall.run();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

                if (ForkDebugConfig.getEnabled()) {
                    Logger.info("PluginConnection", "----------------------------!!!!!onServiceDisconnected");
                }
                // Cleared first, so the pending call run next sees getBinder return null.
                remote = null;
                pendingCall.run();
            }
        };
        Intent intent = new Intent();
        // The class name is fixed; only the package varies.
        intent.setComponent(new ComponentName(label, "com.baidu.appsearch.fork.plugin.api.CallService"));

        // Bound through the plugin framework instead of Context.bindService; BIND_AUTO_CREATE
        // starts the service if it is not running.
        boolean bound = GPTPlugin.bindService(context2,
                intent,
                connection,
                Context.BIND_AUTO_CREATE);

        if (ForkDebugConfig.getEnabled()) {
            // Logs the intent in URI form together with the bind result.
            Logger.info("PluginConnection", "bindService intent:" + intent.toUri(Intent.URI_INTENT_SCHEME) + " ret:" + bound);
        }
    }

    @Override
    protected ServerBinder getBinder() {
        return remote;
    }

}
