// Stand-in for the RSA helper of the maker's shared Android library: X.509 public keys in Base64,
// PKCS#1 padding, over javax.crypto.
package com.baidu.android.common.security;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RSAUtil {
    private RSAUtil() {
    }

    private static PublicKey publicKey(String base64Key) throws Exception {
        byte[] der = Base64Codec.decode(base64Key.getBytes("utf-8"));
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    public static byte[] decryptByPublicKey(byte[] data, String base64Key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey(base64Key));
        return cipher.doFinal(data);
    }

    /** Encrypts data of any length block by block (PKCS#1 leaves keySize/8 - 11 bytes a block). */
    public static byte[] encryptLongByPublicKey(byte[] data, String base64Key, int keySize) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(base64Key));
        int block = keySize / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return out.toByteArray();
    }
}
