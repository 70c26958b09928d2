/*
 * Reads the title text, colors, size and spacing for a list title from itemdata into public
 * fields, with parse as the only method that fills them.
 */
package com.baidu.sowhat.community;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 列表文本标题
 * itemdata 字段：title、title_size、title_color、bg_color、title_paddingtop、title_paddingbottom、
 * center_horizontal（默认 true）、line_margin；
 * title_paddingleft、title_paddingright 仅在 center_horizontal 为 false 时解析
 */
public class TitleStyle implements Serializable {

    public String title;
    /**
     * Colors stay raw strings, "" when absent; nothing here checks their format.
     */
    public String titleColor;
    /**
     * -1 stays only on instances built outside parse, since parse sets 0 when title_size is
     * missing.
     */
    public int titleSize = -1;
    public String bgColor;
    public int titlePaddingTop;
    public int titlePaddingBottom;
    /**
     * Left and right padding stay 0 for a centered title, even if itemdata carries values for
     * them.
     */
    public int titlePaddingLeft;
    public int titlePaddingRight;
    public boolean centerHorizontal = true;
    public int lineMargin;

    /**
     * json must have an itemdata object, otherwise a NullPointerException is thrown.
     */
    public static TitleStyle parse(JSONObject json) {
        TitleStyle titleStyle = new TitleStyle();
        JSONObject data = json.optJSONObject("itemdata");
        titleStyle.title = data.optString("title");
        titleStyle.titleColor = data.optString("title_color");
        titleStyle.titleSize = data.optInt("title_size");
        titleStyle.bgColor = data.optString("bg_color");
        titleStyle.titlePaddingTop = data.optInt("title_paddingtop");
        titleStyle.titlePaddingBottom = data.optInt("title_paddingbottom");
        // Must be read before the padding branch below, which depends on it.
        titleStyle.centerHorizontal = data.optBoolean("center_horizontal", true);
        titleStyle.lineMargin = data.optInt("line_margin");
        if (!titleStyle.centerHorizontal) {
            titleStyle.titlePaddingLeft = data.optInt("title_paddingleft");
            titleStyle.titlePaddingRight = data.optInt("title_paddingright");
        }
        return titleStyle;
    }

}
