/*
 * Holds a static debug flag that starts false and has no setter; getEnabled returns it.
 */
package com.baidu.appsearch.fork;

/**
 * Fork调试的配置，此属性不支持动态的更改
 */
public class ForkDebugConfig {
    private static boolean debug = false;

    public static boolean getEnabled() {
        return debug;
    }
}
