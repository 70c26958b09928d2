package com.baidu.appsearch.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.appsearch.util.Utility;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.tencent.a.b.f.c;
import com.tencent.a.b.h.a_2;
import com.tencent.a.b.h.b_2;
import com.tencent.a.b.h.d;

/**
 * 接收微信登录返回信息
 */
@Instrumented
public class WXEntryActivity extends Activity implements b_2 {
    
    /**
     * Stays unset when onCreate finishes early on an invalid intent.
     */
    private a_2 api;
    @Override
    public void onCreate(Bundle bundle) {
        // Every return path below must call the exit trace, so enter and exit stay paired.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(bundle);
        // 如果校验不成功，直接关闭当前Activity
        if (!Utility.IntentChecker.isValidIntent(getIntent())) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        api = d.a(this,
                SapiAccountManager.getInstance().getSapiConfiguration().wxAppID,
                false);
        api.a(getIntent(), this);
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
        // Runs only after the check, so a rejected intent never replaces what getIntent returns.
        setIntent(intent);
        api.a(intent, this);
    }

    @Override
    public void onReq(com.tencent.a.b.d.a_2 arg0) {
        // Incoming requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(com.tencent.a.b.d.b_2 baseResp) {
        if (1 == baseResp.a()) {// 登录请求 
            // This cast is only reached when a() returns 1; f and e go to handleWXLoginResp as
            // auth code and state.
            c.b_2 response = (c.b_2) baseResp;
            String authCode = response.f;
            String state = response.e;
            PassportSDK.getInstance().handleWXLoginResp(this, authCode, state,
                    baseResp.a);
            finish();
        } else {           
            // Responses of this type never show the failure toast.
            if (baseResp instanceof com.tencent.a.b.f.d.a_2) {
                if (2 == baseResp.a()) {
                    finish();
                    return;
                }
            } else {// 登录失败
                Utility.ThemeAttrHelper.showToast(this,
                        String.format("登录失败(%d:%s)", baseResp.a, baseResp.b), true);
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
