/*
 * Declares the facade through which modules obtain the core services, one no-argument getter per
 * service plus a settings lookup by group name and a version number. CoreInterface implements it,
 * and its getFactory returns this type, so callers depend on the interface rather than the
 * implementation classes. Several return types differ from what the getter names suggest; for
 * example, getShareManager returns DataService and getPushManager returns BridgeService. Check the
 * declared type rather than the name.
 */
package com.baidu.appsearch.coreservice.interfaces;

import com.baidu.appsearch.coreservice.interfaces.account.AccountService;
import com.baidu.appsearch.coreservice.interfaces.app.DataProvider;
import com.baidu.appsearch.coreservice.interfaces.app.IAppManager;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.coreservice.interfaces.common.SrvAppService;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadController;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.identity.IIdentity;
import com.baidu.appsearch.coreservice.interfaces.c.ItemInfoSource;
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

/**
 * Whether a getter shares one object or builds a new one is left to the implementation; nothing
 * here fixes it.
 */
public interface CoreServiceApi {
    /* 获取AppManager的实例 */
    IAppManager getAppManager();

    /* 获取下载功能模块实例 */
    IDownloadManager getDownloadManager();
    
    /* 提供UE统计处理器 */
    IUEStatisticProcesser getUEStatisticProcesser();
    
    /* 提供页面路由功能 */
    IPageRouter getPageRouter();
    /*获取默认的AppSetting配置*/
    IAppSettings getDefaultAppSettings();
    /**
     * Returns the settings stored under the given group name; getDefaultAppSettings is the same
     * lookup with a group chosen by the implementation.
     */
    IAppSettings getAppSettings(String groupName);
    
    /* 获取身份标识服务*/
    IIdentity getIdentity();
    
    /* 获取插件管理实例 */
    IPluginManager getPluginManager();
    
    /* 获取分享模块实例 */
    DataService getShareManager();
    
    /* 获取免流量下载实例 */
    DownloadController getFreeFlowManager();
    
    /* 获取通用工具实例 */
    SrvAppService getCommonTools();
    
    /* 获取生命周期实例 */
    DataProvider getActivityLifecycleManager();
    
    /* 获取定位实例 */
    ItemInfoSource getBDLocation();
    /* 获取动态权限实例 */
    StorageService getPermissionManager();
    /* 获取网络请求实例 */
    TransferListener getNetManager();
    /* 获取使用引导实例 */
    EventListener getUseGuideManager();
    /* 获取模块接口管理实例 */
    TwoArgHandler getModuleIntercaceMng();
    /* 获取push实例 */
    BridgeService getPushManager();
    /* 获取passport实例 */
    AccountService getPassportManager();
    /* 获取支付实例 */
    RequestService getPayManager();
    /* 获取接口版本 */
    int getInterfaceVersion();
}
