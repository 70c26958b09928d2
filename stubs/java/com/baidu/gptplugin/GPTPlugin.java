// Stands for the plugin runtime (GPT) that loads a foreign apk into the host. This build cannot load foreign
// code: the stand-in installs a plugin apk into the host's plugin folder, keeps the installed list, sends the
// runtime's install/uninstall broadcasts, and "starts" an installed plugin by recording and reporting it.
package com.baidu.gptplugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.baidu.gptplugin.model.GPTPackageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GPTPlugin {
    private static final String TAG = "GPTPlugin";
    private static Map<String, GPTPackageInfo> installed;
    private static final Set<String> RUNNING = new HashSet<String>();

    private GPTPlugin() {
    }

    private static File pluginDir() {
        return PluginHost.getContext().getDir("gpt_plugins", Context.MODE_PRIVATE);
    }

    private static synchronized Map<String, GPTPackageInfo> plugins() {
        if (installed == null) {
            installed = new LinkedHashMap<String, GPTPackageInfo>();
            File[] files = pluginDir().listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                GPTPackageInfo info = parse(files[i].getAbsolutePath());
                if (info != null) {
                    installed.put(info.getPackageName(), info);
                }
            }
        }
        return installed;
    }

    private static GPTPackageInfo parse(String apkPath) {
        PackageInfo pi = PluginHost.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return pi == null ? null : new GPTPackageInfo(pi.packageName, pi.versionCode, pi.versionName, apkPath);
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(PluginHost.getContext()).sendBroadcast(intent);
    }

    /** 安装插件 apk，失败返回 null 并发出安装失败广播 */
    public static synchronized GPTPackageInfo install(String apkPath) {
        GPTPackageInfo parsed = apkPath == null ? null : parse(apkPath);
        if (parsed == null) {
            send(new Intent("gptplugin.plugin.install.fail").putExtra("plugin_name", apkPath));
            return null;
        }
        File target = new File(pluginDir(), parsed.getPackageName() + ".apk");
        try {
            InputStream in = new FileInputStream(apkPath);
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            target.delete();
            send(new Intent("gptplugin.plugin.install.fail").putExtra("plugin_name", parsed.getPackageName())
                    .putExtra("plugin_ver", parsed.getVersion()));
            return null;
        }
        GPTPackageInfo info = new GPTPackageInfo(parsed.getPackageName(), parsed.getVersion(),
                parsed.getVersionName(), target.getAbsolutePath());
        plugins().put(info.getPackageName(), info);
        send(new Intent("gptplugin.plugin.installed").putExtra("plugin_info", info));
        return info;
    }

    /** 安装 assets/plugins 下内置的插件 apk */
    public static void installBuildinApps() {
        try {
            Context context = PluginHost.getContext();
            String[] names = context.getAssets().list("plugins");
            for (int i = 0; names != null && i < names.length; i++) {
                File tmp = new File(context.getCacheDir(), names[i]);
                InputStream in = context.getAssets().open("plugins/" + names[i]);
                OutputStream out = new FileOutputStream(tmp);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                install(tmp.getAbsolutePath());
                tmp.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "installBuildinApps", e);
        }
    }

    public static synchronized void uninstall(String pkgName) {
        GPTPackageInfo info = plugins().remove(pkgName);
        if (info == null) {
            return;
        }
        new File(info.getPath()).delete();
        RUNNING.remove(pkgName);
        send(new Intent("gptplugin.plugin.uninstall").putExtra("plugin_name", pkgName)
                .putExtra("plugin_ver", info.getVersion()));
    }

    public static synchronized GPTPackageInfo getPluginInfo(String pkgName) {
        return plugins().get(pkgName);
    }

    public static synchronized List<GPTPackageInfo> getPluginInfoList() {
        return new ArrayList<GPTPackageInfo>(plugins().values());
    }

    public static boolean isPluginInstalled(String pkgName) {
        return getPluginInfo(pkgName) != null;
    }

    public static int getPluginVersion(String pkgName) {
        GPTPackageInfo info = getPluginInfo(pkgName);
        return info == null ? 0 : info.getVersion();
    }

    /** 插件运行时版本 */
    public static int getVersion() {
        return 1;
    }

    public static Intent createIntent(String pkgName, String className) {
        return new Intent().setComponent(createComponentName(pkgName, className));
    }

    public static ComponentName createComponentName(String pkgName, String className) {
        return new ComponentName(pkgName, className);
    }

    /** 本构建无法加载插件代码：已安装的插件记为已启动并报告 */
    private static boolean start(Intent intent) {
        String pkgName = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (!isPluginInstalled(pkgName)) {
            return false;
        }
        synchronized (RUNNING) {
            RUNNING.add(pkgName);
        }
        Log.i(TAG, "plugin started: " + pkgName + " " + intent);
        return true;
    }

    public static boolean startActivity(Context context, Intent intent) {
        return start(intent);
    }

    public static boolean startActivity(Context context, String pkgName) {
        return start(createIntent(pkgName, ""));
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        return start(intent);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        return start(intent);
    }

    public static boolean startIntent(Context context, Intent intent) {
        return start(intent);
    }

    public static boolean startService(Context context, Intent intent) {
        return start(intent);
    }

    /** 插件进程的服务无法在此绑定 */
    public static boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags) {
        return false;
    }

    /** 插件代码无法在此加载 */
    public static boolean preload(String pkgName) {
        return false;
    }

    public static Context fetchContext(String pkgName) {
        return null;
    }

    public static ClassLoader fetchClassLoader(String pkgName) {
        return null;
    }

    /** 宿主向插件提供的 binder：此处没有插件进程可交付 */
    public static void registerHostBinder(Object provider) {
    }
}
