/*
 * Reads the SIM's operator code through a TelephonyManager obtained once in init. getOperatorCode
 * takes the first five characters of the subscriber ID and returns them as an int, or -1 when
 * there is no ID or anything fails.
 */
package com.baidu.xray.agent.collector;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.xray.agent.util.Logger;

public class AgentTimeProvider {
    private static TelephonyManager telephonyManager;

    public static void init(Context context) {
        initTelephonyManager(context);
    }

    /**
     * 获取运营商代码，有可能没有SIM卡，则返回-1
     */
    public static int getOperatorCode() {
        int providersNumber = -1;

        try {
            String imsi = telephonyManager.getSubscriberId();
            if (imsi != null) {
                if (imsi.length() == 0) {
                    return -1;
                }
                Logger.debug("iMSI = " + imsi);

                // IDs shorter than five characters are used whole, and leading zeros are lost, so
                // a prefix "01234" yields 1234.
                String mccMnc = imsi.substring(0, imsi.length() >= 5 ? 5 : imsi.length());
                providersNumber = Integer.parseInt(mccMnc);
            } else {
                return -1;
            }
        } catch (Exception e) {
            // Any thrown exception, such as a non-digit prefix or a call made before init, leaves
            // the result at -1.
            Logger.error("Get Providers Number Exception!!");
        }

        return providersNumber;
    }

    private static void initTelephonyManager(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        }
    }

}
