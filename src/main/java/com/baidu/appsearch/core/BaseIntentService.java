/*
 * Abstract IntentService base whose constructor only forwards the worker thread name.
 */
package com.baidu.appsearch.core;

import android.app.IntentService;

public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
