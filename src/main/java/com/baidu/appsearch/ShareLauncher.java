package com.baidu.appsearch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.appsearch.share.ShareContent;
import com.baidu.callback.JsonCallback;

/**
 * 调起分享：把分享内容交给系统的分享选择界面，结果通过回调告知
 */
public final class ShareLauncher {

    private ShareLauncher() {
    }

    public static void shareContent(ShareContent content, Activity activity, JsonCallback callback,
                                    String from, String extra, int height, boolean showProgress) {
        launch(content, activity, callback);
    }

    public static void shareContent(ShareContent content, Activity activity, JsonCallback callback,
                                    String md5, String packageName, int height, boolean isUpdate,
                                    String activityId) {
        launch(content, activity, callback);
    }

    private static void launch(ShareContent content, Activity activity, JsonCallback callback) {
        // With no content, no activity, or an activity already finishing, the callback gets a
        // cancel and no chooser is started.
        if (content == null || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        // Text and URL are joined with one space and empty parts are skipped, e.g. "A" and "B"
        // give "A B", and only "B" gives "B".
        for (String part : new String[]{content.getText(), content.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            // startActivity can throw, e.g. when no activity handles the intent. The error goes to
            // the callback and completion is not reported.
            activity.startActivity(Intent.createChooser(intent, content.getTitle()));
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        // Completion means the chooser was shown, not that anything was shared.
        if (callback != null) {
            callback.onCompleteWithoutData();
        }
    }
}
