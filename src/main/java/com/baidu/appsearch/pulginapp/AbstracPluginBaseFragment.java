/*
 * Base fragment for plugins loaded through PluginDownloadActivity: it follows one plugin, chosen
 * by the package name in its arguments, and turns plugin-service events into download, launch or
 * init actions. onCreate gets the plugin and download managers and registers stateListener, and
 * onDestroy unregisters it, so events arrive only while the fragment exists. A state change is
 * first passed to the shared PluginStateListeners list, then filtered to this package and handed
 * to the subclass through dispatchStateUpdate and onStateUpdated. A data change re-reads
 * pluginInfo, then either starts a pending download or acts on the state: FINISH initializes the
 * plugin and INSTALLED opens it. Opening the plugin finishes the host activity.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.download.IDownloadManager;
import com.baidu.appsearch.coreservice.interfaces.plugin.IPluginManager;
import com.baidu.appsearch.coreservice.interfaces.plugin.OnPluginAppStateChangeListener;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;
import com.baidu.appsearch.lib.ui.loading.LoadingView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 基于PluginDownloadActivity加载的插件都使用这个基类，里面的逻辑可以共用
 */
@Instrumented
public abstract  class AbstracPluginBaseFragment extends Fragment {
    protected String packageName; //包名
    protected String pluginName; //插件名
    protected PluginInfo pluginInfo; //插件信息
    protected int requestCode; //请求码
    /**
     * Read from the "plugin_open_key" argument; when false, openPlugin only initializes the plugin
     * in the background instead of launching it.
     */
    protected boolean pluginOpen = true; //是否存在时打开，是否下载完成后直接startupActivity, 默认为是
    /**
     * Consumed once by onDataChanged: when true, the next data refresh starts the download, or
     * reports a service error if there is still no plugin info.
     */
    protected boolean awaitingPluginData = false; //数据更新后是否需要下载插件
    protected IPluginManager pluginManager; //插件管理服务
    protected IDownloadManager downloadManager; //下载管理服务
    /**
     * Only the value 1 is checked, in openPlugin, where it stops the plugin from being opened.
     */
    protected int type; // 插件类型
    protected boolean isInit; // 是否需要初始化插件
    @StringRes
    protected int promptResId;  //提示语的文案资源
    /**
     * Keeps the INSTALLED update from being dispatched more than once by the state-change branch
     * that ignores download visibility.
     */
    private boolean installNotified = false;//是否已分发安装完成的状态
    /**
     * 加载视图
     */
    private LoadingView loadingView;

    protected abstract void onStateUpdated(PluginInfo plugIn, PluginInfo.PluginState state, int progress,
            String progressStr);

    protected abstract void onServiceError();

    protected abstract void onLoadFinished();

    private OnPluginAppStateChangeListener stateListener = new OnPluginAppStateChangeListener() {
        /**
         *插件状态发生改变
         */
        @Override
        public void onStateChanged(final long downloadId, final PluginInfo plugIn) {
            // Shared listeners are notified before the package check, so they receive changes for
            // every plugin, not only this fragment's package.
            if (!Utility.ListUtil.isEmpty(PluginStateListeners.listeners)) {
                for (OnPluginAppStateChangeListener listener : PluginStateListeners.listeners) {
                    listener.onStateChanged(downloadId, plugIn);
                }
            }
            DownloadInfo info = downloadManager.getDownloadInfoById(downloadId);
            if (!TextUtils.equals(plugIn.getPkgName(), packageName)) {
                return;
            }
            // These defaults are used when the download id has no DownloadInfo, so a missing
            // record reports zero progress.
            String progressStr = "0.00%";
            int progress = 0;
            if (info != null) {
                progress = info.getProgress();
                // Progress is an int cast to double, so a progress of 42 gives the string "42.0%".
                progressStr = (double) progress + "%";
            }
            // Progress updates reach the subclass only for visible downloads; a hidden download
            // stays silent until the INSTALLED branch below.
            if (info != null && info.isVisible()) {
                dispatchStateUpdate(plugIn, plugIn.getState(), progress, progressStr);
            }
            if (plugIn.getState().equals(PluginInfo.PluginState.INSTALLED) && !installNotified) {
                installNotified = true;
                dispatchStateUpdate(plugIn, plugIn.getState(), progress, progressStr);
            }
        }

        @Override
        //数据缓存更新
        public void onDataChanged() {
            if (!Utility.ListUtil.isEmpty(PluginStateListeners.listeners)) {
                for (OnPluginAppStateChangeListener listener : PluginStateListeners.listeners) {
                    listener.onDataChanged();
                }
            }
            // The refresh comes first so that the pending-download check and handlePluginState
            // both see the service's current PluginInfo.
            refreshPluginInfo();
            if (awaitingPluginData) {
                // The flag is cleared before acting so a later data change does not start a second
                // download.
                awaitingPluginData = false;
                if (pluginInfo == null) {
                    Utility.ThemeAttrHelper.showToast(getContext(), "服务异常，建议重新启动", true);
                    onServiceError();
                } else {
                    downloadPlugin(pluginInfo);
                }
            } else {
                // With no download pending, an ordinary data refresh may initialize or open the
                // plugin, depending on its current state.
                handlePluginState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The managers must exist before anything else runs, because stateListener and every
        // helper below use them without null checks.
        initManagers();
        promptResId = CardStoreResources.Strings.plugin_general_download_get_plugin_list;
        if (getArguments() != null) {
            packageName = getArguments().getString("packagename");
            pluginName = getArguments().getString("pluginname");
            requestCode = getArguments().getInt("request_code");
            pluginOpen = getArguments().getBoolean("plugin_open_key", true);
            // If arguments exist, this replaces the default prompt set above, and it becomes 0
            // when the bundle has no "plugin_promt_res_id" entry.
            promptResId = getArguments().getInt("plugin_promt_res_id");
            type = getArguments().getInt("type");
            isInit = getArguments().getBoolean("isInit");
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    protected void hideLoading() {
        if (loadingView != null) {
            this.loadingView.hide();
        }
    }

    protected void showLoading() {
        if (loadingView != null) {
            this.loadingView.show();
        }
    }

    /**
     * 根据插件状态执行对应操作。
     */
    protected void handlePluginState() {
        // A null pluginInfo, for example when the package name is empty or the service knows no
        // such plugin, leaves the state untouched.
        if (pluginInfo != null) {
            //状态为FINISH时，初始化插件
            if (pluginInfo.getState().equals(PluginInfo.PluginState.FINISH)) {
                pluginManager.initPlugin(pluginInfo.getPkgName());
            }
            //插件状态是安装，打开插件
            if (pluginInfo.getState().equals(PluginInfo.PluginState.INSTALLED)) {
                openPlugin(pluginInfo);
            }
        }
    }

    /**
     * 从服务中获取插件信息
     */
    protected void refreshPluginInfo() {
        // With no package name the previous pluginInfo, possibly null, is kept rather than
        // cleared.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        pluginInfo = pluginManager.getPluginInfo(packageName);
    }

    /**
     * 初始化插件服务、下载服务
     */
    private void initManagers() {
        pluginManager = CoreInterface.getFactory().getPluginManager();
        // The listener is registered here and unregistered in onDestroy, and this pairing is what
        // stops callbacks after the fragment is destroyed.
        pluginManager.registerOnPluginAppStateChangeListener(stateListener);
        downloadManager = CoreInterface.getFactory().getDownloadManager();
    }

    /**
     * 分发插件状态更新
     */
    protected void dispatchStateUpdate(PluginInfo plugin, PluginInfo.PluginState state, int downloadProgress,
            String progressStr) {
        if (plugin == null) {
            return;
        }
        // Updates for other packages are dropped here as well, so callers may pass any plugin.
        if (!TextUtils.equals(plugin.getPkgName(), packageName)) {
            return;
        }
        // With no network the host activity is closed instead of showing the update.
        if (!Utility.StreamReader.isNetworkAvailable(getActivity())) {
            Utility.ThemeAttrHelper.showToast(getActivity(), CardStoreResources.Strings.network_not_aviliable, false);
            getActivity().finish();
            return;
        }
        onStateUpdated(plugin, state, downloadProgress, progressStr);
    }

    /**
     * 下载插件
     */
    protected boolean downloadPlugin(PluginInfo plugin) {
        // Returns false after a toast and onServiceError when offline, and true once the download
        // request has been handed to the plugin manager.
        if (!Utility.StreamReader.isNetworkAvailable(getActivity())) {
            Utility.ThemeAttrHelper.showToast(getActivity(), CardStoreResources.Strings.network_not_aviliable, false);
            onServiceError();
            return false;
        }
        pluginManager.downloadPlugApp(plugin);
        hideLoading();
        return true;
    }

    /**
     * 打开插件
     */
    protected void openPlugin(PluginInfo plugin) {
        //type为1时不打开插件
        if (type == 1) {
            return;
        }
        // A null plugin or a disabled open flag leads to a background init with no launch; any
        // state other than INSTALLED does nothing.
        if (plugin == null || pluginOpen == false) {
            installPluginAsync(plugin);
        } else if (plugin.getState() == PluginInfo.PluginState.INSTALLED) {
            String intentUri = null;
            Intent intent = null;
            // Launch arguments come from the host activity's extras. A parcelable "intent" takes
            // priority over an "intent_uri" string, and with neither the app is launched by
            // package name alone.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                intent = bundle.getParcelable("intent");
                intentUri = bundle.getString("intent_uri");
            }
            if (intent != null) {
                // The Intent is turned into a URI string because launchApp takes its target as a
                // URI.
                pluginManager.launchApp(pluginInfo.getPkgName(), intent.toURI(), null, -1);
            } else if (!Utility.Validator.isEmpty(intentUri)) {
                pluginManager.launchApp(pluginInfo.getPkgName(), intentUri, null, -1);
            } else {
                pluginManager.launchApp(pluginInfo.getPkgName());
            }

            // A launch statistic is recorded with the package name and plugin version before the
            // host activity is closed.
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticRealtime("017402", packageName, Long.toString(pluginInfo.getVersion()));
            getActivity().finish();
        }
    }

    protected void installPluginAsync(final PluginInfo plugin) {
        // The work runs off the calling thread. It initializes the plugin by this fragment's
        // packageName, notifies the shared listeners with the given plugin, which may be null, and
        // then closes the activity.
        Utility.executeSafeAsyncTask(new Runnable() {
            @Override
            public void run() {
                CoreInterface.getFactory().getPluginManager().initPlugin(packageName);
                if (!Utility.ListUtil.isEmpty(PluginStateListeners.listeners)) {
                    for (PluginStateListeners.PluginStateListener listener : PluginStateListeners.listeners) {
                        listener.onPluginChanged(plugin);
                    }
                }
                // By the time the task runs the fragment may already be detached, in which case
                // getActivity() returns null and nothing is finished.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        pluginManager.unRegisterOnPluginAppStateChangeListener(stateListener);
        // The listener list is static and shared, so clearing it here also removes listeners added
        // by anything else.
        PluginStateListeners.listeners.clear();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

}
