/*
 * Fetches the client configuration from the server and writes it to local stores. requestConfig
 * skips the call when too few hours have passed. Otherwise it sends one ConfigRequestor whose
 * query is merged from every registered ConfigParamsProvider. On a response, parseConfig stores
 * each known section of the "data" object, then passes the same object to every provider.
 * ConfigResultListener callbacks report the outcome, and the requesting flag blocks a second
 * request while one is in flight.
 */
package com.baidu.appsearch.util.serverconfig;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.appsearch.config.BaseServerSettings;
import com.baidu.appsearch.config.CommonConstants;
import com.baidu.appsearch.config.properties.PropertyManager;
import com.baidu.appsearch.database.PreferenceHelper;
import com.baidu.appsearch.myapp.InstallPrefs;
import com.baidu.appsearch.myapp.helper.AppUpdater;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.BaseRequestor;
import com.baidu.appsearch.util.AppSettingsStore;
import com.baidu.appsearch.util.JumpDomainStore;
import com.baidu.appsearch.util.ConfigUrlProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端配置获取管理类
 *
 */
public final class CommonConfigManager {

    /**
     * The instance.
     */
    private static CommonConfigManager instance;
    /**
     * The app context.
     */
    private Context appContext;
    /**
     * The listeners.
     */
    private List<ConfigResultListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The requesting.
     */
    private boolean requesting = false;

    /**
     * Providers add query parameters before the request and receive the parsed data after it;
     * every access shown here synchronizes on the set itself.
     */
    private HashSet<ConfigParamsProvider> paramProviders = new HashSet<>();

    /**
     * Instantiates a new common config manager.
     *
     * @param context the context
     */
    private CommonConfigManager(final Context context) {
        // Only the application context is kept, because the singleton outlives any Activity passed
        // in.
        appContext = context.getApplicationContext();
    }

    /**
     * Gets the single instance of CommonConfigManager.
     *
     * @param context the context
     * @return single instance of CommonConfigManager
     */
    public synchronized static CommonConfigManager getInstance(final Context context) {

        // The instance is built from the first context given; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            synchronized (CommonConfigManager.class) {
                if (instance == null) {
                    instance = new CommonConfigManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Request config.
     *
     * @return true, if successful
     */
    public synchronized boolean requestConfig(final boolean force) {
        // While a request is in flight every call returns false, even with force set, so at most
        // one request runs at a time.
        if (requesting) {
            return false;
        }
        //检测是否需要从服务端请求数据
        long lastRequestTime = PropertyManager.getInstance(appContext).getLong(
                "client_last_request_time", 0L);
        // Whole hours since the last success, truncated: a gap of 12,600,000 ms gives 3. The
        // stored default 0 makes the first run look years old, and abs turns a clock set back into
        // a positive gap as well.
        int hoursTime = (int) (Math.abs(System.currentTimeMillis() - lastRequestTime) / 1000 / 60 / 60);

        // Without force, a gap below the server-set interval skips the request: with interval 4, a
        // 3-hour gap returns false and a 4-hour gap proceeds.
        if (!force && hoursTime < AppSettingsStore.getInstance(appContext)
                .getIntSetting("client_config_request_interval")) {
            return false;
        }
        String requestUrl = ConfigUrlProvider.getInstance(appContext).getUrl("commonconf_url");

        BaseRequestor requestor = new ConfigRequestor(appContext, requestUrl);
        requestor.setUseMainThreadCallback(false);
        // Set before request() is issued; the two callbacks below are the only places it goes back
        // to false.
        requesting = true;
        requestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor requestor) {
                // Listeners are told before the time is saved, so a listener reading
                // client_last_request_time still sees the previous success.
                requesting = false;
                if (!listeners.isEmpty()) {
                    for (ConfigResultListener listener : listeners) {
                        listener.onSuccess();
                    }
                }
                // Saving the time only here makes the throttle count from the last success, not
                // from the last attempt.
                PropertyManager.getInstance(appContext).putLong(
                        "client_last_request_time", System.currentTimeMillis());
            }

            @Override
            public void onFailed(AbstractRequestor requestor, int statusCode) {
                // Failure leaves client_last_request_time untouched, so the next non-forced call
                // is not throttled by this attempt.
                requesting = false;
                if (listeners.isEmpty()) {
                    return;
                }
                for (ConfigResultListener listener : listeners) {
                    listener.onFailed();
                }
            }
        });
        // True means a request was started, not that it succeeded; the outcome arrives through the
        // listeners.
        return true;
    }

    /**
     * 立即重新请求配置
     */
    public void refresh() {
        // Bypasses the hour check but still does nothing while a request is running.
        requestConfig(true);
    }

    public void addParamsProvider(ConfigParamsProvider paramsProvider) {
        if (paramsProvider != null) {
            // Holding the set's lock keeps adding from overlapping the iterations in parseConfig
            // and getRequestParams; a provider already in the set is not added twice.
            synchronized (paramProviders) {
                paramProviders.add(paramsProvider);
            }
        }
    }

    /**
     * Parses the config.
     *
     * @param data the data
     * @throws JSONException the jSON exception
     * @throws Exception the exception
     */
    private void parseConfig(final JSONObject data) throws JSONException, Exception {
        // A response without a "data" object changes nothing, and no provider's handleConfig is
        // called.
        if (!data.has("data")) {
            return;
        }

        JSONObject dataJson = data.getJSONObject("data");
        // 服务端下发的设置项，由各BaseServerSettings子类读取
        if (dataJson.optJSONObject("settings") != null) {
            BaseServerSettings.saveSettings(appContext, dataJson.optJSONObject("settings"));
        }
        // Sections are handled in a fixed order; a JSONException from a mistyped section, such as
        // a non-array sign_verify_list, ends the method, so later sections and the providers are
        // skipped.
        if (dataJson.has("sign_verify_list")) {
            JSONArray sign_verify_list = dataJson.getJSONArray("sign_verify_list");
            saveSignVerifyList(sign_verify_list);
        }
        if (dataJson.has("unknown_source_dialog")) {
            boolean isShown = dataJson.optBoolean("unknown_source_dialog");
            InstallPrefs.setUnknownSourceDialogShown(appContext, isShown);
        }

        JSONObject jsonObject = dataJson.optJSONObject("freeflow_config");
        if (jsonObject != null) {
            // Only the value 1 enables the dialog; 0, any other number or a missing key (optInt
            // gives 0) store false.
            int showDialogConf = jsonObject.optInt("free_flow_dialog");
            PropertyManager.getInstance(appContext).putBoolean(
                    "service_config_free_flow_dialog", showDialogConf == 1 ? true : false);
        }

        JSONObject autoObject = dataJson.optJSONObject("auto_update");
        if (autoObject != null) {
            int notifyCount = autoObject.optInt("notify_time");
            int dialogCount = autoObject.optInt("dialog_time");

            CommonConstants.setAutoUpdateConfig(appContext, notifyCount, dialogCount);
        }

        // 解析ar_conf数据
        JSONObject aroptimizeObject = dataJson.optJSONObject("ar_conf");
        // Called even when ar_conf is absent, passing null, so CommonConstants decides what an
        // absent section means; normal_update_config below is passed the same way.
        CommonConstants.setArConfig(appContext, aroptimizeObject);

        // 保存升级白名单配置
        JSONObject updateObj = dataJson.optJSONObject("normal_update_config");
        AppUpdater.getInstance(appContext).saveWhiteListConfig(updateObj);

        if (dataJson.has("sw_guide")) {
            saveSettings(appContext, dataJson.optJSONObject("sw_guide"));
        }
        // Runs on every response, so a response without the white list clears the stored domains.
        handleJumpDomains(dataJson); // 处理应用跳转责任链域名白名单

        synchronized (paramProviders) {
            for (ConfigParamsProvider handler : paramProviders) {
                handler.handleConfig(dataJson);
            }
        }
    }

    /**
     * 处理应用跳转白名单域名列表
     * @param dataJson
     */
    private void handleJumpDomains(JSONObject dataJson) {
        JSONArray domainArray = dataJson.optJSONArray("general_jump_domain_white_list");
        // An absent key and a value that is not an array both store null.
        if (null == domainArray) {
            JumpDomainStore.setDomains(appContext, null);
            return;
        }
        String domains = joinDomains(domainArray);
        JumpDomainStore.setDomains(appContext, domains);
    }

    /**
     * 转化 JSONArray 为逗号分隔的字符串
     * @param domainArray
     */
    private String joinDomains(JSONArray domainArray) {
        if (null == domainArray) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < domainArray.length(); ++i) {
            String stringValue = domainArray.optString(i, "");
            // Empty entries are skipped and commas go only between kept entries: ["x", "", "y"]
            // gives "x,y", and an empty array gives an empty string.
            if (!TextUtils.isEmpty(stringValue)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }

                sb.append(stringValue);
            }
        }

        return sb.toString();
    }

    /**
     * Save settings.
     *
     * @param appContext the app context
     * @param jsonSettings the json settings
     */
    public static void saveSettings(final Context appContext, final JSONObject jsonSettings) {
        // Writes into the separate "settings_preference" store. Each of the three sections sets
        // its tab (0 when missing) and its toast (empty when missing), and a missing section
        // leaves its earlier values in place; jsonSettings must be non-null.
        PropertyManager prefs = PropertyManager.getInstance(appContext, "settings_preference");
        if (jsonSettings.optJSONObject("high_download") != null) {
            JSONObject high_download = jsonSettings.optJSONObject("high_download");
            prefs.putInt("high_download_tab",
                    high_download.optInt("tab"));
            prefs.putString("high_download_toast",
                    high_download.optString("toast"));
        }
        if (jsonSettings.optJSONObject("collect") != null) {
            JSONObject collect = jsonSettings.optJSONObject("collect");
            prefs.putInt("collect_tab",
                    collect.optInt("tab"));
            prefs.putString("collect_toast",
                    collect.optString("toast"));
        }
        if (jsonSettings.optJSONObject("follow") != null) {
            JSONObject follow = jsonSettings.optJSONObject("follow");
            prefs.putInt("follow_tab",
                    follow.optInt("tab"));
            prefs.putString("follow_toast",
                    follow.optString("toast"));
        }
    }

    private void saveSignVerifyList(JSONArray array) throws Exception {
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            String module = data.optString("module", "");
            // Each entry's params go into a string set keyed by module, e.g. module "download"
            // gives "sign_verify_list_download" and a missing module gives "sign_verify_list_".
            // Values are only added here, so ones from earlier responses remain.
            String key = "sign_verify_list_" + module;
            JSONArray paramsArray = data.optJSONArray("params");
            for (int j = 0; j < paramsArray.length(); j++) {
                PreferenceHelper.open(appContext).addToStringSet(key, paramsArray.get(j).toString());
            }
        }
    }

    /**
     * Adds the listener.
     *
     * @param listener the listener
     */
    public void addListener(final ConfigResultListener listener) {
        // The list is copy-on-write, so adding from another thread while callbacks iterate is
        // allowed; adding the same listener twice makes it called twice.
        listeners.add(listener);
    }

    /**
     * The Interface ConfigResultListener.
     */
    public interface ConfigResultListener {

        /**
         * On success.
         */
        void onSuccess();

        /**
         * On failed.
         */
        void onFailed();
    }

    /**
     * 配置请求器.
     */
    private final class ConfigRequestor extends BaseRequestor {

        /**
         * Instantiates a new config requestor.
         *
         * @param context the context
         * @param urlStr the url str
         */
        private ConfigRequestor(final Context context, final String urlStr) {
            super(context, urlStr);
        }

        @Override
        protected HashMap<String, String> getRequestParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            // Parameters from all providers are merged into one map. On a duplicate key the
            // provider iterated later wins, and HashSet order is not defined; null or empty maps
            // are skipped.
            synchronized (CommonConfigManager.this.paramProviders) {
                for (ConfigParamsProvider provider : CommonConfigManager.this.paramProviders) {
                    HashMap<String, String> providerParams = provider.getParams();
                    if (providerParams != null && providerParams.size() != 0) {
                        params.putAll(providerParams);
                    }
                }
            }
            return params;
        }

        /**
         * Exceptions from parseConfig propagate out of parseData to its caller in BaseRequestor.
         */
        @Override
        protected void parseData(final JSONObject data) throws JSONException, Exception {
            parseConfig(data);
        }

    }

    /**
     * Contract for modules joining the config exchange: getParams is read while building each
     * request, and handleConfig receives the response's "data" object after the built-in sections.
     */
    public interface ConfigParamsProvider {
        HashMap<String, String> getParams();

        void handleConfig(JSONObject data);
    }
}
