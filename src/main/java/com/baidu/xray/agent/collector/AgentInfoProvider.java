package com.baidu.xray.agent.collector;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.xray.agent.XraySDK;

/**
 * 设备标识与 SDK 版本标记。
 */
public final class AgentInfoProvider {
    private static String imei = "";

    private AgentInfoProvider() {
    }

    public static void init(Context context) {
        // Any failure, such as a missing permission or no telephony service, leaves the id empty
        // rather than null.
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            imei = id == null ? "" : id;
        } catch (Exception e) {
            imei = "";
        }
    }

    /**
     * Empty until init succeeds.
     */
    public static String getImei() {
        return imei;
    }

    public static String getSdkVersionTag() {
        return "android_" + XraySDK.SDK_VERSION;
    }
}
