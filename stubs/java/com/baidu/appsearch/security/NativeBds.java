// Stand-in for the store's native signing/anti-tamper library (cannot be had): a real
// HMAC-SHA256 signature keyed with the same "security_key" setting as NativeAes, and a
// signing-certificate check against the optional setting "expected_sign_md5".
package com.baidu.appsearch.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.database.PreferenceHelper;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class NativeBds {

    private NativeBds() {
    }

    /** HMAC-SHA256 over first + second; null on failure. */
    public static byte[] a(String first, String second) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(NativeAes.keyString(AppContext.getContext()).getBytes("UTF-8"), "HmacSHA256"));
            return mac.doFinal((String.valueOf(first) + String.valueOf(second)).getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(String first, String second) {
        return a(first, second);
    }

    /**
     * True when an expected certificate digest is configured and the installed package is signed
     * with a different certificate.
     */
    public static boolean isFaked(Context context) {
        String expected = PreferenceHelper.open(context, "appsearch_config").getString("expected_sign_md5", "");
        if (expected == null || expected.length() == 0) {
            return false;
        }
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return true;
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) {
                hex.append(String.format("%02x", b));
            }
            return !expected.equalsIgnoreCase(hex.toString());
        } catch (Exception e) {
            return true;
        }
    }
}
