package com.baidu.appsearch.coreservice.interfaces.impl;

import android.net.Uri;

import com.baidu.appsearch.coreservice.interfaces.d.TwoArgHandler;
import com.baidu.appsearch.modulemng.UriRouter;
import com.baidu.appsearch.modulemng.UriTarget;

/**
 * Bridges the generic two-argument handler to UriRouter: uri is the Uri to register and target is
 * its UriTarget.
 */
public final class UriRegistrar implements TwoArgHandler {
    private static UriRegistrar instance;


    private UriRegistrar() {}

    public static synchronized UriRegistrar getInstance() {
        if (instance == null) {
            instance = new UriRegistrar();
        }

        return instance;
    }

    @Override
    public void register(Object uri, Object target) {
        UriRouter.getInstance().registerTarget((Uri) uri, (UriTarget) target);
    }
}
