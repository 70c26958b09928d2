/*
 * Wraps the as_doc text of a card read from itemdata. parse returns null when the card, itemdata
 * or the text is missing or empty. Externalization writes and reads just that one string object.
 */
package com.baidu.appsearch.cardstore.model;

import android.text.TextUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

/**
 * 描述一个格式化的text(as_doc)
 */
public class DocInfo implements Externalizable {
    public String asDoc;

    /**
     * Must read in the same order and count that writeExternal writes: one object.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        asDoc = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(asDoc);
    }

    public static DocInfo parse(JSONObject cardJson) {
        if (cardJson == null) {
            return null;
        }
        JSONObject data = cardJson.optJSONObject("itemdata");
        if (data == null) {
            return null;
        }

        DocInfo docInfo = new DocInfo();
        docInfo.asDoc = data.optString("as_doc");
        if (TextUtils.isEmpty(docInfo.asDoc)) {
            return null;
        }
        return docInfo;
    }
}
