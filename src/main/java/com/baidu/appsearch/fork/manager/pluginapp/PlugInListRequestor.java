/*
 * Fetches a plugin list from a server and marks each listed plugin whose installed version is
 * older than the offered update. request takes a fresh snapshot of installed plugins from
 * GPTPlugin, reads the endpoint from shared preferences, builds query parameters describing the
 * host app and device, and sends a GET through ForkManager. When the reply has error_no 0 and a
 * "result" key, parseData saves the data version and builds a new result list, and only then is
 * the caller's onSuccess called. The saved data version goes back to the server as gptplus_version
 * on the next request. packageInfos is shared state: request sets it, and findPackageInfo reads it
 * while parseData runs.
 */
package com.baidu.appsearch.fork.manager.pluginapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.appsearch.fork.manager.DebugConfig;
import com.baidu.appsearch.fork.manager.ForkManager;
import com.baidu.appsearch.fork.manager.encode.EncodeUtil;
import com.baidu.appsearch.fork.manager.util.DebugFormatter;
import com.baidu.gptplugin.GPTPlugin;
import com.baidu.gptplugin.model.GPTPackageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlugInListRequestor {

    /**
     * Equals DebugConfig.debug; the "& true" does not change its value.
     */
    public static final boolean DEBUG = DebugConfig.debug & true;

    private Context context;
    /**
     * Snapshot of installed plugins, replaced on every request and read only by findPackageInfo.
     */
    private List<GPTPackageInfo> packageInfos;
    /**
     * Stays null until a parse that has at least one item; after that, each such parse swaps in a
     * new list.
     */
    private CopyOnWriteArrayList<PlugInAppInfo> resultList;
    /**
     * Filled on first use by getCpuInfo and then reused.
     */
    private CpuInfo cpuInfo;

    public PlugInListRequestor(Context context) {
        if(DEBUG){
            Log.d("PlugInListRequestor","public PlugInListRequestor(Context context): \n context=" + DebugFormatter.format(context));
        }
        // Only the application context is kept, so the requestor does not hold on to an Activity
        // or another short-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * The list of installed plugins is read again on every call, before the request is sent, so
     * that parseData compares against the current installs.
     */
    public void request(final ForkManager.OnRequestListener onRequestListener) {
        if(DEBUG){
            Log.d("PlugInListRequestor","public void request(ForkManager.OnRequestListener onRequestListener): \n mContext=" + DebugFormatter.format(context) + "\n onRequestListener=" + DebugFormatter.format(onRequestListener));
        }
        packageInfos = GPTPlugin.getPluginInfoList();
        SharedPreferences preferences = context.getSharedPreferences("key_fork_manager", Context.MODE_PRIVATE);
        // A URL stored under key_gpt_plus_url overrides the built-in default.
        String url = preferences.getString("key_gpt_plus_url", "https://appc.example/uiserver?native_api=1&action=gptplus");
        ForkManager.OnRequestListener responseListener = new ForkManager.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                if(DEBUG){
                    Log.d("PlugInListRequestor","public void onSuccess(String response) :\n response=" + DebugFormatter.format(response));
                }
                // If error_no is non-zero, "result" is missing, or the JSON fails to parse, the
                // error is only logged and the caller's listener gets no call at all, not even
                // onFailure.
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // A reply without error_no counts as 0, which means success.
                    int errorCode = responseJson.optInt("error_no", 0);
                    String message = responseJson.optString("message", "");
                    if (errorCode == 0 && responseJson.has("result")) {
                        JSONObject resultJson = responseJson.optJSONObject("result");
                        JSONObject dataJson = resultJson.optJSONObject("data");
                        // A missing "data" object passes null here, which parseData ignores, and
                        // the caller still gets onSuccess.
                        parseData(dataJson);
                        if (onRequestListener != null) {
                            onRequestListener.onSuccess(response);
                        }
                    }else{
                        if (DEBUG) {
                            Log.d("PlugInListRequestor", "public void onSuccess(String response) : \n Parse Json Error And return! \n error_no=" + DebugFormatter.format(errorCode) + "\n message=" + DebugFormatter.format(message) + "\n response=" + DebugFormatter.format(response));
                        }
                    }
                } catch (Exception e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if(DEBUG){
                    Log.d("PlugInListRequestor","public void onFailed(String error) : \n error=" + DebugFormatter.format(error));
                }
                if (onRequestListener != null) {
                    onRequestListener.onFailure(error);
                }
            }
        };
        // Parameters are built at send time, so gptplus_version holds whatever version the last
        // successful parse saved.
        ForkManager.getInstance().addGetRequest(url, getRequestParams(), responseListener);
    }

    /**
     * Returns the current list reference, which is null if no parse has produced items yet.
     */
    public List<PlugInAppInfo> getResultList() {
        if(DEBUG){
            Log.d("PlugInListRequestor","public List<PlugInAppInfo> getResultList(): \n mContext=" + DebugFormatter.format(context) + "\n mResultList=" + DebugFormatter.format(resultList));
        }
        return resultList;
    }

    protected void parseData(JSONObject dataJson) {
        if(DEBUG){
            Log.d("PlugInListRequestor","protected void parseData(JSONObject dataJson) : \n dataJson=" + DebugFormatter.format(dataJson));
        }
        if (dataJson == null) {
            return;
        }
        try {
            // The version is saved even when "items" is missing or empty; saveGptPlusDataVersion
            // skips only an empty version.
            String dataVersion = dataJson.optString("version");
            saveGptPlusDataVersion(dataVersion);
            JSONArray itemsJsonArray = dataJson.optJSONArray("items");
            // With no items, resultList keeps its previous value, or stays null.
            if (itemsJsonArray != null && itemsJsonArray.length() > 0) {
                // A new list is built and the reference replaced, rather than cleared in place, so
                // a list already handed out by getResultList keeps its old contents.
                resultList = new CopyOnWriteArrayList<PlugInAppInfo>();
                JSONObject itemJsonObject;
                PlugInAppInfo plugInAppInfo;
                for (int index = 0; index < itemsJsonArray.length(); index++) {
                    // Each item has its own try, so a bad item is skipped and the rest are still
                    // added.
                    try {
                        itemJsonObject = itemsJsonArray.optJSONObject(index);
                        plugInAppInfo = PlugInAppInfo.parseJson(itemJsonObject);
                        // Items that parseJson turns into null are dropped from the list.
                        if(plugInAppInfo != null) {
                            GPTPackageInfo installedPackage = findPackageInfo(plugInAppInfo.getPkgName());
                            // An update is flagged only when the installed version is strictly
                            // lower than the update version. Plugins that are not installed keep
                            // the state parseJson gave them.
                            if (installedPackage != null && installedPackage.getVersion() < plugInAppInfo.getUpdateVersion()) {
                                // Example: installed version 3 and update version 5 give version 3
                                // with state UPDATE; installed version 5 and update version 5
                                // leave the item as parseJson built it.
                                plugInAppInfo.setVersion(installedPackage.getVersion());
                                plugInAppInfo.setState(PlugInAppInfo.PlugInAppState.UPDATE);
                            }
                            resultList.add(plugInAppInfo);
                        }
                        if(DEBUG){
                            Log.d("PlugInListRequestor","protected void parseData(JSONObject dataJson) : \n for (int index = 0; index < itemsJsonArray.length(); index++) : index=" + DebugFormatter.format(index) + "\n itemJsonObject=" + DebugFormatter.format(itemJsonObject) + "\n plugInAppInfo=" + DebugFormatter.format(plugInAppInfo));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private void saveGptPlusDataVersion(String version) {
        // An empty version returns early and keeps the previously saved one.
        if (DebugFormatter.StringUtil.isEmpty(version)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("key_fork_manager", Context.MODE_PRIVATE).edit();
        editor.putString("key_gpt_plus_data_version", version);
        // commit writes the preference synchronously before it returns.
        editor.commit();
        if(DEBUG){
            Log.d("PlugInListRequestor","private void saveGptPlusDataVersion(String version) :\n mContext=" + DebugFormatter.format(context) + "\n version=" + DebugFormatter.format(version));
        }
    }

    private Map<String,String> getRequestParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("key_fork_manager", Context.MODE_PRIVATE);
        // Host package, version and channel come from preferences under key_host_* keys, and each
        // defaults to an empty string.
        paramsMap.put("package", preferences.getString("key_host_packagename", ""));
        paramsMap.put("version_code", preferences.getString("key_host_versioncode", ""));
        paramsMap.put("version_name", preferences.getString("key_host_versionname", ""));
        paramsMap.put("channel", preferences.getString("key_host_channel", ""));
        // The uid and current city go through EncodeUtil.encode, while the other host fields are
        // sent as stored.
        paramsMap.put("uid", EncodeUtil.encode(preferences.getString("key_host_uid", "")));
        paramsMap.put("cct", EncodeUtil.encode(preferences.getString("key_host_currentcity", "")));
        String gptplusVersion = preferences.getString("key_gpt_plus_data_version", "0");
        // "0" is sent when no data version has been saved or when the stored value is empty.
        paramsMap.put("gptplus_version", DebugFormatter.StringUtil.isEmpty(gptplusVersion) ? "0" : gptplusVersion);
        paramsMap.put("network", DebugFormatter.NetworkHelper.getType(context));
        String jsBridgeVersion = preferences.getString("key_jsbridge_version", "");
        // Defaults to "1.0" when no bridge version is stored or when it is empty.
        paramsMap.put("jsbridge_version", DebugFormatter.StringUtil.isEmpty(jsBridgeVersion) ? "1.0" : jsBridgeVersion);
        try {
            // CPU, ABI, screen metrics and OS build details are collected into one JSON object and
            // sent encoded as the single "env" parameter.
            JSONObject ev = new JSONObject();
            ev.put("cpu_model", getCpuModel());
            ev.put("cpu_feature", getCpuFeature());
            ev.put("cpu_abi", Build.CPU_ABI);
            ev.put("cpu_abi2", Build.CPU_ABI2);
            ev.put("platform", "android");
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            ev.put("widthPixels", dm.widthPixels);
            ev.put("heightPixels", dm.heightPixels);
            ev.put("density", dm.density);
            ev.put("release", Build.VERSION.RELEASE);
            ev.put("sdk_int", Build.VERSION.SDK_INT);
            ev.put("manufacturer", Build.MANUFACTURER);
            ev.put("brand", Build.BRAND);
            ev.put("model", Build.MODEL);
            paramsMap.put("env", EncodeUtil.encode(ev.toString()));
        } catch (Exception e) {
            if (DEBUG) {
                Log.d("PlugInListRequestor", "private Map<String,String> getRequestParams(): \n catch (Exception e) : e=" + DebugFormatter.format(e));
                e.printStackTrace();
            }
        }
        if (DEBUG) {
            Log.d("PlugInListRequestor","private Map<String,String> getRequestParams(): \n mContext=" + DebugFormatter.format(context) + "\n paramsMap=" + DebugFormatter.format(paramsMap));
        }
        return paramsMap;
    }

    /**
     * Needs request to have set packageInfos first, and a non-null packageName. Returns the first
     * package whose name matches.
     */
    private GPTPackageInfo findPackageInfo(String packageName) {
        for (GPTPackageInfo installedPackage : packageInfos) {
            if (packageName.equals(installedPackage.getPackageName())) {
                return installedPackage;
            }
        }
        return null;
    }

    private String getCpuModel() {
        return getCpuInfo().processors;
    }

    private String getCpuFeature() {
        return getCpuInfo().features;
    }

    /**
     * Lazy and unsynchronized: the CpuInfo.getInstance result is cached after the first call.
     */
    private CpuInfo getCpuInfo() {
        if (cpuInfo == null) {
            cpuInfo = CpuInfo.getInstance();
        }
        return cpuInfo;
    }
}
