/*
 * Public entry point that configures and starts the monitoring agent. One static configuration
 * object is filled in by the constructor (the app token), by the chained setters on the instance
 * returned from withApplicationToken, and by the static user setters. start(Application) then
 * hands the application to two other components, once per instance. The static insertCustomLog and
 * startUploadLog check the configuration's aa() before doing any work, and otherwise only log a
 * warning. Setters called after start still write to the same shared object.
 */
package com.baidu.qapm.agent;

import android.app.Application;

import com.baidu.qapm.agent.b.a.e;
import com.baidu.qapm.agent.d.a.d;
import com.baidu.qapm.agent.d.b;
import com.baidu.qapm.agent.e.c;

public class QapmAgent {
    public static String sdkVersion = "3.4.1";
    private static long MAX_TIME = 30000;
    /**
     * Single static configuration shared by every QapmAgent instance and every static method;
     * creating a second agent calls g with the new token on this same object.
     */
    private static final com.baidu.qapm.agent.b.a_2 agentConfiguration = new com.baidu.qapm.agent.b.a_2();

    /**
     * LogCat级别
     */
    public static final int LOG_DEBUG = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_WARN = 3;
    public static final int LOG_ERROR = 4;
    // LOG_CLOSE 关闭log
    public static final int LOG_CLOSE = 5;
    /**
     * Per-instance guard: start does its setup only the first time it succeeds on a given
     * instance.
     */
    private boolean isStarted = false;

    /**
     * Private, so instances come only from withApplicationToken; the token goes straight into the
     * shared configuration.
     */
    private QapmAgent(String appToken) {
        agentConfiguration.g(appToken);
    }

    /**
     * 获取总体配置信息
     *
     * @return 总体配置信息
     */
    public static com.baidu.qapm.agent.b.a_2 getAgentConfiguration() {
        return agentConfiguration;
    }

    /**
     * 插入自定义日志
     *
     * @param logTag 日志内容
     */
    public static void insertCustomLog(String logTag) {
        // Each custom entry is stamped with the wall-clock time of this call and tagged "custom";
        // when aa() is false nothing is recorded.
        if (agentConfiguration.aa()) {
            c.a(new d(System.currentTimeMillis(),logTag), "custom");
        } else {
            com.baidu.qapm.agent.f.d.an("Log Record is disabled !!");
        }
    }

    /**
     * 设置用户id
     *
     * @param userId 用户id
     */
    public static void setUserId(String userId) {
        agentConfiguration.e = userId;
    }


    /**
     * 设置用户名称
     *
     * @param userName 用户名称
     */
    public static void setUserName(String userName) {
        agentConfiguration.f = userName;
    }

    /**
     * 触发 Log 上传
     */
    public static void startUploadLog() {
        if (agentConfiguration.aa()) {
            b.aQ().aV();
        } else {
            com.baidu.qapm.agent.f.d.an("Log Record is disabled !!");
        }
    }

    /**
     * 为当前应用主工程配置QAPM,在主Application设置
     *
     * @param appToken 应用 token
     * @return QapmAgent
     */
    public static QapmAgent withApplicationToken(String appToken) {
        return new QapmAgent(appToken);
    }

    /**
     * 手动设置用户 cuid
     *
     * @param cuid 用户 cuid
     * @return QapmAgent
     */
    public QapmAgent setCuid(String cuid) {
        agentConfiguration.g = cuid;
        return this;
    }

    /**
     * 手动设置 Log FileName
     *
     * @param name 文件名
     * @return QapmAgent
     */
    public QapmAgent setFileName(String name) {
        agentConfiguration.j = name;
        return this;
    }

    /**
     * 设置 Logcat 级别
     *
     * @param logLevel Logcat 级别
     * @return QapmAgent
     */
    public QapmAgent setLogcatLevel(int logLevel) {
        // Stored as given with no range check; the LOG_ constants above span 1 to 5.
        agentConfiguration.c = logLevel;
        return this;
    }

    /**
     * 设置离线模式
     *
     * @param isOfflineMode true:离线模式；false:在线模式
     * @return QapmAgent
     */
    public QapmAgent setOfflineMode(boolean isOfflineMode) {
        // Picks one of two fixed collector addresses; a later call replaces the earlier choice.
        agentConfiguration.l = isOfflineMode ? "http://apm-offline.example:8111" : "https://apm-collector.example";
        return this;
    }

    public void start(Application application) {
        com.baidu.qapm.agent.f.d.ag("qapm start version = " + sdkVersion);
        // A repeated call only logs and returns, so the components below are not created a second
        // time.
        if (isStarted == true) {
            com.baidu.qapm.agent.f.d.an("QAPM is already running.");
            return;
        }

        // A null application is rejected before any component is touched, and isStarted stays
        // false, so a later call with a real application can still start.
        if (application == null) {
            com.baidu.qapm.agent.f.d.an("Context is null.");
            return;
        }

        // Order matters: the application goes to this component first, then to the e constructor.
        // isStarted is set only after both return, so an exception in either leaves the instance
        // able to try again.
        com.baidu.qapm.agent.d.a_2.au().l(application);

        new e(application);
        isStarted = true;
    }
}
