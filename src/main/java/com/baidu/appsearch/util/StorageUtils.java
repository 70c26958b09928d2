package com.baidu.appsearch.util;

/**
 * 存储空间，实现见StorageUtils3。
 */
public final class StorageUtils extends StorageUtils3 {

    /** 外部存储的可用字节数，未挂载时为-1 */
    public static long getAvailableSize() {
        return getAvailableStorageBytes();
    }
}
