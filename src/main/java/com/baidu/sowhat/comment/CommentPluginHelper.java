package com.baidu.sowhat.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.cardstore.config.CardStoreConfigUrl;
import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.e.TransferCallback;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.requestor.http.NetRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 评论功能：评论列表、回复列表、发表、点赞、删除，结果以服务端返回的 json 字符串回调；
 * 并记录本地新发的评论数，卡片上的评论数 = 服务端评论数 + 本地新增数
 */
public final class CommentPluginHelper {

    /** 评论列表回调 */
    public interface CommentResultCallback {
        /**
         * Receives the raw json string from the server, or null when the request failed.
         */
        void onResult(String result);
    }

    /** 结果回调，失败时结果为 null */
    public abstract static class ResultCallback implements CommentResultCallback {
        /**
         * Subclasses override onResult2; by default a result is dropped.
         */
        @Override
        public void onResult(String result) {
            onResult2(result);
        }

        public void onResult2(String result) {
        }
    }

    private static CommentPluginHelper instance;

    private final Context context;
    /** 动态 id -> 本地新发的评论数 */
    private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    private CommentPluginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CommentPluginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CommentPluginHelper(context);
        }
        return instance;
    }

    /**
     * An id with no local comments counts as 0.
     */
    public int getCount(String id) {
        Integer count = counts.get(id);
        return count == null ? 0 : count;
    }

    public void removeCount(String id) {
        counts.remove(id);
    }

    public void reset() {
        counts.clear();
    }

    public String getBduss() {
        return LoginCaller.getUserBduss();
    }

    /** 服务端返回 error_no 为 0 */
    public boolean isResultOk(String content) {
        // A missing error_no reads as -1. Content that does not parse, including null from a
        // failed request, counts as not ok.
        try {
            return new JSONObject(content).optInt("error_no", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** 记一条本地新发的评论 */
    public void addComment(TrendComment comment) {
        // Keyed by trendId; the first comment for an id stores 1.
        counts.put(comment.trendId, getCount(comment.trendId) + 1);
    }

    /**
     * supported is the current like state: true sends the cancel request, false sends the like
     * request.
     */
    public void likeComment(Context ctx, String topicId, String replyId, boolean supported, ResultCallback callback) {
        send(CardStoreConfigUrl.getInstance(ctx).getUrl(supported ? "cancel_like_trend_comment_url"
                : "like_trend_comment_url"), params("thread_id", topicId, "comment_id", replyId), callback);
    }

    /**
     * No callback, so the server result is dropped.
     */
    public void likeTrendComment(TrendComment comment) {
        send(CardStoreConfigUrl.getInstance(context).getUrl("like_trend_comment_url"),
                params("thread_id", comment.threadId, "comment_id", comment.commentId), null);
    }

    public void cancelLikeTrendComment(TrendComment comment) {
        send(CardStoreConfigUrl.getInstance(context).getUrl("cancel_like_trend_comment_url"),
                params("thread_id", comment.threadId, "comment_id", comment.commentId), null);
    }

    public static void getCommentList(Context ctx, String id, int start, int num, String param,
                                      CommentResultCallback callback) {
        HashMap<String, String> p = params("thread_id", id, "start", String.valueOf(start));
        p.put("num", String.valueOf(num));
        p.put("f", param);
        // List urls are built from the server address; like, delete and add use urls from the card
        // store config.
        send(BaseConfigURL.getServerAddress(ctx) + "/naserver/comment/list", p, callback);
    }

    public static void getReplyList(Context ctx, String topicId, String replyId, int start, int num,
                                    ResultCallback callback) {
        HashMap<String, String> p = params("thread_id", topicId, "comment_id", replyId);
        p.put("start", String.valueOf(start));
        p.put("num", String.valueOf(num));
        send(BaseConfigURL.getServerAddress(ctx) + "/naserver/comment/replylist", p, callback);
    }

    public static void deleteComment(Context ctx, String topicId, String replyId, ResultCallback callback) {
        send(CardStoreConfigUrl.getInstance(ctx).getUrl("delete_trend_comment_url"),
                params("thread_id", topicId, "comment_id", replyId), callback);
    }

    /** 打开评论详情：回复该条评论 */
    public static void openCommentDetail(Context ctx, String topicId, String replyId, String from, float score,
                                         ResultCallback callback) {
        // A non-null replyId makes the submitted comment a reply to that comment. The input starts
        // empty.
        showInput(ctx, topicId, replyId, "", from, score, callback);
    }

    public static void openCommentInput(Context ctx, String threadId, String draft, String from,
                                        ResultCallback callback) {
        // A null replyId makes a top-level comment. Score 0 is still sent, as "0.0".
        showInput(ctx, threadId, null, draft, from, 0, callback);
    }

    public static void openCommentInputWithScore(Context ctx, String threadId, String draft, String from,
                                                 float score, ResultCallback callback) {
        showInput(ctx, threadId, null, draft, from, score, callback);
    }

    public static void showDeleteDialog(Activity activity, final TrendComment comment, final View view) {
        // The dialog needs the activity; the request callbacks use only the application context.
        final Context ctx = activity.getApplicationContext();
        new CommonDialog.Builder(activity)
                .setMessage(AppResources.String.delete_comment_msg)
                .setPositiveButton(AppResources.String.search_history_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(ctx, comment.threadId, comment.commentId, new ResultCallback() {
                            @Override
                            public void onResult2(String result) {
                                // The view is hidden only when error_no is 0; a failed request
                                // leaves it shown.
                                if (getInstance(ctx).isResultOk(result)) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(AppResources.String.dialog_cancel, null)
                .build().show();
    }

    /** 评论输入框；空内容不提交 */
    private static void showInput(final Context ctx, final String threadId, final String replyId, String draft,
                                  final String from, final float score, final ResultCallback callback) {
        final EditText input = new EditText(ctx);
        input.setText(draft);
        new CommonDialog.Builder(ctx)
                .setCustomView(input)
                .setPositiveButton(com.baidu.appsearch.R.string.submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so input of only whitespace is not sent.
                        final String text = input.getText().toString().trim();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        HashMap<String, String> p = params("thread_id", threadId, "content", text);
                        // comment_id is sent only for replies.
                        if (replyId != null) {
                            p.put("comment_id", replyId);
                        }
                        p.put("score", String.valueOf(score));
                        p.put("f", from);
                        p.put("bdussid", getInstance(ctx).getBduss());
                        send(CardStoreConfigUrl.getInstance(ctx).getUrl("add_trend_comment_url"), p,
                                new ResultCallback() {
                                    @Override
                                    public void onResult2(String result) {
                                        // The local count goes up before the caller's callback
                                        // runs, so getCount read inside that callback already
                                        // includes the new comment.
                                        if (getInstance(ctx).isResultOk(result)) {
                                            TrendComment comment = new TrendComment();
                                            comment.trendId = threadId;
                                            comment.content = text;
                                            getInstance(ctx).addComment(comment);
                                        }
                                        if (callback != null) {
                                            // The caller gets the result even when it is not ok,
                                            // and null when the request failed.
                                            callback.onResult(result);
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(AppResources.String.dialog_cancel, null)
                .build().show();
    }

    /**
     * If k2 equals k1, v2 replaces v1.
     */
    private static HashMap<String, String> params(String k1, String v1, String k2, String v2) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put(k1, v1);
        p.put(k2, v2);
        return p;
    }

    private static void send(String url, HashMap<String, String> params, final CommentResultCallback callback) {
        NetRequest request = new NetRequest.HttpRequestBuilder().setUrl(url).setQueryParams(params).build();
        // 网络层以 onError(状态码, 内容) 回调成功的应答，以 onStatus 回调失败
        CoreInterface.getFactory().getNetManager().sendRequest(request, new TransferCallback() {
            @Override
            public void onError(int code, String content) {
                if (callback != null) {
                    // The content is passed on even when error_no is not 0.
                    callback.onResult(content);
                }
            }

            @Override
            public void onStatus(int status, String message) {
                if (callback != null) {
                    // A failed request yields null, which isResultOk treats as not ok.
                    callback.onResult(null);
                }
            }
        });
    }
}
