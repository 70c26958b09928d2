/*
 * Entry activity for WeChat SDK callbacks. Each incoming intent is validated first, and an invalid
 * one just finishes the activity. A valid intent goes to an IWXAPI built with the SAPI
 * configuration's WeChat app id, which dispatches it to onReq or onResp. Auth responses go to
 * PassportSDK with their code, state and error code. A send-message response finishes quietly, and
 * any other response shows a login failure toast. Xray trace enter and exit calls wrap onCreate
 * and onWindowFocusChanged.
 */
package com.baidu.appsearch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.util.Utility;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信登录返回信息
 */
@Instrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    private IWXAPI api;
    @Override
    public void onCreate(Bundle bundle) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(bundle);
        // 如果校验不成功，直接关闭当前Activity
        if (!Utility.IntentChecker.isValidIntent(getIntent())) {
            finish();
            // The exit trace call is repeated before this early return so the enter call still has
            // a matching exit.
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        api = WXAPIFactory.createWXAPI(this,
                SapiAccountManager.getInstance().getSapiConfiguration().wxAppID,
                false);
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 如果校验不成功，直接关闭当前Activity
        if (!Utility.IntentChecker.isValidIntent(intent)) {
            finish();
            return;
        }
        // setIntent makes later getIntent() calls return this newer intent; api is the instance
        // created in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {
        // Incoming WeChat requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
        if (ConstantsAPI.COMMAND_SENDAUTH == baseResp.getType()) {// 登录请求 
            // This cast is only reached for an auth response; code and state go to
            // handleWXLoginResp as auth code and state.
            SendAuth.Resp response = (SendAuth.Resp) baseResp;
            String authCode = response.code;
            String state = response.state;
            PassportSDK.getInstance().handleWXLoginResp(this, authCode, state,
                    baseResp.errCode);
            finish();
        } else {           
            // A SendMessageToWX response whose type is not COMMAND_SENDMESSAGE_TO_WX falls through
            // with neither a toast nor finish().
            if (baseResp instanceof com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp) {
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()) {
                    finish();
                    return;
                }
            } else {// 登录失败
                // Every response that is neither auth nor SendMessageToWX lands here; for example
                // errCode -1 with errStr "x" shows 登录失败(-1:x).
                Utility.ThemeAttrHelper.showToast(this,
                        String.format("登录失败(%d:%s)", baseResp.errCode, baseResp.errStr), true);
                finish();
            }
        } 
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
