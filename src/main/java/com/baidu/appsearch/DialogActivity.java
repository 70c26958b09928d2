/*
 * Hosts one dialog, chosen by the integer CONTENT_TYPE extra, and closes itself when that dialog
 * is done. onCreate reads the extras and calls the builder method for the type. It then attaches a
 * dismiss listener, which releases the PopupManager slot claimed by the feedback and
 * time-incorrect builders and finishes the activity, and shows the dialog. The fast-download type
 * skips this path and shows its own AlertDialog with its own dismiss handling. The SD card
 * permission type is not finished on dismissal, so the activity is still alive when the folder
 * picker started by its positive button returns a result to onActivityResult, which stores the
 * chosen tree and then finishes.
 */
package com.baidu.appsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.downloadmodule.ApplicationModule;
import com.baidu.appsearch.hidownload.HighDownloadRecommendManager;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.popup.PopupManager.PopupState;
import com.baidu.appsearch.popup.PopupManager.PopupType;
import com.baidu.appsearch.util.DocumentTreeStore;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.StorageUtils;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;

/**
 * 统一处理弹出框。
 */
@Instrumented
public class DialogActivity extends Activity {

    /**
     * 自升级时间异常通知
     */
    public static final int TYPE_TIME_INCORRECT = 4;
    /**
     * 反馈对话框
     */
    public static final int TYPE_FEEDBACK_DIALOG = 1;
    /**
     * 版本过低提示框
     */
    public static final int TYPE_VERSION_LOW_DIALOG = 3;
    /**
     * 需要获取权限弹框
     */
    public static final int TYPE_SDCARDPERMISSION_DIALOG = 5;
    /**
     * 极速下载的确认框
     */
    public static final int TYPE_HIDOWN_TIP_DIALOG = 2;
    /**
     * 外跳警告弹框
     */
    public static final int TYPE_JUMP_DIALOG = 6;
    /**
     * 关闭搜索框通知的确认框
     */
    public static final int TYPE_SEARCHBOX_CLOSE_ALERT = 7;

    /**
     * Intent extras captured in onCreate; when they are null the activity ends before the other
     * fields are set.
     */
    private Bundle mExtras;
    /**
     * Message text from DIALOG_CONTENT, set to an empty string when missing so builders never
     * receive null; the version-low builder treats empty as nothing to write and returns null.
     */
    private String mDialogContent;
    /**
     * Selected dialog type, one of the TYPE_ constants; the dismiss listener reads it again later,
     * so it must not change after onCreate assigns it.
     */
    private int mContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        mExtras = this.getIntent().getExtras();
        // Without extras there is no type to show, so the activity ends at once; the trace exit
        // call is repeated on this early return to keep it paired with the enter call.
        if (mExtras == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        mDialogContent = mExtras.getString("DIALOG_CONTENT");
        if (TextUtils.isEmpty(mDialogContent)) {
            mDialogContent = "";
        }
        final Dialog dialog;
        // getInt returns 0 when CONTENT_TYPE is absent; no constant uses 0, so that case reaches
        // the default branch, leaves dialog null and the activity finishes.
        mContentType = mExtras.getInt("CONTENT_TYPE");
        // The fast-download confirmation creates and shows its own AlertDialog, so dialog stays
        // null here; the shared dismiss listener, outside-touch setting, guarded show and the
        // null-dialog finish all sit inside the else branch and do not apply to it.
        if (mContentType == TYPE_HIDOWN_TIP_DIALOG) {
            showHidownConfirmDialog();
            dialog = null;
        } else {
            switch (mContentType) {
                case TYPE_FEEDBACK_DIALOG:
                    dialog = createFeedbackDialog();
                    break;
                case TYPE_TIME_INCORRECT:
                    dialog = createTimeIncorrectDialog(mDialogContent);
                    break;
                case TYPE_VERSION_LOW_DIALOG:
                    dialog = createVersionLowDialog(mDialogContent);
                    break;
                case TYPE_SDCARDPERMISSION_DIALOG:
                    dialog = createSdcardPermissionDialog();
                    break;
                case TYPE_JUMP_DIALOG:
                    dialog = createJumpDialog();
                    break;
                case TYPE_SEARCHBOX_CLOSE_ALERT:
                    dialog = createSearchboxCloseDialog();
                    break;
                default:
                    dialog = null;
                    break;
            }
            if (dialog != null) {
                // For the shared path, dismissal is where cleanup happens: popup slots claimed by
                // the builders are released and, for every type except SD card permission, the
                // activity is closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        switch (mContentType) {
                            case TYPE_FEEDBACK_DIALOG:
                                // Pairs with the requestPopup call in createFeedbackDialog; the
                                // time-incorrect case below pairs with createTimeIncorrectDialog
                                // in the same way.
                                PopupManager.getInstance().clearPopup(PopupType.POPUP_TYPE_USER_FEEDBACK);
                                break;
                            case TYPE_TIME_INCORRECT:
                                PopupManager.getInstance().clearPopup(PopupType.POPUP_TYPE_CLIENTUPDATE);
                                break;
                            default:
                                break;
                        }

                        // If the SD card dialog is dismissed while the folder picker is open,
                        // finishing here would end the activity before onActivityResult receives
                        // the chosen tree. That type finishes instead from its cancel button, its
                        // back-key handler and onActivityResult.
                        if (mContentType != TYPE_SDCARDPERMISSION_DIALOG) {
                            finish();
                        }
                    }
                });
                // An outside touch would dismiss the SD card dialog without finishing the
                // activity, leaving it open with nothing shown, so that type disables it; the
                // other types close on an outside touch and then finish through the listener
                // above.
                if (mContentType == TYPE_SDCARDPERMISSION_DIALOG) {
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    dialog.setCanceledOnTouchOutside(true);
                }

                // If show() throws, the activity is finished so that it does not remain open
                // without a dialog.
                try {
                    dialog.show();
                } catch (Exception ignore) {// 显示失败时关闭页面
                    if (!isFinishing()) {
                        finish();
                    }
                }
            } else {
                // Reached for unknown types and for builders that return null: empty version-low
                // content, or an exception while building the jump or search-box dialog.
                finish();
            }
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * 创建时间异常提示的dialog
     *
     * @param message 提示内容
     * @return dialog
     */
    public CommonDialog createTimeIncorrectDialog(String message) {
        final CommonDialog dlg;
        // Marks the client-update popup as now displaying before the dialog is built; the
        // onDismiss handler in onCreate clears it again.
        PopupManager.getInstance().requestPopup(PopupType.POPUP_TYPE_CLIENTUPDATE,
                PopupState.POPUP_STATE_NOWDISPLAYING);
        // The cancel button has no listener of its own, so cleanup for this dialog relies on the
        // dismiss handler set in onCreate.
        dlg = createDialogBuilder(this)
                .setTitle(AppResources.String.client_update_time_incorrect_title)
                .setMessage(message)
                .setPositiveButton(AppResources.String.client_update_set_time, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The date-settings screen is tried first; if starting it throws, for
                        // example because no activity handles that action, the general settings
                        // screen is opened instead.
                        try {
                            Intent intent = new Intent("android.settings.DATE_SETTINGS");
                            startActivity(intent);
                        } catch (Exception e) {
                            // 打不开日期设置时打开系统设置
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);
                        }

                        // 统计进入字段设置
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013776");
                    }

                })
                .setPositiveButtonStyle(2)
                .setNegativeButton(AppResources.String.cancel, null).build();
        return dlg;
    }

    /**
     * 创建dialog builder
     *
     * @param context 上下文
     * @return dialog builder
     */

    public CommonDialog.Builder createDialogBuilder(Context context) {
        // Passes the module's application context alongside the given context; every builder
        // method in this class passes this activity as that second context.
        return new CommonDialog.Builder(ApplicationModule.getAppContext(), context);
    }

    /**
     * Builds the feedback prompt with an inflated custom body after claiming the user-feedback
     * popup slot; the dismiss handler in onCreate releases that slot.
     */
    private CommonDialog createFeedbackDialog() {
        CommonDialog dlg;
        PopupManager.getInstance().requestPopup(PopupType.POPUP_TYPE_USER_FEEDBACK,
                PopupState.POPUP_STATE_NOWDISPLAYING);
        // Inflated with the application context and no parent, so the layout root's own layout
        // params are not applied and the dialog decides the view's size.
        final View contentView = LayoutInflater.from(getApplicationContext()).inflate(AppResources.Layout2.feedback_content, null);
        dlg = createDialogBuilder(this)
                .setTitle(AppResources.String.feedback_title)
                .setCustomView(contentView)
                .setPositiveButton(AppResources.String.feedback_look, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The FEEDBACK page is reached through the page router with this bundle:
                        // request code 257, channel value 0 and the my-feedback flag set to true.
                        Bundle bundle = new Bundle();
                        bundle.putInt("plugin_requestcode_key", 257);
                        bundle.putInt("ufo_cheannel_key", 0);
                        bundle.putBoolean("ufo_is_myfeedback_key", true);
                        RoutInfo route = new RoutInfo(PageId.FEEDBACK);
                        route.setBundle(bundle);
                        CoreInterface.getFactory().getPageRouter().routTo(DialogActivity.this, route);

                        // 统计查看反馈
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0113103");
                    }

                })
                .setNegativeButton(AppResources.String.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 统计关闭反馈
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0113104");
                    }
                }).setPositiveButtonStyle(2).build();
        return dlg;
    }

    /**
     * 极速下载下的提示对话框
     */
    private void showHidownConfirmDialog() {
        // Inflates the fast-download layout and fills its size and location lines with text from
        // HighDownloadRecommendManager before any dialog exists.
        final View hidownWindowView = LayoutInflater.from(getApplicationContext()).inflate(AppResources.Layout2.hidown_confirm_dialog, null);

        TextView fileSizeTextView = (TextView) hidownWindowView.findViewById(AppResources.Id.filesize);
        TextView filelocationTextView = (TextView) hidownWindowView.findViewById(AppResources.Id.filelocation);
        TextView sureButtom = (TextView) hidownWindowView.findViewById(AppResources.Id.button);

        String dialogSizeText = HighDownloadRecommendManager.getInstance2(getApplicationContext()).getDialogSizeText();
        String dialogLocationText = HighDownloadRecommendManager.getInstance2(getApplicationContext()).getDialogLocationText();

        fileSizeTextView.setText(dialogSizeText);
        filelocationTextView.setText(dialogLocationText);

        // The confirm control starts the pending download with the CAPTUREURL source and the
        // @dialog tag, records the click, then finishes; the dismiss listener below can also
        // finish, and both check isFinishing first.
        sureButtom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                HighDownloadRecommendManager.getInstance2(getApplicationContext()).startPendingDownload(
                        DownloadInfo.DownloadSourceType.CAPTUREURL,
                        "@dialog");
                // 统计手动点击弹出评测下载弹出框的确定按钮
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0190125");
                if (!isFinishing()) {
                    finish();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // No title, message or buttons are set, so show() displays an empty AlertDialog; its
        // content is replaced with the inflated view only after show(), because AlertDialog
        // installs its own layout when it is first created.
        AlertDialog.Builder altDialogBuilder = new AlertDialog.Builder(this);

        // Any Throwable from showing or configuring the dialog is caught and ignored.
        try {
            final AlertDialog altDialog = altDialogBuilder.show();
            altDialog.setContentView(hidownWindowView);

            // Back-key or outside-touch dismissal closes the activity together with the dialog.
            altDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        } catch (Throwable e) {

        }
    }

    /**
     * Empty content leaves nothing to write to the invoke file, so no dialog is built and onCreate
     * finishes the activity.
     */
    private Dialog createVersionLowDialog(final String content) {
        if (TextUtils.isEmpty(content))
            return null;
        CommonDialog dialog;
        CommonDialog.Builder builder = createDialogBuilder(this);
        builder.setTitle(AppResources.String.appsearch_version_low);
        builder.setMessage(AppResources.String.appsearch_version_low_msg);
        builder.setPositiveButton(getString(AppResources.String.confirm_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 写入文件
                        String path = getFilesDir().getAbsolutePath()
                                + "/invoke";
                        File file = new File(path);
                        // Any existing file is deleted first, so after the write the file holds
                        // only the new content, whatever writeString does with existing content.
                        if (file.exists()) {
                            file.delete();
                        }
                        Utility.FileHelper.writeString(file, content);

                        // Empty hook in this class, called with the application context after the
                        // file is written; a subclass can override it to act on the new file.
                        onInvokeFileWritten(getApplicationContext());

                        // 关闭自己
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
        );
        builder.setPositiveButtonStyle(2);
        builder.setNegativeButton(getString(AppResources.String.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
        );
        dialog = builder.build();
        return dialog;
    }

    /**
     * Builds the prompt that asks the user to pick the SD card folder; unlike the other builders
     * it sets its own key listener, because the shared dismiss handler does not finish this type.
     */
    private Dialog createSdcardPermissionDialog() {
        final View contentView = LayoutInflater.from(getApplicationContext()).inflate(AppResources.Layout2.sdcard_permission_dialog_layout, null);
        final CommonDialog dialog = new CommonDialog.Builder(ApplicationModule.getAppContext(), this)
                .setTitle(AppResources.String.media_dialog_title_hint)
                .setCustomView(contentView)
                .setPositiveButton(AppResources.String.sdCard_permission_dialog_choose, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system folder picker with request code 4231; onActivityResult
                        // keeps only a non-primary volume root and finishes the activity whatever
                        // the outcome.
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        startActivityForResult(intent, 4231);
                        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013782");
                    }
                })
                .setNegativeButton(AppResources.String.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }).setPositiveButtonStyle(2).build();
        // Back cancels the dialog and finishes the activity explicitly; returning false still lets
        // the dialog handle the key as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (dialog.isShowing()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        finish();
                    }
                }
                return false;
            }
        });
        // The display statistic is recorded when the dialog is built, before show() is attempted.
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013781");
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the folder-picker request code is handled; for any request code the activity is
        // finished afterwards, which ends the SD card flow.
        switch (requestCode) {
            case 4231:
                if (resultCode == Activity.RESULT_OK) {
                    Uri treeUri = data.getData();
                    // 只接受非内置存储的根目录
                    String path = treeUri.getPath();
                    // Keeps only a volume root: the path must end with a colon and must not
                    // contain primary. For example /tree/1234-ABCD: passes, while /tree/primary:
                    // and /tree/1234-ABCD:Download are rejected and nothing is saved.
                    if (!":".equals(path.substring(path.length() - 1)) || path.contains("primary")) {
                        break;
                    }
                    // The same URI string is stored in two places, the default app settings under
                    // sdcard_document_tree_uri and DocumentTreeStore, and downloads are then
                    // switched to the external SD card.
                    CoreInterface.getFactory().getDefaultAppSettings().putString("sdcard_document_tree_uri", treeUri.toString());
                    DocumentTreeStore.saveTreeUri(this, treeUri.toString());
                    SettingsHelper.setDownloadInExtSdcard(this, true);
                }
                break;
        }
        // Also covers a cancelled picker: with a result other than OK nothing is saved, but the
        // activity still closes here, since the dismiss handler skips this type.
        if (!isFinishing()) {
            finish();
        }
    }
    
    private Dialog createSearchboxCloseDialog() {
        // Confirming sends the action_cancle_searchboxnoti action to HandleNotificationService by
        // explicit class name, started through StorageUtils.startServiceSafely.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("action_cancle_searchboxnoti");
                intent.setClassName(DialogActivity.this, "com.baidu.appsearch.youhua.analysis.HandleNotificationService");
                StorageUtils.startServiceSafely(DialogActivity.this, intent);
            }
        };
        
        // Recorded before building, so it is counted even when building fails and null is
        // returned.
        CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("041003");
        
        CommonDialog.Builder builder;
        // Any exception while building returns null, and onCreate then finishes without showing
        // anything.
        try {
            builder = new CommonDialog.Builder(ApplicationModule.getAppContext(), this);
            builder.setNegativeButton(getString(AppResources.String.cancel), null);
            builder.setTitle(AppResources.String.confirm_title);
            builder.setMessage(AppResources.String.searchbox_close_confirm_txt);
            builder.setPositiveButton(getString(AppResources.String.confirm_ok), onClickListener);
            builder.setPositiveButtonStyle(2);
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }
    
    
    public CommonDialog createJumpDialog() {
        // The title comes from resources, but the message, both button labels and the target URL
        // come from string extras; the message is rendered as HTML.
        String dialogMsg = getIntent().getStringExtra("dialog_msg");
        String cancelName = getIntent().getStringExtra("dialog_cancle_btn");
        String okName = getIntent().getStringExtra("dialog_confirm_btn");
        final String jumpUrl = getIntent().getStringExtra("dialog_jump_url");
        
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm opens jumpUrl with ACTION_VIEW in whatever app handles it; cancel has no
                // listener and relies on the shared dismiss handler to close the activity.
                Uri uri = Uri.parse(jumpUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };
        final CommonDialog.Builder builder;
        // Any exception while building returns null, so onCreate finishes without a dialog.
        try {
            builder = createDialogBuilder(this);
            builder.setNegativeButton(cancelName, null);
            builder.setTitle(AppResources.String.dialog_title);
            builder.setMessage(Html.fromHtml(dialogMsg));
            builder.setPositiveButton(okName, onClickListener);
            builder.setPositiveButtonStyle(2);
            final CommonDialog dlg;

            dlg = builder.build();

            return dlg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty by default; createVersionLowDialog calls it after the invoke file is written.
     */
    public void onInvokeFileWritten(Context context) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Trace enter and exit calls wrap the super call and must stay paired around it.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
