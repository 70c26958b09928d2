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
    public void requestPermissions(final String[] permissions, String msg, final ResultCallback callback) {
        PermissionManager.getInstance().requestPermission(permissions, msg, new OnRequestPermissionListener() {
            @Override
            public void onResult(String[] perms, int[] isGranted) {
                // callback is never null-checked, so passing null fails only when the result
                // arrives.
                callback.onResult(perms, isGranted);
            }
        });
    }

    @Override
    public void setFlag(Object context, boolean granted) {
        PermissionManager.getInstance().init((Context) context,granted);
        PermissionManager.getInstance().setPermissionDialogHint(new PermissionHintProvider((Context)context));
    }

    @Override
    public void guideToPermissionSetting(String msg) {
        // Shows the permission guide dialog with msg.
        PermissionManager.getInstance().showPermissionGuideDialog(msg);
    }

    @Override
    public int checkPermission(String func,String param) {
        return PermissionManager.getInstance().checkPermission(func, param);
    }
}
