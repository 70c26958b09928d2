/*
 * Runs a share through ShareLauncher and turns its outcome into toasts, statistics and listener
 * events. The public share methods store the content, source page and dialog mode in fields of a
 * process-wide singleton. doShare then decodes any image file into a bitmap and launches the share
 * with a JsonCallback. Success, cancel and error from that callback lead to onShareSucceeded, a
 * direct error event, or onShareFailed, and each of these ends in releaseResources, which recycles
 * the bitmap. A new share overwrites the fields used by a pending one.
 */
package com.baidu.appsearch.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.appsearch.ShareLauncher;
import com.baidu.appsearch.api.AppResources;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.Utility;
import com.baidu.share.JsonCallback;
import com.baidu.share.ShareBinderProvider;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享跳转管理类，封装了跳转前后一些通用逻辑。如显示toast，share回调等。
 */
@Instrumented
public final class ShareManager {

    /**
     * Event IDs accepted by notifyListeners; each one selects a single ShareCallback method.
     */
    private static final int SHARE_ERROR = 3;
    private static final int SHARE_SOURCE_SET = 1;
    private static final int SHARE_SUCCESS = 2;
    private static final int SHARE_ALTERNATIVE_INFO = 4;
    private static volatile ShareManager instance;
    private String from;
    private Context context = null;
    private String shareTitle = "";
    private String shareContent = "";
    private boolean showProgress = true;
    private Bitmap bitmap = null;
    private String extra = "";
    private ShareContent shareData;
    /**
     * 分享附带的统计参数，分享成功时上报
     */
    private String paramName;
    private String paramValue;
    /**
     * Read by notifyListeners under the instance lock and walked by index; null entries are
     * skipped.
     */
    private List<ShareCallback> listeners = new ArrayList<ShareManager.ShareCallback>();

    private ShareManager(Context context) {
        // Keeps the application context so the singleton does not hold on to the Activity or other
        // context it was created from.
        this.context = context.getApplicationContext();
        // Runs once per process, because the constructor is reached only from getInstance while
        // instance is null.
        GPTPlugin.registerHostBinder(new ShareBinderProvider());
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    /**
     * 带弹出层分享
     */
    public void shareWithDialog(Activity activity, ShareContent shareData, String fromPage) {
        this.shareData = shareData;
        this.from = fromPage;
        // Each dialog share resets extra to empty and sets showProgress true. shareTitle and
        // shareContent stay as setShareInfo last set them.
        this.extra = "";
        this.showProgress = true;
        doShare(activity);
    }

    /**
     * 不带弹出层分享
     */
    public void shareSilently(Activity activity, ShareContent shareData, String fromPage) {
        this.shareData = shareData;
        this.from = fromPage;
        this.extra = "";
        this.showProgress = false;
        doShare(activity);
    }

    /**
     * 记录分享附带的统计参数（名称、取值）
     */
    public void putParam(String name, String value) {
        // Stored on the singleton and used by the next successful share, whichever share that is.
        this.paramName = name;
        this.paramValue = value;
    }

    /**
     * 只记录分享内容和来源，由调用方自行调起分享界面
     */
    public void recordShare(Activity activity, ShareContent shareData, String fromPage) {
        // Unlike the share methods, this leaves extra and showProgress as they were and launches
        // nothing.
        this.shareData = shareData;
        this.from = fromPage;
    }

    private void doShare(Activity activity) {
        // Missing content counts as a failure, with a toast and possibly a statistic. A null or
        // finishing Activity ends the call with no feedback.
        if (shareData == null) {
            onShareFailed();
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String imagePath = shareData.getImagePath();
        // The decoded bitmap is kept in a field so releaseResources can recycle it when the share
        // completes.
        if (imagePath != null && !"".equals(imagePath) && new File(imagePath).exists()) {
            bitmap = XrayBitmapInstrument.decodeFile(imagePath);
        }
        try {
            // 设置分享回调
            JsonCallback jsonCallback = new JsonCallback() {

                @Override
                public void onCompleteEmpty() {
                    onShareSucceeded();
                }

                @Override
                public void onObjectComplete(JSONObject result) {
                    onShareSucceeded();
                }

                @Override
                public void onArrayComplete(JSONArray result) {
                    onShareSucceeded();
                }

                @Override
                public void onCancel() {
                    // A cancel reports onFailure with a null exception but, unlike onError, shows
                    // no failure toast and records no statistic.
                    notifyListeners(SHARE_ERROR, null);
                    releaseResources();
                }

                @Override
                public void onError(Exception e) {
                    notifyListeners(SHARE_ERROR, e);
                    onShareFailed();
                }
            };
            ShareLauncher.shareContent(shareData, activity, jsonCallback, from, extra, 0, showProgress);
            // The title checked here comes from the last setShareInfo call, which the share
            // methods never reset.
            if (!TextUtils.isEmpty(shareTitle)) {
                // 通知回调方可以设置分享的内容
                notifyListeners(SHARE_ALTERNATIVE_INFO, null);
            }
        } catch (Exception e) {
            // Any exception thrown while building the callback or launching the share is reported
            // as a permission-failure toast.
            Utility.ThemeAttrHelper.showToast(activity, AppResources.string.share_fail_for_no_permission, false);
        }
    }

    private void onShareSucceeded() {
        Utility.ThemeAttrHelper.showToast(context.getApplicationContext(), AppResources.string.share_succ, false);
        if (!TextUtils.isEmpty(paramName)) {
            // Reported once; paramName is then nulled, so a later share without putParam records
            // nothing.
            StatisticProcessor.addOnlyValueUEStatisticCache(context, paramName, paramValue);
            paramName = null;
        }
        // push 广播 分享成功
        notifyListeners(SHARE_SOURCE_SET, null);
        releaseResources();
    }

    /**
     * 建立callback,当分享结束的时候，onSuccess和onFailure回调会执行
     */
    public static interface ShareCallback {

        public void onSuccess();

        public void onFailure(Exception e);

        public void onSourceSet(String from);

        public void onShareInfo(String shareTitle, String shareContent);
    }

    /**
     * For SHARE_ERROR, data must be an Exception or null; other events ignore data.
     */
    public synchronized void notifyListeners(int EventID, Object data) {

        // Example: SHARE_ERROR with an IOException calls onFailure with that exception on every
        // non-null listener, in list order. An unknown ID calls nothing.
        for (int i = 0; i < listeners.size(); i++) {
            ShareCallback listener = listeners.get(i);
            if (listener != null) {
                switch (EventID) {
                    case SHARE_SUCCESS:
                        listener.onSuccess();
                        break;
                    case SHARE_ERROR:
                        listener.onFailure((Exception) data);
                        break;
                    case SHARE_SOURCE_SET:
                        listener.onSourceSet(from);
                        break;
                    case SHARE_ALTERNATIVE_INFO:
                        listener.onShareInfo(shareTitle, shareContent);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 当分享失败的时候进行的处理
     */
    private void onShareFailed() {
        Utility.ThemeAttrHelper.showToast(context.getApplicationContext(), AppResources.string.share_fail, true);
        // The statistic key is recorded only when the share came from the page tagged appdetail.
        if (TextUtils.equals(from, "appdetail")) {
            StatisticProcessor.addOnlyKeyUEStatisticCache(context, "0111557");
        }
        releaseResources();
    }

    public void setShareInfo(String shareTitle, String shareContent) {
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void releaseResources() {
        recycleBitmap();
    }
}
