/*
 * Turns a server JSON route description into a RoutInfo page-jump object. Both public parsers read
 * the same fields and pass the f parameter through ParamUtils.resolveFParam with the item id. They
 * differ only in whether a missing or negative type is rejected. jsonToBundle copies the optional
 * nested "bundle" object into an Android Bundle according to each value's type.
 */
package com.baidu.appsearch.util;

import android.os.Bundle;

import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;

import java.util.Iterator;

import org.json.JSONObject;

public final class RouteInfoParser {
    /**
     * 解析服务端返回的路由信息
     *
     * @param data 服务端返回的路由信息
     * @return RoutInfo 对象，type 为负时返回 null
     */
    public static RoutInfo parseRouteInfo(JSONObject data, String itemid) {
        if (data == null) {
            return null;
        }
        // A missing type reads as Integer.MIN_VALUE, which the check below rejects like any
        // negative type.
        int type = data.optInt("type", Integer.MIN_VALUE);
        if (type < 0) {
            return null;
        }
        RoutInfo info = new RoutInfo(type);
        info.setUrl(data.optString("url", ""));
        info.setTitle(data.optString("title", ""));
        // "fParam" wins over the short key "f"; with neither, the f parameter keeps whatever
        // RoutInfo holds before resolveFParam runs.
        if (data.has("fParam")) {
            info.setFParam(data.optString("fParam"));
        } else if (data.has("f")) {
            info.setFParam(data.optString("f"));
        }
        info.setAdvParam(data.optString("adv_item"));
        info.setFilterType(data.optInt("filter_type"));
        info.setFParam(ParamUtils.resolveFParam(info.getFParam(), data, itemid));
        JSONObject jsonBundle = data.optJSONObject("bundle");
        if (jsonBundle != null) {
            info.setBundleJsonStr(jsonBundle.toString());
            Bundle bundle = jsonToBundle(jsonBundle);
            info.setBundle(bundle);
        }
        info.setVersionCode(data.optInt("versioncode", -1));
        info.setUpdateHint(data.optString("updatehint"));
        info.setFromBack(data.optBoolean("from_back"));
        return info;
    }


    /**
     * Same parsing as parseRouteInfo but with no type check: a missing type yields a RoutInfo of
     * type Integer.MIN_VALUE, and flag is never read.
     */
    public static RoutInfo parseRouteInfoWithFlag(JSONObject data, String itemid,
            boolean flag) {
        if (data == null) {
            return null;
        }
        int type = data.optInt("type", Integer.MIN_VALUE);
        RoutInfo info = new RoutInfo(type);
        info.setUrl(data.optString("url", ""));
        info.setTitle(data.optString("title", ""));
        if (data.has("fParam")) {
            info.setFParam(data.optString("fParam"));
        } else if (data.has("f")) {
            info.setFParam(data.optString("f"));
        }
        info.setAdvParam(data.optString("adv_item"));
        info.setFilterType(data.optInt("filter_type"));
        info.setFParam(ParamUtils.resolveFParam(info.getFParam(), data, itemid));
        JSONObject jsonBundle = data.optJSONObject("bundle");
        if (jsonBundle != null) {
            info.setBundleJsonStr(jsonBundle.toString());
            Bundle bundle = jsonToBundle(jsonBundle);
            info.setBundle(bundle);
        }

        info.setVersionCode(data.optInt("versioncode", -1));
        info.setUpdateHint(data.optString("updatehint"));
        info.setFromBack(data.optBoolean("from_back"));
        return info;
    }


    /**
     * JSON配置转为Bundle加载到RoutInfo
     */
    private static Bundle jsonToBundle(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        Iterator<String> bundleKeys = jsonObj.keys();
        while (bundleKeys.hasNext()) {
            String bundleKey = bundleKeys.next();
            // JSON null values come back from opt as JSONObject.NULL, not Java null, so they fall
            // through to putString as "null"; only absent keys are skipped here.
            Object value = jsonObj.opt(bundleKey);
            if (value == null) {
                continue;
            }
            // Numbers map by their parsed Java type, e.g. {"a":3} gives putInt, {"b":3.5}
            // putDouble and an integer too big for int putLong; arrays and nested objects are
            // stored as their JSON text.
            if (value instanceof Boolean) {
                bundle.putBoolean(bundleKey, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(bundleKey, (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(bundleKey, (Double) value);
            } else if (value instanceof Long) {
                bundle.putLong(bundleKey, (Long) value);
            } else {
                bundle.putString(bundleKey, value.toString());
            }
        }
        return bundle;
    }
}
