package com.baidu.appsearch.util;

/**
 * 存储目录，实现见StorageUtils。
 */
public final class StorageDirUtils extends StorageUtils {
}
