/*
 * Forwards the launching intent to a fixed activity in the pay plugin package; the parent's
 * onCreate starts it without awaiting a result and then finishes.
 */
package com.baidu.platformsdk.pay.relay;

import android.content.ComponentName;
import android.os.Bundle;

/**
 * 签约通道支付跳转
 *
 */
public class AliFastPayAgreementRelayActivity extends PluginForwardActiviy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ComponentName getForwardComponentName() {
        return new ComponentName("com.baidu.platformsdk.payplugin",
                "com.baidu.platformsdk.AliPayAgreementForResultActivity");
    }

}
