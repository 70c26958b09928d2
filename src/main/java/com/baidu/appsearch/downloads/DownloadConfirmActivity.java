package com.baidu.appsearch.downloads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.DownloadUtil;
import com.baidu.appsearch.R;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.util.JumpUtils;

/**
 * 其他应用请求下载时的确认框：确认后开始下载并打开下载管理
 */
public class DownloadConfirmActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(DownloadUtil.DOWNLOAD_CONFIRM_URL);
        // Without a URL the activity ends at once and shows no dialog.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String name = intent.getStringExtra(DownloadUtil.DOWNLOAD_CONFIRM_FILENAME);
        // Falls back to everything after the last "/" in the URL, e.g. "a/b/c.apk" gives "c.apk".
        // A URL without "/" is used whole.
        final String fileName = TextUtils.isEmpty(name) ? url.substring(url.lastIndexOf("/") + 1) : name;
        final String appName = intent.getStringExtra(DownloadUtil.DOWNLOAD_CONFIRM_APPNAME);
        String size = intent.getStringExtra(DownloadUtil.DOWNLOAD_CONFIRM_SIZE);
        CommonDialog dialog = new CommonDialog.Builder(this)
                .setTitle(R.string.download_dialog_confirm_title)
                .setMessage(getString(R.string.download_dialog_confirm_message,
                        TextUtils.isEmpty(appName) ? fileName : appName, size == null ? "" : size))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.download_immediately, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The MIME type is always the APK type, whatever file the URL names.
                        DownloadUtil.downloadWithPath(getApplicationContext(), url, fileName, null,
                                "application/vnd.android.package-archive", true,
                                intent.getStringExtra(DownloadUtil.DOWNLOAD_CONFIRM_PACKAGENAME),
                                intent.getStringExtra(DownloadUtil.DOWNLOAD_CONFIRM_ICONURL), appName, true);
                        JumpUtils.open(getApplicationContext(), new MessageEvent(37));
                        finish();
                    }
                }).build();
        // Back or touching outside also ends the activity, so every way out of the dialog finishes
        // it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }
}
