/*
 * Drives one payment through the WeChat open SDK and reports the outcome through a
 * WeixinPayResultCallback. startPay checks that the client is installed and new enough, builds a
 * PayReq from the JSON string in the intent's "weixin_request" extra, and sends it. When the send
 * succeeds, startWaitPayResult registers a receiver for the result broadcast. That receiver
 * unregisters itself, handlePayResult maps the status code to a WeixinPayResultType, and
 * setApplyResult fills in a default description before calling the callback. Early failures call
 * the callback directly with fail, and the receiver field stays set until stopWaitPayResult clears
 * it.
 */
package com.baidu.platformsdk.wxpay.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.wxpay.WeixinPayResultCallback;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeixinPay {
    /**
     * Starts as submit and is overwritten by every handled result, so it holds whatever the last
     * result was and is not reset before a new payment.
     */
    private WeixinPayResultType resultType = WeixinPayResultType.submit;//默认微信支付结果为提交订单
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds the description of the last reported result, whether passed in or defaulted by
     * setApplyResult.
     */
    private String resultDesc;

    public WeixinPay(Context context) {
        //创建与微信通信的API接口
        try {
            // The application context keeps the API handle from holding the calling Activity. If
            // creation throws, msgApi is left null, and isSupportWeixin treats that as
            // unsupported.
            msgApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        } catch (Exception e) {
            //不支持微信
            msgApi = null;
        }
    }

    /**
     * Maps the status code: 0 gives success, -2 gives cancel, and -1 or -3 to -5 give fail. Any
     * other value gives submit, so 7 is reported as an order submitted. A broadcast without a
     * status reads as -1, which gives fail.
     */
    private void handlePayResult(Context context, int payResultCode, String resultPayDesc, WeixinPayResultCallback callback) {
        switch (payResultCode) {
            case 0:
                resultType = WeixinPayResultType.success;
                break;
            case -1:
                resultType = WeixinPayResultType.fail;
                break;
            case -2:
                resultType = WeixinPayResultType.cancel;
                break;
            case -3:
            case -4:
            case -5:
                resultType = WeixinPayResultType.fail;
                break;
            default:
                resultType = WeixinPayResultType.submit;
                break;
        }
        setApplyResult(context, resultType, resultPayDesc, callback);
    }

    /**
     * 与微信通信的API接口，不支持微信时为null
     */
    private IWXAPI msgApi;

    // 判断用户的微信客户端是否支持微信支付
    private boolean isSupportWeixin() {
        if (msgApi == null) {
            return false;
        }
        try {
            // Needs both an installed client and an API level of at least PAY_SUPPORTED_SDK_INT.
            // Any exception from these SDK queries counts as unsupported instead of escaping.
            return msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置微信支付结果
     */
    private void setApplyResult(Context context, WeixinPayResultType resultPayType, String resultPayDesc, WeixinPayResultCallback callback) {
        // A null or empty description is replaced by the default for the result type, and a
        // non-empty one is passed through unchanged.
        if (TextUtils.isEmpty(resultPayDesc)) {
            if (WeixinPayResultType.success == resultPayType) {
                resultDesc = "支付成功";
            } else if (WeixinPayResultType.submit == resultPayType) {
                resultDesc = "订单已提交";
            } else if (WeixinPayResultType.cancel == resultPayType) {
                resultDesc = "用户终止交易";
            } else if (WeixinPayResultType.fail == resultPayType) {
                resultDesc = "支付失败";
            }
        } else {
            resultDesc = resultPayDesc;
        }
        // The callback is not null-checked, so every caller must supply one.
        callback.weixinPayResult(context, resultPayType, resultDesc);//回调微信支付结果
    }

    public void startPay(Context context, Intent data, WeixinPayResultCallback callback) {
        // Because this check runs first, msgApi is known to be non-null for the rest of the
        // method.
        if (isSupportWeixin() == false) {
            callback.weixinPayResult(context, WeixinPayResultType.fail, "支付失败:微信版本不支持");
            return;
        }
        //从服务器获得的微信支付参数
        String weixinRequestStr = data.getStringExtra("weixin_request");
        String cashOrderSerial = data.getStringExtra("cashOrderSerial");
        Log.d("WeixinPaySDK", "cashOrderSerial=" + cashOrderSerial);
        // A missing or empty request string fails here, before anything is registered with the
        // SDK.
        if (TextUtils.isEmpty(weixinRequestStr)) {
            callback.weixinPayResult(context, WeixinPayResultType.fail, "支付失败:服务器参数错误");
            return;
        }

        try {
            //创建请求对象
            JSONObject json = new JSONObject(weixinRequestStr);
            // The app id is registered before the request is sent. A missing key makes getString
            // throw JSONException, which the catch below reports as a parameter format failure.
            msgApi.registerApp(json.getString("appid"));
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            // All seven keys are required, since the absence of any one of them aborts the payment
            // through the catch.
            req.sign = json.getString("sign");

            //调用微信充值
            boolean result = msgApi.sendReq(req);
            // A true result only means the request was handed to the WeChat client. The real
            // outcome comes later as a broadcast, so the receiver is registered only in this case.
            if (result) {
                startWaitPayResult(context, callback);//开启广播接收器,等待微信回调结果
            } else {
                callback.weixinPayResult(context, WeixinPayResultType.fail, "支付失败:微信请求失败");
            }
        } catch (Exception e) {
            callback.weixinPayResult(context, WeixinPayResultType.fail, "支付失败:服务器参数格式错误");
        }
    }

    /**
     * Registers a receiver for the result action on the given context. The receiver stays in the
     * broadcastReceiver field so stopWaitPayResult can remove it.
     */
    public void startWaitPayResult(Context context, final WeixinPayResultCallback callback) {
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("com.baidu.platformsdk.weixinpayadapter.weixin.action");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                // Unregistering before the result is handled means each receiver handles at most
                // one broadcast.
                stopWaitPayResult(mContext);//收到结果后注销广播接收器

                // A broadcast without RESULT_STATUS defaults to -1, which handlePayResult maps to
                // fail.
                int payResultCode = intent.getIntExtra("RESULT_STATUS", -1);//获得微信充值结果状态码
                String resultPayDesc = intent.getStringExtra("RESULT_DESC");//获得微信充值结果特别描述
                Log.d(WeixinPay.class.getSimpleName(), "payResultCode=" + payResultCode + ";resultPayDesc=" + resultPayDesc);

                handlePayResult(mContext, payResultCode, resultPayDesc, callback);
            }
        };

        context.registerReceiver(broadcastReceiver, broadcastFilter);
    }

    public void stopWaitPayResult(Context context) {
        // The null check and the reset below make a second call, such as one made after the
        // receiver already fired, do nothing.
        if (broadcastReceiver == null) {
            return;
        }
        context.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

}
