package com.baidu.sumeru.sso.plus;

// Android resource IDs. The nested String class declares the string resource IDs.
public final class ResourceIds {
    /**
     * Inside ResourceIds the simple name String means this nested class, not java.lang.String. Any
     * member added to ResourceIds that needs text must write java.lang.String in full, or it will
     * not compile.
     */
    public static final class String {
        /**
         * Each field is a static final int set from a literal, so Java treats it as a compile-time
         * constant. Callers get the number copied into their own class files. If a value here
         * changes, every class that uses it must be recompiled, or it keeps the old number.
         */
        public static final int as_show = 2131230788;

        public static final int bad_login_status = 2131230827;

        /**
         * Values rise in the same order as the names, but they are not consecutive (for example,
         * 2131230857 here, then 2131230935 for confirm_ok). Code must not find a neighbouring
         * string by adding or subtracting from an ID.
         */
        public static final int cancel = 2131230857;


        public static final int confirm_ok = 2131230935;

        public static final int default_uname = 2131230957;

        public static final int delete_failed_toast = 2131230961;

        public static final int delete_success_toast = 2131230962;

        public static final int dialog_title = 2131230989;

        public static final int favorite_login_tips_item_label = 2131231057;

        public static final int focus_item_cancel = 2131231100;

        /**
         * focus_item_concel and focus_item_cancel are two separate IDs, 2131231101 and 2131231100.
         * Renaming one to match the other would clash, and every caller of the renamed field would
         * break.
         */
        public static final int focus_item_concel = 2131231101;

        public static final int group_recyently_item_focus_count = 2131231223;

        public static final int group_recyently_item_post_count = 2131231224;

        public static final int look_more = 2131231316;

        public static final int mc_delete_dialog_msg = 2131231328;

        public static final int mc_notify_title = 2131231329;

        public static final int message = 2131231331;

        public static final int msg_like_comment = 2131231341;

        public static final int msg_like_comment_reply = 2131231342;

        public static final int msg_like_post = 2131231343;

        public static final int msg_like_post_reply = 2131231344;

        public static final int my_group_recyently = 2131231347;

        /**
         * Field names must match the resource names exactly, misspellings included. This applies
         * here and to time_unit_seconde, upload_phto, silent_install_rooting_cancle and
         * wifi_download_cannt_conitue_toast. Correcting the spelling here alone breaks every
         * caller that uses the current name.
         */
        public static final int network_not_aviliable = 2131231384;

        public static final int notice = 2131231399;

        public static final int real_check_dialog = 2131231564;

        public static final int root_failed = 2131231604;

        public static final int root_no_network = 2131231607;

        public static final int root_recommend_app_down = 2131231608;

        public static final int root_recommend_app_size = 2131231609;

        public static final int root_request_root_title = 2131231611;

        public static final int sapi_camera_fail = 2131231615;

        public static final int sapi_crop_pic_fail = 2131231621;

        public static final int sapi_sdk_sms_in_the_login = 2131231661;

        public static final int sapi_sdk_sms_prompt_phone_number_error = 2131231662;

        public static final int sapi_sdk_sms_re_get_check_code = 2131231663;

        public static final int sapi_sdk_sms_second = 2131231664;

        public static final int sapi_sdk_title_account_center = 2131231665;

        public static final int sapi_sdk_title_fast_reg = 2131231666;

        public static final int sapi_sdk_title_filluprofile = 2131231667;

        public static final int sapi_sdk_title_forget_pwd = 2131231668;

        public static final int sapi_sdk_title_login = 2131231669;

        public static final int sapi_sdk_title_login_ck = 2131231670;

        public static final int sapi_sdk_title_login_hw = 2131231671;

        public static final int sapi_sdk_title_login_mz = 2131231672;

        public static final int sapi_sdk_title_login_qq = 2131231673;

        public static final int sapi_sdk_title_login_sina = 2131231674;

        public static final int sapi_sdk_title_login_txweibo = 2131231675;

        public static final int sapi_sdk_title_login_wanda = 2131231676;

        public static final int sapi_sdk_title_login_wx = 2131231677;

        public static final int sapi_sdk_title_login_xiaomi = 2131231678;

        public static final int sapi_sdk_title_modify_pwd = 2131231679;

        public static final int sapi_sdk_title_operation_record = 2131231680;

        public static final int sapi_sdk_title_qr_login = 2131231681;

        public static final int sapi_sdk_title_real_name = 2131231682;

        public static final int sapi_sdk_title_register = 2131231683;

        public static final int sapi_sdk_title_sms_login = 2131231684;

        public static final int sapi_sdk_user_profile_sdcard_unavailable = 2131231685;

        public static final int sapi_take_photo_fail = 2131231686;

        public static final int sapi_user_profile_sdcard_unavailable = 2131231687;

        public static final int sdCard_permission_toast = 2131231690;

        public static final int search = 2131231692;

        public static final int search_guide = 2131231694;

        public static final int search_hot = 2131231697;

        public static final int search_hot_load_more = 2131231698;

        public static final int search_noresult = 2131231699;

        public static final int search_query_ex = 2131231700;

        public static final int search_result_empty = 2131231701;

        public static final int search_result_video_playcount = 2131231702;

        public static final int search_result_weaken_installed_app = 2131231705;

        public static final int search_result_weaken_installed_collapse = 2131231706;

        public static final int search_result_weaken_installed_more = 2131231707;

        public static final int sensors_permission_dialog_hint = 2131231709;

        public static final int sensors_permission_dialog_title = 2131231710;

        public static final int sensors_permission_guide_dialog_hint = 2131231711;

        public static final int sensors_permission_guide_dialog_title = 2131231712;

        public static final int settings_clean_summery = 2131231716;

        public static final int settings_permission_dialog_hint = 2131231720;

        public static final int settings_permission_dialog_title = 2131231721;

        public static final int settings_permission_guide_dialog_hint = 2131231722;

        public static final int settings_permission_guide_dialog_title = 2131231723;

        public static final int share = 2131231739;

        public static final int share_default_url = 2131231740;

        public static final int share_fail = 2131231741;

        public static final int share_fail_for_no_permission = 2131231742;

        public static final int share_succ = 2131231743;

        public static final int share_title = 2131231744;

        public static final int shortcut_created = 2131231745;

        public static final int show_more = 2131231746;

        /**
         * The _begin and _end entries are separate strings, 2131231751 and 2131231752. Code that
         * shows both has to fetch and join them itself, because no single ID holds the combined
         * text.
         */
        public static final int silent_install_fail_dialog_message_begin = 2131231751;

        public static final int silent_install_fail_dialog_message_end = 2131231752;

        public static final int silent_install_fail_insufficient_storage = 2131231753;

        public static final int silent_install_fail_unknown_reason = 2131231754;

        public static final int silent_install_install_failed = 2131231755;

        public static final int silent_install_rooting_cancle = 2131231756;

        public static final int silent_install_title = 2131231760;

        public static final int smartupdate = 2131231763;

        public static final int sms_permission_dialog_hint = 2131231764;

        public static final int sms_permission_dialog_title = 2131231765;

        public static final int sms_permission_guide_dialog_hint = 2131231766;

        public static final int sms_permission_guide_dialog_title = 2131231767;

        public static final int space_files_scan_stop = 2131231768;

        public static final int sso_loading_hint_text = 2131231775;

        public static final int sso_login_text = 2131231776;

        public static final int sso_net_error_hint = 2131231777;

        public static final int sso_oauth_permission_hint = 2131231778;

        public static final int sso_switch_username = 2131231779;

        public static final int sso_title_text = 2131231780;

        public static final int start_game = 2131231781;

        public static final int state_permission_dialog_hint = 2131231783;

        public static final int state_permission_dialog_title = 2131231784;

        public static final int state_permission_guide_dialog_hint = 2131231785;

        public static final int state_permission_guide_dialog_title = 2131231786;

        public static final int status_bar_installedapp_content = 2131231788;

        public static final int status_bar_installedapp_title = 2131231789;

        public static final int status_bar_installingapp_content = 2131231790;

        public static final int storage_permission_dialog_hint = 2131231794;

        public static final int storage_permission_dialog_title = 2131231795;

        public static final int storage_permission_guide_dialog_hint = 2131231796;

        public static final int storage_permission_guide_dialog_title = 2131231797;

        public static final int submit = 2131231798;

        public static final int subscribe = 2131231799;

        public static final int subscribe_delete_fail = 2131231800;

        public static final int subscribe_delete_success = 2131231801;

        public static final int subscribe_fail = 2131231802;

        public static final int subscribe_game_title = 2131231803;

        public static final int subscribe_gift = 2131231804;

        public static final int subscribe_num_desc = 2131231805;

        public static final int subscribe_num_desc_unit = 2131231806;

        public static final int subscribe_phone_edittext_hint = 2131231807;

        public static final int subscribe_phone_submit_fail = 2131231808;

        public static final int subscribe_phone_submit_success = 2131231809;

        public static final int subscribe_success = 2131231810;

        public static final int subscribe_success_dialog_tip = 2131231811;

        public static final int subscribe_success_go_to_personal_center = 2131231812;

        public static final int subscribed = 2131231813;

        public static final int subscribing = 2131231814;

        public static final int swap_phone_tool_text1 = 2131231816;

        public static final int swap_phone_tool_text2 = 2131231817;

        public static final int sys_app_delete_risk_hint_first = 2131231818;

        public static final int sys_app_delete_risk_hint_second = 2131231819;

        public static final int system_access_description = 2131231820;

        public static final int system_access_msg = 2131231821;

        public static final int take_photo = 2131231823;

        public static final int theme_focus_num = 2131231824;

        public static final int time_last_week = 2131231827;

        /**
         * The time_* entries are separate IDs for each span (seconds, minutes, hours, days, weeks,
         * months, years, yesterday). Choosing which one to show is left to the caller; nothing
         * here maps a duration to an ID.
         */
        public static final int time_some_day_ago = 2131231830;

        public static final int time_some_hours_ago = 2131231831;

        public static final int time_some_minutes_ago = 2131231832;

        public static final int time_some_month_ago = 2131231833;

        public static final int time_some_seconds_ago = 2131231834;

        public static final int time_some_week_ago = 2131231835;

        public static final int time_some_year_ago = 2131231836;

        public static final int time_the_day_before_yester_day = 2131231837;

        /**
         * time_unit_minute and time_unit_seconde sit between time_the_day_before_yester_day and
         * time_yester_day in value order (2131231838 and 2131231839). They do not follow the other
         * time_* IDs as a block.
         */
        public static final int time_unit_minute = 2131231838;

        public static final int time_unit_seconde = 2131231839;

        public static final int time_yester_day = 2131231840;

        public static final int titlebar_feedback = 2131231841;

        public static final int tls_cert_dialog_button_net = 2131231842;

        public static final int tls_cert_dialog_button_skip = 2131231843;

        public static final int tls_cert_dialog_button_time = 2131231844;

        public static final int tls_cert_dialog_msg_net = 2131231845;

        public static final int tls_cert_dialog_msg_time = 2131231846;

        public static final int tls_cert_dialog_title = 2131231847;

        public static final int toast_plugin_need_package = 2131231848;

        public static final int toast_plugin_unexist = 2131231849;

        public static final int toast_speed_download_savetime = 2131231850;

        public static final int toast_speed_download_started = 2131231851;

        public static final int toast_speed_downloaded = 2131231852;

        public static final int toast_speed_downloading = 2131231853;

        public static final int transition_activity_image = 2131231854;

        public static final int transition_activity_title = 2131231855;

        public static final int trash_clean = 2131231856;

        public static final int unable_download_toast = 2131231857;

        public static final int uninstall_failed = 2131231864;

        public static final int uninstall_get_root = 2131231865;

        public static final int uninstall_one_key = 2131231866;

        public static final int uninstall_progress = 2131231867;

        public static final int uninstall_root_request_tips = 2131231868;

        public static final int unknown_source_dialog_vivo_text = 2131231869;

        public static final int unknown_source_dialog_xiaomi_text = 2131231870;

        public static final int update = 2131231871;

        public static final int update_all_size = 2131231872;

        public static final int update_fail_title = 2131231878;

        public static final int update_failed_twice_dialog_msg = 2131231879;

        public static final int update_item_finish_packing = 2131231881;

        public static final int update_item_packing_fail = 2131231882;

        public static final int upload_phto = 2131231889;

        public static final int usage_open_guide_btn = 2131231890;

        public static final int usage_open_guide_fail_toast = 2131231891;

        public static final int usage_open_guide_not_prompt = 2131231892;

        public static final int usage_open_guide_tips = 2131231893;

        public static final int usage_open_guide_tips_oem = 2131231894;

        public static final int usage_open_guide_title = 2131231895;

        public static final int usage_permission_dialog_hint = 2131231896;

        public static final int usage_permission_dialog_title = 2131231897;

        public static final int user_login = 2131231898;

        public static final int user_login_hint = 2131231899;

        public static final int user_nick_name = 2131231900;

        public static final int version = 2131231901;

        public static final int video_default_title = 2131231903;

        public static final int video_from = 2131231904;

        public static final int video_login_save_more = 2131231905;

        public static final int video_no_network = 2131231906;

        public static final int video_no_size = 2131231907;

        public static final int video_play_confirm = 2131231908;

        public static final int video_play_network_hint = 2131231909;

        public static final int video_play_use_mobile_data = 2131231910;

        public static final int video_play_use_mobile_net = 2131231911;

        public static final int video_share_format = 2131231912;

        public static final int video_share_title_default = 2131231913;

        public static final int video_share_title_format = 2131231914;

        public static final int video_tag = 2131231915;

        public static final int video_url_null_post = 2131231916;

        public static final int videoplay_play_retry = 2131231918;

        public static final int voice_permission_dialog_hint = 2131231919;

        public static final int voice_permission_dialog_title = 2131231920;

        public static final int voice_permission_guide_dialog_hint = 2131231921;

        public static final int voice_permission_guide_dialog_title = 2131231922;

        public static final int wait = 2131231923;

        public static final int wash_recommend_bottom = 2131231924;

        public static final int wash_recommend_button = 2131231925;

        public static final int wash_recommend_finish = 2131231926;

        public static final int wash_recommend_title = 2131231927;

        public static final int wash_recommend_typename = 2131231928;

        public static final int webview_loadfailed_message = 2131231933;

        public static final int webview_loading = 2131231934;

        public static final int wifi_download_cannt_conitue_toast = 2131231936;

        public static final int wifi_download_dialog_title = 2131231937;

        public static final int wifi_download_freeflow_msg = 2131231938;

        public static final int wifi_download_order_dialog_go = 2131231939;

        public static final int wifi_download_order_dialog_msg = 2131231940;

        public static final int wifi_download_order_dialog_order = 2131231941;

        public static final int wifi_download_order_ok = 2131231942;

        public static final int wifi_download_order_toast = 2131231943;

        public static final int wifi_download_order_toast2 = 2131231944;

        public static final int wifi_download_setting_title = 2131231946;

        public static final int wifi_order_down = 2131231948;
    }

}
