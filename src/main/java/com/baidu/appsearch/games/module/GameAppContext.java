/*
 * Sets up the games module when the application starts. It stores the application context in a
 * static field, then, only in the main process, registers a push message factory, a
 * common-parameter provider and the game card factory provider. On close it clears the
 * GameCardManager singleton. GameUrls reads getAppContext, which returns null until
 * onApplicationCreate has run.
 */
package com.baidu.appsearch.games.module;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.games.card2.GameCardManager;
import com.baidu.appsearch.games.utils.AppContextParamsProvider;
import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.push.GamePushMsgFactory;
import com.baidu.appsearch.util.Utility;
import com.baidu.appsearch.util.serverconfig.CommonConfigManager;

public class GameAppContext extends AbsAppsearchModule {

    /**
     * Set in onApplicationCreate in every process, before the main-process check.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public GameAppContext() {
        // The default constructor makes the module removable.
        this(true);
    }

    public GameAppContext(boolean isCanRemove) {
        mIsCanRemove = isCanRemove;
    }

    @Override
    public void onApplicationCreate(Context context) {
        try {
            // The context is stored before the process check, so getAppContext also works in
            // secondary processes.
            appContext = context.getApplicationContext();

            // 判断是不是主进程
            String process = Utility.ProcessUtility.getCurrentProcessName(context);
            // The package name matches the process name only in the main process, so any other
            // process returns here and skips every registration below.
            if (!TextUtils.equals(context.getPackageName(), process)) {
                return;
            }

            super.onApplicationCreate(context);
            //PushMsg Provider
            CoreInterface.getFactory().getPushManager().addMsgFactory(new GamePushMsgFactory());

            //添加通用参数提供者
            CommonConfigManager.getInstance(context).addParamsProvider(new AppContextParamsProvider(appContext));

            // Compares the simple class name of the passed context; a true result makes
            // GameCardFactoryProvider use plugin factory names and factory id 1.
            boolean isCardPluginApplication = TextUtils.equals(context.getClass().getSimpleName(), "CardPluginApplication");
            //card factory
            CoreFactoryInstaller.install(new GameCardFactoryProvider(context, isCardPluginApplication));

        } catch (Throwable e) {

        }
    }

    @Override
    public void onHomePageLoadOver(Context context) {
        super.onHomePageLoadOver(context);
    }

    @Override
    public void onApplicationClose(Context context) {
        super.onApplicationClose(context);
        // Drops the cached game card state when the application closes.
        GameCardManager.getInstance().clear();
    }

    /**
     * 升级的时候调用
     */
    @Override
    public void onApplicationUpgrade(Context context) {
        super.onApplicationUpgrade(context);
    }

    @Override
    public boolean isCanRemove() {
        return mIsCanRemove;
    }

}
