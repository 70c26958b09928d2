package com.baidu.appsearch.security.md5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具
 */
public final class MD5 {

    /**
     * Lowercase digits, so every hex string produced here is lowercase.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5() {
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this is not expected. It is rethrown
            // unchecked so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }

    /** 数据的md5，小写十六进制 */
    public static String toMd5(byte[] data) {
        return toHexString(newDigest().digest(data));
    }

    /** 文件内容的md5摘要 */
    public static byte[] digest(File file) throws IOException {
        MessageDigest md = newDigest();
        InputStream in = new FileInputStream(file);
        try {
            // Reads in 8 KB chunks, so a large file is never held in memory at once.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        } finally {
            // Closes the stream even when a read throws.
            in.close();
        }
        return md.digest();
    }

    public static String toHexString(byte[] bytes) {
        // Null in gives null out. An empty array gives an empty string.
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first. The mask drops sign extension: byte -91 (0xA5) gives 'a' then
            // '5'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
