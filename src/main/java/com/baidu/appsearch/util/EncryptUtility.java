package com.baidu.appsearch.util;

/**
 * 加解密工具，实现见AppUtils。
 */
public final class EncryptUtility {

    private EncryptUtility() {
    }

    /**
     * Adds nothing; it makes the AppUtils implementation reachable under this name.
     */
    public static class AesStringUtils extends AppUtils.AesStringUtils {
    }
}
