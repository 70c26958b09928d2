/*
 * Parses a text link's display text, id, title, URL and "f" category from JSON and externalizes
 * part of it. Only showText, pid and title are written and read back, so url and category are null
 * on a deserialized object.
 */
package com.baidu.appsearch.module;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

/**
 * 文本链接信息
 *
 */
public class TextLinkInfo implements Externalizable {

    /**
     * 展现文字内容
     */
    public String showText;

    public String pid;

    public String title;

    /**
     * 网页地址
     */
    public String url;

    /**
     * 类型，取自 "f" 字段
     */
    public String category;

    /**
     * optString gives empty strings for missing keys, so every field is non-null after parsing;
     * only null input is rejected.
     */
    public static TextLinkInfo parseFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TextLinkInfo textLinkInfo = new TextLinkInfo();
        textLinkInfo.showText = json.optString("showtext");
        textLinkInfo.pid = json.optString("pid");
        textLinkInfo.title = json.optString("title");
        textLinkInfo.url = json.optString("url");
        textLinkInfo.category = json.optString("f");
        return textLinkInfo;
    }

    /**
     * Order must match writeExternal: showText, pid, title.
     */
    @Override
    public void readExternal(ObjectInput is) throws IOException, ClassNotFoundException {
        showText = (String) is.readObject();
        pid = (String) is.readObject();
        title = (String) is.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput os) throws IOException {
        os.writeObject(showText);
        os.writeObject(pid);
        os.writeObject(title);
    }


}
