/*
 * Bound service that gives each client a Bundle-based ApiCallHandler built on the application
 * context, through which clients register a callback binder and send requests.
 */
package com.baidu.appsearch.fork.host.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ApiCallHandler(getApplicationContext());
    }
}
