/*
 * Turns a push payload describing an app into a SilentAppInfo, attaches four statistic codes to
 * it, and opens that app's detail page when the notification is tapped. The constructor parses the
 * JSON with the core service's SrvAppInfo parser, then reads silent-download and icon fields
 * straight from the payload. A missing or unparsable payload leaves appInfo null. On receipt the
 * notification is shown only when both title and content are non-empty. A tap routes only when the
 * app has a docid or a package id.
 */
package com.baidu.appsearch.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.games.order.SilentAppInfo;

import org.json.JSONObject;

/**
 * app下载push
 */
public class AppDownloadPushMessage extends PushMessage {
    /**
     * Null when the payload was missing or could not be parsed; handleIntent checks for that
     * before routing.
     */
    private SilentAppInfo appInfo;
    
    public AppDownloadPushMessage(JSONObject jsobj) {
        appInfo = parseAppInfo(jsobj);
        if (appInfo != null) {
            initStatCodes(appInfo);
        }
    }
    
    /**
     * Passing a null appInfo here throws, so it is only called when parsing succeeded.
     */
    private void initStatCodes(SilentAppInfo appInfo) {
        SilentAppInfo.ExternalState statCodes = new SilentAppInfo.ExternalState();
        statCodes.first = "0114401";
        statCodes.second = "0114402";
        statCodes.third = "0114403";
        statCodes.fourth = "0114404";
        // The codes are stored on the app info itself, so they go along with it in the detail page
        // bundle.
        appInfo.appointment = statCodes;
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
        if (this.appInfo != null && (!TextUtils.isEmpty(appInfo.getDocid())
                || !TextUtils.isEmpty(appInfo.getPackageid()))) {
            RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
            Bundle bundle = new Bundle();
            // The whole SilentAppInfo is passed as a Serializable extra under the key extra_app.
            bundle.putSerializable("extra_app", appInfo);
            routInfo.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(context, routInfo);
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("013257");
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean handleReceived(Context context) {
        boolean ok = super.handleReceived(context);
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            showNotification(context, false);
        }
        return ok;
    }
    
    private SilentAppInfo parseAppInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SrvAppInfo srvAppInfo = CoreInterface.getFactory().getCommonTools()
                .parseSrvAppInfo(null, jsonObject);
        if (srvAppInfo == null) {
            return null;
        }
        SilentAppInfo mappinfo = SilentAppInfo.copyFrom(srvAppInfo);
        
        // Silent download is on only when is_silent_download is exactly 1; a missing key defaults
        // to 0, which means off. isEnabled then takes the same value.
        mappinfo.silentDownload = jsonObject.optInt("is_silent_download", 0) == 1;
        mappinfo.isEnabled = mappinfo.silentDownload;
        mappinfo.isCreateIcon = jsonObject.optInt("is_create_icon", 0) == 1;
        if (mappinfo.isCreateIcon) {
            // The icon address is read only when is_create_icon is 1; otherwise visIconUrl keeps
            // whatever copyFrom gave it.
            mappinfo.visIconUrl = jsonObject.optString("vis_icon_addr");
        }
        // Defaults to 3 when the key is absent.
        mappinfo.silentDownloadLevel = jsonObject.optInt("silent_download_level", 3);
        
        return mappinfo;
    }
    
}
