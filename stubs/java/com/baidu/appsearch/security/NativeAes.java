// Stand-in for the store's native AES library (libs that cannot be had): real AES-128/CBC through
// javax.crypto. The key is the setting "security_key" of the "appsearch_config" settings group
// (the same group that holds the server address); the store's server replacement uses the same
// setting and default. Output is a 16-byte random IV followed by the cipher text.
package com.baidu.appsearch.security;

import android.content.Context;

import com.baidu.appsearch.AppContext;
import com.baidu.appsearch.database.PreferenceHelper;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeAes {

    /** Key used while the setting is empty. */
    public static final String DEFAULT_KEY = "appsearch-local-key";

    private NativeAes() {
    }

    static String keyString(Context context) {
        if (context == null) {
            return DEFAULT_KEY;
        }
        String key = PreferenceHelper.open(context, "appsearch_config").getString("security_key", "");
        return key == null || key.length() == 0 ? DEFAULT_KEY : key;
    }

    private static SecretKeySpec key(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyString(context).getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static byte[] encrypt(String text, Context context) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the data is too short or does not decrypt with the key. */
    public static byte[] decrypt(byte[] data) {
        if (data == null || data.length < 32) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(AppContext.getContext()),
                    new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }
}
