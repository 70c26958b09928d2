/*
 * Describes a jump to an in-app page and builds it from JSON. The parse overloads all funnel into
 * parseChecked, which maps the type code to a LinkPageType, reads url, title, f parameter, ad and
 * filter fields, turns the bundle object into a Bundle through a Converter and, when asked,
 * filters the result through isValid. extras is transient, so after Java serialization only
 * bundleJson, the same object as a String, is left to describe the carried data; params is also
 * transient and is rebuilt empty on first access.
 */
package com.baidu.appsearch.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.appsearch.downloads.DownloadManager;
import com.baidu.appsearch.util.LinkPageType;
import com.baidu.appsearch.util.ParamUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 消息入口的处理解析
 *
 */
public class MessageEvent implements Serializable {
    /** 页面类型定义 */
    public LinkPageType type;
    /** 适配器启动参数 */
    public String fParam;
    /** 标题 */
    public String title;
    /** 是否从后台进入 */
    public boolean fromBack = false;
    /** 列表中用于上报该项的type*/
    public int filterType;
    /** 地址 */
    public String url;
    /** 携带的数据都放到这个bundle*/
    public transient  Bundle extras;
    /** 携带数据对应的json格式字符串*/
    public String bundleJson;
    /** 版本号*/
    public int minVersionCode;
    /** 升级提示语*/
    public String updateTip;
    /** 扩展参数的键 */
    public String extraKey;
    /** 扩展参数的值 */
    public byte[] extraValue;

    /** 广告项*/
    public String advParam;

    /** 是否校验域名 */
    public Boolean checkDomain = false;

    /** 是否返回首页 */
    public boolean needBack2Home;

    /** 是否在新任务中打开 */
    public boolean newTask;

    /** 是否自动打开 */
    public boolean autoOpen;

    /** 是否被选中*/
    public Boolean selected = false;

    private  transient HashMap<String, Object> params;

    public MessageEvent(int type) {
        this(type, null, null);
    }

    public MessageEvent(int type, String url) {
        this(type, url, null);
    }

    public MessageEvent(int type, String url, String title) {
        LinkPageType pageType = LinkPageType.valueOf(type);
        // An unknown code falls back to page type 1000 instead of leaving type null.
        this.type = pageType == null ? new LinkPageType(1000) : pageType;
        this.url = url;
        this.title = title;
    }

    /**
     * 解析配置为JumpConfig对象
     *
     * @param jsonObj json解析的配置对象
     * @return JumpConfig 解析后的JumpConfig配置
     */
    public static MessageEvent parse(JSONObject jsonObj) {
        // An empty from string reaches ParamUtils.resolveParam.
        return parse(jsonObj, "");
    }

    /**
     * 解析配置为JumpConfig对象
     *
     * @param jsonObj json解析的配置对象
     * @param from    来源
     * @return JumpConfig 解析后的JumpConfig配置
     */
    public static MessageEvent parse(JSONObject jsonObj, String from) {
        return parseWithConverter(jsonObj, new JsonBundleConverter(), from);
    }

    /**
     * 解析配置为JumpConfig对象
     *
     * @param jsonObj     json解析的配置对象
     * @param convert     提供Bundle解析的回调
     * @param from        来源
     * @return JumpConfig 解析后的JumpConfig配置
     */
    public static MessageEvent parseWithConverter(JSONObject jsonObj, Converter<Bundle, JSONObject> convert, String from) {
        // This public entry always validates; calling parseChecked with needCheck false skips
        // isValid.
        return parseChecked(jsonObj, convert, true, from);
    }

    /**
     * 解析配置为JumpConfig对象
     *
     * @param jsonObj     json解析的配置对象
     * @param convert     提供Bundle解析的回调
     * @param needCheck   指示是否校验配置的有效性
     * @param from        来源
     * @return JumpConfig 解析后的JumpConfig配置
     */
    public static MessageEvent parseChecked(JSONObject jsonObj, Converter<Bundle, JSONObject> convert, boolean needCheck, String from) {
        if (jsonObj == null) {
            return null;
        }

        // A missing type reads as Integer.MIN_VALUE and goes through the same lookup; any code the
        // lookup cannot resolve makes the whole parse return null.
        int type = jsonObj.optInt("type", Integer.MIN_VALUE);

        LinkPageType pageType = LinkPageType.valueOf(type);
        if (pageType == null) {
            return null;
        }

        MessageEvent config = new MessageEvent(pageType.getType());

        config.url = jsonObj.optString("url", "");
        config.title = jsonObj.optString("title", "");

//      兼容以"f"命名的参数
        if (jsonObj.has("fParam")) {
            config.fParam = jsonObj.optString("fParam");
        } else if (jsonObj.has("f")) {
            config.fParam = jsonObj.optString("f");
        }
        config.advParam = jsonObj.optString("adv_item");
        config.filterType = jsonObj.optInt("filter_type");
        // Runs after the fParam-then-f lookup, so resolveParam sees whichever key was found, or
        // null when neither was, and its result replaces the value.
        config.fParam = ParamUtils.resolveParam(config.fParam, jsonObj, from);

        JSONObject bundleJson = jsonObj.optJSONObject("bundle");
        if (bundleJson != null) {
            config.bundleJson = bundleJson.toString();
        }
//      解析JSON为Bundle
        config.extras = convert.convert(config, bundleJson);
        if (config.extras != null) {
            // An absent from_back key reads as false through Bundle.getBoolean.
            config.fromBack = config.extras.getBoolean("from_back");
        }


        config.minVersionCode = jsonObj.optInt("versioncode", -1);
        config.updateTip = jsonObj.optString("updatehint");

        if (!needCheck || isValid(config)) {
            return config;
        }
        return null;
    }

    /**
     * 判断配置的有效性
     */
    public static boolean isValid(MessageEvent config) {
        // Rules by type code: 16 and 45 need a url or a tabs key in bundleJson, 4 needs a url, 30
        // needs a package in extras that DownloadManager.isInPluginList accepts, and every other
        // code, including -1 from a null type, passes.
        switch (config.getType()) {
            case 16:
            case 45:
                boolean hasUrl = !TextUtils.isEmpty(config.url);
                if (!hasUrl) {//有可能存在url和json不共存的。
                    try {
                        // Any exception while parsing bundleJson is swallowed and leaves hasUrl
                        // false.
                        hasUrl = new JSONObject(config.bundleJson).has("tabs");
                    } catch (Exception ex) {
                    }
                }
                return hasUrl;

            case 4:
                return !TextUtils.isEmpty(config.url);

            case 30:
                if (config.extras == null) {
                    return false;
                }
                String packageName = config.extras.getString("package");
                if (!TextUtils.isEmpty(packageName)) {
                    return DownloadManager.isInPluginList(config.extras.getString("package"));
                } else {
                    return false;
                }

            default:
                return true;
        }
    }

    public int getType() {
        // Returns -1 when type is null; the constructors never leave it null, but the field is
        // public.
        return type == null ? -1 : type.getType();
    }

    public HashMap<String, Object> getParams() {
        // params is transient, so a deserialized event starts with it null and gets a fresh empty
        // map here.
        if(params == null){
            params = new HashMap<String, Object>();
        }
        return params;
    }

    @Override
    public String toString() {
        return "JumpConfig{" +
                "mType=" + type +
                ", mFParam='" + fParam + '\'' +
                ", mTitle='" + title + '\'' +
                ", mFromBack=" + fromBack +
                ", mFilterType=" + filterType +
                ", mUrl='" + url + '\'' +
                ", mBundle=" + extras +
                ", mBundleJsonStr='" + bundleJson + '\'' +
                ", mVersionCode=" + minVersionCode +
                ", mUpdateHint=" + updateTip +
                ", extraName=" + extraKey +
                ", extraValue=" + extraValue +
                '}';
    }

    /**
     * Turns the raw bundle object into the value stored in extras; it receives null when the JSON
     * has no bundle object.
     */
    public interface Converter<T, S> {
        public T convert(MessageEvent entry, S src);
    }


    public static class JsonBundleConverter implements Converter<Bundle, JSONObject> {

        @Override
        public Bundle convert(MessageEvent entry, JSONObject src) {
            if (src == null) {
                // No bundle object yields null extras, which parseChecked checks before reading
                // from_back.
                return null;
            }
            // Copies each top-level key: booleans, ints, doubles and longs keep their type, and
            // everything else, nested objects and arrays included, is stored as its toString text;
            // {"from_back":true,"id":5,"sub":{"a":1}} gives a boolean, an int and the string
            // {"a":1}.
            Iterator<String> it = src.keys();
            Bundle bundle = new Bundle();
            while (it.hasNext()) {
                String key = it.next();
                Object value = src.opt(key);
                if (value == null) {
                    // A JSON null comes back from opt as JSONObject.NULL, not null, so it passes
                    // this check and is stored through the string branch.
                    continue;
                }
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (double) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (long) value);
                } else {
                    bundle.putString(key, value.toString());
                }
            }
            return bundle;
        }
    }
}
