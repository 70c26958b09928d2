package com.baidu.appsearch.module;

import org.json.JSONObject;

/**
 * 更新列表中推广的应用：按优先级只展示一组未安装的应用
 */
public class PopularizeItem extends CommonAppInfo {

    /** 优先级，数值小的优先 */
    public int priority;

    /** 是否可用 */
    public boolean enabled = true;

    /** 统计码 */
    public StatCodes statCodes;

    private boolean visible = true;

    /**
     * 展示、点击、安装的统计码
     */
    public static class StatCodes {
        public String showCode;
        public String clickCode;
        public String installCode;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 基础应用信息解析失败时返回 null
     */
    public static PopularizeItem parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PopularizeItem item = new PopularizeItem();
        // Fills the shared app fields into item; if that fails, the whole item is dropped.
        if (CommonAppInfo.parseFromJson(json, item) == null) {
            return null;
        }
        item.priority = json.optInt("priority");
        // With no "enable" key the item stays enabled. With no "priority" key it gets 0, the
        // highest priority.
        item.enabled = json.optBoolean("enable", true);
        return item;
    }
}
