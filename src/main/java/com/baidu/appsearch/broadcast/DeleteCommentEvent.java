/*
 * Packs a topic id and a reply id into a Bundle for broadcasting, under the same keys the Bundle
 * constructor reads them back from.
 */
package com.baidu.appsearch.broadcast;

import android.os.Bundle;

public class DeleteCommentEvent implements Event {

    public String topicId;

    public String replyId;

    /**
     * A key missing from the Bundle leaves its field null.
     */
    public DeleteCommentEvent(Bundle bundle) {
        topicId = bundle.getString("topic_id");
        replyId = bundle.getString("reply_id");
    }

    public DeleteCommentEvent() {
    }

    @Override
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        bundle.putString("reply_id", replyId);
        return bundle;
    }

    @Override
    public String getAction() {
        return "com.baidu.sowhat.delete.trend.comment";
    }
}
