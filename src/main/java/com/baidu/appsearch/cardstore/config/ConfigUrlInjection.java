/*
 * Builds the map from endpoint keys to full URLs that CardStoreConfigUrl hands to its base class.
 * Fourteen of the fifteen values are the server address from BaseConfigURL followed by a fixed
 * path and, for some, a query.
 */
package com.baidu.appsearch.cardstore.config;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

/**
 * 注入本模块要用到的URL,键值由程序进行注入
 *
 * @see CardStoreConfigUrl
 */
public final class ConfigUrlInjection implements Injection {
    private Context context;

    public ConfigUrlInjection(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public HashMap init() {
        // Read once per init call and used as the prefix of every entry except app_feedback_url.
        String baseUrl = BaseConfigURL.getServerAddress(context);

        // Capacity 15 matches the 15 puts, but with the default 0.75 load factor the 16-slot
        // table's threshold is 12, so it still resizes once; the number is a sizing hint, not a
        // limit.
        HashMap injections = new HashMap<String, String>(15);

        injections.put("app_comment_like_url", baseUrl
                + "/naserver/proxy/forward?action=likecomment&module=appsrv&native_api=1");

        // This is the one value not built from baseUrl, so it stays the same whatever server
        // address is configured.
        injections.put("app_feedback_url", "http://feedback.example/");
        // Both unfocus_url and focus_url end in '?', ready for query parameters to be appended
        // without adding a separator.
        injections.put("unfocus_url", baseUrl + "/naserver/usercenter/unfocus?");
        injections.put("add_trend_comment_url", baseUrl + "/naserver/comment/add");
        injections.put("cancel_like_trend_comment_url",
                baseUrl + "/naserver/comment/cancellike");

        injections.put("postdel_url", baseUrl + "/naserver/community/postdel");

        // The two game-order entries share the proxy path and every query parameter except action,
        // which is gameordercancel here and subscribe for game_order_url.
        injections.put("game_order_delete_url",
                baseUrl
                        + "/naserver/proxy/forward?action=gameordercancel&native_api=1" +
                        "&module=appsrv&cen=cuid_cut_cua_uid");

        injections.put("focus_url", baseUrl + "/naserver/usercenter/setfocus?");
        injections.put("feedback_url", baseUrl + "/naserver/recommend/feedback");
        injections.put("delete_trend_comment_url", baseUrl + "/naserver/comment/delete");
        injections.put("like_trend_comment_url", baseUrl + "/naserver/comment/like");
        injections.put("post_created_request_url",
                baseUrl + "/naserver/trend/Videoinfo");
        injections.put("vpstatistics_url", baseUrl + "/naserver/recommend/vpstatistics");

        injections.put("post_detail_request_url", baseUrl + "/naserver/trend/detail");

        injections.put("game_order_url",
                baseUrl
                        + "/naserver/proxy/forward?action=subscribe&native_api=1" +
                        "&module=appsrv&cen=cuid_cut_cua_uid");

        // Returned as a raw HashMap to match the Injection interface, so the String types are not
        // checked by the compiler.
        return injections;
    }
}
