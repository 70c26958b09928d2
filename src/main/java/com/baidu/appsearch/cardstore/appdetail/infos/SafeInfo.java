/*
 * Holds the safety and feature badges shown for an app, parsed from one JSON object that has an
 * optional sub-object per badge. Each badge uses the same icon, content and flagicon keys, except
 * the ad badge, whose content is a list turned into a map. Badges absent from the JSON leave their
 * fields null, and an instance made with the plain constructor has all fields null.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全标识信息
 *
 */

public class SafeInfo implements Serializable {

    /**
     * Each badge group keeps three strings taken from the JSON keys icon, content and flagicon.
     */
    public String officialContent;
    public String officialIcon;
    public String officialFlagIcon;

    public String securityContent;
    public String securityIcon;
    public String securityFlagIcon;

    public String duwearContent;
    public String duwearIcon;
    public String duwearFlagIcon;

    public String x86Content;
    public String x86Icon;
    public String x86FlagIcon;

    public String mtcContent;
    public String mtcIcon;
    public String mtcFlagIcon;

    public String netContent;
    public String netIcon;
    public String netFlagIcon;

    public String freeContent;
    public String freeIcon;
    public String freeFlagIcon;

    public String adIcon;
    /**
     * Ad type to its description; null when the ad badge has no "content" array.
     */
    public HashMap<String, String> adContents;
    public String adFlagIcon;

    /**
     * Returns null only for a null argument; otherwise an instance is returned even if none of the
     * badge keys match, and then all its fields stay null.
     */
    public static SafeInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        SafeInfo info = new SafeInfo();

        JSONObject official = json.optJSONObject("official");
        if (official != null) {
            // Inside a present badge, missing keys become empty strings through optString, so a
            // badge field is null only when the whole sub-object is absent.
            info.officialIcon = official.optString("icon");
            info.officialContent = official.optString("content");
            info.officialFlagIcon = official.optString("flagicon");
        }

        JSONObject security = json.optJSONObject("security");

        if (security != null) {
            info.securityIcon = security.optString("icon");
            info.securityContent = security.optString("content");
            info.securityFlagIcon = security.optString("flagicon");
        }

        JSONObject duwear = json.optJSONObject("duwear");

        if (duwear != null) {
            info.duwearIcon = duwear.optString("icon");
            info.duwearContent = duwear.optString("content");
            info.duwearFlagIcon = duwear.optString("flagicon");
        }

        JSONObject free = json.optJSONObject("free");

        if (free != null) {
            info.freeIcon = free.optString("icon");
            info.freeContent = free.optString("content");
            info.freeFlagIcon = free.optString("flagicon");
        }

        JSONObject x86 = json.optJSONObject("x86");

        if (x86 != null) {
            info.x86Icon = x86.optString("icon");
            info.x86Content = x86.optString("content");
            info.x86FlagIcon = x86.optString("flagicon");
        }

        JSONObject net = json.optJSONObject("net");
        if (net != null) {
            info.netIcon = net.optString("icon");
            info.netContent = net.optString("content");
            info.netFlagIcon = net.optString("flagicon");
        }

        JSONObject mtc = json.optJSONObject("mtc");

        if (mtc != null) {
            info.mtcIcon = mtc.optString("icon");
            info.mtcContent = mtc.optString("content");
            info.mtcFlagIcon = mtc.optString("flagicon");
        }

        JSONObject ad = json.optJSONObject("ad");
        if (ad != null) {
            info.adIcon = ad.optString("icon");
            JSONArray adContents = ad.optJSONArray("content");
            if (adContents != null) {
                HashMap<String, String> adMaps = new HashMap<String, String>();
                for (int i = 0; i < adContents.length(); i++) {
                    JSONObject adObj = adContents.optJSONObject(i);
                    if (adObj != null) {
                        // Entries that are not objects are skipped; a repeated adtype keeps the
                        // last description, e.g. two entries with adtype "x" leave only the
                        // second.
                        adMaps.put(adObj.optString("adtype"), adObj.optString("addescription"));
                    }
                }
                info.adContents = adMaps;
            }

            info.adFlagIcon = ad.optString("flagicon");
        }

        return info;
    }
}
