/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent both hand the current intent to
 * an IWXAPI, which dispatches to onReq or onResp. For a response of type 5 it logs the error code
 * and string, broadcasts them to this app's own package under WX_PAY_RESULT_ACTION, and finishes.
 * Requests and other response types are ignored and leave the activity open.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * 微信 - 响应结果
 */
@Instrumented
public class WXPayRespondActivity extends Activity implements IWXAPIEventHandler {

    public static final String WX_PAY_RESULT_ACTION = "com.baidu.platformsdk.weixinpayadapter.weixin.action";

    /**
     * Extra keys of the result broadcast: errCode as an int under RESULT_STATUS and errStr under
     * RESULT_DESC.
     */
    public static final String WX_PAY_RESULT_STATUS = "RESULT_STATUS";
    public static final String WX_PAY_RESULT_DESC = "RESULT_DESC";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the one that
        // first created the activity.
        setIntent(intent);
        // Relies on api having been created in onCreate.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        //支付结果回来
        int curResult = resp.getType();
        if (curResult == 5) {
            Log.i(WXPayRespondActivity.class.getSimpleName(), String.valueOf(resp.errCode) + ":" + resp.errStr);

            Intent mIntent = new Intent();
            // Restricting the broadcast to this app's package keeps receivers in other apps from
            // getting the payment result.
            mIntent.setPackage(getPackageName());
            mIntent.setAction(WX_PAY_RESULT_ACTION);
            mIntent.putExtra(WX_PAY_RESULT_STATUS, resp.errCode);
            mIntent.putExtra(WX_PAY_RESULT_DESC, resp.errStr);
            sendBroadcast(mIntent);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
