/*
 * Installs, tracks and removes plugin APKs in a server role, exposing these operations to clients
 * through the ManagerStub binder returned by getBinder. An install reads the archive's package
 * info, checks its signature, compares its version with the registry entry, copies the APK,
 * extracts native libraries, and then either adds the package, replaces the old one, or records
 * the change as pending while the plugin runs. Pending delete, update and cover changes are kept
 * on the existing entry and applied by purgeInvalid whenever packages are listed, once no process
 * reports the plugin as running. Running plugins are tracked per process name in runningLists and
 * merged on request. Every change to the package list is persisted with packageStore.save.
 */
package com.baidu.gptplugin.packages;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.InstallListener;
import com.baidu.gptplugin.PluginHost;
import com.baidu.gptplugin.apk.parser.ApkSignatureReader;
import com.baidu.gptplugin.model.GPTPackageInfo;
import com.baidu.gptplugin.model.PluginPackageList;
import com.baidu.gptplugin.stat.StatReporter;
import com.baidu.gptplugin.util.FileUtils;
import com.baidu.gptplugin.util.HostConfigUtils;
import com.baidu.gptplugin.util.cleanup.PluginCleaner;
import com.baidu.gptplugin.util.error.ExceptionUtils;
import com.baidu.verify.ISignatureVerify;
import com.baidu.loader2.NativeLibInstaller;
import com.baidu.loader2.PluginRegistry;
import com.baidu.loader2.SignatureCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManagerServer {

    /**
     * Static, so it is shared by every instance; only removeRunningList locks on it.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Static monitor taken by most stub calls, so installs, listings and running-list updates from
     * different binder threads run one at a time.
     */
    private static final byte[] listLock = new byte[0];
    private Context mContext;
    /**
     * Persistent list of installed packages; each method that changes an entry saves it again
     * before returning.
     */
    private PluginPackageList packageStore = new PluginPackageList();
    private PluginPackageManager hostSignatureCheck;
    /**
     * Running plugins keyed by process name, one list per process; getProcessesOf reports a list's
     * owner field, which addRunningList uses as its key.
     */
    private Map<String, PluginRunningList> runningLists = new ConcurrentHashMap<>();

    /**
     * Created on first use by checkHostSignature; if the host declares no verifier it stays null
     * and creation is tried again on each check.
     */
    private ISignatureVerify signatureVerifier = null;

    public PluginManagerServer(Context context) {
        this.mContext = context;
        // Assigned once here, so verifySignature finds hostSignatureCheck set and routes its
        // checks through the stub.
        hostSignatureCheck = new ManagerStub();
    }

    public PluginPackageManager getBinder() {
        return hostSignatureCheck;
    }

    /**
     * Dropping a process's list means hasRunning no longer counts its plugins, so applyPending can
     * then act on them.
     */
    public void removeRunningList(String processName) {
        synchronized (lock) {
            runningLists.remove(processName);
        }
    }

    /**
     * Returns null when the store cannot be loaded; otherwise behaves like listPackages, applying
     * pending changes before returning the list.
     */
    private List<GPTPackageInfo> loadPackages() {
        if (!packageStore.load(mContext)) {
            return null;
        }

        return listPackages();
    }

    private List<GPTPackageInfo> listPackages() {
        purgeInvalid();

        return packageStore.getPackages();
    }

    /**
     * Fails early when the archive cannot be parsed or signed correctly; if onlyVerify is set the
     * method stops after verification and returns null even when the check passed, without a
     * failure callback.
     */
    private GPTPackageInfo installFromApk(String path) {
        boolean onlyVerify = GPTPlugin.getConfig().isOnlyVerify();

        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo pi = packageManager
                .getPackageArchiveInfo(path, PackageManager.GET_META_DATA);

        if (pi == null) {
            GPTPlugin.getConfig().getInstallListener().onInstallFail(path,
                    "unknown", InstallListener.FailReason.READ_PKG_INFO_FAIL);
            return null;
        }

        GPTPlugin.getConfig().getInstallListener().onInstallStart(pi.packageName, pi.versionName);

        if (!verifySignature(pi, path) || onlyVerify) {
            return null;
        }

        GPTPackageInfo newPkg = GPTPackageInfo.parseFromPackageInfo(pi, path);
        if (newPkg == null) {
            return null;
        }

        // Type 10 marks the package before its APK is copied; copyApk switches it to 11 once the
        // file is in place.
        newPkg.setType(10);

        GPTPackageInfo exists = PluginRegistry.getPluginInfo(newPkg.getName(), false);
        if (exists != null) {
            // A lower version is rejected; an equal version with the same signature rank is
            // flagged as a pending cover, so replacePackage later overwrites files in place
            // instead of deleting them.
            int compare = compareVersion(newPkg, exists);
            if (compare < 0) {
                GPTPlugin.getConfig().getInstallListener().onInstallFail(pi.packageName,
                        pi.versionName, InstallListener.FailReason.VERIFY_VER_FAIL);
                return null;
            } else if (compare == 0) {
                newPkg.setIsPendingCover(true);
            }
        }

        if (!copyApk(path, newPkg)) {
            GPTPlugin.getConfig().getInstallListener().onInstallFail(pi.packageName,
                    pi.versionName, InstallListener.FailReason.COPY_APK_FAIL);
            return null;
        }

        // Runs after copyApk because copyApk moves the package's path to the copied APK.
        NativeLibInstaller.extractNativeLibs(newPkg.getPath(), newPkg.getNativeLibsDir());

        // With an existing entry handleExisting decides whether the new package replaces it now or
        // waits; otherwise the package is simply added.
        if (exists != null) {
            handleExisting(exists, newPkg);
        } else {
            packageStore.add(newPkg);
        }

        packageStore.save(mContext);

        return newPkg;
    }

    private boolean verifySignature(PackageInfo pi, String path) {
        // 安装前验签
        Signature[] newSignatures = ApkSignatureReader.readSignatures(path);
        if (newSignatures == null) {
            if (GPTPlugin.isForDev()) {
                Log.e("PluginManagerServer", "*** install fail : no signature!!!");
            }
            GPTPlugin.getConfig().getInstallListener().onInstallFail(pi.packageName,
                    pi.versionName, InstallListener.FailReason.VERIFY_SIGN_FAIL);

            return false;
        }
        // for host sign check
        pi.signatures = newSignatures;

        // already installed package
        File oldApkPath = PluginRegistry.getPluginInfo(pi.packageName, true).getApkFile();
        // Replacement is assumed only when the registry points at an APK still on disk; its
        // signatures are then read for comparison.
        boolean replace = (oldApkPath != null && oldApkPath.exists());
        Signature[] oldSignatures = null;
        if (replace) {
            oldSignatures = ApkSignatureReader.readSignatures(oldApkPath.getAbsolutePath());
        }
        // The stub forwards to checkHostSignature below and its result is returned as is; an
        // exception there is reported to the listener and to statistics and counts as failure.
        if (hostSignatureCheck != null) {
            if (GPTPlugin.isForDev()) {
                Log.d("PluginManagerServer", "--- mHostSignCheck not null");
            }
            try {
                boolean verifyResult = hostSignatureCheck.checkHostSignature(pi.packageName, replace,
                        oldSignatures, newSignatures);

                return verifyResult;
            } catch (Exception e) {
                if (GPTPlugin.isForDev()) {
                    Log.e("PluginManagerServer", "### install fail : Host signature check exp !!! , old=" +
                            oldSignatures + ", new=" + newSignatures + ", replace=" + replace);
                }
                GPTPlugin.getConfig().getInstallListener().onInstallFail(pi.packageName,
                        pi.versionName, InstallListener.FailReason.VERIFY_SIGN_FAIL);

                // 统计该插件为host验签失败
                StatReporter.getInstance().reportError(PluginHost.getHostContext(), pi.packageName,
                        ExceptionUtils.getStackTraceString(e),
                        "78730004", new Pair[0]);

                return false;
            }
        } else {
            // Without a host check, a fresh install is accepted and a replacement needs signatures
            // that SignatureCompat reports as equal.
            if (oldSignatures != null) {
                int ret = SignatureCompat.compareSignatures(oldSignatures, newSignatures);
                if (ret != 0) {
                    // 签名不匹配，无法覆盖
                    if (GPTPlugin.isForDev()) {
                        Log.e("PluginManagerServer", "### install fail : signature not match!!! , oldSignatures="
                                + oldSignatures + ", newSignatures=" + newSignatures
                                + ", replace=" + replace);
                    }
                    GPTPlugin.getConfig().getInstallListener().onInstallFail(pi.packageName,
                            pi.versionName, InstallListener.FailReason.VERIFY_SIGN_FAIL);

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns 0 for the same version and signature rank, -1 when older than the installed version
     * or any pending update, and 1 otherwise. For example, installed 5 with pending update 7: a
     * new 6 gives -1, a new 5 of the same rank gives 0, and a new 8 gives 1.
     */
    private int compareVersion(GPTPackageInfo newPkg, GPTPackageInfo exists) {
        if (newPkg.getVersion() == exists.getVersion()
                && getSignatureRank(newPkg) == getSignatureRank(exists)) {
            // 版本相同
            return 0;
        }

        //版本过低 不升级
        if (newPkg.getVersion() < exists.getVersion()) {
            return -1;
        }

        //低于待更新的版本也不升级
        GPTPackageInfo pendingUpdate = exists.getPendingUpdate();
        if (pendingUpdate != null && newPkg.getVersion() < pendingUpdate.getVersion()) {
            return -1;
        }

        return 1;
    }

    /**
     * Any old file at the target is deleted first; on an IOException the method returns false and
     * leaves the package's path and type unchanged. Copy end is reported only after a successful
     * copy.
     */
    private boolean copyApk(String path, GPTPackageInfo pkg) {
        File src = new File(path);
        File dst = pkg.getApkFile();
        if (dst.exists()) {
            FileUtils.deleteQuietly(dst);
        }

        try {
            StatReporter.getInstance().reportCopyStart(PluginHost.getHostContext(), pkg.getPackageName());
            if (GPTPlugin.getConfig().useSoftCopy()) {
                //使用软拷贝的方式
                FileUtils.softCopyFile(src, dst);
            } else {
                FileUtils.copyFile(src, dst);
            }
            StatReporter.getInstance().reportCopyEnd(PluginHost.getHostContext(), pkg.getPackageName());
        } catch (IOException e) {
            return false;
        }

        pkg.setPath(dst.getAbsolutePath());
        pkg.setType(11);

        return true;
    }

    /**
     * Handles an install over a registry entry. A PN-plugin entry is added to the store here so it
     * is saved with the rest. If an update is already pending, only the newer of the two is kept.
     * While the plugin runs, a newer version, or the same version with another signature rank,
     * becomes the pending update and clears pending delete and cover; the same version and rank
     * becomes the pending cover. If the plugin is not running it is replaced now.
     */
    private void handleExisting(GPTPackageInfo exists, GPTPackageInfo pkg) {

        if (exists.isPnPlugin()) {
            packageStore.add(exists);
        }

        GPTPackageInfo pendingUp = exists.getPendingUpdate();
        if (pendingUp != null) {
            handlePendingUpdate(exists, pkg, pendingUp);
            return;
        }

        if (GPTPlugin.isPluginRunning(exists.getName())) {
            if (pkg.getVersion() > exists.getVersion() ||
                    (pkg.getVersion() == exists.getVersion()
                            && getSignatureRank(pkg) != getSignatureRank(exists))) {
                exists.setPendingUpdate(pkg);
                exists.setPendingDelete(null);
                exists.setPendingCover(null);
            } else if (pkg.getVersion() == exists.getVersion()) {
                exists.setPendingCover(pkg);
                exists.setPendingDelete(null);
            }

            pkg.setParentInfo(exists);
            return;
        }

        replacePackage(exists, pkg);
    }

    /**
     * Ranks null as 0, PN plugins as 1 and others as 2, so equal versions of a different kind
     * still count as a change.
     */
    private static int getSignatureRank(GPTPackageInfo pkg) {
        return pkg == null ? 0 : (pkg.isPnPlugin() ? 1 : 2);
    }

    private void handlePendingUpdate(GPTPackageInfo exists, GPTPackageInfo pkg,
                                     GPTPackageInfo pendingUp) {

        // Only a newer package replaces the pending update, and the superseded pending APK is then
        // deleted; otherwise the earlier pending update is kept.
        if (pendingUp.getVersion() < pkg.getVersion()) {
            exists.setPendingUpdate(pkg);

            try {
                FileUtils.forceDelete(new File(pendingUp.getPath()));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Saves once at the end, and only if at least one entry changed.
     */
    private void purgeInvalid() {
        int updated = 0;
        for (GPTPackageInfo info : packageStore) {
            if (applyPending(info)) {
                ++updated;
            }
        }

        if (updated > 0) {
            packageStore.save(mContext);
        }
    }

    /**
     * Skipped while any process lists the plugin as running. A pending delete takes priority over
     * an update, and an update over a cover; returns whether the entry changed.
     */
    private boolean applyPending(GPTPackageInfo info) {

        if (hasRunning(info.getName(), null)) {
            return false;
        }

        if (info.isNeedUninstall()) {
            return deletePackage(info.getPendingDelete());
        } else if (info.isNeedUpdate()) {
            replacePackage(info, info.getPendingUpdate());
            return true;
        } else if (info.isNeedCover()) {
            replacePackage(info, info.getPendingCover());
            return true;
        }

        return false;
    }

    /**
     * A cover copies the new files over the existing ones; if that fails the pending cover and
     * parent link are restored so a later purgeInvalid tries again. Otherwise the old files are
     * deleted and the existing entry takes over the new package's data.
     */
    private void replacePackage(GPTPackageInfo exists, GPTPackageInfo pkg) {
        boolean isCovered = pkg.getIsPendingCover();

        //覆盖安装时直接覆盖文件，否则先删除旧文件；覆盖失败时保留待覆盖状态，下次加载时再覆盖
        if (isCovered) {
            if (!coverPackage(exists, pkg)) {
                exists.setPendingCover(pkg);
                pkg.setParentInfo(exists);
                return;
            }
        } else {
            deleteFiles(exists);

        }

        pkg.setType(11);

        if (isCovered) {
            exists.setPendingCover(null);
            pkg.setIsPendingCover(false);
            pkg.setPath(pkg.getApkFile().getPath());
        } else {
            exists.update(pkg);
            exists.setPendingUpdate(null);
        }
    }

    /**
     * Copies the APK, the dex file if present, the extra odex directory before Lollipop, and
     * native libraries if present. The new package's directory is deleted only after every copy
     * succeeded; an IOException leaves it in place for a later retry and returns false, while
     * other throwables propagate.
     */
    private boolean coverPackage(@NonNull GPTPackageInfo exists, @NonNull GPTPackageInfo pkg) {
        boolean copied = false;
        try {
            FileUtils.copyFile(pkg.getApkFile(), exists.getApkFile());

            if (pkg.getDexFile().exists()) {
                FileUtils.copyFile(pkg.getDexFile(), exists.getDexFile());
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                FileUtils.copyDirectory(pkg.getExtraOdexDir(), exists.getExtraOdexDir());
            }

            if (pkg.getNativeLibsDir().exists()) {
                FileUtils.copyDirectory(pkg.getNativeLibsDir(), exists.getNativeLibsDir());
            }
            copied = true;

        } catch (IOException ignored) {
        } catch (Throwable t) {
            throw t;
        } finally {
            // 拷贝失败时保留新文件，供下次覆盖
            if (copied) {
                try {
                    FileUtils.forceDelete(pkg.getApkFile().getParentFile());
                } catch (IOException | IllegalArgumentException ignored) {
                }
            }
        }
        return copied;
    }

    /**
     * All deletions share one try block, so the first IOException or IllegalArgumentException
     * silently ends the sequence and leaves the remaining files in place.
     */
    private void deleteFiles(@NonNull GPTPackageInfo pkg) {
        try {
            FileUtils.forceDelete(new File(pkg.getPath()));

            FileUtils.forceDelete(pkg.getDexFile());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                FileUtils.forceDelete(pkg.getExtraOdexDir());
            }

            FileUtils.forceDelete(pkg.getNativeLibsDir());

        } catch (IOException | IllegalArgumentException ignored) {
        }
    }

    /**
     * Unknown package names are ignored; otherwise the flag is saved and other processes are told
     * through a broadcast.
     */
    private void setUsed(String pkgName, boolean used) {
        GPTPackageInfo info = PluginRegistry.getPluginInfo(pkgName, false);
        if (info == null) {
            return;
        }

        info.setIsUsed(used);

        packageStore.save(mContext);

        PluginInfoBroadcast.sendUpdateBroadcast(PluginHost.getHostContext(), pkgName, used);
    }

    /**
     * A running plugin is only marked for deletion, applied later by applyPending; otherwise it is
     * removed now.
     */
    private boolean uninstallPackage(GPTPackageInfo info) {
        if (info == null) {
            return false;
        }

        if (GPTPlugin.isPluginRunning(info.getName())) {
            return markPendingDelete(info);
        }

        return deletePackage(info);
    }

    /**
     * Records the request on the registry entry and saves it, but returns false in every case, so
     * callers see the uninstall as not done yet.
     */
    private boolean markPendingDelete(GPTPackageInfo info) {
        GPTPackageInfo exist = PluginRegistry.getPluginInfo(info.getName(), false);
        if (exist == null) {
            return false;
        }

        exist.setPendingDelete(info);

        packageStore.save(mContext);

        return false;
    }

    /**
     * Cleans up the plugin's files, drops the entry by name and saves; it always returns true.
     */
    private boolean deletePackage(GPTPackageInfo info) {
        PluginCleaner.cleanup(info);
        packageStore.remove(info.getName());

        packageStore.save(mContext);
        return true;
    }

    /**
     * Builds the union of all per-process lists without duplicates, e.g. process A with {x, y} and
     * B with {y, z} gives {x, y, z}.
     */
    private PluginRunningList mergeRunningLists() {
        PluginRunningList merged = new PluginRunningList();

        for (PluginRunningList list : runningLists.values()) {
            for (String pn : list) {
                if (!merged.isRunning(pn)) {
                    merged.add(pn);
                }
            }
        }

        return merged;
    }

    /**
     * A null or empty process checks every process; otherwise only that process's list is
     * consulted.
     */
    private boolean hasRunning(String pluginName, String process) {
        if (TextUtils.isEmpty(process)) {
            for (PluginRunningList list : runningLists.values()) {
                if (list.isRunning(pluginName)) {
                    return true;
                }
            }
        } else {
            PluginRunningList list = runningLists.get(process);
            if (list != null && list.isRunning(pluginName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores a copy under the list's owner, replacing any earlier list for that process.
     */
    private void addRunningList(PluginRunningList list) {
        PluginRunningList newList = new PluginRunningList(list);
        runningLists.put(list.owner, newList);
    }

    /**
     * Creates the process's list on first use; process name and pid are reset on every call.
     */
    private void addRunning(String process, int pid, String plugin) {
        PluginRunningList list = runningLists.get(process);
        if (list == null) {
            list = new PluginRunningList();
            runningLists.put(process, list);
        }

        list.setProcessInfo(process, pid);
        list.add(plugin);
    }

    /**
     * Returns the owners of all lists containing the plugin, or an empty array if none do.
     */
    private String[] getProcessesOf(String pluginName) {
        ArrayList<String> processes = new ArrayList<>();
        for (PluginRunningList list : runningLists.values()) {
            if (list.isRunning(pluginName)) {
                processes.add(list.owner);
            }
        }

        return processes.toArray(new String[0]);
    }

    /**
     * Uses the host-provided verifier when one exists; without it, a fresh install (no old
     * signatures) is accepted and a replacement needs matching signatures.
     */
    private boolean checkHostSignature(
            String pkg, boolean replace, Signature[] oldSignatures,
            Signature[] newSignatures) {

        if (signatureVerifier == null) {
            signatureVerifier = createSignatureVerifier(mContext.getApplicationContext());
        }
        if (signatureVerifier != null) {
            return signatureVerifier.checkSignature(pkg,
                    replace, oldSignatures, newSignatures);
        }
        return oldSignatures == null
                || SignatureCompat.compareSignatures(oldSignatures, newSignatures) == 0;
    }

    /**
     * Instantiates the class named in the host's meta-data; any result that is not an
     * ISignatureVerify yields null.
     */
    private ISignatureVerify createSignatureVerifier(Context context) {

        ISignatureVerify forCheckSignature = null;
        Object object = HostConfigUtils.newInstanceFromMetaData(context,
                "com.baidu.android.gporter.signatureverify.class");
        if (object instanceof ISignatureVerify) {
            forCheckSignature = (ISignatureVerify) object;
            if (GPTPlugin.isForDev()) {
                Log.d("PluginManagerServer",
                        "getHostSignatureVerifier(): host SignatureVerify class : " + object.getClass()
                                .getName());
            }
        }
        return forCheckSignature;
    }

    /**
     * Every method except checkHostSignature holds listLock; checkHostSignature takes no lock and
     * is reached from installPackage while listLock is already held.
     */
    private class ManagerStub extends PluginPackageManager.Stub {

        @Override
        public GPTPackageInfo installPackage(String path) throws RemoteException {
            synchronized (listLock) {
                return installFromApk(path);
            }
        }

        @Override
        public List<GPTPackageInfo> loadPackages() throws RemoteException {
            synchronized (listLock) {
                return PluginManagerServer.this.loadPackages();
            }
        }

        @Override
        public List<GPTPackageInfo> listPackages() throws RemoteException {
            synchronized (listLock) {
                return PluginManagerServer.this.listPackages();
            }
        }

        @Override
        public void setPluginUsed(String pluginName, boolean used) throws RemoteException {
            synchronized (listLock) {
                setUsed(pluginName, used);
            }
        }

        @Override
        public boolean uninstallPackage(GPTPackageInfo info) throws RemoteException {
            synchronized (listLock) {
                return PluginManagerServer.this.uninstallPackage(info);
            }
        }

        @Override
        public PluginRunningList getRunningPlugins() throws RemoteException {
            synchronized (listLock) {
                return mergeRunningLists();
            }
        }

        @Override
        public boolean isPluginRunning(String pluginName, String process) throws RemoteException {
            synchronized (listLock) {
                return hasRunning(pluginName, process);
            }
        }

        @Override
        public void syncRunningList(PluginRunningList list) throws RemoteException {
            synchronized (listLock) {
                addRunningList(list);
            }
        }

        @Override
        public void addRunningPlugin(String process, int pid, String pluginName) throws RemoteException {
            synchronized (listLock) {
                addRunning(process, pid, pluginName);
            }
        }

        @Override
        public String[] getRunningProcesses(String pluginName) throws RemoteException {
            synchronized (listLock) {
                return getProcessesOf(pluginName);
            }
        }

        @Override
        public boolean checkHostSignature(String pkg, boolean replace, Signature[] oldSignatures,
                         Signature[] newSignatures) throws RemoteException {
            return PluginManagerServer.this.checkHostSignature(pkg, replace, oldSignatures, newSignatures);
        }
    }
}
