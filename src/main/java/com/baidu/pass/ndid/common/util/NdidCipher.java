package com.baidu.pass.ndid.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * NDID记录落盘前的加密：AES/CBC，密钥为固定串的md5，各应用共用以便互相读取；结果为Base64
 */
public final class NdidCipher {
    /**
     * Every app using this class derives the same key from this seed. That is what lets them read
     * each other's records.
     */
    private static final String KEY_SEED = "com.baidu.pass.ndid";

    private NdidCipher() {
    }

    private static Cipher cipher(int mode) throws Exception {
        // MD5 yields 16 bytes, which is an AES-128 key.
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY_SEED.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // A new Cipher is built per call because Cipher instances are not thread-safe.
        return cipher;
    }

    /**
     * 空串或出错时返回空串
     */
    public static String encrypt(Context context, String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        // Any exception is swallowed, so callers cannot tell a failure from empty input.
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 空串或无法解密时返回空串
     */
    public static String decrypt(Context context, String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            // Bad Base64 or bad padding after decryption, such as data made with another key,
            // throws and yields "".
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lowercase, two characters per byte: {0x0f, 0xa0} gives "0fa0".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
