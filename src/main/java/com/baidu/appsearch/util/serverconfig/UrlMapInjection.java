/*
 * Builds the default key-to-URL table used by ServerUrlConfig. Nearly every entry is the server
 * address from BaseConfigURL followed by a fixed path. Many go through the proxy/forward endpoint,
 * whose module and action parameters select the service. The map is rebuilt from the current
 * address each time init runs.
 */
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
        // Only the application context is kept, so the injection holds no Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * (non-Javadoc)
     *
     * @see Injection#init()
     */
    @Override
    public HashMap init() {
        // Read once per init call; a later change of server address affects only maps built
        // afterwards.
        String serverIp = BaseConfigURL.getServerAddress(appContext);
        // Capacity 24 is a sizing hint; the map holds 52 entries and grows as needed.
        HashMap map = new HashMap(24);
        // The only entry not built on serverIp; it keeps its fixed absolute address whatever
        // server is configured.
        map.put("browserdownloadurl", "https://appdown.example/data/appsearch/highdown/browser_down_path");
        // Each path begins with a slash, so serverIp is joined without one; an address ending in a
        // slash would give a double slash.
        map.put("docid_new", serverIp + "/naserver/proxy/forward?module=appsrv&action=hdownloadentry&native_api=1");
        map.put("highdownload_statis_dir", serverIp
                + "/naserver/proxy/forward?module=appsrv&action=highdownloadstatistic&type=1&native_api=1");
        map.put("app_info", serverIp + "/naserver/app/getappinfo");
        // Read by ServerUrlConfig.getAboutUrl.
        map.put("about", serverIp + "/naserver/config/about?native_api=1");
        map.put("get_app_score_list", serverIp + "/naserver/comment/markinglist");
        map.put("app_comment_add_data_url_v2", serverIp + "/usercenter?c=ucenter&action=addcomment");
        map.put("get_my_app_score", serverIp + "/naserver/comment/markinglistbyuid");
        map.put("app_comment_modify_data_url_v2", serverIp + "/usercenter?c=ucenter&action=modifycomment");
        map.put("help", serverIp + "/app?action=clienthelp");
        map.put("instruction", serverIp + "/app?action=instruction");
        map.put("developer", serverIp + "/naserver/proxy/forward?module=appsrv&action=developer&native_api=1");
        map.put("app_making", serverIp + "/naserver/comment/marking");
        // Entries ending in "?" let callers append query parameters directly; app_events and
        // interface_cfg follow the same form.
        map.put("app_detail_data_url", serverIp + "/naserver/game/gameintro?");
        map.put("app_order_detail_data_url", serverIp
                + "/naserver/game/gameorder?action=detail&page_type=game_order&part=main");
        map.put("gift_detail_url", serverIp + "/naserver/proxy/forward?module=appsrv&action=gamegiftdetail&native_api=1");
        map.put("vivo_dialog", serverIp
                + "/naserver/proxy/forward?module=appsrv&action=updatenoticepage&native_api=1");
        map.put("gift_order_config_url",
                serverIp + "/naserver/proxy/forward?module=appsrv&action=mygift&native_api=1");
        // Query parameters here are fixed text; nothing in the address is encoded when the map is
        // built.
        map.put("uninstall_feedback", serverIp + "/app?pu=osname@baiduappsearch&action=uninstall");
        map.put("app_comment_reply_url_v2",serverIp + "/usercenter?c=ucenter&action=addreply");
        map.put("highdownloadrecommend", serverIp + "/naserver/app/hdownloadentry");
        map.put("personal_tag",serverIp + "/naserver/proxy/forward?module=uiserver&action=boottags&native_api=1");
        // foottab carries api_ver=1 rather than native_api.
        map.put("foottab",serverIp + "/naserver/config/foottab?api_ver=1");
        map.put("abouthimarket",serverIp + "/naserver/proxy/forward?module=appsrv&action=abouthimarket&native_api=1");
        // 统计、定位与推送绑定（与res.UrlMapInjection相同的几项）
        map.put("userlog", serverIp + "/naserver/proxy/forward?module=appsrv&action=clientuserlog&native_api=1");
        map.put("get_loc_string_url", serverIp + "/naserver/proxy/forward?module=appsrv&action=getloc&native_api=1");
        map.put("app_events", serverIp + "/naserver/statistic/user?");
        map.put("interface_cfg", serverIp + "/naserver/config/common?");
        map.put("logtest", serverIp + "/naserver/proxy/forward?module=appsrv&action=clientuserlogtest&native_api=1");
        map.put("bindinfo_register_url", serverIp + "/naserver/proxy/forward?module=appsrv&native_api=1&action=bindreg");
        map.put("bindurl", serverIp + "/naserver/usercenter/binddevice");
        // 更新、配置、插件与下载统计
        map.put("appupdate", serverIp + "/naserver/proxy/forward?module=appsrv&action=appupdate&native_api=1");
        map.put("app_gray_update", serverIp + "/naserver/proxy/forward?module=appsrv&action=grayupdate&native_api=1");
        // The same key that requestConfig in CommonConfigManager looks up through
        // ConfigUrlProvider.
        map.put("commonconf_url", serverIp + "/naserver/proxy/forward?module=appsrv&action=commonconf&native_api=1");
        map.put("uploadapkquery", serverIp + "/naserver/proxy/forward?module=appsrv&action=uploadapkquery&native_api=1");
        map.put("uploadapkstatus", serverIp + "/naserver/proxy/forward?module=appsrv&action=uploadapkstatus&native_api=1");
        map.put("freeflowauth", serverIp + "/naserver/proxy/forward?module=appsrv&action=freeflowauth&native_api=1");
        // Used by getPluginListUrl when no debug plugin server is set.
        map.put("plugin_list", serverIp + "/naserver/proxy/forward?module=appsrv&action=pluginlist&native_api=1");
        map.put("plugin_classpath", serverIp + "/naserver/proxy/forward?module=appsrv&action=pluginclasspath&native_api=1");
        map.put("webdownload", serverIp + "/naserver/proxy/forward?module=appsrv&action=webdownload&native_api=1");
        map.put("webupdatedownload", serverIp + "/naserver/proxy/forward?module=appsrv&action=webupdatedownload&native_api=1");
        map.put("websmartupdatedownload", serverIp + "/naserver/proxy/forward?module=appsrv&action=websmartupdatedownload&native_api=1");
        // The download statistic entries differ only in action, one per stage: finish, update
        // finish, smart-update finish, installed, error and cancel.
        map.put("downfinish_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=downfinish&native_api=1");
        map.put("update_downfinish_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=updatedownfinish&native_api=1");
        map.put("smart_update_downfinish_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=smartupdatedownfinish&native_api=1");
        map.put("downinstalled_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=downinstalled&native_api=1");
        map.put("downerror_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=downerror&native_api=1");
        map.put("downcancel_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=downcancel&native_api=1");
        map.put("download_statistic_special", serverIp + "/naserver/proxy/forward?module=appsrv&action=downloadspecial&native_api=1");
        map.put("show_count_up_url", serverIp + "/naserver/proxy/forward?module=appsrv&action=showcountup&native_api=1");
        map.put("download_error_report", serverIp + "/naserver/proxy/forward?module=appsrv&action=downloaderrorreport&native_api=1");
        map.put("user_log_freg_statistic", serverIp + "/naserver/proxy/forward?module=appsrv&action=userlogfreq&native_api=1");
        // Each key is put once, so no entry overwrites another; a new line reusing an existing key
        // would replace the earlier URL.
        return map;
    }
}
