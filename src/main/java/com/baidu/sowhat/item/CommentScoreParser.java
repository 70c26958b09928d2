/*
 * Converts CommentScoreInfo to and from JSON by hand, using the same keys as the field
 * annotations. Reading unwraps an optional "itemdata" envelope, fills the plain fields, then the
 * distribution, and rejects results with too few ratings. Writing emits the fields plus the
 * distribution object.
 */
package com.baidu.sowhat.item;

import org.json.JSONObject;

/**
 * comment score info parser
 */
public class CommentScoreParser {

    public static CommentScoreInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }

        return parseInto(new CommentScoreInfo(), data);
    }

    /**
     * The fields of info are overwritten even when the validity check then returns null, so an
     * object supplied by the caller may be left partly filled.
     */
    public static CommentScoreInfo parseInto(CommentScoreInfo info, JSONObject data) {
        if (data == null || info == null) {
            return null;
        }
        JSONObject itemdata = data.optJSONObject("itemdata");
        if (itemdata != null) {
            data = itemdata;
        }

        info.packageName = data.optString("package");
        info.displayScore = data.optInt("display_score");
        info.packageId = data.optString("package_id");
        info.commentNum = data.optInt("comment_num");

        // Must run before isValid, because isValid reads the scoreTotal computed here.
        info.parseDistribution(data);
        if (!info.isValid()) {
            return null;
        }

        return info;
    }

    public static JSONObject toJson(CommentScoreInfo info) {
        return toJsonInto(info, new JSONObject());
    }

    public static JSONObject toJsonInto(CommentScoreInfo info, JSONObject dest) {
        if (info == null || dest == null) {
            return null;
        }

        try {
            dest.put("package", info.packageName);
            dest.put("display_score", info.displayScore);
            dest.put("package_id", info.packageId);
            dest.put("comment_num", info.commentNum);

            info.writeDistribution(dest);
        } catch (Exception e) {
            return null;
        }

        return dest;
    }
}
