/*
 * Exposes PermissionManager through the StorageService interface: setFlag initialises it with a
 * context, a debug switch and a hint provider, and the other methods request, check or explain
 * permissions.
 */
package com.baidu.appsearch.coreservice.interfaces.impl;

import android.content.Context;

import com.baidu.appsearch.config.PermissionHintProvider;
import com.baidu.appsearch.coreservice.interfaces.g.ResultCallback;
import com.baidu.appsearch.coreservice.interfaces.g.StorageService;
import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;

/**
 * Routes the core permission calls to PermissionManager.
 */
public class PermissionServiceImpl implements StorageService {
    @Override
    public void requestPermissions(final String[] permissions, String packageName, final ResultCallback callback) {
        PermissionManager.getInstance().requestPermission(permissions, packageName, new OnRequestPermissionListener() {
            @Override
            public void onResult(String[] perms, int[] isGranted) {
                // Permission names and grant codes are relayed exactly as PermissionManager
                // reports them.
                callback.onResult(perms, isGranted);
            }
        });
    }

    @Override
    public void setFlag(Object context, boolean debug) {
        // context must be an Android Context or the cast throws; the hint provider is built from
        // that same context after init.
        PermissionManager.getInstance().init((Context) context,debug);
        PermissionManager.getInstance().setPermissionDialogHint(new PermissionHintProvider((Context)context));
    }

    @Override
    public void guideToPermissionSetting(String permission) {
        // Shows the permission guide dialog for the given permission.
        PermissionManager.getInstance().showPermissionGuideDialog(permission);
    }

    @Override
    public int checkPermission(String permission,String packageName) {
        // The returned code comes from PermissionManager unchanged.
        return PermissionManager.getInstance().checkPermission(permission, packageName);
    }
}
