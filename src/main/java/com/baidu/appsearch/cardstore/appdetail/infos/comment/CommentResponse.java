/*
 * Holds the outcome of a comment request: reply and comment ids, the user's own content, score and
 * uid, the displayed score and count, a modify stamp, the action, an anti-spam code, and the error
 * number and message. copyFrom fills it from a requestor's result object. The Parcel constructor
 * and writeToParcel move it in one fixed field order.
 */
package com.baidu.appsearch.cardstore.appdetail.infos.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.appsearch.requestor.BaseCommentRequestor;

public final class CommentResponse implements Parcelable {

    /**
     * Numbers start at 0 and most strings as empty; commentId and selfUid start null.
     */
    public int replyId = 0;

    public String commentId;

    public String selfContent = "";

    public int antispamCode = 0;

    public int errNo = 0;

    public String errMsg = "";

    public float selfScore = 0;

    public float displayScore = 0;

    public int displayCount = 0;

    public int modifyStamp = 0;
    
    public String commentAction = "";
    
    public String selfUid;

    public CommentResponse() {

    }

    /**
     * 取评论请求的结果：服务器返回的各字段，以及请求的错误码与错误信息
     */
    public void copyFrom(BaseCommentRequestor.CommentResult result) {
        // When the result carries no parsed response, the server fields keep their current values
        // and only the error number and message are overwritten.
        CommentResponse response = result.response;
        if (response != null) {
            replyId = response.replyId;
            commentId = response.commentId;
            selfContent = response.selfContent;
            antispamCode = response.antispamCode;
            selfScore = response.selfScore;
            displayScore = response.displayScore;
            displayCount = response.displayCount;
            modifyStamp = response.modifyStamp;
            commentAction = response.commentAction;
            selfUid = response.selfUid;
        }
        // These two always come from the result itself, after the optional copy, so the request's
        // error is recorded even when there is no response body.
        errNo = result.errorNo;
        errMsg = result.errorMessage;
    }

    public CommentResponse(Parcel source) {
        // Reads in exactly the order writeToParcel writes; changing one side without the other
        // shifts every later field.
        replyId = source.readInt();
        commentId = source.readString();
        selfContent = source.readString();
        antispamCode = source.readInt();
        errNo = source.readInt();
        errMsg = source.readString();
        selfScore =source.readFloat();
        displayScore = source.readFloat();
        displayCount = source.readInt();
        modifyStamp = source.readInt();
        commentAction = source.readString();
        selfUid = source.readString();
    }

    public static final Parcelable.Creator<CommentResponse> CREATOR
    = new Parcelable.Creator() {
        @Override
        public CommentResponse createFromParcel(Parcel in) {
            return new CommentResponse(in);
        }
    
        @Override
        public CommentResponse[] newArray(int size) {
            return new CommentResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(replyId);
        dest.writeString(commentId);
        dest.writeString(selfContent);
        dest.writeInt(antispamCode);
        dest.writeInt(errNo);
        dest.writeString(errMsg);
        dest.writeFloat(selfScore);
        dest.writeFloat(displayScore);
        dest.writeInt(displayCount);
        dest.writeInt(modifyStamp);
        dest.writeString(commentAction);
        dest.writeString(selfUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out commentId, selfContent and selfUid.
        return "replyId=" + replyId 
                + ", antispamCode=" + antispamCode + ", errNo=" + errNo
                + ", errMsg=" + errMsg + ", selfScore=" + selfScore
                + ", displayScore=" + displayScore + ", displayCount="
                + displayCount + ", modifyStamp=" + modifyStamp 
                + ", commentAction=" + commentAction;
    }
}
