/*
 * Fetches the recommended app for the root flow and caches the raw JSON, with a timestamp, in the
 * settings_preference store. parseData parses the response into rootAppInfo and saves it.
 * loadFromCache returns a parsed copy only while the saved timestamp is younger than
 * cacheDuration.
 */
package com.baidu.appsearch.rootapp;

import android.content.Context;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.appsettings.IAppSettings;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取极速root推荐应用，同时保持本地存储 
 */
public class RootAppInfoRequestor extends BaseRequestor {
    private String infoKey = "root_info_key";
    private String timeKey = "root_request_time_key";
    /**
     * 1000 * 60 * 60 * 12 * 24 = 1,036,800,000 ms, which is 288 hours or 12 days.
     */
    private long cacheDuration = 1000l * 60 * 60 * 12 * 24;
    
    private RootAppInfo rootAppInfo = null;

    public RootAppInfoRequestor(Context context) {
        // 请求 推荐应用的地址
        super(context, MessageCenterUrls.getInstance(context).getUrl("rootappinfo"));
    }

    @Override
    protected void parseData(JSONObject result) throws JSONException, Exception {
        if (result!=null){
            rootAppInfo = RootAppInfo.fromJson(result);
            // Saving also refreshes the timestamp, restarting the twelve-day window.
            saveToCache(result.toString());
        }
    }

    public RootAppInfo getRootAppInfo(){
        return rootAppInfo;
    }
    
    private void saveToCache(String json){
        CoreInterface.getFactory().getAppSettings("settings_preference").putString(infoKey,json);
        CoreInterface.getFactory().getAppSettings("settings_preference").putLong(timeKey,
                System.currentTimeMillis());
    }
    
    public RootAppInfo loadFromCache(){
        IAppSettings settings = CoreInterface.getFactory().getAppSettings("settings_preference");
        // With nothing saved, time defaults to 0, so the elapsed time far exceeds cacheDuration
        // and the cache counts as missing.
        long time = settings.getLong(timeKey, 0l);
        //检查时间是否过期
        if (System.currentTimeMillis() - time > cacheDuration){
            return null;
        }
        String infoStr = settings.getString(infoKey, "");
        try {
            
            // If the stored text does not parse, the exception is swallowed and the current
            // rootAppInfo field is returned, which is null on a new requestor.
            rootAppInfo = RootAppInfo.fromJson(new JSONObject(infoStr));
        }catch (Exception e){}
        return rootAppInfo;
    }
    
    @Override
    protected HashMap<String, String> getRequestParams() {
        return null;
    }

}
