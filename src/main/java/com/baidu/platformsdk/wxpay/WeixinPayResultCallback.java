/*
 * Callback through which a WeChat payment reports its result type and a description, along with a
 * context.
 */
package com.baidu.platformsdk.wxpay;

import android.content.Context;

import com.baidu.platformsdk.wxpay.internal.WeixinPayResultType;

/**
 * 微信支付结果回调接口。
 *
 */
public interface WeixinPayResultCallback {

    public void weixinPayResult(Context context, WeixinPayResultType type, String desc);
}
