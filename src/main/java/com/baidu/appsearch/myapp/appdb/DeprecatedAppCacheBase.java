package com.baidu.appsearch.myapp.appdb;

/**
 * 应用缓存的废弃基类。
 */
@Deprecated
public abstract class DeprecatedAppCacheBase {
}
