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

    Object prepareIntent(Object target, Object extra, int type);

    Object getPackageArchiveInfo(String key, int type);

    String toPinyin(String key);

    String buildKey(String key, Object value);

    String encodeBytes(byte[] data, String name);

    void statisticItemClick(int status, int code, String message);

    void openSettings(int code, String message);

    void reportEvent(String event, Object data, String extra);

    boolean isReady();

    /**
     * The size, path, start and end values are all passed together with the app object. This
     * interface sets no rule on how they relate, such as start not exceeding end.
     */
    boolean addCalendarEvent(Object app, long size, String path, long start, long end, int type, String extra);

    boolean checkUid(String key, long time);

    byte[] loadData(String path, String key);

    SrvAppInfo parseSrvAppInfo(String key, Object extra);

    String getDisplayName(String key);

    void setEmptyImage(Object target);

    void reportEvent(String key, String value);

    boolean isEnabled();

    String describe(Object target);

    String formatKey(String key);

    void reset();

    boolean containsEntry(String key, Object value);

    boolean isAutoInstallEnabled();

    /**
     * The values array and items list are handed to the implementation as they are, and nothing
     * here says whether they may be null or empty.
     */
    Object startTask(Object target, long id, String name, boolean flag, long[] values, List<String> items);
}
