/*
 * Turns a response object into lists of external paths, internal paths, shared preference names
 * and database names to delete, plus two clean-all flags, which getters expose. parseData fills
 * the fields, so the lists are null and the flags false until it runs, and a list stays null when
 * its key is absent.
 */
package com.baidu.appsearch.util;

import android.content.Context;

import com.baidu.appsearch.requestor.BaseRequestor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * clean_data的网络协议解析
 */
public class CleanDataRequestor extends BaseRequestor {
    private List<String> externalPaths;
    private List<String> innerPaths;
    private List<String> sharedPrefsNames;
    private List<String> databaseNames;
    private boolean cleanAllCache;
    private boolean cleanAllData;

    public CleanDataRequestor(Context context, String url) {
        super(context, url);
    }

    @Override
    protected void parseData(JSONObject data) throws Exception {
        // The four array keys are all read the same way, with optString converting each element to
        // text. A later parseData call replaces only the lists whose keys are present.
        JSONArray pathArray = data.optJSONArray("delete_external_path");
        if (null != pathArray) {
            externalPaths = new ArrayList<String>();
            for (int i = 0; i < pathArray.length(); i++) {
                externalPaths.add(pathArray.optString(i));
            }
        }

        pathArray = data.optJSONArray("delete_inner_path");
        if (null != pathArray) {
            innerPaths = new ArrayList<String>();
            for (int i = 0; i < pathArray.length(); i++) {
                innerPaths.add(pathArray.optString(i));
            }
        }

        pathArray = data.optJSONArray("delete_shared_prefs");
        if (null != pathArray) {
            sharedPrefsNames = new ArrayList<String>();
            for (int i = 0; i < pathArray.length(); i++) {
                sharedPrefsNames.add(pathArray.optString(i));
            }
        }

        pathArray = data.optJSONArray("delete_databases");
        if (null != pathArray) {
            databaseNames = new ArrayList<String>();
            for (int i = 0; i < pathArray.length(); i++) {
                databaseNames.add(pathArray.optString(i));
            }
        }
        // A missing or non-boolean value reads as false; optBoolean also accepts the strings true
        // and false.
        cleanAllData = data.optBoolean("clean_all_data");
        cleanAllCache = data.optBoolean("clean_all_cache");
    }

    /**
     * 获取删除外部存储上文件列表
     */
    public List<String> getExternalPaths() {
        // Returns the stored list itself rather than a copy, so callers see and share the same
        // instance.
        return externalPaths;
    }

    /**
     * 获取删除内部存储上文件列表
     */
    public List<String> getInnerPaths() {
        return innerPaths;
    }

    /**
     * 获取删除SharedPreferences列表
     */
    public List<String> getSharedPrefsNames() {
        return sharedPrefsNames;
    }

    /**
     * 获取删除database列表
     */
    public List<String> getDatabaseNames() {
        return databaseNames;
    }

    /**
     * 是否清除所有cache
     */
    public boolean getCleanAllCache() {
        return cleanAllCache;
    }

    /**
     * 是否清除所有data
     */
    public boolean getCleanAllData() {
        return cleanAllData;
    }
}
