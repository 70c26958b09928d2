/*
 * Shows a long toast, built from a custom layout, naming the app a speed download came from. The
 * constructor, also reached through create(), keeps the context used to inflate that layout and
 * read the message string.
 */
package com.baidu.appsearch.myapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appsearch.common.AppResources;

public class SpeedDownloadToast extends Toast {

    private Context context = null;

    public SpeedDownloadToast(Context context) {
        super(context);
        this.context = context;
    }

    public void showSpeedDownloading(String source_app) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(AppResources.Layout.speed_download_toast_view, null);
        // An empty app name shows nothing; the layout is inflated before this check and then
        // dropped.
        if (TextUtils.isEmpty(source_app)) {
            return;
        }
        TextView sourceAppText = (TextView) view.findViewById(AppResources.Id.speeddownload_app_name);
        sourceAppText.setText(context.getResources().getString(AppResources.String.toast_speed_downloading, shortenName(source_app)));
        setView(view);
        setDuration(LENGTH_LONG);
        // A failure to show is swallowed, so the caller never sees an exception from it.
        try {
            show();
        } catch (Exception e) {
            // 显示失败时忽略
        }
    }

    private String shortenName(String name) {
        StringBuilder sb = new StringBuilder();
        // Names longer than 8 characters keep their first 5 plus "...", so "ABCDEFGHIJ" becomes
        // "ABCDE..."; names of 8 characters or fewer stay whole.
        if (name.length() > 8) {
            sb.append(name.substring(0, 5));
            sb.append("...");
        } else {
            sb.append(name);
        }
        return sb.toString();
    }

    public static SpeedDownloadToast create(Context context) {
        return new SpeedDownloadToast(context);
    }
}
