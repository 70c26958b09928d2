package com.baidu.xray.agent.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用上报服务器的 RSA 公钥加密（日志、文件上传的会话密钥）。未配置公钥时无法加密，返回 null。
 */
public final class RsaUtils {
    /** 上报服务器的公钥（X.509，base64） */
    public static String serverPublicKey;

    private RsaUtils() {
    }

    /**
     * Returns null, not an exception, when no key is set. A malformed key throws. So does data
     * over the PKCS#1 limit, which is key bytes minus 11 (245 bytes for a 2048-bit key).
     */
    public static String encryptWithRsa(String data) throws Exception {
        if (serverPublicKey == null) {
            return null;
        }
        // The key is decoded and parsed again on every call.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // NO_WRAP gives the ciphertext as a single base64 line with no newlines.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
