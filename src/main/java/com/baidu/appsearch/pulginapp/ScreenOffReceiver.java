/*
 * Singleton receiver that ties plugin work to screen state. It runs pending plugin updates when
 * the app's screen-off action arrives, and pauses plugin downloads on screen-on or user-present.
 * It registers itself with LocalBroadcastManager in its constructor, so it hears only broadcasts
 * sent through that local manager.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.appsearch.receiver.BaseSafeReceiver;

public final class ScreenOffReceiver extends BaseSafeReceiver {
    private Context context = null;
    
    private static ScreenOffReceiver instance;
    
    private ScreenOffReceiver(Context context){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.baidu.appsearch.action.SCREEN_OFF");
        iFilter.addAction("com.baidu.appsearch.action.SCREEN_ON");
        iFilter.addAction("android.intent.action.USER_PRESENT");
        // Registration happens once, when the singleton is first built, and this code never
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, iFilter);
    }
    
    
    /**
     * Creates the instance with a double check under a lock. Later calls ignore their context
     * argument.
     */
    public static ScreenOffReceiver getInstance(Context context){
        if(instance == null){
            synchronized (ScreenOffReceiver.class) {
                if(instance == null){
                    instance = new ScreenOffReceiver(context);;
                }
            }
        }
        return instance;
    }

    @Override
    public void handleReceive(Context context, Intent intent) {
    	String action = intent.getAction();
        // Any action other than these three is ignored.
        if(action.equals("com.baidu.appsearch.action.SCREEN_OFF")){
        	PluginManager.getInstance(context).launchUpdatePlugins();
        } else if(action.equals("com.baidu.appsearch.action.SCREEN_ON")
        		|| action.equals("android.intent.action.USER_PRESENT")){
        	PluginManager.getInstance(context).pausePluginDownload();
        }
    }

}
