/*
 * Sets up the application at process start and drops shared singletons at close.
 * onApplicationCreate stores the application context first. In a secondary process it then only
 * registers the API server. In the main process it hooks config handling, may install a card crash
 * handler, registers the main channel interface, installs the plugin factory, sets popup
 * visibility and schedules a delayed first-start report. getAppContext and refreshPopupState read
 * the stored static context, so both see null until onApplicationCreate has run.
 */
package com.baidu.appsearch.downloadmodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.appsearch.apiserver.ApiServerRegistry;
import com.baidu.appsearch.MainChannelModuleInterface;
import com.baidu.appsearch.cardstore.crash.CardCrashHandler;
import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginApkInfo;
import com.baidu.appsearch.floatview.baywindow.FloatViewManager;
import com.baidu.appsearch.hidownload.HighSpeedDownloadManager;
import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.operate.OperatePopupManager;
import com.baidu.appsearch.plugin.PluginFactoryProvider;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.updatenoti.RecommendNotifier;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.ScheduleUtil;
import com.baidu.appsearch.util.serverconfig.CommonConfigManager;
import com.baidu.appsearch.util.serverconfig.OperateConfigHandler;

public class ApplicationModule extends AbsAppsearchModule {

    /**
     * Added as a listener on the common config manager in the main process; a failed config result
     * removes any operate-type popup, and a success changes nothing.
     */
    private CommonConfigManager.ConfigResultListener popupListener = new CommonConfigManager.ConfigResultListener() {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed() {
            PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE);
        }
    };
    /**
     * Set as the first step of onApplicationCreate, so other classes can read it even if a later
     * step throws.
     */
    private static Context appContext;

    public ApplicationModule() {
        this(true);
    }

    public ApplicationModule(boolean isCanRemove) {
        mIsCanRemove = isCanRemove;
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Every step sits in one try that swallows any Throwable, so a failure silently skips the
        // remaining steps without failing application start.
        try {
            appContext = context.getApplicationContext();
            CoreInterface.getFactory().getPermissionManager().setFlag(appContext, false);
            // An empty process name counts as the main process: only a non-empty name that differs
            // from the package name takes the early return below, which registers the API server
            // and skips the rest.
            String processName = Utility.ProcessUtility.getCurrentProcessName(context);
            //非主进程不走以下逻辑
            if (!TextUtils.equals(context.getPackageName(), processName) && !TextUtils.isEmpty(processName)) {
                ApiServerRegistry.registerApis(appContext);
                return;
            }
            CommonConfigManager.getInstance(context).addParamsProvider(new OperateConfigHandler(context));
            CommonConfigManager.getInstance(context).addListener(popupListener);

            // Stays false unless the application class is CardPluginApplication, the card plugin
            // info exists and shouldDisablePlugin accepts its version code; the value is passed on
            // to PluginFactoryProvider.
            boolean isCardCrash = false;
            if (TextUtils.equals(appContext.getClass().getSimpleName(), "CardPluginApplication")) {
                PluginApkInfo pluginApkInfo =
                        CoreInterface.getFactory().getPluginManager().getPluginApkInfo("com.baidu.appsearch.cardplugin");
                if (pluginApkInfo != null) {
                    CardCrashHandler cardCrashHandler = CardCrashHandler.getInstance(context);
                    // 当前插件版本需禁用时，安装崩溃处理
                    if (cardCrashHandler.shouldDisablePlugin(pluginApkInfo.getVersionCode())) {
                        cardCrashHandler.install();
                        isCardCrash = true;
                    }
                }
            }

            CoreInterface.getFactory().getModuleIntercaceMng().register(
                    Uri.parse("moduleinterface://main/MainChannelModuleInterface"),
                    MainChannelModuleInterface.getInstance(context));

            CoreFactoryInstaller.install(new PluginFactoryProvider(context, isCardCrash));

            refreshPopupState();
            ApiServerRegistry.registerApis(appContext);

            //主进程延迟上报第一次启动统计
            ScheduleUtil.schedule(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Runs 20 × 1000 = 20,000 ms after scheduling, with the
                                           // context given to onApplicationCreate.
                                           HighSpeedDownloadManager.reportFirstStart(context);
                                       }
                                   }, 20 * DateUtils.SECOND_IN_MILLIS);
        } catch (Throwable e) {
            // 忽略初始化异常
        }

    }

    @Override
    public void onApplicationClose(Context context) {
        // After the superclass handling, static singletons are cleared and the realname dialog
        // counter returns to 0, so the next session can show that dialog again up to its limit.
        super.onApplicationClose(context);
        OperatePopupManager.clearInstance();
        HighSpeedDownloadManager.clearInstance();
        RecommendNotifier.clearInstance();
        FloatViewManager.reset();
        RealnameDownloadHandler.realnameDialogCount = 0;
    }

    public static void refreshPopupState() {
        // Popups are hidden unless HighSpeedDownloadManager.isTnEnabled is true and the user type is
        // exactly 1.
        boolean gone = !HighSpeedDownloadManager.isTnEnabled(appContext) || CoreInterface
                .getFactory().getIdentity().getUserType() != 1;
        PopupManager.getInstance().setEnabled(!gone);
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public boolean isCanRemove() {
        return mIsCanRemove;
    }
}
