/*
 * Takes part in the common config exchange once added as a provider to CommonConfigManager.
 * getParams adds the OS level, device brand and saved operate-popup version to the request.
 * handleConfig reads the returned data object: it stores or clears the operate popup, saves the
 * uninstall float config and replaces the webview domain white list. It also stores the
 * recommend-update list and the hijack-check flag.
 */
package com.baidu.appsearch.util.serverconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.floatview.baywindow.UninstallFloatConfig;
import com.baidu.appsearch.operate.OperatePopupManager;
import com.baidu.appsearch.popup.PopupManager;
import com.baidu.appsearch.recommendupdate.RecommendUpdateManager;
import com.baidu.appsearch.util.SettingsHelper;
import com.baidu.appsearch.util.popup.OperatePopupShower;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperateConfigHandler implements CommonConfigManager.ConfigParamsProvider {
    private Context appContext;

    public OperateConfigHandler(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void handleConfig(JSONObject dataJson) {
        // The trigger action is sent on every response, before any section is read.
        EventManager.getInstance(appContext).sendAction("com.baidu.appsearch.promition.trigger");
        if (dataJson.has("operatepopup")) {
            JSONObject operateConfig = dataJson.optJSONObject("operatepopup");
            if (operateConfig != null && operateConfig.length() > 0) {
                OperatePopupManager.saveData(appContext, operateConfig.toString());
                // The current enabled state is captured so it can be restored after the popup is
                // queued.
                boolean isPopupShowing = PopupManager.getInstance().getEnabled();
                // must_show only forces the manager on when it was off: a disabled manager with
                // must_show true is enabled for requestPopup, and the restore below disables it
                // again.
                if (!isPopupShowing && operateConfig.optBoolean("must_show", false)) {
                    PopupManager.getInstance().setEnabled(true);
                }
                OperatePopupShower popupShower = new OperatePopupShower(appContext);
                PopupManager.getInstance().requestPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE, popupShower);
                PopupManager.getInstance().setEnabled(isPopupShowing);
            } else {
                // An empty or non-object operatepopup, like a missing one, clears any queued
                // operate popup.
                PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE);
            }
        } else {
            PopupManager.getInstance().clearPopup(PopupManager.PopupType.POPUP_TYPE_OPERATE);
        }

        JSONObject unintallFloatConf = dataJson.optJSONObject("unintall_displaybay_config");
        // An absent config leaves the saved uninstall float config unchanged.
        if (unintallFloatConf != null) {
            UninstallFloatConfig.getInstance(appContext).saveConfig(unintallFloatConf.toString());
        }

        handleDomainWhiteList(dataJson);

        // 解析推荐升级列表
        if (dataJson.has("recommend_update_list")) {
            JSONArray recommend_update_list = dataJson.optJSONArray("recommend_update_list");
            // A key present with a non-array value stores an empty string; an absent key leaves
            // the stored list and the notification untouched.
            String data = recommend_update_list != null ? recommend_update_list.toString() : "";
            CoreInterface.getFactory().getDefaultAppSettings()
                    .putString("recommend_update_list_save_data", data);
            RecommendUpdateManager.getInstance().loadRecommendNotification();
        }

        // 更新劫持校验开关
        boolean verifyhijack = dataJson.has("verifyhijack") ? dataJson.optBoolean("verifyhijack", false) : false;
        // Written on every response; a missing verifyhijack key stores false.
        CoreInterface.getFactory().getDefaultAppSettings().putBoolean("verify_hijack", verifyhijack);
    }

    private void handleDomainWhiteList(JSONObject dataJson) {
        JSONArray domainArray = dataJson.optJSONArray("webview_domain_white_list");
        if (null == domainArray) {
            // An absent list clears the stored white list; the cast selects the String overload.
            SettingsHelper.setWebviewDomainWhiteList(appContext, (String) null);
            return;
        }
        String domains = joinDomains(domainArray);
        SettingsHelper.setWebviewDomainWhiteList(appContext, domains);
    }

    private String joinDomains(JSONArray domainArray) {
        if (null == domainArray) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < domainArray.length(); ++i) {
            // Same joining rule as in CommonConfigManager: empty entries are dropped, and commas
            // go only between kept ones.
            String stringValue = domainArray.optString(i, "");
            if (!TextUtils.isEmpty(stringValue)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }

                sb.append(stringValue);
            }
        }

        return sb.toString();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> param = new HashMap<>();
        param.put("client_os", String.valueOf(Build.VERSION.SDK_INT));
        // The brand is URL-encoded because it goes into the query and may contain spaces.
        param.put("client_brand", URLEncoder.encode(Build.BRAND));
        param.put("data_ver_code", OperatePopupManager.getSavedVercode(appContext));
        return param;
    }
}
