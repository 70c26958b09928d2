package com.baidu.appsearch.personalcenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.appsearch.core.CoreFactoryInstaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.modulemng.AbsAppsearchModule;
import com.baidu.appsearch.personalcenter.facade.AccountModuleInterface;
import com.baidu.appsearch.push.PushMessageFactory;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.personalcenter.PersonalCenterPlugin;

/**
 * 个人中心模块：保存全局Context，注册账号接口；在主进程注册推送消息工厂、卡片与容器工厂
 */
public class PersonalCenterModule extends AbsAppsearchModule {

    /**
     * Null until onApplicationCreate runs.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public PersonalCenterModule() {
        this(true);
    }

    public PersonalCenterModule(boolean isCanRemove) {
        mIsCanRemove = isCanRemove;
    }

    @Override
    public boolean isCanRemove() {
        return mIsCanRemove;
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Any Throwable is swallowed, so a failing step silently skips every later step.
        try {
            appContext = context.getApplicationContext();
            // 其他模块通过 moduleinterface://personalcenter/account/方法名 调用
            CoreInterface.getFactory().getModuleIntercaceMng().register(
                    Uri.parse("moduleinterface://personalcenter/account"),
                    AccountModuleInterface.getInstance(appContext));
            // 非主进程只保存Context
            String process = Utility.ProcessUtility.getCurrentProcessName(context);
            // An empty process name counts as the main process, so setup continues when the name
            // cannot be read.
            if (!TextUtils.equals(context.getPackageName(), process) && !TextUtils.isEmpty(process)) {
                return;
            }
            CoreInterface.getFactory().getPushManager().addMsgFactory(new PushMessageFactory());
            // Plugin mode depends on the exact simple class name of the Context passed in.
            boolean pluginMode = TextUtils.equals(context.getClass().getSimpleName(), "CardPluginApplication");
            CoreFactoryInstaller.install(new PersonalCenterPlugin(appContext, pluginMode));
        } catch (Throwable e) {
            // 忽略任何错误
        }
    }
}
