/*
 * Subclass of the push SDK receiver. Message callbacks are parsed the same way as in
 * PushHandlerService. The callback that carries appid, userid and channelid reports the binding to
 * the server, starts BindInfoRegisterThread on success and passes the result to
 * PushRegisterManager. The remaining overrides only store the context. Every callback overwrites
 * the context field, which the retry task and startBindThread read.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.appsearch.logging.Log;
import com.baidu.appsearch.modulemng.UriRouter;
import com.baidu.appsearch.requestor.RequestManager;
import com.baidu.appsearch.requestor.ResponseListener;
import com.baidu.appsearch.requestor.http.NetRequest;
import com.baidu.appsearch.util.serverconfig.ServerUrlConfig;
import com.baidu.appsearch.statistic.StatisticProcessor;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.EncryptUtility;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.StorageUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * push sdk的消息处理入口
 *
 */
public class PushReceiver extends com.baidu.android.pushservice.PushMessageReceiver {

    private Context context = null;

    /**
     * Bound to the looper of the thread that creates the receiver. In this class it is used only
     * to remove pending retry tasks.
     */
    private Handler handler = new Handler();

    /**
     * Each run calls register again while fewer than three attempts have been made. The fourth run
     * resets the counter and removes pending callbacks instead of registering.
     */
    private Runnable retryRunnable = new Runnable() {

        @Override
        public void run() {
            if (retryCount < 3) {
                retryCount++;
                PushRegisterManager.getInstance(context).register();
            } else {
                retryCount = 0;
                handler.removeCallbacks(retryRunnable);
            }
        }
    };

    /**
     * Static, so the count is shared by all receiver instances and survives the creation of new
     * ones.
     */
    private static int retryCount = 0;


    @Override
    public void a(Context context, String msg, String msgId) {
        this.context = context;

        // The msgId argument is dropped here, unlike PushHandlerService, which writes msg_id and
        // app_id into the JSON.
        handleMessage(context, msg);

    }

    @Override
    public void a(Context context, String title, String description, String msgId) {
        this.context = context;


    }

    @Override
    public void b(Context context, String title, String description, String msgId) {
        this.context = context;

    }

    /**
     * Follows the same flow as PushHandlerService.handleMessage: msgtype 7 goes to PushAppHandler
     * and its result is returned. Other types are parsed, then either saved when a light-up
     * message meets a dark screen or handled and added to the ignored ids; these always return
     * false.
     */
    public boolean handleMessage(Context context, String msg) {
        this.context = context;
        boolean allowCancel = false;
        try {
            JSONObject json = new JSONObject(msg);
            int type = json.optInt("msgtype");
            if (type != 7) {
                PushMessage message = PushMessageManager.getInstance().parseMessage(json);
                if (message != null) {

                    StatisticProcessor.addValueListUEStatisticWithoutCache(context, "013213",
                       AppPreferences.getInstance(context).getCuid(), msg);
                    //lightup但是其实没点亮屏幕的消息，缓存起来
                    if (message.isLightUp && !StorageUtils.isScreenOn2(context)) {
                        //需要生成一个final本地变量
                        final String msgJson = json.toString();
                        Utility.executeSafeAsyncTask(new Runnable() {
                            @Override
                            public void run() {
                                // context here is the method parameter captured by the runnable,
                                // not the field that later callbacks may replace.
                                PushNotificationHelper.saveMessage(context, msgJson);
                            }
                        });
                        return false;
                    }
                    if (message.handleReceived(context)
                       && message.isValid() && message.shouldShow()) {
                        PushMessageManager.getInstance().addIgnoredId(message.getNotificationId());
                    }
                }
            } else {
                PushAppHandler handler = new PushAppHandler(context);
                if (json.optBoolean("hideactivity", false)) {
                    handler.setContinueFlag(false);
                }
                allowCancel = handler.handleAppMessage(json);

            }
        } catch (JSONException e) {
            Log.e("PushMessageReceiver", "处理push消息异常：" + e.getMessage());
        }
        return allowCancel;
    }


    private void startBindThread(String info) {
        BindInfoRegisterThread thread = new BindInfoRegisterThread(info, context);
        thread.start();
    }

    @Override
    public void a(Context context, int errorCode, String requestId) {
        this.context = context;

    }

    @Override
    public void a(Context context, int errorCode, String appid, String userid, String channelid,
                                         String requestid) {
        this.context = context;
        HashMap<String, String> params = new HashMap<String, String>();
        // The stored bduss value is fetched through the module router and decrypted before it is
        // sent. When it is empty, the parameter is left out.
        String bduss = UriRouter.getInstance().invokeTarget(Uri.parse("moduleinterface://personalcenter/account"
                + "/getBDUSS"), String.class);
        if (!TextUtils.isEmpty(bduss)) {
            bduss = EncryptUtility.AesStringUtils.decryptString(bduss, context);
            params.put("bduss", bduss);
        }
        params.put("channel_id", channelid);
        String cuid = AppPreferences.getInstance(context).getCuid();
        params.put("cuid", cuid);

        NetRequest request = new NetRequest.HttpRequestBuilder()
                .setUrl(ServerUrlConfig.getInstance(context).getUrl("bindurl"))
                .setQueryParams(params)
                .build();
        // The request is sent whatever errorCode is, and both callbacks ignore the outcome, so a
        // failed request changes nothing here.
        RequestManager.getInstance().requestTypeTwo(request, new ResponseListener() {

            @Override
            public void onFail(int code, String response) {

            }

            @Override
            public void onSuccess(int code, String response) {
            }
        });

        // Only errorCode 0 counts as bound. On success the channel, user and app ids are nested
        // under "response_params" for the bind thread.
        if (errorCode == 0) {
            try {
                startBindThread(new JSONObject().put("response_params", new JSONObject().put("channel_id", channelid)
                        .put("user_id", userid).put("appid", appid)).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PushRegisterManager.getInstance(context).onBindResult(true, null);
        } else {
            PushRegisterManager.getInstance(context).onBindResult(false, null);
        }
        //重置retryCount和retryRunnable
        retryCount = 0;
        // Runs after both outcomes, so any bind result cancels pending retries and sets the count
        // back to zero.
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void a(Context context, int errorCode, List successTags, List failTags, String requestId) {
        this.context = context;

    }

    @Override
    public void b(Context context, int errorCode, List successTags, List failTags, String requestId) {
        this.context = context;

    }

    @Override
    public void a(Context context, int errorCode, List tags, String requestId) {
        this.context = context;

    }

}
