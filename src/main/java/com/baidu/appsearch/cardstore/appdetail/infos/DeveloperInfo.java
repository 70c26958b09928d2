/*
 * Parses an app's developer details directly from the given JSON object, with no "itemdata"
 * wrapper, into a serializable record, and renders them as one line of text.
 */
package com.baidu.appsearch.cardstore.appdetail.infos;

import android.support.annotation.Keep;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 开发商信息
 *
 */
@Keep
public class DeveloperInfo implements Serializable{
    /**
     * Serializable ID
     */
    private static final long serialVersionUID = -6274161166609801188L;
    /**
     * 开发商名称
     */
    public String devname;
    /**
     * 开发商状态
     */
    public int devlevel;
    /**
     * 开发商评分
     */
    public String devscore;
    /**
     * 开发商id
     */
    public String devid;
    /**
     * 开发者主页f参数
     */
    public String devf;
    /**
     * 认证等级，缺省为-1
     */
    public int authlevel;

    public static DeveloperInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
       DeveloperInfo info = new DeveloperInfo();
       info.devid = json.optString("dev_id");
       info.devlevel = json.optInt("dev_level");
       info.devname = json.optString("dev_name");
       info.devscore = json.optString("dev_score");
       info.devf = json.optString("f");
       // A missing auth_level gives -1, unlike dev_level, which falls back to 0.
       info.authlevel = json.optInt("auth_level", -1);
       return info;
    }

    @Override
    public String toString() {
        // The devf field is printed under the label devfparam; e.g. name "A" and level 2 give
        // "DeveloperInfo : devname =A;devlevel =2;...".
        return "DeveloperInfo : devname =" + devname + ";"
                + "devlevel =" + devlevel + ";" 
                + "devscore =" + devscore + ";" 
                + "devid =" + devid + ";"
                + "devfparam =" + devf + ";"
                + "authlevel=" + authlevel;
    }

}
