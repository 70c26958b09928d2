/*
 * Starts a plugin service for an app id. For the id compared at the top, or for third-party apps,
 * it first makes sure external storage permission is held. A permission already held or newly
 * granted leads to startSwanService, and a refusal shows a toast. The service component is
 * resolved through GPTPlugin by plugin package and class name.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.permissiongranter.OnRequestPermissionListener;
import com.baidu.appsearch.permissiongranter.PermissionManager;
import com.baidu.gptplugin.GPTPlugin;

public class SwanAppLauncher {

    public static void launchSwanApp(final Context context, final String appId, final boolean isThirdParty) {
        if (TextUtils.equals(appId, "YOUR_SWAN_APP_ID") || isThirdParty) {
            // 0 is PackageManager.PERMISSION_GRANTED for the write permission.
            if (PermissionManager.getInstance().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) == 0) {
                startSwanService(context, appId, isThirdParty);
            } else {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                PermissionManager.getInstance().requestPermission(permissions, context.getPackageName(), new OnRequestPermissionListener() {

                    @Override
                    public void onResult(String[] permissions, int[] result) {
                        // Only the first result, for WRITE_EXTERNAL_STORAGE, decides; the read
                        // result is ignored, and an empty result counts as refused.
                        if (result.length > 0 && result[0] == 0) {
                            startSwanService(context, appId, isThirdParty);
                        } else {
                            Utility.ThemeAttrHelper.showToast(context, "无sd卡权限", true);
                        }
                    }
                });
            }
        } else {
            startSwanService(context, appId, isThirdParty);
        }
    }

    private static void startSwanService(Context context, String appId, boolean isThirdParty) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.aiapps.bdappsearch.start");
        intent.putExtra("appid", appId);
        // The isSwanApp extra is set, to false, only for third-party launches; otherwise it is
        // absent.
        if (isThirdParty) {
            intent.putExtra("isSwanApp", false);
        }
        intent.setComponent(GPTPlugin.createComponentName("com.baidu.appsearch.swanapp", "com.baidu.swan.service.BDAppsearchAiAppsService"));
        GPTPlugin.startService(context, intent);
    }
}
