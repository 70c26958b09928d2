/*
 * Shows a translucent, animated dialog for one permission request passed in through the intent,
 * then starts the system prompt or opens the settings screen and reports the outcome. onCreate
 * picks the layout. When the request's status is 2 and the system would not show a rationale, it
 * uses a two-button guide dialog; otherwise it uses a one-button request dialog. When the entry
 * fade ends, it calls the matching initialiser. Each path that settles the request writes a status
 * into the shared mPermission and posts FINISH_MSG, which fades the dialog out and finishes the
 * activity. onDestroy then sends mPermission, by an in-process event when needsDialog() is true
 * and by broadcast otherwise.
 */
package com.baidu.appsearch.permissiongranter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.permissiongranter.PermissionRequestor.SinglePermissionRequest;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.megapp.maruntime.IStatisticManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Keep
@Instrumented
public class PermissionDialogActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "PermissionDialogActivity";

    /**
     * The only message code the handler acts on; it leads to the fade-out and finish.
     */
    private static final int FINISH_MSG = 0;

    /**
     * Refers to this activity so the anonymous listeners can pass it where an Activity or Context
     * is needed.
     */
    private final Activity mActivity = this;

    private TextView mHint, mTitle;

    private TextView mCancel, mSubmit;

    //权限请求对象
    private SinglePermissionRequest mPermission;

    /**
     * mDialogType is only ever assigned one of these two constants, so onBackPressed and the entry
     * animation compare it to them by reference.
     */
    public static final String DIALOG_TYPE_ONE_BUTTON = "one_button";
    public static final String DIALOG_TYPE_TWO_BUTTON = "two_button";

    private String mDialogType = DIALOG_TYPE_ONE_BUTTON;

    //自动执行的动画
    private LinearLayout mRoot;
    /**
     * Both fades last 200 ms; each is built once on first use and then reused.
     */
    private AlphaAnimation mFinishAnim, mCreateAnim;

    private IStatisticManager mStaticManager;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        //只支持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Without the request_permission extra the activity finishes at once, and onDestroy sends
        // nothing because mPermission stays null.
        mPermission = getIntent().getParcelableExtra("request_permission");
        //请求的权限为空则直接退出
        if (mPermission == null) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        } else if (mPermission.getStatus() == 2 && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                mPermission.getPermission())) {
            // Status 2 is the value this class stores after a denial. If the system also declines
            // to show a rationale, the guide dialog that opens app settings is shown instead of
            // asking again.
            mDialogType = DIALOG_TYPE_TWO_BUTTON;
        } else {
            mDialogType = DIALOG_TYPE_ONE_BUTTON;
        }
        setContentView(R.layout.require_permission_dialog);
        mRoot = findViewById(R.id.dialog_container);
        mHint = findViewById(R.id.request_permission_dialog_hint);
        mTitle = findViewById(R.id.request_permission_dialog_title);
        mSubmit = findViewById(R.id.request_permission_dialog_submit);
        mCancel = findViewById(R.id.request_permission_dialog_cancel);
        // One-button layout: cancel and the divider view are hidden, and submit is widened to fill
        // the row.
        if (mDialogType.equals(DIALOG_TYPE_ONE_BUTTON)) {
            mCancel.setVisibility(View.GONE);
            findViewById(R.id.view).setVisibility(View.GONE);
            mSubmit.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mSubmit.setLayoutParams(lp);
        } else {
            // Two-button layout: submit wraps its text and shows the guide label beside cancel.
            mCancel.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubmit.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSubmit.setLayoutParams(lp);
            mSubmit.setText(R.string.request_permission_dialog_guide);
        }
        // Built before the entry animation starts, because both initialisers, reached from its end
        // callback, may post FINISH_MSG. The no-argument Handler binds to the looper of the thread
        // running onCreate, so finishWithAnim runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == FINISH_MSG) {
                    finishWithAnim();
                }
            }
        };
        createWithAnim();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * 针对权限引导弹窗设置文案
     */
    private void initGuideDialog() {
        //根据权限请求Key，获取相应的文案
        PermissionDialogHint.PermissionHintInfo hintInfo =
                PermissionManager.getInstance().getDialogHint().getPermissionHint(mPermission.getPermission());
        // The guide is shown only when both its text and title are non-empty; the text is rendered
        // as HTML.
        if (hintInfo != null && !TextUtils.isEmpty(hintInfo.getGuideHint()) &&
                !TextUtils.isEmpty(hintInfo.getGuideTitle())) {
            mHint.setText(Html.fromHtml(hintInfo.getGuideHint()));
            // Titles of up to 16 characters are centred; a 20-character title, for example, is
            // left-aligned instead.
            if (hintInfo.getGuideTitle().length() <= 16) {
                mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                mTitle.setGravity(Gravity.LEFT);
            }
            mTitle.setText(hintInfo.getGuideTitle());
            mSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("LongLogTag")
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // Opens this app's details page in system settings in a new task.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Gingerbread on, the details action with a package URI is used; the
                    // other branch names the settings component directly.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", PermissionDialogActivity.this.getPackageName(), null));
                    } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                    // Marks the request 3 and finishes without the fade, so onDestroy reports 3
                    // even if the user then grants the permission in settings.
                    mPermission.setStatus(3);
                    finish();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // Cancel also records 3, but closes through the fade.
                    mPermission.setStatus(3);
                    mHandler.sendEmptyMessage(FINISH_MSG);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            //若没有文案，则拒绝该权限请求，并执行自动动画
            mPermission.setStatus(3);
            mHandler.sendEmptyMessage(FINISH_MSG);
        }
    }

    /**
     * 针对“允许该权限申请”类弹窗设置文案
     */
    private void initRequestDialog() {
        //根据权限请求Key，获取相应的文案
        PermissionDialogHint.PermissionHintInfo hintInfo =
                PermissionManager.getInstance().getDialogHint().getPermissionHint(mPermission.getPermission());
        // The request dialog needs non-empty request text and title; otherwise the system prompt
        // starts at once with no dialog of its own.
        if (hintInfo != null && !TextUtils.isEmpty(hintInfo.getRequestHint()) &&
                !TextUtils.isEmpty(hintInfo.getRequestTitle())) {
            // Event 802001 records that the request dialog was shown; every statistics call is
            // skipped while mStaticManager is null.
            if (mStaticManager != null) {
                mStaticManager.addOnlyValueUEStatisticCache(this, "802001",
                        mPermission.getPermission());
            }
            mRoot.setVisibility(View.VISIBLE);
            mHint.setText(Html.fromHtml(hintInfo.getRequestHint()));
            if (hintInfo.getRequestTitle().length() <= 16) {
                mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                mTitle.setGravity(Gravity.LEFT);
            }
            mTitle.setText(hintInfo.getRequestTitle());
            mSubmit.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (PermissionManager.DEBUG) {
                        Log.v(TAG, "【" + mPermission.getPid() + "】开始请求 【" + mPermission.getPermission() + "】");
                    }
                    if (mStaticManager != null) {
                        mStaticManager.addOnlyValueUEStatisticCache(mActivity,
                                "802002", mPermission.getPermission());
                    }
                    // Fades the dialog out over 200 ms, and only then hides it and starts the
                    // request, so the system prompt appears after the dialog has gone. With mRoot
                    // hidden, finishWithAnim later finishes without a second fade.
                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mRoot.setVisibility(View.GONE);
                            startRequestPermission();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mRoot.startAnimation(animation);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            //若没有文案，则直接发起权限请求，并隐藏弹窗
            startRequestPermission();
            // Hiding mRoot makes the later finishWithAnim call finish immediately.
            mRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 发起权限请求
     */
    private void startRequestPermission() {
        // Any Throwable from statistics or the request is swallowed and printed only in debug. In
        // that case the status is unchanged and no FINISH_MSG is posted.
        try {
            //记录点击“允许权限弹窗”类请求，系统弹窗展示的打点
            if (mStaticManager != null) {
                mStaticManager.addOnlyValueUEStatisticCache(this, "802003",
                        mPermission.getPermission());
            }
            //根据不同版本，执行不同请求代码
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // WRITE_SETTINGS is a special permission granted from its own settings screen, so
                // it goes to requestWriteSettings. Other permissions use pid as the request code,
                // so the result can be matched later. Below Android M no request is made.
                if (TextUtils.equals(mPermission.getPermission(), Manifest.permission.WRITE_SETTINGS)) {
                    requestWriteSettings();
                } else {
                    mActivity.requestPermissions(new String[]{mPermission.getPermission()},
                            mPermission.getPid());
                }
            }
        } catch (Throwable throwable) {
            if (PermissionManager.DEBUG) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back marks a one-button request as 2 and a two-button guide as 3, then closes through
        // the fade rather than finishing directly.
        if (mDialogType == DIALOG_TYPE_ONE_BUTTON) {
            mPermission.setStatus(2);
        } else {
            mPermission.setStatus(3);
        }
        mHandler.sendEmptyMessage(FINISH_MSG);
    }

    /**
     * 启动透明dialog
     */
    public static void startPermissionDialogActivity(Context context, SinglePermissionRequest permission) {
        //工具类，做兼容处理
        Context curActivity = PermissionManager.getInstance().getCurForegroundActivity();
        // Prefers the current foreground activity from PermissionManager so the dialog opens over
        // it, and falls back to the passed context.
        if (curActivity != null) {
            context = curActivity;
        }
        //宿主Activity拉起透明页面
        Intent intent = new Intent(context, PermissionDialogActivity.class);
        intent.putExtra("request_permission", permission);
        //若上下文为非Activity context（如megapp或者非Activity的Context环境），则直接加FLAG_ACTIVITY_NEW_TASK，否则导致启动时崩溃
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failed start is only printed; no activity is created, so no result is ever sent for
        // this request.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        //安全判定，几乎不可能触发
        if (grantResults.length <= 0 || mPermission == null) {
            return;
        }
        if (PermissionManager.DEBUG) {
            Log.v(TAG, "收到【" + requestCode + "】请求 【" + permissions[0] + "】的结果：" + grantResults[0]);
        }
        // Only a result whose request code equals pid is used, and only its first entry, since
        // exactly one permission was requested. For example, PERMISSION_GRANTED (0) is stored as
        // status 0, while PERMISSION_DENIED (-1) becomes status 2.
        if (mPermission.getPid() == requestCode) {
            //若权限请求拒绝，且勾选不在询问，系统将直接返回PERMISSION_DENIED的结果，此处将GRANT值变更为DENY
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mPermission.setStatus(2);
            } else {
                //授权回调打点
                if (mStaticManager != null) {
                    mStaticManager.addOnlyValueUEStatisticCache(this, "802004",
                            mPermission.getPermission());
                }
                mPermission.setStatus(grantResults[0]);
            }
            //当请求状态发生改变，向onBackPressed逻辑一致，退出该弹窗并通知结果
            mHandler.sendEmptyMessage(FINISH_MSG);
        }
    }

    /**
     * 请求结果回调
     * 1、如果是同进程，通过EventManager告知发送方
     * 2、如果是跨进程，通过发送广播的形式告知发送方
     */
    @SuppressLint("LongLogTag")
    private void sendResult(SinglePermissionRequest permission) {
        // needsDialog() selects the channel: true sends a PermissionResultEvent through
        // EventManager, and false broadcasts permission_result_event with the request in the
        // result extra.
        if (permission.needsDialog()) {
            if (PermissionManager.DEBUG) {
                Log.v(TAG, "同进程【" + permission.getPid() + "】发送 【" + permission.getPermission() + "】的结果：" +
                        permission.getStatus());
            }
            EventManager.getInstance(mActivity).sendAction(new PermissionResultEvent(permission));
        } else {
            if (PermissionManager.DEBUG) {
                Log.v(TAG, "跨进程【" + permission.getPid() + "】发送 【" + permission.getPermission() + "】的结果：" +
                        permission.getStatus());
            }
            Intent intent = new Intent("permission_result_event");
            intent.putExtra("result", permission);
            sendBroadcast(intent);
        }
    }

    /**
     * 执行退出动画
     */
    private void finishWithAnim() {
        // The finish fade's end hides mRoot and calls finish, which leads to onDestroy sending the
        // result.
        if (mFinishAnim == null) {
            mFinishAnim = new AlphaAnimation(1.0f, 0.0f);
            mFinishAnim.setDuration(200);
            mFinishAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @SuppressLint("LongLogTag")
                @Override
                public void onAnimationEnd(Animation animation) {
                    mRoot.setVisibility(View.GONE);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // A hidden root, as after the request dialog's fade-out or its no-text path, skips the
        // fade and finishes at once.
        if (mRoot.getVisibility() == View.VISIBLE) {
            mRoot.startAnimation(mFinishAnim);
        } else {
            finish();
        }
    }

    /**
     * 执行进入动画
     */
    private void createWithAnim() {
        // The view starts fully transparent, and its alpha becomes 1 only when the fade-in ends.
        // That is also when the text and listeners are set for the chosen mDialogType.
        mRoot.setAlpha(0.0f);
        if (mCreateAnim == null) {
            mCreateAnim = new AlphaAnimation(0.0f, 1.0f);
            mCreateAnim.setDuration(200);
            mCreateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRoot.setAlpha(1.0f);
                    if (mDialogType == DIALOG_TYPE_ONE_BUTTON) {
                        initRequestDialog();
                    } else {
                        initGuideDialog();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mRoot.startAnimation(mCreateAnim);
    }

    /**
     * 请求写入系统权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestWriteSettings() {
        try {
            // Opens the system screen where the user lets this package modify settings, with pid
            // as the request code.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, mPermission.getPid());
        } catch (Exception ex) {
            if (PermissionManager.DEBUG) {
                ex.printStackTrace();
            }
            // If that screen cannot be opened, onActivityResult is called directly with
            // RESULT_CANCELED, so the canWrite check still runs and the dialog still closes.
            onActivityResult(mPermission.getPid(), Activity.RESULT_CANCELED, null);
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the WRITE_SETTINGS request started with pid. The result code is ignored and
        // Settings.System.canWrite decides: 0 when writing is allowed, 2 when it is not or when
        // the check throws.
        if (requestCode == mPermission.getPid() && mPermission.getPermission().equals(Manifest.permission.WRITE_SETTINGS)) {
            try {
                if (Settings.System.canWrite(this)) {
                    mPermission.setStatus(0);
                    if (mStaticManager != null) {
                        mStaticManager.addOnlyValueUEStatisticCache(this,
                                "802004",
                                mPermission.getPermission());
                    }
                } else {
                    mPermission.setStatus(2);
                }
            } catch (Exception ex) {
                if (PermissionManager.DEBUG) {
                    ex.printStackTrace();
                }
                mPermission.setStatus(2);
            }
            mHandler.sendEmptyMessage(FINISH_MSG);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        //最后一次授权结果回调
        if (mPermission != null) {
            // Sends whatever status mPermission holds at this point, whichever path ended the
            // activity.
            sendResult(mPermission);
        }
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only wraps the superclass call in tracing.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
