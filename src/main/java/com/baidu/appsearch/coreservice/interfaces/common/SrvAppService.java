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

    Object prepareIntent(Object context, Object intent, int flags);

    Object getPackageArchiveInfo(String path, int flags);

    String toPinyin(String chineseText);

    String buildKey(String originText, Object context);

    String encodeBytes(byte[] input, String encoding);

    void statisticItemClick(int sourceId, int position, String tag);

    void openSettings(int popType, String statValue);

    void reportEvent(String fileUrl, Object drawable, String filePath);

    boolean isReady();

    /**
     * The calendar id, title, start and end times are all passed together with the context. This
     * interface sets no rule on how they relate, such as start not exceeding end.
     */
    boolean addCalendarEvent(Object context, long calendarId, String title, long startTime, long endTime, int reminderMinutes, String description);

    boolean checkUid(String key, long time);

    byte[] loadData(String path, String key);

    SrvAppInfo parseSrvAppInfo(String defaultParam, Object data);

    String getDisplayName(String value);

    void setEmptyImage(Object imageView);

    void reportEvent(String monitorType, String monitorInfo);

    boolean isEnabled();

    String describe(Object context);

    String formatKey(String value);

    void reset();

    boolean containsEntry(String packageName, Object context);

    boolean isAutoInstallEnabled();

    /**
     * The extra array and invalidPaths list are handed to the implementation as they are, and
     * nothing here says whether they may be null or empty.
     */
    Object startTask(Object context, long size, String downloadPath, boolean toast, long[] extra, List<String> invalidPaths);
}
