/*
 * Two static helpers: one opens this app's own alert-dialog activity through an action intent
 * carrying the message, button labels and jump URL; the other reads a boolean signature-check
 * switch from the "common" properties.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.appsearch.config.properties.PropertyManager;

/**
 * 功能描述: 检测工具类<br>
 *
 */
@Keep
public final class IdentifyUtil {

    private static final boolean DEBUG = false;

    private static final String TAG = "IdentifyUtil";

    private IdentifyUtil() {

    }

    public static void showAlertDialog(Context context, String msg, String dialogCancel, String dialogConfirm,
                                       String jumpUrl) {
        // setPackage limits the action intent to components of this app.
        Intent intent = new Intent("com.baidu.appsearch.alertdialog");
        intent.setPackage(context.getPackageName());
        intent.putExtra("CONTENT_TYPE", 6);
        intent.putExtra("dialog_cancle_btn", dialogCancel);
        intent.putExtra("dialog_confirm_btn", dialogConfirm);
        intent.putExtra("dialog_jump_url", jumpUrl);
        intent.putExtra("dialog_msg", msg);
        // NEW_TASK lets the activity start when the caller's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean getIsVerifySwitch(Context context) {
        // Returns false when the "common" properties hold no such key.
        boolean isSwitchOn = PropertyManager.getInstance(context, "common").getBoolean(
                "need_check_signature",
                false);
        return isSwitchOn;
    }

}
