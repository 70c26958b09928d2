/*
 * Acts as the public entry point of the fork library: a lazily created singleton plus static
 * setters that store the application context, a statistics callback and the host settings. Each
 * setter forwards its value to ForkManager or DebugConfig first and then, if a StatisticCallback
 * is set, notifies it. The plugin-list and URL instance methods delegate to PluginAppManager and
 * ForkManager, and the plugin-list methods use the stored context, so setApplicationContext is
 * expected to run before them. Logging throughout is gated on DEBUG, which is fixed once when this
 * class initializes.
 */
package com.baidu.appsearch.fork;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.ForkManager;
import com.baidu.appsearch.fork.manager.pluginapp.PluginAppManager;
import com.baidu.appsearch.fork.manager.util.DebugFormatter;

/**
 * Fork独立运行库，提供公共接口
 */
@Keep
public class ForkSDK {
    /**
     * TAG
     **/
    public static final String TAG = "ForkSDK";
    
    /**
     * 打印log开关
     **/
    public static final boolean DEBUG = DebugConfig.debug && true;
    /**
     * Created lazily by getInstance and set back to null by releaseSingleInstance.
     */
    private static ForkSDK sInstance = null;
    /**
     * Holds the context derived in setApplicationContext, not the caller's own context, and stays
     * null until that method runs.
     */
    private static Context sApplicationContext = null;
    /**
     * Optional statistics sink. Every method that notifies it checks for null first, and release
     * clears it.
     */
    private static StatisticCallback sStatisticInterface = null;

    /**
     * 得到ForkSDK对象静态单例
     */
    public static synchronized ForkSDK getInstance() {
        // Built on the first call only; the synchronized modifier stops concurrent first calls
        // from each creating an instance.
        if (sInstance == null) {
            sInstance = new ForkSDK();
            if (DEBUG) {
                Log.d(ForkSDK.TAG, "public static synchronized ForkSDK getInstance():" + "\n sApplicationContext="
                        + DebugFormatter.format(sApplicationContext) + "\n sInstance = new ForkSDK(); sInstance="
                        + DebugFormatter.format(sInstance));
            }
        }
        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ForkSDK() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "private ForkSDK():" + "\n sApplicationContext=" + DebugFormatter.format(sApplicationContext));
        }
    }

    /**
     * 得到统计相关对象
     */
    public static StatisticCallback getStatistic() {
        // Returns null when no callback was set, or after releaseSingleInstance has cleared it.
        return sStatisticInterface;
    }

    /**
     * 设置统计相关对象
     */
    public static void setStatistic(StatisticCallback statisticInterface) {
        sStatisticInterface = statisticInterface;
    }

    /**
     * 设置Fork调试的开关
     */
    public static void setForkDebug(boolean debug) {
        // Changing DebugConfig.debug here does not change ForkSDK.DEBUG, which was read once when
        // this class initialized, so this class's own logging keeps its earlier setting.
        DebugConfig.debug = debug;
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public static void setForkDebug(boolean debug):" + "\n debug="
                    + DebugFormatter.format(debug));
        }
        // The callback learns the new flag only after DebugConfig already holds it.
        if (getStatistic() != null) {
            getStatistic().onDebugChanged(debug);
        }
    }

    /**
     * 设置上下文
     */
    public static synchronized void setApplicationContext(Context context) {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public static synchronized Context setApplicationContext(Context context):" + "\n context="
                    + DebugFormatter.format(context));
        }
        // A null context throws NullPointerException here, before anything is stored or forwarded.
        // Because the result of getApplicationContext() is stored rather than the argument, an
        // Activity passed in is not kept by this class.
        sApplicationContext = context.getApplicationContext();
        ForkManager.setApplicationContext(sApplicationContext);// 转发给ForkManager
        if (getStatistic() != null) {
            // The callback receives the context exactly as it was passed, not the application
            // context stored above.
            getStatistic().onContextSet(context);
        }
    }

    /**
     * 获得application的运行上下文
     **/
    public static synchronized Context getApplicationContext() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public static synchronized Context getApplicationContext(Context context):" + "\n return sApplicationContext="
                    + DebugFormatter.format(sApplicationContext));
        }
        return sApplicationContext;
    }

    /**
     * The lifecycle hooks only write a log line when DEBUG is on, and they keep no state.
     */
    public void onCreate() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public void onCreate()");
        }
    }

    public void onResume() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public void onResume()");
        }
    }

    public void onPause() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public void onPause()");
        }
    }

    public void onDestroy() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public void onDestroy()");
        }
    }

    /**
     * Drops the statistics callback, so later notifications are skipped until setStatistic is
     * called again.
     */
    private void release() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public void release()");
        }
        if (sStatisticInterface != null) {
            sStatisticInterface = null;
        }
    }

    /**
     * 释放
     */
    public static void releaseSingleInstance() {
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public static void releaseSingleInstance()");
        }
        // The release runs under the class lock, the same lock that getInstance holds while it
        // creates the instance.
        synchronized (ForkSDK.class) {
            if (sInstance != null) {
                sInstance.release();
            }
        }
        // The next getInstance call then builds a fresh instance.
        sInstance = null;
    }

    /**
     * 设置宿主配置
     */
    public static void setHostConfig(String hostPackageName, String hostVersionCode,
                                     String hostVersionName, String hostChannel, String cuid, String currentCity, String gPlusUrl, String jsbridgeVersion) {

        // 先将宿主配置转发到ForkManager
        ForkManager.setHostConfig(hostPackageName, hostVersionCode, hostVersionName, hostChannel, cuid, currentCity, gPlusUrl, jsbridgeVersion);

        // 再发送统计的消息
        if (getStatistic() != null) {
            getStatistic().reportHostConfig(hostPackageName, hostVersionCode, hostVersionName, hostChannel, cuid, currentCity, gPlusUrl, jsbridgeVersion);
        }
        if (DEBUG) {
            Log.d(ForkSDK.TAG, "public static void setHostConfig(String hostPackageName, String hostVersionCode, String hostChannel, String gptPlusUrl) :"
                    + "\n sApplicationContext=" + DebugFormatter.format(sApplicationContext) + "\n hostPackageName="
                    + DebugFormatter.format(hostPackageName) + "\n hostVersionCode=" + DebugFormatter.format(hostVersionCode)
                    + "\n hostVersionName=" + DebugFormatter.format(hostVersionName) + "\n hostChannel="
                    + DebugFormatter.format(hostChannel) + "\n hostCuid=" + DebugFormatter.format(cuid)
                    + "\n hostCurrentCity=" + DebugFormatter.format(currentCity) + "\n gptPlusUrl="
                    + DebugFormatter.format(gPlusUrl) + "\n jsBridgeVersion=" + DebugFormatter.format(jsbridgeVersion));

        }

    }


    /**
     * 从网络拉取一次插件应用列表
     */
    public synchronized void getPlugAppListFromNetOnce(ForkManager.OnRequestListener requsetListener) {
        // Uses the stored application context, which is null until setApplicationContext has run,
        // and hands the listener straight to PluginAppManager.
        PluginAppManager.getInstance(sApplicationContext).getPlugAppListFromNetOnce(requsetListener);
    }

    /**
     * 从网络拉取插件应用列表
     */
    @Deprecated
    public synchronized void getPlugAppListFromNet(ForkManager.OnRequestListener requsetListener) {
        PluginAppManager.getInstance(sApplicationContext).getPlugAppListFromNet(requsetListener);
    }
    
    /**
     * 设置url
     */
    public void setUrl(String urlKey, String value) {
        // The URL is stored in ForkManager's singleton; this wrapper keeps no copy.
        ForkManager.getInstance().setUrl(urlKey, value);
    }
    
    /**
     * 获取url
     */
    public String getUrl(String urlKey, String replace) {
        // Both arguments pass to ForkManager unchanged, and its answer is returned as is.
        return ForkManager.getInstance().getUrl(urlKey, replace);
    }
    
}
