/*
 * Shows a themed progress spinner while a plugin is prepared, then drives the plugin from lookup
 * through download and install to launch, using state inherited from AbstracPluginBaseFragment
 * such as pluginInfo, packageName and the managers. onCreateView inflates the layout and hands it
 * to setupPluginView. setupPluginView either opens an already installed plugin, or requests plugin
 * data, starts a download or resumes one. Later progress arrives through onStateUpdated, which
 * toggles the loading view, records usage statistics, opens the plugin once it is installed, and
 * finishes the host activity on cancel or failure.
 */
package com.baidu.appsearch.pulginapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.coreservice.interfaces.plugin.PluginInfo;
import com.baidu.appsearch.ui.RotateProgressBar;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class PluginGereralDownloadFragment extends AbstracPluginBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Xray enter and exit calls bracket each lifecycle method and must stay paired around
        // the body, with exit placed before the return.
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        View view = inflater.inflate(CardStoreResources.Layout2.plugin_gerenal_download,
                container, false);
        setupPluginView(view);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    private void setupPluginView(View view) {
        RotateProgressBar progress = (RotateProgressBar) view.findViewById(CardStoreResources.Ids.progress_bar);
        // Only the exact setting "white" selects the white animation. An unset theme (the default
        // empty string) or any other value falls back to the black one.
        String theme = CoreInterface.getFactory().getAppSettings("settings_preference")
                .getString("theme", "");
        if (TextUtils.equals(theme, "white")) {
            progress.setIndeterminateDrawable(
                    getResources().getDrawable(CardStoreResources.DividerResources.plugin_download_progressbar_anim_white));
        } else {
            progress.setIndeterminateDrawable(
                    getResources().getDrawable(CardStoreResources.DividerResources.plugin_download_progressbar_anim_black));
        }
        // Runs before the branch below, which reads pluginInfo.
        refreshPluginInfo();
        // An installed plugin is opened at once only when isInit is set and pluginOpen is not.
        // Otherwise the current state is handled and a download path is chosen.
        if (isInit && !pluginOpen && CoreInterface.getFactory().getPluginManager()
                .isPluginInstalled(packageName)) {
            openPlugin(pluginInfo);
        } else {
            handlePluginState();
            // With no plugin record yet, the list is requested from the network. onLoadFinished
            // then either closes the activity when there is no connection or marks that data is
            // awaited.
            if (pluginInfo == null) {
                pluginManager.getPlugAppListFromNetForEnter();
                onLoadFinished();
            } else {
                DownloadInfo info = downloadManager.getDownloadInfoById(pluginInfo.getDownloadId());
                // No download record for the stored id means a fresh download. An existing record
                // is resumed, and the 017392 statistic is recorded only when that record is not
                // already DOWNLOADING.
                if (info == null) {
                    downloadPlugin(pluginInfo);
                } else {
                    if (info.getState() != DownloadInfo.DownloadState.DOWNLOADING) {
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticRealtime(
                                "017392", packageName, Long.toString(pluginInfo.getVersion()));
                    }
                    pluginManager.resumePlugAppDown(pluginInfo, pluginInfo.getDownloadId());
                    hideLoading();
                }
            }
        }
    }

    @Override
    protected boolean downloadPlugin(PluginInfo pluginInfo) {
        // The start statistic is recorded only when the base class reports success.
        boolean gotPluginInfo = super.downloadPlugin(pluginInfo);
        if (gotPluginInfo) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticRealtime(
                    "017392", packageName, Long.toString(pluginInfo.getVersion()));
        }
        return gotPluginInfo;
    }

    @Override
    protected void onLoadFinished() {
        // Without a network the user sees a toast and onServiceError closes the activity. With a
        // network, awaitingPluginData records that plugin data is still expected.
        if (!Utility.StreamReader.isNetworkAvailable(getActivity())) {
            Utility.ThemeAttrHelper.showToast(getActivity(),
                    CardStoreResources.Strings.network_not_aviliable,
                    false);
            onServiceError();
        } else {
            awaitingPluginData = true;
        }
    }

    @Override
    protected void onServiceError() {
        getActivity().finish();
    }

    @Override
    protected void onStateUpdated(PluginInfo info, PluginInfo.PluginState state, int result, String newPath) {
        // Mirrors the new state into pluginInfo as its ordinal before reacting to it.
        pluginInfo.setStatus(state.ordinal());
        int notifyId = CardStoreResources.Strings.plugin_downloading;
        switch (state) {
            // UNKNOWN and CANCEL close the host activity without a message.
            case UNKNOWN:
            case CANCEL:
                showLoading();
                getActivity().finish();
                break;
            case WAITING:
            case DOWNLOADING:
                hideLoading();
                break;
            // FINISH keeps the loading view up and records the 017394 statistic.
            case FINISH:
                showLoading();
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticRealtime(
                        "017394", packageName, Long.toString(pluginInfo.getVersion()));
                break;
            case INSTALLING:
                hideLoading();
                break;
            case INSTALLED:
            case UPDATE:
                showLoading();
                // Opens the plugin using the info passed in, not the stored pluginInfo.
                openPlugin(info);
                break;
            case UNINSTALLING:
                showLoading();
                break;
            case UNINSTALLED:
                showLoading();
                break;
            case WAITING_FOR_RESTART:
                showLoading();
                break;
            // INSTALL_FAIL and PAUSE show the service-failure toast and close the activity. FAILED
            // does the same after recording 017393, and sends an empty version when pluginInfo is
            // null.
            case INSTALL_FAIL:
            case PAUSE:
                showLoading();
                Utility.ThemeAttrHelper.showToast(getContext(), "获取服务失败，请稍后再试", true);
                getActivity().finish();
                break;
            case FAILED:
                showLoading();
                String verCode = pluginInfo != null ? Long.toString(pluginInfo.getVersion()) : "";
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticRealtime(
                        "017393", packageName, verCode);
                Utility.ThemeAttrHelper.showToast(getContext(), "获取服务失败，请稍后再试", true);
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
