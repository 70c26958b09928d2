package com.baidu.appsearch.config;

import android.content.Context;

import com.baidu.appsearch.permissiongranter.DefaultPermissionDialogHint;

/**
 * 应用的权限对话框提示文案，沿用默认文案。
 */
public class PermissionHintProvider extends DefaultPermissionDialogHint {

    public PermissionHintProvider(Context context) {
        // Uses the default hint texts unchanged.
        super(context);
    }
}
