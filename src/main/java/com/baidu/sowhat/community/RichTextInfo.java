/*
 * Parses a rich-text block from a feed item's "itemdata". The body, style and id come from its
 * "rich_text" object, a non-empty "url" turns the block into a single link, and an optional "app"
 * object attaches an app. If the content fails the URL check for its type, the whole block is
 * rejected.
 */
package com.baidu.sowhat.community;

import android.text.TextUtils;

import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.util.Utility.ImageUrlChecker;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 富文本
 *
 */
public class RichTextInfo implements Serializable {
    public String id;
    public String body;
    public String css;
    public int type = 1; //1：普通类型的富文本显示；2：单独链接

    public String url;  // 单独链接
    public SrvAppInfo appInfo;

    public static RichTextInfo fromJson(JSONObject json) {
        RichTextInfo info = null;
        if (json == null) {
            return null;
        }
        // Without "itemdata", info is never created, so the method returns null. There is no root
        // fallback here.
        json = json.optJSONObject("itemdata");
        JSONObject richText;
        if (json != null) {
            info = new RichTextInfo();
            richText = json.optJSONObject("rich_text");
            if (richText == null) {
                return null;
            }
            info.body = richText.optString("body");
            info.css = richText.optString("css");
            info.id = richText.optString("id");
            // An empty css gets a built-in style sheet and viewport tag, so the body still renders
            // with a fixed font size and colour and full-width images.
            if (TextUtils.isEmpty(info.css)) {
                info.css = "<style type='text/css'> * {font-size:16px; color:#333333; line-height:1.6; max-width:100%;} img {max-width:100%} table {width:100%} body {font-size:16px; color:#333333; line-height:1.6; max-width:100%} h1,h2,h3,h4,h5,h6{font-size:16px; color:#333333; line-height:1.6;} </style><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>";
            }
            info.url = richText.optString("url");
            if (TextUtils.isEmpty(info.url)) {
                info.type = 1;
            } else {
                info.type = 2;
            }
            // Type 1 checks the body and type 2 checks the link, so a link-only block may have an
            // empty body.
            switch (info.type) {
                case 1:
                    if (ImageUrlChecker.isInvalid(info.body)) {
                        return null;
                    }
                    break;
                case 2:
                    if (ImageUrlChecker.isInvalid(info.url)) {
                        return null;
                    }
                    break;
            }
            JSONObject appJson = json.optJSONObject("app");
            if (appJson != null) {
                SrvAppInfo appResult = CoreInterface.getFactory().getCommonTools().parseSrvAppInfo(null, appJson);
                // An app that fails to parse is left out, and the text block is still returned.
                if (appResult != null) {
                    info.appInfo = appResult;
                }
            }
        }
        return info;
    }
}
