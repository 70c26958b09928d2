package com.baidu.appsearch.coreservice.interfaces.common;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.util.List;

/**
 * Abstract service contract with no behaviour shown here. Parameters are plain Object and int type
 * codes, so callers and implementations must agree on the concrete types and code values
 * themselves.
 */
public interface SrvAppService {
    SrvAppInfo getAppInfo(Object source);

    Object resolve(Object target, Object extra, int type);

    Object getValue(String key, int type);

    String resolveKey(String key);

    String buildKey(String key, Object value);

    String encodeBytes(byte[] data, String name);

    void notifyStatus(int status, int code, String message);

    void notifyResult(int code, String message);

    void reportEvent(String event, Object data, String extra);

    boolean isReady();

    /**
     * The size, path, start and end values are all passed together with the app object. This
     * interface sets no rule on how they relate, such as start not exceeding end.
     */
    boolean canInstall(Object app, long size, String path, long start, long end, int type, String extra);

    boolean isExpired(String key, long time);

    byte[] loadData(String path, String key);

    SrvAppInfo findAppInfo(String key, Object extra);

    String getDisplayName(String key);

    void release(Object target);

    void setPreference(String key, String value);

    boolean isEnabled();

    String describe(Object target);

    String formatKey(String key);

    void reset();

    boolean containsEntry(String key, Object value);

    boolean isRunning();

    /**
     * The values array and items list are handed to the implementation as they are, and nothing
     * here says whether they may be null or empty.
     */
    Object startTask(Object target, long id, String name, boolean flag, long[] values, List<String> items);
}
