/*
 * Keeps the "used" flag of cached plugin info in step between processes. sendUpdateBroadcast puts
 * the package name and flag into an intent and hands it to IpcHelper. A receiver registered on the
 * local broadcast manager for the same action looks the package up in PluginRegistry and updates
 * the flag. Nothing is applied in a process until registerUpdateReceiver has been called there.
 */
package com.baidu.gptplugin.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.gptplugin.ipc.IpcHelper;
import com.baidu.gptplugin.model.GPTPackageInfo;
import com.baidu.loader2.PluginRegistry;

public class PluginInfoBroadcast {

    /**
     * Each call registers a new receiver instance, so repeated calls make every broadcast get
     * handled once per registration.
     */
    public static void registerUpdateReceiver(Context context) {
        IntentFilter filter = new IntentFilter("com.baidu.gptplugin.pms.ACTION_UPDATE_INFO");
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new UpdateInfoReceiver(), filter);
    }

    static void sendUpdateBroadcast(Context context, String pkg, boolean used) {
        Intent intent = new Intent("com.baidu.gptplugin.pms.ACTION_UPDATE_INFO");
        intent.putExtra("pn", pkg);
        intent.putExtra("used", used);
        IpcHelper.sendBroadcast(context, intent);
    }

    /**
     * Returns false when the "pn" extra is missing or empty or the registry holds no info for it.
     */
    private static boolean handleUpdateInfo(Intent intent) {
        String pkgName = intent.getStringExtra("pn");
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        GPTPackageInfo info = PluginRegistry.getPluginInfo(pkgName, false);
        if (info == null) {
            return false;
        }

        // The hasExtra check keeps an intent without "used" from resetting the flag to the false
        // default.
        if (intent.hasExtra("used")) {
            info.setIsUsed(intent.getBooleanExtra("used", false));
        }

        return true;
    }

    private static class UpdateInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.baidu.gptplugin.pms.ACTION_UPDATE_INFO")) {
                handleUpdateInfo(intent);
            }
        }
    }
}
