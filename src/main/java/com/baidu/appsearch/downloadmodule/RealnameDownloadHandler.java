/*
 * Puts a login prompt in front of the normal download start. When the server setting is on and the
 * user is not logged in, a dialog offering login appears at most twice per session. The inherited
 * startDownload then runs, unless no top activity exists.
 */
package com.baidu.appsearch.downloadmodule;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.appsearch.R;
import com.baidu.appsearch.appdistribute.caller.LoginHelper;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.util.serverconfig.ServerSettings;

public class RealnameDownloadHandler extends DownloadActionHandler {
    /**
     * Counts attempts, not dialogs shown, because it rises before the top-activity check. Example:
     * 0 leads to a prompt, 1 leads to a prompt, 2 leads to no more prompts until
     * ApplicationModule.onApplicationClose sets it back to 0.
     */
    public static int realnameDialogCount;//当前会话中弹过实名引导dialog的次数

    @Override
    public void startDownload() {
        ServerSettings settings = ServerSettings.getInstance(context);
        if (settings.getBooleanSetting("is_download_check_realname") && !LoginHelper.isLogin()
                && realnameDialogCount < 2) {
            ++realnameDialogCount;
            Activity ctx = (Activity) CoreInterface.getFactory().getActivityLifecycleManager().getTopActivity();
            // With no top activity the method returns here, so neither the dialog nor the download
            // starts.
            if (ctx == null) {
                return;
            }
            CommonDialog commonDialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), ctx)
                    .setTitle(context.getString(R.string.download_check_realname_title))
                    .setMessage(context.getString(R.string.download_check_realname_content))
                    .setPositiveButton(context.getString(R.string.download_check_realname_login_btn),
                            new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginHelper.loginOrLoginOut(true);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.uninstall_dialog_exist),
                            new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButtonStyle(2)
                    .setNegativeButtonStyle(2)
                    .build();
            commonDialog.show();
        }
        // Reached whether or not the dialog branch ran, except after the early return above;
        // nothing here waits for the login choice.
        super.startDownload();
    }
}
