/*
 * Keeps the like state and count for one item and mirrors them into the login-backed local cache.
 * setup must run first: it stores the context and identifiers and seeds the cache. toggleLike then
 * does one of two things. For a user tap it flips the state, writes the cache and logs a
 * statistic. Without a tap it resyncs from the cache.
 */
package com.baidu.sowhat.view;

import android.content.Context;

import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;

import java.util.HashMap;

public class LikeController {
    // 点赞状态
    public boolean liked;
    // 点赞数
    public long likeCount;

    private Context context;
    private String id;
    private String type;
    private String source;

    public void setup(Context context, String id, String type, String source, long count,
                      boolean isLiked) {

        this.context = context;

        LoginCaller.isItemInLocalCaches(id, type, 1);
        LoginCaller.setItemLocalCacheStatusWithoutSync(1, id, type, isLiked, count, source);
        this.liked = isLiked;
        this.likeCount = count;
        this.id = id;
        this.type = type;
        this.source = source;
    }

    public void toggleLike(boolean isUserClickLikeButton) {
        boolean isLogin = CoreInterface.getFactory().getPassportManager().isLogin();
        // When the user is not logged in, the item is shown as not liked and nothing is written;
        // the count stays as it was.
        if (!isLogin) {
            liked = false;
            return;
        }

        //用户点击的
        if (isUserClickLikeButton) {
            // The count changes before the flag flips: liked with a count of 10 becomes not liked
            // with 9.
            likeCount = liked ? likeCount - 1 : likeCount + 1;
            liked = !liked;

            LoginCaller.setItemLocalCacheStatus(context, 1, id, type, liked, likeCount, source);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("f", source);
            // like_status is written after the flip, so it is "0" when the item is now liked and
            // "1" when it is now not liked.
            param.put("like_status", liked ? "0" : "1");
            param.put("id", id);
            param.put("type", type);

            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20000302", param);
        } else {
            // A nonzero cache result means liked. The count moves by one only when the cached
            // state differs from the local one.
            boolean newLiked = LoginCaller.isItemInLocalCaches(id, type, 1) != 0;
            if (newLiked != liked) {
                likeCount = liked ? likeCount - 1 : likeCount + 1;
                liked = !liked;
            }
        }
    }

}
