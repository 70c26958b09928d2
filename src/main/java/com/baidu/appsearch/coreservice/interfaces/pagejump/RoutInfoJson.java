/*
 * Converts RoutInfo to and from org.json objects by hand; only page id, ad item, title, filter
 * type, URL, version code, update hint and bundle string travel, and other RoutInfo fields are
 * neither read nor written.
 */
package com.baidu.appsearch.coreservice.interfaces.pagejump;

import org.json.JSONObject;

/**
 * Json与RoutInfo相互转换的工具类
 *
 *
 */
public class RoutInfoJson {
    public static RoutInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        return fillFromJson(new RoutInfo(), json);
    }

    public static RoutInfo fillFromJson(RoutInfo dest, JSONObject json) {
        if (json == null || dest == null) {
            return null;
        }

        // When an "itemdata" object is present, every field is read from it and the outer object
        // is ignored.
        JSONObject json_itemdata = json.optJSONObject("itemdata");
        JSONObject json_real = json_itemdata != null ? json_itemdata : json;

        // optInt gives 0 for a missing key, so a missing type becomes page 0, which passes the
        // check below.
        dest.setPageId(json_real.optInt("type"));
        dest.setAdvParam(json_real.optString("adv_item"));
        dest.setTitle(json_real.optString("title"));
        dest.setFilterType(json_real.optInt("filter_type"));
        dest.setUrl(json_real.optString("url"));
        dest.setVersionCode(json_real.optInt("versioncode"));
        dest.setUpdateHint(json_real.optString("updatehint"));

        dest.parseHandler(json_real);

        // A negative page id fails parseCheck and null is returned, though dest has already been
        // filled.
        return dest.parseCheck() ? dest : null;
    }

    public static JSONObject toJson(RoutInfo src) {
        return fillJson(src, new JSONObject());
    }

    public static JSONObject fillJson(RoutInfo src, JSONObject dest) {
        if (src == null || dest == null) {
            return null;
        }

        try {
            dest.put("type", src.getPageId());

            dest.put("adv_item", src.getAdvParam());
            dest.put("title", src.getTitle());
            dest.put("filter_type", src.getFilterType());
            dest.put("url", src.getUrl());
            dest.put("versioncode", src.getVersionCode());
            dest.put("updatehint", src.getUpdateHint());

            // jsonHandler rethrows a JSONException for an invalid bundle string; the catch turns
            // that into a null result.
            src.jsonHandler(dest);
        } catch (Exception e) {
            dest = null;
        }

        return dest;
    }
}
