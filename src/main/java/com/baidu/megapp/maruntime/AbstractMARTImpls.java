/*
 * Base class for factories that build the runtime's service objects. Every create method here, and
 * createDialog, returns null. A subclass overrides only the services it provides, and a caller
 * that gets null from any factory has no such service.
 */
package com.baidu.megapp.maruntime;

import android.app.Dialog;
import android.content.Context;

public abstract class AbstractMARTImpls {

    /**
     * Context for subclasses to use. Nothing in this class assigns it, so a subclass or whoever
     * creates it must set it before use.
     */
    protected Context mContext;

    public INetFlowManager createNetFlowManager() {
        return null;
    }

    public IRootManager createRootManager() {
        return null;
    }

    public IUrlUtil createUrlUtil() {
        return null;
    }

    public ISharedManager createSharedDataManager() {
        return null;
    }

    public ISearchManager createSearchManager() {
        return null;
    }

    public IFreeWifiManager createFreeWifiManager() {
        return null;
    }

    public IAccountManagerAIDL createAccountManagerAIDL() {
        return null;
    }

    public IAccountManager createAccountManager() {
        return null;
    }

    public IDownloadManager createDownloadManager() {
        return null;
    }

    public IViewProviderManager createViewProviderManager() {
        return null;
    }

    public IPluginAppManager createPluginAppManager() {
        return null;
    }

    /**
     * The only factory that takes arguments: a context and dialog parameters. The base version
     * builds no dialog.
     */
    public Dialog createDialog(Context context, IAlertDialog.DialogParams params) {
        return null;
    }

    public IBatteryManager createBatteryManager() {

        return null;
    }

    public INotification createNotification() {
        return null;
    }

    public IStatisticManager createStatisticManager() {
        return null;
    }

    public IPackageManager createPackageManager() {
        return null;
    }

    public IActivityCallback createActivityCallback() {
        return null;
    }

    public IBarcodeManager createBarcodeManager() {
        return null;
    }

}
