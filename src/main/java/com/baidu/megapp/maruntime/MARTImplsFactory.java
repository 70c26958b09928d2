/*
 * Holds one instance of a host-supplied AbstractMARTImpls subclass in a static field and forwards
 * every create call to it. init must run first: it checks the class, builds it with its
 * no-argument constructor and stores the Context in it. Until then, or if building failed, every
 * create method returns null, so callers must null-check each manager they obtain.
 */
package com.baidu.megapp.maruntime;

import android.app.Dialog;
import android.content.Context;

public class MARTImplsFactory {
    /**
     * Shared by all the static methods, and set only by the first init call that builds an
     * instance successfully.
     */
    private static AbstractMARTImpls sImplsInstance = null;

    public static void init(Context context, Class<?> implsClass) {
        // Runs on every init call, even after an instance exists. For example, passing
        // String.class throws RuntimeException here instead of a ClassCastException at the cast
        // below.
        if (!AbstractMARTImpls.class.isAssignableFrom(implsClass)) {
            throw new RuntimeException(implsClass + " not extends from " + AbstractMARTImpls.class);
        }

        // Once an instance exists, a later init with another class or Context is ignored, and
        // nothing here clears the field.
        if (sImplsInstance == null) {
            try {
                // newInstance needs an accessible no-argument constructor; an abstract class, or
                // one without such a constructor, ends in the catch blocks below.
                sImplsInstance = (AbstractMARTImpls) implsClass.newInstance();
                // The Context is set after construction, so the subclass constructor still sees
                // mContext unset.
                sImplsInstance.mContext = context;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each create method follows this pattern. Whether it returns a fresh object or a shared one
     * is up to the subclass.
     */
    public static IAccountManager createAccountManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createAccountManager();
        }

        return null;
    }

    public static IAccountManagerAIDL createAccountManagerAIDL() {
        if (sImplsInstance != null) {
            return sImplsInstance.createAccountManagerAIDL();
        }

        return null;
    }

    public static IDownloadManager createDownloadManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createDownloadManager();
        }

        return null;
    }

    public static IPackageManager createPackageManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createPackageManager();
        }

        return null;
    }

    public static ISearchManager createSearchManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createSearchManager();
        }

        return null;
    }

    public static ISharedManager createSharedDataManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createSharedDataManager();
        }

        return null;
    }

    public static IStatisticManager createStatisticManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createStatisticManager();
        }

        return null;
    }

    public static IActivityCallback createActivityCallback() {
        if (sImplsInstance != null) {
            return sImplsInstance.createActivityCallback();
        }

        return null;
    }

    public static IUrlUtil createUrlUtil() {
        if (sImplsInstance != null) {
            return sImplsInstance.createUrlUtil();
        }

        return null;
    }

    public static IRootManager createRootManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createRootManager();
        }

        return null;
    }

    public static IBarcodeManager createBarcodeManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createBarcodeManager();
        }

        return null;
    }

    public static INetFlowManager createNetFlowManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createNetFlowManager();
        }

        return null;
    }

    public static IFreeWifiManager createFreeWifiManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createFreeWifiManager();
        }

        return null;
    }

    public static IBatteryManager createBatteryManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createBatteryManager();
        }

        return null;
    }

    public static IPluginAppManager createPluginAppManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createPluginAppManager();
        }

        return null;
    }

    /**
     * Uses the Context passed in here, not the one stored by init.
     */
    public static Dialog createDialog(Context context, IAlertDialog.DialogParams param) {
        if (sImplsInstance != null) {
            return sImplsInstance.createDialog(context, param);
        }

        return null;
    }

    public static INotification createNotificationImpl() {
        if (sImplsInstance != null) {
            return sImplsInstance.createNotification();
        }
        return null;
    }

    public static IViewProviderManager createViewProviderManager() {
        if (sImplsInstance != null) {
            return sImplsInstance.createViewProviderManager();
        }
        return null;
    }
}
