/*
 * Holds shared settings: a changeable cache interval and two endpoint URLs built by appending
 * fixed paths to one base address.
 */
package com.baidu.userexperience.antihijack;

public final class AntiHijackConfig {

    public static long cacheInterval = 3600000;

    private static String baseUrl = "https://collector.example/";

    public static final String settingUrl = baseUrl + "idm/v1/setting";

    public static final String collectUrl = baseUrl + "idm/v1/collect";
}
