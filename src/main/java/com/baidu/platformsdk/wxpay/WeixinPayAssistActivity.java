/*
 * Runs a WeChat payment on behalf of whoever started it. onCreate gives the window a translucent,
 * transparent look, then passes the launching intent to WeixinPay together with a callback. When
 * the callback fires, the result type's index and description are returned as extras with
 * RESULT_OK, and the activity finishes.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.baidu.platformsdk.wxpay.internal.WeixinPay;
import com.baidu.platformsdk.wxpay.internal.WeixinPayResultType;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 微信支付辅助Activity。
 *
 */
@Instrumented
public class WeixinPayAssistActivity extends Activity {

    private static final String RESULT_CODE_KEY = "result_code";
    private static final String RESULT_DESC_KEY = "result_desc";

    private void onWeiXinPayResult(int resultCode, String resultDesc) {

        //界面流程处理
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_CODE_KEY, resultCode);
        resultIntent.putExtra(RESULT_DESC_KEY, resultDesc);
        // The code is always RESULT_OK; callers read the outcome from result_code, the
        // WeixinPayResultType index, and from result_desc.
        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // A translucent theme plus a background of color 0, which is fully transparent, keep the
        // caller's screen visible underneath; the background call runs only on API 11 and above.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        //自行处理界面流程，微信支付结果通过回调接口返回
        WeixinPay weixinPay = new WeixinPay(this);
        weixinPay.startPay(this, getIntent(), new WeixinPayResultCallback() {

            @Override
            public void weixinPayResult(Context context, WeixinPayResultType type, String desc) {

                // Only the numeric index of the result type is passed on; the context argument is
                // not used.
                onWeiXinPayResult(type.getIndex(), desc);
            }
        });
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
