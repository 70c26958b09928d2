/*
 * Requests the plugin list from the server and turns the reply into PluginData entries. The
 * request carries the last saved API version, the user agent, ut, and a data object with a
 * channel, an optional force flag, an items array and the CPU model and features. The reply is
 * followed down data → api → pluginlist → dataset. The dataset version is saved for the next
 * request, and each item is checked against the installed plugins captured at construction.
 * getPlugins returns the list only after a reply that parsed items, and null otherwise.
 */
package com.baidu.appsearch.pulginapp;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.util.AppPreferences;
import com.baidu.appsearch.util.ConfigUrlProvider;
import com.baidu.appsearch.util.CpuInfo;
import com.baidu.appsearch.util.uriext.UriHelper;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.model.GPTPackageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginListRequestor extends BaseRequestor {

    private List<PluginData> plugins;
    /**
     * A snapshot taken at construction, so plugins installed later are not seen by this requestor.
     */
    private List<GPTPackageInfo> installedPlugins;
    private CpuInfo mCpuInfo;
    private boolean forceUpdate=false;

    public PluginListRequestor(Context pContext, boolean force) {
        super(pContext, ConfigUrlProvider.getInstance(pContext).getPluginListUrl());
        forceUpdate=force;
        installedPlugins= GPTPlugin.getPluginInfoList();
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("version", buildVersionParam());
        params.put("data", buildDataParam());
        params.put("ua",UriHelper.encodeParameter(AppPreferences.getInstance(mContext).getUserAgent(mContext)));
        params.put("ut",UriHelper.encodeParameter(AppPreferences.getInstance(mContext).getUt()));
        return params;
    }

    /**
     * Yields {"pluginlist_v":"0"} before any version has been saved, and afterwards the string
     * stored by savePluginApiVersion.
     */
    private String buildVersionParam(){
        String apiVersion = PreferenceHelper.open(mContext,"settings_preference").
                getString("plugin_api_version","0");
        JSONObject json=new JSONObject();
        try {
            json.put("pluginlist_v",apiVersion);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    /**
     * With force and installed plugins, the result looks like
     * {"channel":15,"force":"1","items":[],"env":{"cpu_model":…,"cpu_feature":…}}. Without force
     * the "force" key is absent.
     */
    private String buildDataParam() {
        JSONObject baseobj = new JSONObject();
        try {
            // channel 入口
            baseobj.put("channel", 15);
            //强制更新
            if(forceUpdate)
                baseobj.put("force", "1");
            // 有已安装插件信息时附带空的 items 列表
            if(installedPlugins!=null){
                baseobj.put("items", new JSONArray());
            }
            // 环境信息
            JSONObject env=new JSONObject();
            env.put("cpu_model", getCpuModel());
            env.put("cpu_feature", getCpuFeature());
            baseobj.put("env", env);

        } catch (JSONException e) {
        }

        return baseobj.toString();
    }

    private String getCpuModel() {
        return getCpuInfo().processors;
    }

    private String getCpuFeature() {
        return getCpuInfo().features;
    }

    /**
     * CpuInfo is fetched on first use and cached, so building both CPU fields costs one lookup.
     */
    private CpuInfo getCpuInfo(){
        if(mCpuInfo==null)
            mCpuInfo=CpuInfo.getInstance();
        return mCpuInfo;
    }

    @Override
    protected synchronized boolean parseResult(String result) throws JSONException, Exception {
        JSONObject json = new JSONObject(result);

        // A missing errno counts as success, and the code and message are set before the early
        // return.
        setErrorCode(json.optInt("errno", 0));
        setErrorMessage(json.optString("message"));

        if (json.optInt("errno", 0) != 0)
            return false;

        if (json.has("data"))
            parseData(json.getJSONObject("data"));
        return true;
    }

    @Override
    protected void parseData(JSONObject json) {
        JSONObject api = json.optJSONObject("api");
        if(api==null)
            return;

        JSONObject pluginlist = api.optJSONObject("pluginlist");
        if(pluginlist==null)
            return;
        String status=pluginlist.optString("status");
        // Parsing continues only when status is absent, empty or "0".
        if(!TextUtils.isEmpty(status)&&!status.equals("0"))
            return;

        JSONObject dataset = pluginlist.optJSONObject("dataset");
        if(dataset==null)
            return;
        // getString throws when "version" is missing. The error is logged, the stored version
        // stays as it was, and the items are still parsed.
        try {
            savePluginApiVersion(dataset.getString("version"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray items=dataset.optJSONArray("items");
        // An absent or empty items array leaves plugins null rather than an empty list.
        if(items==null||items.length()==0)
            return;
        plugins=new ArrayList<>();
        for(int i=0;i<items.length();i++){
            try {
                PluginData data=PluginData.fromJson(items.getJSONObject(i));
                if(data!=null){
                    //判断插件是否已安装，已安装比较版本，高于已安装更新
                    GPTPackageInfo installed=findInstalledPlugin(data.getPkgName());
                    // For example, installed version 3 with update version 5 copies 3 into the
                    // entry and marks it UPDATE. Installed 5 with update 5, or a plugin not
                    // installed, keeps whatever state fromJson set.
                    if(installed!=null && installed.getVersion()<data.getUpdateVersion()) {
                        data.setVersion(installed.getVersion());
                        data.setState(PluginData.State.UPDATE);
                    }
                    plugins.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<PluginData> getPlugins(){
        return plugins;
    }

    /**
     * A linear search by package name. It returns null when there is no installed list or no
     * match.
     */
    private GPTPackageInfo findInstalledPlugin(String pkg){
        if(installedPlugins==null)
            return null;
        for(GPTPackageInfo info:installedPlugins){
            if(pkg.equals(info.getPackageName()))
                return info;
        }
        return null;
    }

    private void savePluginApiVersion(String apiVersion){
        PreferenceHelper.open(mContext,"settings_preference").
                putString("plugin_api_version",apiVersion);
    }
}
