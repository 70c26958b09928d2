/*
 * Static client for a remote package manager obtained from an IPluginHost, paired with a local
 * list of plugins running in the current process. Running-state queries use the local list when
 * the binder is absent or for the current process. getRunningList and getProcessesOf also fall
 * back to it when a remote call fails. connect must come before getInstalledPackages,
 * getPluginPackages and registerRunningList, which call the binder without a null check.
 * disconnect clears the registered flag, so the next registerRunningList syncs again.
 */
package com.baidu.gptplugin.packages;

import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.gptplugin.ipc.IpcHelper;
import com.baidu.gptplugin.model.GPTPackageInfo;
import com.baidu.loader2.IPluginHost;
import com.baidu.loader2.PluginRegistry;

import java.util.List;

public class PluginManagerClient {

    /**
     * Null until connect and after disconnect.
     */
    private static PluginPackageManager binder;
    private static boolean registered = false;
    private static PluginRunningList runningList = new PluginRunningList();

    static {
        // Runs once at class load, so the local list always carries this process's name and pid.
        runningList.setProcessInfo(IpcHelper.getCurrentProcessName(), IpcHelper.getCurrentPid());
    }

    /**
     * No-op while a binder is held; call disconnect first to take one from another host.
     */
    public static void connect(IPluginHost host) throws RemoteException {
        if (binder != null) {
            return;
        }
        binder = host.getPackageManager();
    }

    public static void disconnect() {
        binder = null;
        registered = false;
    }

    public static List<GPTPackageInfo> getInstalledPackages() throws RemoteException {
        return binder.loadPackages();
    }

    /**
     * Makes the same remote call as getInstalledPackages.
     */
    public static List<GPTPackageInfo> getPluginPackages() throws RemoteException {
        return binder.loadPackages();
    }

    /**
     * Skips the remote call for an unknown package, an unchanged flag, a package where isPnPlugin
     * is true, or no binder. The name sent is info.getName(), not pkgName.
     */
    public static void setPluginUsed(String pkgName, boolean used) throws RemoteException {

        GPTPackageInfo info = PluginRegistry.getPluginInfo(pkgName, false);
        if (info == null) {
            return;
        }

        if (info.isUsed() == used) {
            return;
        }

        if (info.isPnPlugin()) {
            return;
        }

        if (binder == null) {
            return;
        }

        binder.setPluginUsed(info.getName(), used);
    }

    /**
     * Answers true from the local list without any IPC; otherwise asks the server with a null
     * process.
     */
    public static boolean isRunning(String pluginName) throws RemoteException {

        if (runningList.isRunning(pluginName)) {
            return true;
        }

        if (binder == null) {
            return false;
        }

        return binder.isPluginRunning(pluginName, null);
    }

    /**
     * The current process is answered from the local list only, with no remote call.
     */
    public static boolean isRunningInProcess(String pluginName, String process)
            throws RemoteException {

        if (TextUtils.equals(process, IpcHelper.getCurrentProcessName())) {
            return runningList.isRunning(pluginName);
        }

        if (binder == null) {
            return false;
        }

        return binder.isPluginRunning(pluginName, process);
    }

    /**
     * registered is set only after a successful sync, so a RemoteException leaves it false and a
     * later call tries again.
     */
    public static void registerRunningList() throws RemoteException {

        if (registered) {
            return;
        }

        if (!runningList.hasProcessInfo()) {
            return;
        }

        binder.syncRunningList(runningList);
        registered = true;
    }

    /**
     * The local add happens even without a binder. A failed remote add is ignored.
     */
    public static void markRunning(String pluginName) {

        runningList.add(pluginName);

        if (binder != null) {
            try {
                binder.addRunningPlugin(runningList.owner, runningList.pid, pluginName);
            } catch (RemoteException ignored) {
            }
        }
    }

    /**
     * Prefers the server's list. When there is no binder or the call fails, it builds one from the
     * local list instead.
     */
    public static PluginRunningList getRunningList() {

        PluginRunningList serverList = null;
        if (binder != null) {
            try {
                serverList = new PluginRunningList(binder.getRunningPlugins());
            } catch (RemoteException ignored) {
            }
        }

        return serverList == null ? new PluginRunningList(runningList) : serverList;
    }

    public static String[] getProcessesOf(String pluginName) {

        if (binder != null) {
            try {
                return binder.getRunningProcesses(pluginName);
            } catch (RemoteException ignored) {
            }
        }

        // The fallback knows only this process, so the result is the current process name or an
        // empty array.
        return runningList.isRunning(pluginName) ? new String[]{runningList.owner} : new String[0];
    }
}
