/*
 * Produces a request signature from the device id and an adjusted timestamp. The signature is
 * cached and recomputed once it is two minutes old. getSign applies a stored clock offset, then
 * recomputes under a lock when no signature exists, a refresh is forced or the cached one has aged
 * out.
 */
package com.baidu.appsearch.requestor;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.common.security.Base64Codec;
import com.baidu.appsearch.security.NativeBds;
import com.baidu.appsearch.util.AppPreferences;

public final class RequestSigner {
    private String cachedSign;
    private long signTime;
    private boolean forceRefresh;
    /**
     * Loaded from the request_sign preferences at construction and added to the local clock before
     * signing.
     */
    private long timeOffset;
    private SharedPreferences prefs;
    private Context appContext;
    private String deviceId;
    private static RequestSigner instance;

    public static RequestSigner getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestSigner.class) {
                if (instance == null) {
                    instance = new RequestSigner(context);
                }
            }
        }
        return instance;
    }

    private RequestSigner(Context context) {
        // Keeps the application context, so the singleton never holds on to the caller's context.
        appContext = context.getApplicationContext();
        deviceId = AppPreferences.getInstance(appContext).getDeviceId();
        prefs = appContext.getSharedPreferences("request_sign", Context.MODE_PRIVATE);
        timeOffset = prefs.getLong("time_offset", 0);
    }

    private String computeSign(long timeStamp) {
        long now = System.currentTimeMillis();
        String sign = null;
        try {
            byte[] encrypted = NativeBds.a(deviceId, timeStamp + "");
            // On failure sign stays null; because a null cache always triggers a refresh, getSign
            // tries again on the next call.
            sign = Base64Codec.encode(encrypted, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public String getSign() {
        long now = System.currentTimeMillis();
        now += timeOffset;
        if (needsRefresh(now)) {
            synchronized (this) {
                // Checked again inside the lock so that concurrent callers compute the signature
                // only once.
                if (needsRefresh(now)) {
                    cachedSign = computeSign(now);
                    signTime = now;
                    forceRefresh = false;
                }
            }
        }
        return cachedSign;
    }

    private boolean needsRefresh(long now) {
        if(cachedSign == null || forceRefresh){
            return true; 
        }
        // 120000 ms is two minutes. Using abs also forces a refresh when the clock moves
        // backwards, for example when now is 100000 after signing at 300000.
        return Math.abs(now - signTime) >= 120000;
    }

}
