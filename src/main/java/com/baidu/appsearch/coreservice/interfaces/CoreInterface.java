/*
 * A lazily created, process-wide singleton implementing CoreServiceApi that hands out the app's
 * core service objects. getFactory creates it once with the context from AppInitModule, and every
 * getter then delegates to an implementation class, passing that context where needed. Most
 * getters return the implementation's getInstance result. getBDLocation and getPermissionManager
 * build a new object on each call, and several others go through create factories. Callers reach
 * it only through getFactory, because the constructor is private.
 */
package com.baidu.appsearch.coreservice.interfaces;

import android.content.Context;
import android.support.annotation.Keep;

import com.baidu.appsearch.coreservice.interfaces.account.AccountService;
import com.baidu.appsearch.coreservice.interfaces.app.DataProvider;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.coreservice.interfaces.common.SrvAppService;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadController;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.identity.IIdentity;
import com.baidu.appsearch.coreservice.interfaces.impl.AccountServiceImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.AppCoreProxy;
import com.baidu.appsearch.coreservice.interfaces.impl.AppManagerImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.AppSearchModulesFactory;
import com.baidu.appsearch.coreservice.interfaces.impl.AuthServiceImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.CommonToolsFactory;
import com.baidu.appsearch.coreservice.interfaces.impl.DownloadManagerImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.HttpRequestDispatcher;
import com.baidu.appsearch.coreservice.interfaces.impl.IdentityProvider;
import com.baidu.appsearch.coreservice.interfaces.impl.PageRouterImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.PermissionServiceImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.PluginManagerImpl;
import com.baidu.appsearch.coreservice.interfaces.impl.PropertiesAppSettings;
import com.baidu.appsearch.coreservice.interfaces.impl.PushManagerFactory;
import com.baidu.appsearch.coreservice.interfaces.impl.ShareAdapter;
import com.baidu.appsearch.coreservice.interfaces.impl.StatisticAdapter;
import com.baidu.appsearch.coreservice.interfaces.impl.SystemInfoAdapter;
import com.baidu.appsearch.coreservice.interfaces.impl.UiAdapter;
import com.baidu.appsearch.coreservice.interfaces.impl.UriRegistrar;
import com.baidu.appsearch.coreservice.interfaces.impl.WifiDownloadSettings;
import com.baidu.appsearch.coreservice.interfaces.c.ItemInfoSource;
import com.baidu.appsearch.coreservice.interfaces.d.Marker;
import com.baidu.appsearch.coreservice.interfaces.d.TwoArgHandler;
import com.baidu.appsearch.coreservice.interfaces.e.TransferListener;
import com.baidu.appsearch.coreservice.interfaces.pagejump.IPageRouter;
import com.baidu.appsearch.coreservice.interfaces.f.RequestService;
import com.baidu.appsearch.coreservice.interfaces.g.StorageService;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.coreservice.interfaces.h.BridgeService;
import com.baidu.appsearch.coreservice.interfaces.i.DataService;
import com.baidu.appsearch.coreservice.interfaces.statistic.IUEStatisticProcesser;
import com.baidu.appsearch.coreservice.interfaces.j.EventListener;
import com.baidu.appsearch.location.AppActionSource;
import com.baidu.appsearch.location.LocationCache;
import com.baidu.appsearch.startup.AppInitModule;

@Keep
public final class CoreInterface implements CoreServiceApi {

    /**
     * Assigned once by getFactory and typed as the interface, so callers see only CoreServiceApi.
     */
    private static CoreServiceApi mInstance = null;
    /**
     * Shared by all instances and filled on the first getDefaultAppSettings call.
     */
    private static String mDefaultAppSettingGroupName;

    /**
     * The context captured at creation and passed to every implementation that takes one.
     */
    private Context mContext;

    private CoreInterface(Context context) {
        mContext = context;
    }

    /**
     * 获取实现了CoreServiceApi接口的实例
     * @return 实例
     */
    public static CoreServiceApi getFactory() {
        // The unlocked check skips locking once the instance exists. The second check inside the
        // lock keeps two racing threads from both constructing it.
        if (mInstance == null) {
            synchronized(CoreInterface.class){
                if (mInstance == null) {
                    // Whatever AppInitModule.getAppContext returns on this first call is kept for
                    // the life of the process.
                    mInstance = new CoreInterface(AppInitModule.getAppContext());
                }
            }
        }
        return mInstance;
    }

    @Override
    public IAppManager getAppManager() {
        return AppManagerImpl.getInstance(mContext);
    }

    @Override
    public IDownloadManager getDownloadManager() {
        return DownloadManagerImpl.getInstance(mContext);
    }

    @Override
    public IUEStatisticProcesser getUEStatisticProcesser() {
        return StatisticAdapter.getInstance(mContext);
    }

    @Override
    public IPageRouter getPageRouter() {
        return PageRouterImpl.getInstance();
    }

    @Override
    public IAppSettings getDefaultAppSettings() {
        // The group name is the package name plus "_preferences". For example, package
        // com.example.app gives com.example.app_preferences.
        if(mDefaultAppSettingGroupName == null){
            mDefaultAppSettingGroupName = mContext.getPackageName()
                                          + "_preferences";
        }
        return PropertiesAppSettings.getInstance(mContext,
                mDefaultAppSettingGroupName);
    }

    @Override
    public IAppSettings getAppSettings(String groupName) {
        // The caller's group name is passed through unchanged; only getDefaultAppSettings derives
        // one.
        return PropertiesAppSettings.getInstance(mContext, groupName);
    }

    @Override
    public IIdentity getIdentity() {
        return IdentityProvider.getInstance();
    }

    @Override
    public IPluginManager getPluginManager() {
        return PluginManagerImpl.getInstance(mContext);
    }

    @Override
    public DataService getShareManager() {
        return ShareAdapter.getInstance(mContext);
    }

    @Override
    public DownloadController getFreeFlowManager() {
        return WifiDownloadSettings.getInstance(mContext);
    }

    @Override
    public SrvAppService getCommonTools() {
        return CommonToolsFactory.create(mContext);
    }

    @Override
    public DataProvider getActivityLifecycleManager() {
        return AppCoreProxy.getInstance();
    }

    @Override
    public ItemInfoSource getBDLocation() {
        // Both sources receive the application context rather than mContext. A new adapter wraps
        // them on every call.
        return new SystemInfoAdapter(LocationCache.getInstance(mContext.getApplicationContext()),
                AppActionSource.getInstance(mContext.getApplicationContext()));
    }

    @Override
    public StorageService getPermissionManager() {
        // A fresh instance is returned per call, with no context passed.
        return new PermissionServiceImpl();
    }

    @Override
    public TransferListener getNetManager() {
        return HttpRequestDispatcher.getInstance();
    }

    @Override
    public EventListener getUseGuideManager() {
        return UiAdapter.getInstance();
    }

    @Override
    public TwoArgHandler getModuleIntercaceMng() {
        return UriRegistrar.getInstance();
    }

    /**
     * This method is not declared in CoreServiceApi, so it is reachable only through a
     * CoreInterface reference, not through the type getFactory returns.
     */
    public Marker getAppSearchModulesMng() {
        return AppSearchModulesFactory.create(mContext);
    }

    @Override
    public BridgeService getPushManager() {
        return PushManagerFactory.create(mContext);
    }

    @Override
    public AccountService getPassportManager() {
        return AccountServiceImpl.getInstance(mContext);
    }

    @Override
    public RequestService getPayManager() {
        return AuthServiceImpl.getInstance(mContext);
    }

    @Override
    public int getInterfaceVersion() {
        // A fixed value reported to callers through getInterfaceVersion.
        return 7;
    }

}
