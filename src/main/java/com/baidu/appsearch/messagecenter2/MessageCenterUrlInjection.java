/*
 * Builds the table of message-center and user-center request URLs that the config base class
 * receives through the Injection interface. The constructor keeps only the application context.
 * Each init call reads the current server address from BaseConfigURL and prefixes it to every
 * path, so the table reflects the address at the moment init runs. Keys are the public constants
 * below or string literals of equal value, so callers can look an entry up by constant.
 */
package com.baidu.appsearch.messagecenter2;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

public final class MessageCenterUrlInjection implements Injection {
    // 消息中心列表url
    public final static String MESSAGECENTER_GETLIST_V2 = "messagecenter_getlist_v2";

    // 更新接口请求地址
    public final static String MESSAGE_UPDATE_URL = "messagecenter_update";

    public final static String PERSONAL_ONLINE_ORDER_GAME_URL = "PERSONAL_ONLINE_ORDER_GAME"; 

    public final static String MESSAGE_ADDAPPSERVICES_AUTHORITY_URL = "message_url";

    /**
     * usercenter 获取用户显示的权限
     */
    public final static String APPLICATION_PERMISSION_URL = "application_permission_url";

    /**
     * 交互总数
     */
    public final static String INTERACTIVE_AMOUNT = "interactive_amount_url";

    /**
     * 获取已关注集团
     */
    public static final String GET_FOCUS_GROUPS = "get_focus_groups";

    public final static String ACCOUNT_INFO_URL = "ACCOUNT_INFO_URL";

    public final static String POST_LIKE_OR_DEGRADE_URL = "post_like_or_degrade";

    public final static String USER_ID_GRAB = "useridgrab";

    public final static String PUSH_FAV_URL_V2 = "push_favs_url_v2";

    public final static String ROOTAPPINFO_URL = "rootappinfo";

    public static final String ACCOUNT_REAL_NAME_CHECK = "account_real_name_check";

    public static final String BDUSS_INFO_URL_V2 = "bdussinfo_v2";

    private Context context;

    public MessageCenterUrlInjection(Context context) {
        // Keeping the application context rather than the caller's context means an activity
        // passed in is not held by this object. It is the context used to read the server address
        // in init.
        this.context = context.getApplicationContext();
    }

    @Override
    public HashMap init() {
        // The address is read once per call and shared by all entries, so a changed server address
        // only shows up in the table on the next init call.
        final String baseAddress = BaseConfigURL.getServerAddress(context);
        // Seventeen entries are added below. With capacity 17 and the default load factor 0.75,
        // the map gets 32 buckets and a resize threshold of 24, so filling it never rehashes.
        HashMap<String, String> url = new HashMap<String, String>(17);

        // Several entries share this proxy/forward path and differ only in the action and module
        // query parameters.
        url.put(MESSAGE_UPDATE_URL, baseAddress + "/naserver/proxy/forward?"
                + "action=mcupdate&module=appsrv&native_api=1");
        
        url.put(PERSONAL_ONLINE_ORDER_GAME_URL, baseAddress + "/naserver/proxy/forward?"
                + "action=useronlineordergame&module=appsrv");

        url.put(MESSAGE_ADDAPPSERVICES_AUTHORITY_URL, baseAddress + "/naserver/usercenter/message");

        // The literal equals the value of APPLICATION_PERMISSION_URL, so a lookup by that constant
        // finds this entry.
        url.put("application_permission_url", baseAddress + "/naserver/config/aboutpermission");

        // 我赞了栏目
        url.put("item_prise_url", baseAddress + "/naserver/collect/favinfo");
        // 删除单条消息接口
        url.put("message_delete_url", baseAddress + "/naserver/usercenter/messagedelete");
        // 单条消息已读接口
        url.put("message_read_url", baseAddress + "/naserver/usercenter/messageread");
        // 获取消息新数 v2
        url.put("messagecenter_getnewnum_v2", baseAddress + "/naserver/usercenter/messagetotal?api_ver=1");

        // 关注集团
        url.put(GET_FOCUS_GROUPS, baseAddress + "/naserver/usercenter/Focuscommunity?api_ver=1&item_type=community");

        url.put(INTERACTIVE_AMOUNT, baseAddress + "/naserver/usercenter/interactiveamount");

        // Unlike the naserver and usercenter entries, this one goes through the /app path with a
        // fixed pu parameter and the action taken from the same name as the key.
        url.put(USER_ID_GRAB, baseAddress + "/app?pu=osname@baiduappsearch&action=useridgrab");

        // Same proxy/forward path as MESSAGE_UPDATE_URL; only the action parameter, rootappinfo,
        // tells them apart.
        url.put(ROOTAPPINFO_URL, baseAddress + "/naserver/proxy/forward?" + "module=appsrv&native_api=1&"
                + "action=rootappinfo");

        // 推荐关注列表
        url.put(PUSH_FAV_URL_V2, baseAddress + "/usercenter?c=ucenter&action=pushfavapps");
        // 用户中心点赞 地址
        url.put(POST_LIKE_OR_DEGRADE_URL, baseAddress + "/naserver/comment/like?api_ver=1");

        // 实名认证
        url.put(ACCOUNT_REAL_NAME_CHECK, baseAddress + "/usercenter?action=realname");

        url.put(BDUSS_INFO_URL_V2, baseAddress + "/usercenter?c=ucenter&action=bdussinfo");

        // 获取账号信息
        url.put("ACCOUNT_INFO_URL", baseAddress + "/naserver/proxy/forward?" + "action=usercenter&"
                + "module=appsrv&native_api=1");
        // The literal "ACCOUNT_INFO_URL" key above equals the ACCOUNT_INFO_URL constant, so that
        // entry can also be read through the constant.
        return url;
    }

}
