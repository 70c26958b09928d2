package com.baidu.appsearch.util.serverconfig;

import android.content.Context;

import com.baidu.appsearch.config.BaseConfigURL;
import com.baidu.appsearch.config.Injection;

import java.util.HashMap;

public final class UrlMapInjection implements Injection {

    /**
     * The appContext.
     */
    private Context appContext;

    /**
     * Instantiates a new specific platform Url map injection.
     *
     * @param context the context
     */
    public UrlMapInjection(final Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * (non-Javadoc)
     *
     * @see Injection#init()
     */
    @Override
    public HashMap init() {
        // Most entries are built on the server address read once here, so a later change of
        // address is not reflected in this map.
        String serverIp = BaseConfigURL.getServerAddress(appContext);
        // Initial capacity only; the map holds more entries than 24 and grows as needed.
        HashMap map = new HashMap(24);
        // This entry uses a fixed host and ignores the server address.
        map.put("browserdownloadurl", "https://appdown.example/data/appsearch/highdown/browser_down_path");
        map.put("docid_new", serverIp + "/naserver/proxy/forward?module=appsrv&action=hdownloadentry&native_api=1");
        map.put("highdownload_statis_dir", serverIp
                + "/naserver/proxy/forward?module=appsrv&action=highdownloadstatistic&type=1&native_api=1");
        map.put("app_info", serverIp + "/naserver/app/getappinfo");
        map.put("about", serverIp + "/naserver/config/about?native_api=1");
        map.put("get_app_score_list", serverIp + "/naserver/comment/markinglist");
        map.put("app_comment_add_data_url_v2", serverIp + "/usercenter?c=ucenter&action=addcomment");
        map.put("get_my_app_score", serverIp + "/naserver/comment/markinglistbyuid");
        map.put("app_comment_modify_data_url_v2", serverIp + "/usercenter?c=ucenter&action=modifycomment");
        map.put("help", serverIp + "/app?action=clienthelp");
        map.put("instruction", serverIp + "/app?action=instruction");
        map.put("developer", serverIp + "/naserver/proxy/forward?module=appsrv&action=developer&native_api=1");
        map.put("app_making", serverIp + "/naserver/comment/marking");
        // Ends in "?" so callers can append query parameters directly.
        map.put("app_detail_data_url", serverIp + "/naserver/game/gameintro?");
        map.put("app_order_detail_data_url", serverIp
                + "/naserver/game/gameorder?action=detail&page_type=game_order&part=main");
        map.put("gift_detail_url", serverIp + "/naserver/proxy/forward?module=appsrv&action=gamegiftdetail&native_api=1");
        map.put("vivo_dialog", serverIp
                + "/naserver/proxy/forward?module=appsrv&action=updatenoticepage&native_api=1");
        map.put("gift_order_config_url",
                serverIp + "/naserver/proxy/forward?module=appsrv&action=mygift&native_api=1");
        map.put("uninstall_feedback", serverIp + "/app?pu=osname@baiduappsearch&action=uninstall");
        map.put("app_comment_reply_url_v2",serverIp + "/usercenter?c=ucenter&action=addreply");
        map.put("highdownloadrecommend", serverIp + "/naserver/app/hdownloadentry");
        map.put("personal_tag",serverIp + "/naserver/proxy/forward?module=uiserver&action=boottags&native_api=1");
        map.put("foottab",serverIp + "/naserver/config/foottab?api_ver=1");
        map.put("abouthimarket",serverIp + "/naserver/proxy/forward?module=appsrv&action=abouthimarket&native_api=1");
        return map;
    }
}
