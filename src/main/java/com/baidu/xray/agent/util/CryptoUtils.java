/*
 * Provides AES-CBC helpers without cipher padding, plus a salted MD5 shortcut that delegates to
 * DomainUtils.md5. Before encrypting, plaintext is padded up to the 16-byte block size with zero
 * bytes. Decryption trims the result to remove that padding. aesEncrypt and aesDecrypt rebuild a
 * fixed key and IV on every call through buildKey and buildIv. The key-taking methods instead
 * split the caller's string: the first 16 characters become the key and the last 16 become the IV.
 * No state is kept between calls.
 */
package com.baidu.xray.agent.util;

import android.util.Base64;

import java.security.Key;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Appends each char's code as lowercase hex with no leading zeros, then, when d is true,
     * reverses the whole hex string character by character; for example 'A' (0x41) yields "41", or
     * "14" when reversed.
     */
    private static String toHex(String arg, boolean d) {
        char[] chars = arg.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            sb.append(Integer.toHexString(chars[i]));
        }
        if (d) {
            sb = sb.reverse();
        }
        return sb.toString();
    }

    /**
     * The key bytes come from the platform default charset, so the string's encoded length must be
     * 16, 24 or 32 bytes or cipher.init rejects it.
     */
    private static Key createAesKey(String strKey) {
        try {
            return new SecretKeySpec(strKey.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Base64.DEFAULT output inserts line breaks, so the result may contain newlines; aesDecrypt
     * decodes it with the same flag.
     */
    public static String aesEncrypt(String data) {
        Key key;
        byte[] encrypted = null;
        try {
            key = createAesKey(buildKey());
            Cipher cipher = Cipher.getInstance(getCipherTransformation());
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes();
            int plaintextLength = dataBytes.length;
            // NoPadding makes doFinal reject input that is not a whole number of blocks, so the
            // length is rounded up: 20 bytes with blockSize 16 gives 20 + (16 - 4) = 32, while
            // exactly 32 stays 32.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // A new byte array is zero-filled, so the bytes past dataBytes.length act as 0x00
            // padding.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(buildIv().getBytes()));
            encrypted = cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(Base64.encodeToString(encrypted, Base64.DEFAULT));
    }

    /**
     * Any failure, such as malformed Base64 or a length that is not a multiple of 16, returns
     * null. trim() removes the 0x00 padding because it strips chars at or below space, but it also
     * strips real leading or trailing whitespace of the original text.
     */
    public static String aesDecrypt(String encryptedString) {
        Key key;
        byte[] decrypted = null;
        try {
            key = createAesKey(buildKey());
            Cipher cipher = Cipher.getInstance(getCipherTransformation());
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(buildIv().getBytes()));
            decrypted = cipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new String(decrypted).trim();
    }

    /**
     * The key must have at least 16 characters, otherwise substring throws and null is returned;
     * with exactly 16 characters the key and IV are the same string, and with 32 they do not
     * overlap. The output length is input.length rounded up to 16.
     */
    public static byte[] encryptBytes(byte[] input, String key) {
        try {
            String keyTmp = key.substring(0, 16);
            String ips = key.substring(key.length() - 16, key.length());
            Key keyAesk = createAesKey(keyTmp);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            int plaintextLength = input.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(input, 0, plaintext, 0, input.length);
            cipher.init(Cipher.ENCRYPT_MODE, keyAesk, new IvParameterSpec(ips.getBytes()));
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A new string is assembled on every call from hex fragments and literals and used directly as
     * the AES key, so its encoded length must stay a valid AES key size.
     */
    private static String buildKey() {
        Random rand = new Random();
        StringBuffer buff = new StringBuffer();
        buff.append(toHex("W", false)).append(toHex("9", true)).append(rand.nextInt(1) + 1).append(toHex("Y", true))
                .append("abe").append(toHex("y", true)).append("1a88");
        return buff.toString();
    }

    /**
     * Shared by aesEncrypt and aesDecrypt so both sides use the same mode; the lack of padding is
     * why callers pad by hand.
     */
    private static String getCipherTransformation() {
        return "AES/CBC/NoPadding";
    }

    /**
     * Digits 1 through 8 give 8 characters, and appending the builder to itself doubles that to
     * 16, which is exactly one AES block as the IV requires.
     */
    private static String buildIv() {
        StringBuilder buff = new StringBuilder();
        for (int i = 1; i < 9; i++) {
            buff.append(String.valueOf(i));
        }
        return buff.append(buff).toString();
    }

    /**
     * The salt is appended after data, so md5's rules apply to the combined string, for example
     * "N/A" when both are empty.
     */
    public static String md5WithSalt(String data, String salt) {
        return DomainUtils.md5(data + salt);
    }

    /**
     * AES加密
     *
     * @param input 需要加密的字符串
     * @param key   前16位作为密钥，后16位作为IV
     * @return 经过AES加密后的字节数组
     */
    private static byte[] encryptWithKey(String input, String key) {
        // Same key split and zero-padding scheme as encryptBytes, applied to the default-charset
        // bytes of input; any exception returns null.
        try {
            String keyTmp = key.substring(0, 16);
            String ips = key.substring(key.length() - 16, key.length());
            Key keyAesk = createAesKey(keyTmp);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            byte[] dataBytes = input.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            cipher.init(Cipher.ENCRYPT_MODE, keyAesk, new IvParameterSpec(ips.getBytes()));
            return cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据key，将input以字符串的形式加密成Base64编码
     *
     * @param input 明文
     * @param key   前16位作为密钥，后16位作为IV
     * @return Base64编码的密文
     */
    public static String encryptToBase64(String input, String key) {
        // Because the plaintext is zero-padded, decryptFromBase64 with the same key recovers it
        // through its trim.
        byte[] bytesData = encryptWithKey(input, key);
        return Base64.encodeToString(bytesData, Base64.DEFAULT);
    }

    /**
     * 根据key，将strValue以Base64形式传进来，解密成原文返回
     *
     * @param strValue Base64编码的字符串
     * @param key      前16位作为密钥，后16位作为IV
     * @return 去除首尾空白的原文
     */

    public static String decryptFromBase64(String strValue, String key) {
        byte[] decrypted = null;
        try {
            String keyTmp = key.substring(0, 16);
            String ips = key.substring(key.length() - 16, key.length());
            Key keyAesk = createAesKey(keyTmp);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keyAesk, new IvParameterSpec(ips.getBytes()));
            // With NoPadding, the decoded ciphertext length must be a multiple of 16 or doFinal
            // throws.
            decrypted = cipher.doFinal(Base64.decode(strValue, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // trim() is what removes the 0x00 bytes added as padding by encryptWithKey.
        return new String(decrypted).trim();
    }

}
