/*
 * Carries the fields of a comment request: ids, content, score, subject, count, package name,
 * reply id, a flag and a tag list. An instance can be built empty, copied from another one, read
 * from a JSON string whose keys match the request parameters, or restored from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order. JSON parsing sets
 * neither flag nor tags, so they stay at -1 and null.
 */
package com.baidu.appsearch.cardstore.appdetail.infos.comment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论数据
 */
public final class CommentData implements Parcelable{

    public String commentId;

    public String content;

    public int score;

    /**
     * These text fields start as empty strings rather than null, so an empty instance holds blanks
     * for them.
     */
    public String groupId = "";

    public String packageId = "";

    public String docId = "";

    public String subject = "";

    public int count = 0;

    public String packageName = "";
    
    public String replyId;

    /**
     * Starts at -1 for every new instance, including one parsed from JSON, because fromJson never
     * reads it.
     */
    public int flag = -1;
    public ArrayList<String> tags;
    public CommentData() {

    }

    /**
     * 复制一份评论数据；source为空时得到空的评论
     */
    public CommentData(CommentData source) {
        if (source == null) {
            return;
        }
        commentId = source.commentId;
        content = source.content;
        score = source.score;
        groupId = source.groupId;
        packageId = source.packageId;
        docId = source.docId;
        subject = source.subject;
        count = source.count;
        packageName = source.packageName;
        replyId = source.replyId;
        flag = source.flag;
        // The tag list is copied into a new list, so later adding to or removing from one
        // instance's list does not change the other's; the strings themselves are shared.
        tags = source.tags == null ? null : new ArrayList<String>(source.tags);
    }

    /**
     * 从json串解析评论数据，字段名与评论请求的参数相同；无法解析时返回null
     */
    public static CommentData fromJson(String json) {
        try {
            // A malformed string throws here, and the method prints the trace and returns null.
            JSONObject jsonObject = new JSONObject(json);
            CommentData data = new CommentData();
            // Missing keys leave empty strings for text and 0 for numbers, since optString and
            // optInt fall back to those.
            data.commentId = jsonObject.optString("comment_id");
            data.content = jsonObject.optString("content");
            data.score = jsonObject.optInt("score");
            data.groupId = jsonObject.optString("groupid");
            data.packageId = jsonObject.optString("packageid");
            data.docId = jsonObject.optString("docid");
            data.subject = jsonObject.optString("subject");
            data.count = jsonObject.optInt("count");
            data.packageName = jsonObject.optString("package");
            data.replyId = jsonObject.optString("reply_id");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public CommentData(Parcel source) {
       commentId = source.readString();
       content = source.readString();
       score = source.readInt();

       groupId = source.readString();
       packageId = source.readString();
       docId = source.readString();
       subject = source.readString();
       count = source.readInt();
       packageName = source.readString();
       // tags has no initializer, so in a new instance it is null here and a fresh list is always
       // created for readStringList to fill.
       if(tags == null) {
           tags = new ArrayList<String>();
       }
       source.readStringList(tags);
       // replyId is read after the tag list because writeToParcel writes it last; any other order
       // would shift each value that follows.
       replyId = source.readString();
    }

    public static final Parcelable.Creator<CommentData> CREATOR
    = new Parcelable.Creator() {
        @Override
        public CommentData createFromParcel(Parcel in) {
            return new CommentData(in);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeString(commentId);
        dest.writeString(content);
        dest.writeInt(score);

        dest.writeString(groupId);
        dest.writeString(packageId);
        dest.writeString(docId);
        dest.writeString(subject);
        dest.writeInt(count);
        dest.writeString(packageName);
        dest.writeStringList(tags);
        dest.writeString(replyId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
      return "commentId=" + commentId + ", content=" + content + ", score="
                + score + ", groupId=" + groupId + ", pacakgeId="
                + packageId + ", docid=" + docId + ", count=" + count
                + ", packageName=" + packageName + ",replyId=" + replyId;
    }
}
