/*
 * Plain holder for one configurable module entry: each field is set and read through its own
 * accessor, with no parsing, validation or derived state, so every value stays exactly as the
 * caller stored it until it is replaced.
 */
package com.baidu.appsearch.module;

/**
 * app 在应用内管理的设置项.
 *
 */
public class AppModule {
    /** 模块名 */
    private String name;
    /** 叫法 */
    private String label;
    /** 模块图标url */
    private String icon;
    /** 模块跳转url */
    private String url;
    /** 模块子标题 */
    private String subtitle;
    /** 模块tag */
    private String tag;
    /** 模块内容摘要 */
    private String summary;
    /** 模块提示 */
    private String hint;
    /** 模块数字角标 */
    private int count;
    /** 模块的label的颜色 */
    private String color;
    /** 是否启用 */
    private boolean enabled;
    /** 备注 */
    private String note;
    /** 模块上的文字角标*/
    private String badge;
    /** cover*/
    private String cover;

    /** 存一些特殊用途不通用的东西，使用者自己拆箱*/
    private String extra;

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns 0 when no count was ever set, because the int field starts at zero.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The parameter is named url but it fills cover; the url field is left untouched.
     */
    public void setCover(String url) {
        cover = url;
    }


    /**
     * enabled starts false, so a module stays disabled until this is called with true.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the raw string as stored; any structure inside it is up to the caller to parse.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Text badge, kept apart from the numeric count returned by getCount.
     */
    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }
}
