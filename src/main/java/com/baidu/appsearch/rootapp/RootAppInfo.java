/*
 * Builds a RootAppInfo from one JSON object of the root recommendation response. Server fields go
 * onto the inherited SrvAppInfo setters, plus the extra rootDesc text. Missing fields fall back to
 * the optString, optInt and optLong defaults of empty text or 0, and a null object yields null.
 */
package com.baidu.appsearch.rootapp;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 密保root页获取到的推荐应用信息
 *
 */
public class RootAppInfo extends SrvAppInfo implements Serializable{
    
    public String rootDesc;
    
    public static RootAppInfo fromJson(JSONObject json){
        if (json==null){
            return null;
        }
        RootAppInfo appInfo = new RootAppInfo();
        appInfo.setDocid(json.optString("docid"));
        appInfo.setDownloadUrl(json.optString("download_inner"));
        appInfo.setIconUrl(json.optString("icon"));
        appInfo.setPackageName(json.optString("package"));
        appInfo.setVersionCode(json.optInt("versioncode"));
        appInfo.setVersionName(json.optString("versionname"));
        appInfo.setSname(json.optString("sname"));
        appInfo.setTj(json.optString("tj"));
        appInfo.setFromParam(json.optString("f"));
        appInfo.setAdvParam(json.optString("adv_item"));
        appInfo.setSizeB(json.optLong("sizeb"));
        appInfo.rootDesc = json.optString("root_desc");
        // With no tj from the server, one is built as type_docid_packageid_sname; for example type
        // "1", docid "100", packageid "7" and sname "Foo" give "1_100_7_Foo".
        if (TextUtils.isEmpty(appInfo.getTj())) {
            appInfo.setType(json.optString("type"));
        	appInfo.setPackageid(json.optString("packageid"));
            appInfo.setTj(appInfo.getType() + "_" + appInfo.getDocid() + "_" + appInfo.getPackageid()
                    + "_" + appInfo.getSname());
        }
        
        // The key combines package name and version code; RootAppDialog uses it to find an
        // existing download of this app.
        appInfo.setKey(Utility.OpenAppUtil.generateKey(appInfo.getPackageName(),
                appInfo.getVersionCode()));
        return appInfo;
    }
}
