/*
 * Reacts to connectivity changes and to a custom check-upload action. It asks LogTraceService for
 * the pending log file and, when a non-empty path comes back, starts that service with the path in
 * an extra. Other actions are ignored.
 */
package com.baidu.gptplugin.gptstatistics.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.baidu.appsearch.util.Utility;

/**
 * 接收网络变化或检查上传的广播，并触发日志上传操作。
 */
public class LogTraceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || !Utility.IntentUtils.isValidIntent(intent)) {
            return;
        }
        String action = intent.getAction();
        String path = null;
        if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action) || TextUtils.equals("com.baidu.gptplugin.gptstatistics.stat.CHECK_UPLOAD_LOG", action)) {
            // This call may rename the exception log to the uploading name as a side effect, so it
            // runs only for the two handled actions.
            path = LogTraceService.getPendingLogPath(context);
            if (!TextUtils.isEmpty(path)) {
                startUploadService(context, path);
            }
        }
        return;
    }

    /**
     * 启动后台服务<code>LogTraceService</code>上传指定的日志文件。
     */
    private static void startUploadService(Context context, String path) {
        try {
            // The extra key must match the one LogTraceService reads in onHandleIntent. A failure
            // to start the service is swallowed.
            Intent intent = new Intent(context, LogTraceService.class);
            intent.putExtra("logtracer_upload_file_path", path);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

}
