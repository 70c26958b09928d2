package com.baidu.xray.agent.crab;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃、ANR、卡顿采集的设置。
 */
public class CrabConfig {
    /**
     * Drives the ANR watch loop. Setting it false ends the loop after the current 5-second wait.
     */
    private boolean running = true;
    private boolean crashOnlyWifi;
    /**
     * Default daily limits are 10 crashes, 3 per error location and 10 blocks. They are compared
     * against BlockMonitorHelper's counters.
     */
    private int crashUploadLimit = 10;
    private int sameCrashUploadLimit = 3;
    private int anrUploadLimit = 10;
    private int blockUploadLimit = 10;
    private int crashExceedLimit;
    private int behaviorRecordLimit;
    private int urlRecordLimit;
    /**
     * 100 lines by default.
     */
    private int logcatLineCount = 100;
    private boolean nativeCrashSysCatched;
    private boolean sendPrivacyInformation;
    private boolean uploadImmediately;
    private boolean collectScreenshot;
    private boolean blockCatchEnabled;
    private boolean online;
    private String channel = "";
    private OnAnrCrashListener onAnrCrashListener;
    private OnCrashExceedListener onCrashExceedListener;
    /**
     * Entries only accumulate: both setters add or overwrite and never clear. The getter returns
     * this live map, so changes made through it affect it.
     */
    private final Map<String, String> usersCustomKV = new HashMap<String, String>();

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setCrashOnlyWifi(boolean crashOnlyWifi) {
        this.crashOnlyWifi = crashOnlyWifi;
    }

    public boolean isCrashOnlyWifi() {
        return crashOnlyWifi;
    }

    public void setCrashUploadLimit(int limit) {
        this.crashUploadLimit = limit;
    }

    public int getCrashUploadLimit() {
        return crashUploadLimit;
    }

    public void setSameCrashUploadLimit(int limit) {
        this.sameCrashUploadLimit = limit;
    }

    public int getSameCrashUploadLimit() {
        return sameCrashUploadLimit;
    }

    public void setAnrUploadLimit(int limit) {
        this.anrUploadLimit = limit;
    }

    public void setBlockUploadLimit(int limit) {
        this.blockUploadLimit = limit;
    }

    public int getBlockUploadLimit() {
        return blockUploadLimit;
    }

    public void setCrashExceedLimit(int limit) {
        this.crashExceedLimit = limit;
    }

    public void setBehaviorRecordLimit(int limit) {
        this.behaviorRecordLimit = limit;
    }

    public void setUrlRecordLimit(int limit) {
        this.urlRecordLimit = limit;
    }

    public int getLogcatLineCount() {
        return logcatLineCount;
    }

    public void setLogcatLineCount(int count) {
        this.logcatLineCount = count;
    }

    public void setNativeCrashSysCatched(boolean catched) {
        this.nativeCrashSysCatched = catched;
    }

    public void setSendPrivacyInformation(boolean send) {
        this.sendPrivacyInformation = send;
    }

    public void setUploadImmediately(boolean immediately) {
        this.uploadImmediately = immediately;
    }

    public void setCollectScreenshot(boolean collect) {
        this.collectScreenshot = collect;
    }

    public void setBlockCatchEnabled(boolean enabled) {
        this.blockCatchEnabled = enabled;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOnAnrCrashListener(OnAnrCrashListener listener) {
        this.onAnrCrashListener = listener;
    }

    public void setOnCrashExceedListener(OnCrashExceedListener listener) {
        this.onCrashExceedListener = listener;
    }

    public void setUsersCustomKV(String key, String value) {
        usersCustomKV.put(key, value);
    }

    public void setUsersCustomKV(HashMap<String, String> map) {
        // Copies the current entries. A null map throws NullPointerException.
        usersCustomKV.putAll(map);
    }

    public Map<String, String> getUsersCustomKV() {
        return usersCustomKV;
    }
}
