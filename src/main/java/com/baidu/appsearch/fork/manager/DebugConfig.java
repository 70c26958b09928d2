/*
 * Global debug switch; ForkManager reads it once, when that class loads.
 */
package com.baidu.appsearch.fork.manager;

public final class DebugConfig
{

    public static boolean debug = false;

}
