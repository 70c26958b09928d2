/*
 * Builds a bundle of comments from a JSON envelope. parse reads the "itemdata" object and turns
 * each element of its "content" array into a CommonCommentInfo, keeping only the elements that
 * parse to non-null. parse leaves appInfo and scoreInfo unset, so the caller must assign them.
 */
package com.baidu.sowhat.item;

import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBundle implements Serializable {

    public SrvAppInfo appInfo;
    public CommentScoreInfo scoreInfo;
    public List<CommonCommentInfo> comments;

    public CommentBundle() {
    }

    public static CommentBundle parse(JSONObject data) {
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata == null) {
            return null;
        }

        JSONArray comments = itemdata.optJSONArray("content");

        CommentBundle bundle = new CommentBundle();

        bundle.comments = new ArrayList<>();
        // A missing "content" array still yields a bundle with an empty, non-null list. Each
        // element must carry its own "itemdata" object, or CommonCommentInfo.parse drops it.
        if (comments != null) {
            for (int i = 0; i < comments.length(); ++i) {
                CommonCommentInfo comment = CommonCommentInfo.parse(comments.optJSONObject(i));
                if (comment != null) {
                    bundle.comments.add(comment);
                }
            }
        }

        return bundle;
    }
}
