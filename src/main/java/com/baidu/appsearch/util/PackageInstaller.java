/*
 * Singleton that installs an APK through PackageManager's hidden installPackage method, reached by
 * reflection. It parses the archive first; if parsing fails it reports -2 to the observer and
 * returns false. Any reflection or invoke failure falls back to the system installer and also
 * returns false. True only means the hidden call was made; the outcome reaches the observer later.
 */
package com.baidu.appsearch.util;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.lang.reflect.Method;

public final class PackageInstaller {
    private static PackageInstaller sInstance;

    private Context mContext;

    public static synchronized PackageInstaller getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageInstaller(context);
        }
        return sInstance;
    }

    private PackageInstaller(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean installPackage(Uri packageUri, IPackageInstallObserver observer, int flags,
            String installerPackageName) {

        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            // 解析安装包
            PackageInfo pkgInfo = parsePackageInfo(packageUri);
            if (pkgInfo == null) {
                if (observer != null) {
                    observer.packageInstalled("unknown", -2); // -2 for parse failed
                }
                return false;
            }
            PackageInfo oldpkgInfo = null;
            int reFlags = 0;
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages removed but with data kept, and any
                // match selects replace mode (2); NameNotFoundException leaves 0 for a fresh
                // install.
                oldpkgInfo = pm.getPackageInfo(pkgInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (oldpkgInfo != null) {
                    // INSTALL_REPLACE_EXISTING
                    reFlags = 2;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The hidden method is given an observer in every case, using a no-op one when the
            // caller passed none.
            if (observer == null) {
                observer = new PackageInstallObserver();
            }
            // getDeclaredMethod searches only the runtime class of pm, so if that class lacks the
            // method, NoSuchMethodException sends control to the fallback.
            Method method = pm.getClass().getDeclaredMethod(
                    "installPackage", Uri.class, IPackageInstallObserver.class, int.class,
                    String.class);
            method.invoke(pm, packageUri, observer, reFlags, installerPackageName);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            // 安装遇错误时尝试通过系统安装
            AppCoreUtils.installAPKBySystem(mContext, packageUri.getPath());
        }
        return result;
    }


    private PackageInfo parsePackageInfo(Uri packageUri) {
        String path = packageUri.getPath();
        PackageManager pm = mContext.getPackageManager();
        return StorageUtils.getArchivePackageInfo(pm, path, 0);
    }

    /**
     * Observer that ignores the install result, used only when the caller supplies none.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        @Override
        public void packageInstalled(String packageName, int returnCode) {
            return;
        }
    }
}
