/*
 * Hosts a fragment supplied by an installable plugin inside a tab. onCreateView reads the
 * PluginTabInfo, sizes the fragment area and registers a local receiver for plugin install
 * broadcasts. onResume then loads the plugin fragment, or adds a download fragment if the plugin
 * is missing. An install broadcast that arrives while the tab is not resumed only sets a pending
 * flag, which the next onResume consumes. Lifecycle calls are forwarded to the plugin fragment by
 * hand. Focus gain and loss update a static per-plugin map and timestamp that feed a
 * focus-duration statistic.
 */
package com.baidu.sowhat.groupdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.views.loading.CardStoreLoadingAndFailWidget;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.lib.ui.loading.Retryable;
import com.baidu.appsearch.pulginapp.PluginGereralDownloadFragment;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.PluginTabInfo;

import java.util.HashMap;

public class PluginTabContainer extends BaseContainer {
    protected FrameLayout container;
    protected String pluginId;
    protected Fragment pluginFragment;
    protected PluginTabInfo pluginInfo;
    protected LoadingTrigger loadingTrigger;
    protected Fragment downloadFragment;
    /**
     * True from onResume until onPause or onStop; the install receiver reads it to choose between
     * loading now and deferring to onResume.
     */
    private boolean isResumed;
    /**
     * Set by the install receiver for this plugin; onResume consumes it and clears it.
     */
    private boolean pluginInstallPending;
    
    /**
     * Static, so it is shared by every instance; keys appear only through onCreateView, and the
     * focus callbacks only overwrite existing keys.
     */
    protected static HashMap<String, Boolean> pluginFocusStates = new HashMap<String, Boolean>();
    /**
     * One timestamp shared by all plugin tabs, written by the latest onGetFocus of any instance;
     * while it is 0, onLostFocus reports nothing.
     */
    protected static long lastFocusTime = 0;
    
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        pluginInfo = (PluginTabInfo) mInfo.getData();
        pluginId = pluginInfo.getSourceKey();
        
        // Seeds this id as focused, so that the focus callbacks, which skip absent keys, act on
        // it.
        pluginFocusStates.put(pluginId, true);
        
        loadingTrigger = (CardStoreLoadingAndFailWidget) container.findViewById(CardStoreResources.Ids.plugin_tab_loading);
        
        // 插件区域高度为屏幕高度减去标题栏高度
        FrameLayout layout = (FrameLayout) container.findViewById(CardStoreResources.Ids.plugin_tab_fragment);
        int screenHeight = Utility.ThemeAttrHelper.getScreenHeight(getContext());
        int titleHeight = getContext().getResources().getDimensionPixelSize(CardStoreResources.Dimen.libui_subtitlebar_height_new);
        
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Example: a 1920 px screen with a 144 px subtitle bar gives a 1776 px fragment area.
        layoutParams.height = screenHeight - titleHeight;
        layout.setLayoutParams(layoutParams);
        
        // 加载失败后重试
        loadingTrigger.setRetryable(new Retryable() {
            @Override
            public void retry() {
                // Safe to repeat: loadPluginFragment returns at once if a plugin fragment already
                // exists.
                loadPluginFragment();
            }
        });
        
        // 设置加载视图背景色
        if (!TextUtils.isEmpty(pluginInfo.getBackgroundColor())) {
            ((CardStoreLoadingAndFailWidget) loadingTrigger).setBackgroundColor(Color.parseColor(pluginInfo.getBackgroundColor()));
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("gptplugin.plugin.installed");
        filter.addAction("gptplugin.plugin.install.fail");
        // Paired with the unregister in onDestroyView; the failure action is also received, but
        // onReceive acts only on the installed action.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(installReceiver, filter);
        return container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plugin fragment's lifecycle is driven manually from this container's own callbacks.
        if (pluginFragment != null) {
            pluginFragment.onResume();
        }
        
        // 如果发放插件安装成功的通知，动态加载插件
        if (pluginInstallPending) {
            // The pending path loads without asking the plugin manager whether the plugin is
            // installed.
            loadPluginFragment();
            pluginInstallPending = false;
        } else {
            // 检测插件是否已安装
            checkPluginAndLoad();
        }
        
        // After an onPause or onStop this is false, so each return to the resumed state reports
        // once; a repeated onResume without a pause does not report again.
        if (!isResumed) {
            // 打点
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                "013042", pluginInfo.getPackageName(),
                pluginInfo.getPage(), pluginInfo.getFrom());
        }
        isResumed = true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (pluginFragment != null) {
            pluginFragment.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
        if (pluginFragment != null) {
            pluginFragment.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(installReceiver);
    }

    private void checkPluginAndLoad() {
        if (CoreInterface.getFactory().getPluginManager().isPluginInstalled(pluginInfo.getPackageName())) {
            loadPluginFragment();
        } else {
            showDownloadFragment();
        }
    }

    private void showDownloadFragment() {
        // Guard so that repeated resumes while the plugin is uninstalled add only one download
        // fragment.
        if (downloadFragment != null) {
            return;
        }
        // 显示插件下载Fragment
        Bundle bundle = new Bundle();
        bundle.putString("packagename", pluginInfo.getPackageName());
        bundle.putString("pluginname", pluginInfo.getPluginName());
        bundle.putInt("request_code", 0);
        bundle.putInt("type", 1);
        
        downloadFragment = new PluginGereralDownloadFragment();
        downloadFragment.setArguments(bundle);
        FragmentManager fm = null;
        // Uses the host fragment's child manager when there is one, else the activity's;
        // loadPluginFragment makes the same choice, so its remove targets the manager that added
        // the download fragment.
        if (mFragment != null) {
            fm = mFragment.getChildFragmentManager();
        } else {
            fm = mActivity.getSupportFragmentManager();
        }
        fm.beginTransaction().add(CardStoreResources.Ids.plugin_tab_fragment, downloadFragment).commit();
    }
    
    private void loadPluginFragment() {
        // Returns early on repeat calls, which lets the resume, retry and broadcast paths all call
        // this.
        if (pluginFragment != null) {
            return;
        }
        // Puts the widget in its loading state; the handled paths below end in onSuccess or
        // onFailed.
        loadingTrigger.onRequest();

        // Load plugin and create the plugin fragment
        CoreInterface.getFactory().getPluginManager().initPlugin(pluginInfo.getPackageName());
        ClassLoader pluginClassLoader = (ClassLoader) CoreInterface.getFactory().getPluginManager()
                        .getPluginClassLoader(pluginInfo.getPackageName());
        
        try {
            FragmentManager fm = null;
            if (mFragment != null) {
                fm = mFragment.getChildFragmentManager();
            } else {
                fm = mActivity.getSupportFragmentManager();
            }
            
            // 如果插件获取不到，中断加载
            if (pluginClassLoader == null) {
                // Without a class loader the download fragment is removed and the failure view is
                // shown with code -8.
                if (downloadFragment != null) {
                    fm.beginTransaction().remove(downloadFragment).commit();
                }
                loadingTrigger.onFailed(-8);
                return;
            }
            
            // The page value is the class name of the fragment inside the plugin; newInstance
            // needs an accessible no-argument constructor.
            pluginFragment = (Fragment) pluginClassLoader.loadClass(pluginInfo.getPage())
                    .asSubclass(Fragment.class).newInstance();
            if (pluginInfo.getBundle() != null) {
                pluginFragment.setArguments(pluginInfo.getBundle());
            }
        	
            if (downloadFragment != null) { 
                // The download fragment is swapped for the plugin fragment in a single
                // transaction.
                fm.beginTransaction().remove(downloadFragment)
                    .add(CardStoreResources.Ids.plugin_tab_fragment, pluginFragment).commit();
            } else {
                fm.beginTransaction().add(CardStoreResources.Ids.plugin_tab_fragment, pluginFragment).commit();
            }
            loadingTrigger.onSuccess();
        } catch (InstantiationException e) {
            // pluginFragment stays null when loading or instantiation fails, so a retry tries
            // again.
            loadingTrigger.onFailed(-8);
        } catch (IllegalAccessException e) {
            loadingTrigger.onFailed(-8);
        } catch (ClassNotFoundException e) {
            loadingTrigger.onFailed(-8);
        }
    }
    
    /**
     * 接收插件安装状态的广播
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String pluginName = "";
            // The package name comes from the plugin_info parcelable through the plugin manager;
            // if that yields empty, the plugin_name string extra is used instead.
            if (intent.getParcelableExtra("plugin_info") != null) {
                pluginName = CoreInterface.getFactory().getPluginManager()
                        .getPluginPackName(intent.getParcelableExtra("plugin_info"));    
            }
            String packageName = TextUtils.isEmpty(pluginName) ? intent.getStringExtra("plugin_name") : pluginName;
            // Broadcasts for other plugins are ignored.
            if (TextUtils.equals(packageName, pluginInfo.getPackageName())) {
                if (TextUtils.equals("gptplugin.plugin.installed", action)) {
                    pluginInstallPending = true;
                    // Loads at once when resumed; otherwise the flag stays set for onResume.
                    if (isResumed) {
                        loadPluginFragment();
                        pluginInstallPending = false;
                    }
                }
            }
        }
    };

    protected int getLayoutId() {
        return CardStoreResources.Layout2.plugin_tab_container;
    }
    
    @Override
    public void onGetFocus() {
        super.onGetFocus();
        
        // The timestamp is recorded even when this id has no map entry.
        lastFocusTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pluginId) && pluginFocusStates.containsKey(pluginId)) {
            pluginFocusStates.put(pluginId, true);
        }
    }
    
    @Override
    public void onLostFocus() {
        super.onLostFocus();
        
        // 如果当前tab的插件存在 并且插件有focus且上一次获取了焦点
        if (!TextUtils.isEmpty(pluginId) && pluginFocusStates.containsKey(pluginId)
                && pluginFocusStates.get(pluginId) && (lastFocusTime != 0)) {
            
            // 更新插件焦点状态
            pluginFocusStates.put(pluginId, false);
            
            // Example: focus at 10000 ms and loss at 12500 ms report a duration of "2500" with "f"
            // set to the plugin id.
            long duration = System.currentTimeMillis() - lastFocusTime;
            if (duration != 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("f", pluginId);
                map.put("duration", String.valueOf(duration));
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("0113136", map);
            }
        }
    }
}
