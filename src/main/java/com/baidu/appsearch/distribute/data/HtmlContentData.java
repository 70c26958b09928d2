/*
 * Parses an HTML content item and replaces its CSS with a fixed style and viewport block chosen by
 * the app's theme setting. loadType decides which field is required: type 1 needs a body, type 2
 * needs a URL, and other types are kept with neither. Null input, a missing "itemdata" or an empty
 * required field all give null.
 */
package com.baidu.appsearch.distribute.data;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.Utility;

import java.io.Serializable;

import org.json.JSONObject;

public class HtmlContentData implements Serializable {

    /**
     * Defaults to 1, and fromJson also uses 1 when "load_type" is absent.
     */
    public int loadType = 1;

    public String body;

    /**
     * Both branches of fromJson overwrite this with a theme-based style and viewport block, so the
     * server's "css" value never reaches the caller.
     */
    public String css;

    public String url;

    public String id;

    public int dataSourceType; /** 接口来源*/

    public static HtmlContentData fromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            HtmlContentData htmlContentData = new HtmlContentData();
            htmlContentData.loadType = itemdata.optInt("load_type", 1);
            htmlContentData.body = itemdata.optString("body");
            htmlContentData.css = itemdata.optString("css");
            htmlContentData.url = itemdata.optString("url");
            htmlContentData.id = itemdata.optString("id");
            htmlContentData.dataSourceType = itemdata.optInt("data_source_type", 1);
            // The theme comes from the "settings_preference" settings and defaults to "black" when
            // unset. That gives light grey text on a black background; any other value gives dark
            // text on white.
            String style = CoreInterface.getFactory().getAppSettings("settings_preference").getString("theme", "black");
            if(TextUtils.equals(style, "black")){
                htmlContentData.css = "<style type='text/css'>*{max-width:100%;" +
                        "color:#d3d3d3;" +
                        "font-size:16px;line-height:1.6}img{height:auto;width:100%}table{width:100%}body{margin:0;" +
                        "padding:0;border:0;max-width:100%;background-color:#000;color:#d3d3d3;font-size:16px;line-height:1.6}" +
                        "h1,h2,h3,h4,h5,h6{color:#d3d3d3;font-size:16px;line-height:1.6}</style>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>";
            }else {
                htmlContentData.css = "<style type='text/css'>*{max-width:100%;" +
                        "color:#222222;" +
                        "font-size:16px;line-height:1.6}img{height:auto;width:100%}table{width:100%}body{margin:0;" +
                        "padding:0;border:0;max-width:100%;background-color:#ffffff;color:#222222;font-size:16px;line-height:1.6}" +
                        "h1,h2,h3,h4,h5,h6{color:#222222;font-size:16px;line-height:1.6}</style>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>";
            }
            // Example: load_type 2 with a URL and an empty body is kept, while load_type 1 with
            // the same data returns null. Any other load_type, such as 3, is kept whatever its
            // fields hold.
            switch (htmlContentData.loadType) {
                case 1:
                    if (Utility.Validator.isEmpty(htmlContentData.body)) {
                        return null;
                    }
                    break;
                case 2:
                    if (Utility.Validator.isEmpty(htmlContentData.url)) {
                        return null;
                    }
                    break;
                default:
                    break;
            }
            return htmlContentData;
        }
        return null;
    }
}
