// Stand-in for the maker's pay SDK (com.baidu.platformsdk.pay). No pay service is reachable:
// every order answers unpaid and no pay user is known.
package com.baidu.platformsdk.pay;

import android.content.Context;

public final class BDPaySDK {
    /** 未支付 */
    public static final int RESULT_UNPAID = -1;

    private BDPaySDK() {
    }

    public static void queryUser(Context context, BDApp app, ICallback callback) {
        if (callback != null) {
            callback.onCallback(RESULT_UNPAID, "no pay service", null);
        }
    }

    public static void pay(Context context, BDApp app, PayOrderInfo order, Object ext, ICallback callback) {
        if (callback != null) {
            callback.onCallback(RESULT_UNPAID, "unpaid", order);
        }
    }
}
