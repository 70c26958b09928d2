/*
 * Keeps the app's latest free-data auth result and decides when to query again and what to tell
 * the user. requestAuth checks canRequestAuth and sends one FreeFlowAuthRequestor at a time. The
 * success callback stores the result and tracks retries by local IP, then posts mNotifyRunnable to
 * the main thread. That runnable shows the enable dialog or toast through showEnableDialog, or, if
 * a notice is pending and free data is now off, a disabled toast. Background and foreground events
 * reach showLeaveToastFor through mBackgroundListener, and the host getters fall back to mLastInfo
 * when the current result no longer qualifies.
 */
package com.baidu.appsearch.freeflow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.common.R;
import com.baidu.appsearch.core.lifecycle.CoreAppService;
import com.baidu.appsearch.core.lifecycle.NetworkEventInfo;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.module.MessageEvent;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.CrashHandler;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.JumpUtils;
import com.baidu.appsearch.util.Utility;

public final class FreeFlowManager {

    private static volatile FreeFlowManager sInstance;

    /**
     * Set by the constructor to the application context, so no Activity is kept here.
     */
    private static Context sContext;
    /**
     * Result of the latest successful request; null after a reply without data, or after onFailed
     * sees the IP change.
     */
    private FreeFlowInfo mInfo;
    /**
     * IP sent with the latest successful request, whatever its status; canRequestAuth uses it for
     * the retry and time limits.
     */
    private String mLocalIp;
    /**
     * IP on which free data was last confirmed on; onFailed keeps mInfo only while the current IP
     * still matches it.
     */
    private String mValidLocalIp;
    /**
     * IP that received a final status 0, 1 or 2; canRequestAuth refuses any further request from
     * that IP.
     */
    private String mLastLocalIp;
    private long mLastRequestTime;
    /**
     * Counts status 3, 4 or 5 replies; three of them on the same IP block requests until the IP
     * changes.
     */
    private int mRetryCount = 0;
    /**
     * True while a request is outstanding; both callbacks clear it.
     */
    private boolean mRequesting = false;
    /**
     * Last result that was enabled; host getters and hasFreeFlow fall back to it when mInfo no
     * longer qualifies.
     */
    private FreeFlowInfo mLastInfo;
    private Handler mHandler;
    /**
     * Limits the foreground branch of showLeaveToastFor to once per foreground period; a
     * background event resets it.
     */
    private boolean mReminded = false;
    /**
     * Dialog currently shown by showEnableDialog; its dismiss listener clears it, and background
     * handling dismisses it if still showing.
     */
    private CommonDialog mDialog;
    /**
     * Only the app background key is handled; the bundle tells showLeaveToastFor whether the app
     * went to the background or the foreground.
     */
    private EventListener mBackgroundListener = new EventListener() {

        @Override
        public void onEvent(String key, Bundle b) {
            if (key.equals("com.baidu.appsearch.app.background")) {
                showLeaveToastFor(new NetworkEventInfo(b));
            }
        }
    };

    /**
     * Lazily creates the single instance from the first caller's application context; later calls
     * ignore their context argument.
     */
    public static synchronized FreeFlowManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FreeFlowManager.class) {
                if (sInstance == null) {
                    sInstance = new FreeFlowManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * The listener and the main-looper handler live as long as the singleton, so anything posted
     * through mHandler runs on the main thread.
     */
    private FreeFlowManager(Context context) {
        sContext = context.getApplicationContext();
        EventManager.getInstance(context).register("com.baidu.appsearch.app.background", mBackgroundListener);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns false only when canRequestAuth refuses; a request already in flight still returns
     * true, and showLeaveToastFor relies on that to skip its direct dialog.
     */
    public boolean requestAuth(final String trackId) {
        if (!canRequestAuth()) {
            return false;
        }
        if (mRequesting) {
            // 避免重复请求
            return true;
        }
        mRequesting = true;
        // pcId is always empty from this path, so FreeFlowAuthRequestor leaves pcid out of the
        // parameters.
        sendAuthRequest(trackId, "");
        return true;
    }

    private void sendAuthRequest(final String trackId, String pcId) {
        new FreeFlowAuthRequestor(sContext, trackId, pcId).request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                mRequesting = false;
                FreeFlowAuthRequestor authRequestor = (FreeFlowAuthRequestor) requestor;
                // mInfo is replaced even by a null result, so a reply without data clears the
                // previous state; the request time is updated either way.
                mInfo = authRequestor.getInfo();
                mLocalIp = authRequestor.getLocalIp();
                mLastRequestTime = System.currentTimeMillis();
                if (mInfo != null) {
                    // 0、1、2：本地址不再请求；3、4、5：计入重试次数
                    if (TextUtils.equals(mInfo.statusCode, "0") || TextUtils.equals(mInfo.statusCode, "1")
                            || TextUtils.equals(mInfo.statusCode, "2")) {
                        // A final status pins this IP. Only an enabled result also updates
                        // mValidLocalIp and mLastInfo, so status 1 or 2 leaves the older mLastInfo
                        // in place for the host getters.
                        mLastLocalIp = mLocalIp;
                        if (isFreeFlowEnabled()) {
                            mValidLocalIp = mLocalIp;
                            mLastInfo = mInfo;
                        }
                        // Posting to the main handler lets the runnable show dialogs and toasts
                        // whatever thread delivered the callback.
                        mHandler.post(mNotifyRunnable);
                    } else if (TextUtils.equals(mInfo.statusCode, "3") || TextUtils.equals(mInfo.statusCode, "4")
                            || TextUtils.equals(mInfo.statusCode, "5")) {
                        // Statuses outside 0 to 5 neither pin the IP nor count as a retry, so only
                        // the two-minute limit in canRequestAuth restrains them.
                        mRetryCount ++;
                    }
                    //统计
                    StatisticProcessor.addOnlyValueUEStatisticCache(sContext, "030609", mInfo.statusCode);
                }
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int errCode) {
                // A failure updates neither mLastRequestTime nor mRetryCount.
                mRequesting = false;
                if (isFreeFlowEnabled()) {
                    String localIp = Utility.StreamReader.getLocalIp(true);
                    // If the IP differs from the one free data was confirmed on, mInfo is dropped
                    // while mLastInfo stays, so the posted runnable sees free data as off.
                    if (!TextUtils.equals(mValidLocalIp, localIp)) {
                        mInfo = null;
                        mValidLocalIp = null;
                    }
                    mHandler.post(mNotifyRunnable);
                }
            }
        });
    }

    /**
     * Checks run in order: setting, network, pinned IP, then the retry and time limits for the
     * last response's IP. The check also has a side effect: a new IP resets mRetryCount. Example:
     * after a status 3 at time t on the same IP, a check at t+60000 ms returns false and one at
     * t+130000 returns true, until the count reaches three.
     */
    public boolean canRequestAuth() {
        if (!AppSettingsStore.getInstance(sContext).getBooleanSetting("free_flow_enable")) {
            return false;
        }
        // Mobile data must be active and Wi-Fi must not; isFreeFlowValid and isBoundInfo apply the
        // same test.
        if (!Utility.StreamReader.isMobileNetwork(sContext) || Utility.StreamReader.isWifiNetwork(sContext)) {
            return false;
        }
        String localIp = Utility.StreamReader.getLocalIp(true);
        if (TextUtils.equals(mLastLocalIp, localIp)) {
            return false;
        }
        if (TextUtils.equals(mLocalIp, localIp)) { // 原来的局域网
            if (mRetryCount >= 3) {
                return false;
            } else {
                if (System.currentTimeMillis() - mLastRequestTime < 120000L) {
                    Log.d("FreeFlowManager", "needRequestFreeFlowAuth:mLastRequestTime="+mLastRequestTime);
                    return false;
                }
            }
        } else { // 换了网络
            mRetryCount = 0;
        }
        return true;
    }

    public boolean isFreeFlowEnabled() {
        return isFreeFlowValid(mInfo);
    }

    /**
     * Enabled only for status 0 with product 1, 2 or 3; status 0 with product 0, the parse
     * default, is not enabled. On Wi-Fi or with the setting off, any result counts as off.
     */
    public boolean isFreeFlowValid(FreeFlowInfo info) {
        if (!AppSettingsStore.getInstance(sContext).getBooleanSetting("free_flow_enable")) {
            return false;
        }
        if (!Utility.StreamReader.isMobileNetwork(sContext) || Utility.StreamReader.isWifiNetwork(sContext)) {
            return false;
        }
        if (info == null) {
            return false;
        }
        if (TextUtils.equals(info.statusCode, "0") && (TextUtils.equals(info.product, "1") ||
                TextUtils.equals(info.product, "2") || TextUtils.equals(info.product, "3"))) {
            return true;
        }
        return false;
    }

    public boolean isBound() {
        return isBoundInfo(mInfo);
    }

    /**
     * Binding is judged apart from the status code: bindStatusCode must be 0 and bound true, under
     * the same setting and network checks.
     */
    public boolean isBoundInfo(FreeFlowInfo info) {
        if (!AppSettingsStore.getInstance(sContext).getBooleanSetting("free_flow_enable")) {
            return false;
        }
        if (!Utility.StreamReader.isMobileNetwork(sContext) || Utility.StreamReader.isWifiNetwork(sContext)) {
            return false;
        }
        if (info == null) {
            return false;
        }
        if (TextUtils.equals(info.bindStatusCode, "0") && info.bound) {
            return true;
        }
        return false;
    }

    /**
     * Returns the current result's host if it is enabled or bound, else the host from mLastInfo,
     * else null.
     */
    public String getFreeFlowHost() {
        if (AppSettingsStore.getInstance(sContext).getBooleanSetting("free_flow_enable")) {
            if (isFreeFlowValid(mInfo) || isBoundInfo(mInfo)) {

                return mInfo.freeFlowHost;
            }
            if (isFreeFlowValid(mLastInfo) || isBoundInfo(mLastInfo)) {

                return mLastInfo.freeFlowHost;
            }
        }
        return null;
    }

    /**
     * Same fallback order as getFreeFlowHost. parse defaults this host to an empty string, so
     * callers may get "" rather than null.
     */
    public String getFreeFlowHostHttps() {
        if (AppSettingsStore.getInstance(sContext).getBooleanSetting("free_flow_enable")) {
            if (isFreeFlowValid(mInfo) || isBoundInfo(mInfo)) {

                return mInfo.freeFlowHostHttps;
            }
            if (isFreeFlowValid(mLastInfo) || isBoundInfo(mLastInfo)) {

                return mLastInfo.freeFlowHostHttps;
            }
        }
        return null;
    }

    /**
     * True if either the current or the remembered result is enabled or bound.
     */
    public boolean hasFreeFlow() {
        return isFreeFlowEnabled() || isBound() || isFreeFlowValid(mLastInfo) || isBoundInfo(mLastInfo);
    }

    /**
     * On background it resets the reminder and pending flags, shows the leave toast if free data
     * is on, and closes any open dialog. On foreground, for a non-launcher activity and once per
     * period, it tries a request with track id 2. It shows the enable dialog from cached state
     * only if no request could start and no notice is pending; a started request reaches the
     * dialog through mNotifyRunnable instead.
     */
    public void showLeaveToastFor(NetworkEventInfo info) {
        if (info.isBackground()) {
            mReminded = false;
            mToastPending = false;
            showLeaveToast();
            if (mDialog != null && mDialog.isShowing()) {
                try {
                    // Exceptions from dismissing are swallowed so background handling still
                    // finishes.
                    mDialog.dismiss();
                } catch (Exception e) {

                }
            }
        } else {
            Activity activity = CoreAppService.getInstance().getTopActivity();
            if (activity != null && !TextUtils.equals(activity.getClass().getName(), "com.baidu.appsearch.LauncherActivity") && !mReminded) {//如果切到了不是launcher的界面
                if (!requestAuth("2")) {
                    if (!mToastPending) {
                        showEnableDialog();
                    }
                }
                mReminded = true;
            }
        }
    }

    /**
     * Set at the end of showEnableDialog after a dialog or toast path ran. mNotifyRunnable later
     * shows the disabled toast once and clears it, and showLeaveToastFor skips its dialog while it
     * is set.
     */
    private boolean mToastPending = false;
    /**
     * Does nothing unless free data is on. While the enable-remind flag is unset, a first-remind
     * dialog is shown. Once the flag is set, users who are bound or who saw the not-bind reminder
     * get a toast. Others get a not-bind dialog that closes itself after 5000 ms.
     */
    public void showEnableDialog() {
        if(!isFreeFlowEnabled()){
            return;
        }
        if (!JumpDomainStore.isEnableRemindShown(sContext)) {
            Activity activity = CoreAppService.getInstance().getTopActivity();
            // Returning here leaves mToastPending unchanged, so a later notify can try again.
            if (activity == null || TextUtils.equals(activity.getClass().getName(), "com.baidu.appsearch.LauncherActivity")) {//如果处于launcher界面
                return;
            }
            if (activity != null && !activity.isFinishing()) {
                JumpDomainStore.setFirstRemindShown(sContext, true);
                int enableMsgResId = R.string.freeflow_enable_first_remind;
                // Users who are not bound get a different message and a bind-now button; bound
                // users get a single styled OK button.
                if (!isBound()) {
                    enableMsgResId = R.string.freeflow_enable_first_remind_notbind;
                }
                CommonDialog.Builder builder = new CommonDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(enableMsgResId)
                        .setPositiveButton(R.string.freeflow_enable_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //统计
                                StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030611");
                            }
                        });
                if (isBound()) {
                    builder.setPositiveButtonStyle(2);
                }else {
                    builder.setNegativeButton(R.string.freeflow_enable_bind_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openBindPage();
                            //统计
                            StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030612");
                        }
                    });
                    builder.setNegativeButtonStyle(2);
                    // Setting the flag here sends later calls to the else branch.
                    JumpDomainStore.setEnableRemindShown(sContext, true);
                }
                mDialog = builder.create();
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialog = null;
                    }
                });
                mDialog.show();
                //映射显示绑定还是免流弹框
                StatisticProcessor.addOnlyValueUEStatisticCache(sContext, "030610", ""+isBound());
            }else{
                // A finishing activity can't host the dialog, so the enable toast is shown
                // instead.
                Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_enable_toast, false);
            }
        }else {
            // Bound users, and those who already saw the not-bind reminder, get only a toast.
            if (isBound() || JumpDomainStore.isNotBindRemindShown(sContext)) {
                Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_enable_toast, false);
            } else {
                Activity activity = CoreAppService.getInstance().getTopActivity();
                if (activity == null || TextUtils.equals(activity.getClass().getName(), "com.baidu.appsearch.LauncherActivity")) {//如果处于launcher界面
                    return;
                }
                if (activity != null && !activity.isFinishing()) {
                    JumpDomainStore.setEnableRemindShown(sContext, true);
                    CommonDialog.Builder builder = new CommonDialog.Builder(activity).setTitle(R.string.dialog_title)
                            .setMessage(R.string.freeflow_enable_toast_notbind)
                            .setPositiveButton(R.string.freeflow_enable_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //统计
                                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030614");
                                }
                            });
                    builder.setNegativeButton(R.string.freeflow_enable_bind_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openBindPage();
                            //统计
                            StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030615");
                        }
                    });
                    builder.setNegativeButtonStyle(2);
                    mDialog = builder.create();
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mDialog = null;
                        }
                    });
                    mDialog.show();
                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030613");
                    // Closes the dialog after 5000 ms; the timeout statistic is counted only if
                    // the dialog is still showing then.
                    Utility.handlerSafePost(mHandler, new Runnable() {
                        @Override
                        public void run() {
                            if (mDialog != null && mDialog.isShowing()) {
                                try {
                                    mDialog.dismiss();
                                    //统计
                                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030616");
                                } catch (Exception e) {

                                }
                            }
                        }
                    }, 5000L);
                }else{
                    Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_enable_toast, false);
                }
            }
            // Counted for every call that gets past the launcher check in this branch, whether it
            // showed a toast or a dialog.
            StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030603");
        }
        // Reached only after some dialog or toast path ran; the early returns above skip it.
        mToastPending = true;
    }

    /**
     * 打开绑定页面
     */
    private void openBindPage() {
        // Reads the current mInfo, so once onFailed has cleared it the bind button does nothing.
        if(mInfo == null || TextUtils.isEmpty(mInfo.bindUrl)){
            return;
        }
        MessageEvent jump = new MessageEvent(4, mInfo.bindUrl);
        JumpUtils.open(sContext, jump);
    }

    /**
     * The enabled check runs on the caller's thread at call time, and the toast and its statistic
     * are posted to the main thread; showExternalDownloadToast and showBrowseNotBaiduToast follow
     * the same pattern.
     */
    public void showLeaveToast() {
        if (isFreeFlowEnabled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_leave_from_appsearch_toast, false);
                    //统计
                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030605");
                }
            });
        }
    }

    public void showExternalDownloadToast() {
        if (isFreeFlowEnabled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_external_download_toast, false);
                    //统计
                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030606");
                }
            });
        }
    }


    public void showBrowseNotBaiduToast() {
        if (isFreeFlowEnabled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_browse_not_baidu_res, false);
                    //统计
                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030607");
                }
            });
        }
    }

    /**
     * 非百度视频提醒
     * @param url 视频地址
     */
    public void remindPlayNotBaiduVideo(String url) {
        // The pattern in the log is only text. The test below is a plain substring check: any URL
        // containing that domain string skips the reminder, while a null or empty URL still gets
        // it when free data is on.
        CrashHandler.getInstance(sContext).addLog("remindPlayNotBaiduVideo : ^http[s]?:\\/\\/(.*\\.baidu\\.com)(:\\d+)?(\\/.*|)$-url:"+url);
        if(!TextUtils.isEmpty(url) && url.contains("baidu.com")){//百度视频不提醒
            return;
        }
        if (isFreeFlowEnabled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_play_not_baidu_video, false);
                    //统计
                    StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030608");
                }
            });
        }
    }

    public String getBuycardUrl() {
        // Reads a stored string setting without checking whether free data is on.
        return AppSettingsStore.getInstance(sContext).getStringValue("free_flow_buycard_url_download_dialog");
    }

    /**
     * Runs on the main thread after each final-status reply, and after failures while free data
     * was on. If enabled, it calls showEnableDialog, which sets mToastPending. If disabled and a
     * notice is pending, it shows one bound or unbound disabled toast and clears the flag, so
     * repeated off states stay silent.
     */
    private Runnable mNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            if(isFreeFlowEnabled()){
                showEnableDialog();
            }else{ // !isFreeFlowEnabled()
                if(mToastPending){
                    if(isBound()){
                        Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_disable_toast_bind, false);
                        //统计
                        StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030617");
                    }else{
                        Utility.ThemeAttrHelper.showToast(sContext, R.string.freeflow_disable_toast, false);
                        //统计
                        StatisticProcessor.addOnlyKeyUEStatisticCache(sContext, "030604");
                    }
                    mToastPending = false;
                }
            }
        }
    };
}
