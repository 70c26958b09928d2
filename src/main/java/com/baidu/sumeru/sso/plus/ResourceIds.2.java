package com.baidu.sumeru.sso.plus;

/**
 * Holds integer resource identifiers grouped by resource kind, using one nested class per kind.
 * The constants here are compile-time constants, so any class that reads them gets the literal
 * value copied into its own bytecode. Changing a value here has no effect on such a class until
 * that class is recompiled too.
 */
public final class ResourceIds {

    /**
     * This nested class is named String, so inside ResourceIds the simple name String refers to
     * this class and not to java.lang.String. Any code added to ResourceIds that needs text values
     * must write java.lang.String in full. Outside ResourceIds, callers reach these fields as
     * ResourceIds.String.name. That form does not clash with an import of java.lang.String.
     */
    public static final class String {
        /**
         * Each field is looked up by name and yields an int, not text. The int has to be resolved
         * through the platform resource lookup to get the displayed string. Two fields with equal
         * values would resolve to the same resource, so each value here must stay distinct.
         */
        public static final int freeflow_enable_toast_notbind = 2131231114;
        public static final int freeflow_external_download_toast = 2131231115;
        public static final int freeflow_leave_from_appsearch_toast = 2131231116;
        public static final int freeflow_msg = 2131231117;
        public static final int freeflow_play_not_baidu_video = 2131231118;
        public static final int freewifi_remind = 2131231119;
        /**
         * The values rise in the same order as the field names sort, but they are not consecutive.
         * Here the sequence jumps from ...119 to ...131. No code may step through these ids by
         * adding one, or assume that neighbouring names have neighbouring values.
         */
        public static final int game_evaluate_rank_suffix = 2131231131;
        public static final int game_gift = 2131231150;
        public static final int game_gift_intro = 2131231151;
        public static final int game_subscribe = 2131231166;
        public static final int game_subscribe_special_gift_title = 2131231172;
        public static final int gift_copy_hint_message = 2131231185;
        public static final int gift_copy_hint_title = 2131231186;
        public static final int gift_downloading = 2131231192;
        public static final int gift_from = 2131231194;
        public static final int gift_order = 2131231200;
        public static final int gift_timeout = 2131231212;
        public static final int gift_usage = 2131231213;
        public static final int go_open = 2131231215;
        public static final int great_game_no_connect_tips = 2131231218;
        public static final int great_game_no_image = 2131231219;
        public static final int group_detail_list_end_go = 2131231220;
        public static final int group_load_last_list = 2131231221;
        public static final int group_load_next_list = 2131231222;
        /**
         * Unlike its neighbours, this field and the next one have no value written beside them.
         * The values around them jump from ...222 to ...225, which leaves room for exactly two
         * ids. Callers should still refer to these fields by name and not rely on any particular
         * number.
         */
        public static final int group_recyently_item_focus_count;
        public static final int group_recyently_item_post_count;
        public static final int group_show_last_list = 2131231225;
        public static final int guide_authority_content = 2131231226;
        public static final int highdown_card_more_button = 2131231239;
        public static final int highdown_guide_fail_guide_search = 2131231240;
        public static final int highdown_guide_fail_guide_search_app = 2131231241;
        public static final int hot_app_card_error = 2131231243;
        public static final int hotword_tag_text = 2131231244;
        public static final int ignore_toast_tip = 2131231247;
        public static final int indie_game_title_update = 2131231248;
        public static final int install = 2131231249;
        public static final int install_complete = 2131231250;
        public static final int install_from_appsearch = 2131231251;
        public static final int install_no_file_found = 2131231252;
        public static final int install_no_file_found_clear_db = 2131231253;
        public static final int install_ok = 2131231254;
        public static final int install_open = 2131231255;
        public static final int install_safe_tip = 2131231256;
        public static final int install_update_signmd5_conflict_dialog_content_download = 2131231257;
        public static final int install_update_signmd5_conflict_dialog_content_uninstall = 2131231258;
        public static final int install_update_signmd5_conflict_install_dialog_title = 2131231259;
        public static final int install_update_signmd5_conflict_install_dialog_warring = 2131231260;
        public static final int installed = 2131231261;
        public static final int installing = 2131231263;
        public static final int invoker_start_download_app = 2131231264;
        public static final int jumputil_checkupdate = 2131231265;
        public static final int kindly_remind = 2131231266;
        public static final int launcher = 2131231269;
        public static final int launcher_gift_dialog_button = 2131231270;
        public static final int launcher_gift_dialog_msg = 2131231271;
        public static final int launcher_gift_dialog_title = 2131231272;
        /**
         * This id is lower than every other value in the class, even though its name sorts in the
         * middle. Sorting by name therefore does not give sorting by value. Any lookup that
         * searches this table by value must not assume the values are in order.
         */
        public static final int libui_app_name = 2131230720;
        public static final int libui_app_name_for_launcher = 2131231274;
        public static final int libui_app_name_ori = 2131231275;
        public static final int libui_common_cancel = 2131231276;
        public static final int libui_common_delete = 2131231277;
        public static final int libui_common_edit = 2131231278;
        public static final int libui_common_ok = 2131231279;
        public static final int libui_titlebar_hotword_tip = 2131231280;
        public static final int libui_ui_download = 2131231281;
        public static final int listview_header_hint_normal = 2131231284;
        public static final int listview_header_hint_release = 2131231285;
        public static final int listview_header_last_time = 2131231286;
        public static final int listview_refresh_toast_msg = 2131231287;
        public static final int load_more_error_text1 = 2131231288;
        public static final int load_more_error_text2 = 2131231289;
        public static final int loading = 2131231290;
        public static final int loading_fail_retry = 2131231291;
        public static final int loading_fail_text = 2131231292;
        public static final int loading_more_fail_text = 2131231293;
        public static final int loading_more_text = 2131231294;
        public static final int loadmore_error_message = 2131231295;
        public static final int loadmore_loading_message = 2131231296;
        public static final int local_manager = 2131231297;
        public static final int local_storage_usage_calculating = 2131231298;
        public static final int location_permission_dialog_hint = 2131231299;
        public static final int location_permission_dialog_title = 2131231300;
        public static final int location_permission_guide_dialog_hint = 2131231301;
        public static final int location_permission_guide_dialog_title = 2131231302;
        public static final int login = 2131231303;
        public static final int login_comment_hint_msg = 2131231304;
        public static final int login_hint_collect_limit_msg = 2131231308;
        public static final int login_hint_collect_msg = 2131231309;
        public static final int login_hint_native_button = 2131231310;
        public static final int login_hint_positive_button = 2131231311;
        public static final int login_hint_title = 2131231312;
        public static final int login_like_hint_msg = 2131231313;
        /**
         * This field has no value written beside it, unlike the entries around it. Reference it by
         * name only.
         */
        public static final int look_more;
        public static final int lottery_copy_toast = 2131231319;
        public static final int lottery_expiredtime = 2131231320;
        public static final int lottery_expiredtime_color = 2131231321;
        public static final int lottery_expiredtime_forever = 2131231322;
        public static final int lottery_expiredtime_oneday = 2131231323;
        public static final int manager_titlebar_default_user_name = 2131231326;
        /**
         * This field and the two after it have no value written beside them. The gap runs from
         * ...326 up to ...333. Treat them the same way as the other unvalued entries and use the
         * names only.
         */
        public static final int mc_delete_dialog_msg;
        public static final int mc_notify_title;
        public static final int message;
        public static final int messagecenter_reply_seeapp = 2131231333;
        public static final int mini_program_card_more = 2131231334;
        public static final int mini_program_card_title = 2131231335;
        public static final int mini_program_not_install = 2131231336;
        public static final int mini_program_not_pull = 2131231337;
        public static final int mobile_net_data = 2131231338;
        public static final int mobilenet_download_toast = 2131231339;
        public static final int more = 2131231340;
        /**
         * These four like-notification ids have no value written beside them. They sit between
         * ...340 and ...345, which leaves room for four values. Refer to them by name.
         */
        public static final int msg_like_comment;
        public static final int msg_like_comment_reply;
        public static final int msg_like_post;
        public static final int msg_like_post_reply;
        public static final int msg_read_hint = 2131231345;
        public static final int my_game_resevation = 2131231346;
        public static final int my_group_recyently;
        public static final int my_lottery_dialog_btn_download = 2131231350;
        public static final int my_lottery_dialog_btn_install = 2131231351;
        public static final int my_lottery_dialog_intro_download = 2131231352;
        public static final int my_lottery_dialog_intro_install = 2131231353;
        public static final int my_lottery_dialog_tile_download = 2131231354;
        public static final int my_lottery_dialog_tile_install = 2131231355;
        public static final int my_subscribe = 2131231356;
        public static final int my_subscribe_delete_warning_content = 2131231357;
        public static final int my_subscribe_delete_warning_title = 2131231358;
        public static final int my_subscribe_entry_tip = 2131231359;
        /**
         * The values jump from ...359 to ...365 and then to ...367. Fields are only declared where
         * a caller uses them, so ids in a gap are not free for new entries.
         */
        public static final int myapp_list_dialog_deleteapk_toast = 2131231365;
        public static final int myapp_list_dialog_uninstall = 2131231367;
        public static final int myapp_updateall_signmd5_conflict_apps = 2131231380;
        public static final int network_download_notwifi_tips = 2131231382;
        public static final int network_error = 2131231383;
        public static final int network_not_aviliable;
        public static final int never_remind = 2131231385;
        public static final int new_version_exist = 2131231387;
        public static final int no_available_net_tip = 2131231388;
        public static final int no_network = 2131231389;
        public static final int no_network_text1 = 2131231390;
        public static final int no_network_text2 = 2131231391;
        public static final int no_space_tip = 2131231392;
        public static final int no_space_title = 2131231393;
        public static final int no_space_to_install_tip = 2131231394;
        public static final int no_wifi_download_tip = 2131231395;
        public static final int nospace_to_install_tip = 2131231396;
        public static final int not_notify_today = 2131231397;
        public static final int not_show = 2131231398;
        public static final int notice;
        public static final int notification_client_update_detail = 2131231400;
        public static final int notification_one_app_update_look = 2131231405;
        public static final int notification_one_app_update_now = 2131231406;
        public static final int notification_x_item_ongoing = 2131231408;
        public static final int notify_switch_off = 2131231409;
        public static final int notify_switch_on = 2131231410;
        public static final int novel_read = 2131231411;
        public static final int ok = 2131231412;
        public static final int open_file_failed_hint = 2131231413;
        public static final int open_now = 2131231414;
        public static final int packfail_tip_download_full = 2131231423;
        public static final int packing = 2131231424;
        public static final int packing_update_tip = 2131231425;
        /**
         * The pass_bio and pass_liveness entries after this line form one unbroken run of values,
         * from ...426 to ...483. Inside this run, and only here, a neighbouring name does map to
         * the next value. Even so, nothing outside the run follows that pattern.
         */
        public static final int pass_bio_alert_dialog_btn_cancel = 2131231426;
        public static final int pass_bio_alert_dialog_btn_ok = 2131231427;
        public static final int pass_bio_alert_dialog_btn_try_again = 2131231428;
        public static final int pass_bio_alert_dialog_default_msg_text = 2131231429;
        public static final int pass_bio_cancel = 2131231430;
        public static final int pass_bio_error_msg_contrast_fail = 2131231431;
        public static final int pass_bio_error_msg_face_sdk_init_fail = 2131231432;
        public static final int pass_bio_error_msg_image_file_empty = 2131231433;
        public static final int pass_bio_error_msg_liveness_recognize_time_out = 2131231434;
        public static final int pass_bio_error_msg_liveness_video_timeout = 2131231435;
        public static final int pass_bio_error_msg_may_be_no_camera_permission = 2131231436;
        public static final int pass_bio_error_msg_may_be_no_record_audio_permission = 2131231437;
        public static final int pass_bio_error_msg_network_unavailable = 2131231438;
        public static final int pass_bio_error_msg_no_login = 2131231439;
        public static final int pass_bio_error_msg_no_permission = 2131231440;
        public static final int pass_bio_error_msg_open_camera_failure = 2131231441;
        public static final int pass_bio_error_msg_param = 2131231442;
        public static final int pass_bio_error_msg_server_error = 2131231443;
        public static final int pass_bio_error_msg_ssl_peer_unverified = 2131231444;
        public static final int pass_bio_error_msg_unknown = 2131231445;
        public static final int pass_bio_error_msg_user_cancel = 2131231446;
        public static final int pass_bio_error_msg_video_is_reviewing = 2131231447;
        public static final int pass_bio_loading = 2131231448;
        public static final int pass_bio_multi_window_tips = 2131231449;
        public static final int pass_bio_permission_request = 2131231450;
        public static final int pass_bio_pmn_camera = 2131231451;
        public static final int pass_bio_pmn_cancel = 2131231452;
        public static final int pass_bio_pmn_msg_liveness = 2131231453;
        public static final int pass_bio_pmn_ok = 2131231454;
        public static final int pass_bio_pmn_title_liveness = 2131231455;
        public static final int pass_bio_point = 2131231456;
        public static final int pass_bio_result_msg_success = 2131231457;
        public static final int pass_liveness_brightness_too_dark = 2131231458;
        public static final int pass_liveness_cancle = 2131231459;
        public static final int pass_liveness_dialog_recognized_fail_cancel = 2131231460;
        public static final int pass_liveness_dialog_recognized_fail_msg1 = 2131231461;
        public static final int pass_liveness_dialog_recognized_fail_msg2 = 2131231462;
        public static final int pass_liveness_dialog_recognized_fail_msg3 = 2131231463;
        public static final int pass_liveness_dialog_recognized_time_out_msg = 2131231464;
        public static final int pass_liveness_dialog_recognized_time_out_title = 2131231465;
        public static final int pass_liveness_dialog_video_done_msg = 2131231466;
        public static final int pass_liveness_face_to_screen = 2131231467;
        public static final int pass_liveness_guide_liveness_video_recog = 2131231468;
        public static final int pass_liveness_guide_start_recog = 2131231469;
        public static final int pass_liveness_network_set = 2131231470;
        public static final int pass_liveness_no_network_tip = 2131231471;
        public static final int pass_liveness_open_camera_no_permission = 2131231472;
        public static final int pass_liveness_permission_camera = 2131231473;
        public static final int pass_liveness_put_face_round = 2131231474;
        public static final int pass_liveness_recog_fail_dialog_msg = 2131231475;
        public static final int pass_liveness_recog_loading = 2131231476;
        public static final int pass_liveness_recoging = 2131231477;
        public static final int pass_liveness_record_video_no_audio_permission = 2131231478;
        public static final int pass_liveness_title_text = 2131231479;
        public static final int pass_liveness_tofar_from_camera = 2131231480;
        public static final int pass_liveness_tonear_from_camera = 2131231481;
        public static final int pass_liveness_video_guide_start_recog = 2131231482;
        public static final int pass_liveness_video_record_failed = 2131231483;
        public static final int pause = 2131231484;
        public static final int personal_my_applets = 2131231486;
        public static final int phone_num_not_valid = 2131231491;
        public static final int phone_permission_dialog_hint = 2131231492;
        public static final int phone_permission_dialog_title = 2131231493;
        public static final int phone_permission_guide_dialog_hint = 2131231494;
        public static final int phone_permission_guide_dialog_title = 2131231495;
        public static final int play_audio_without_wifi = 2131231496;
        public static final int plugin_baidushucheng_tip = 2131231498;
        public static final int plugin_baiduyuedu_download_error = 2131231499;
        public static final int plugin_baiduyuedu_downloading = 2131231500;
        public static final int plugin_baiduyuedu_tip = 2131231501;
        public static final int plugin_baiduyuedu_title = 2131231502;
        public static final int plugin_download = 2131231504;
        public static final int plugin_download_btn = 2131231505;
        public static final int plugin_download_nosize = 2131231506;
        public static final int plugin_download_recommend = 2131231507;
        public static final int plugin_downloading = 2131231508;
        public static final int plugin_general_download_btn_error_text = 2131231509;
        public static final int plugin_general_download_btn_net_error_text = 2131231510;
        public static final int plugin_general_download_btn_promp = 2131231511;
        public static final int plugin_general_download_get_plugin_list = 2131231512;
        public static final int plugin_general_download_immediately_text = 2131231513;
        public static final int plugin_general_download_promp = 2131231514;
        public static final int plugin_general_installing_text = 2131231515;
        public static final int plugin_install_error = 2131231516;
        public static final int plugin_install_fail = 2131231517;
        public static final int plugin_installing = 2131231518;
        public static final int plugin_load_fail = 2131231519;
        public static final int plugin_notdownload_tip = 2131231520;
        public static final int plugin_novel_tip = 2131231521;
        public static final int plugin_title = 2131231524;
        public static final int plugin_title_barcode = 2131231525;
        public static final int plugin_title_voicesearch = 2131231526;
        public static final int pluginapp_notify_look = 2131231527;
        public static final int pluginapp_notify_ok = 2131231528;
        public static final int popularity = 2131231529;
        public static final int post_feedback_pop_item_left_1 = 2131231531;
        public static final int post_feedback_pop_item_left_2 = 2131231532;
        public static final int post_feedback_pop_item_left_3 = 2131231533;
        public static final int post_feedback_pop_item_right_1 = 2131231534;
        public static final int post_feedback_pop_item_right_2 = 2131231535;
        public static final int post_feedback_pop_item_right_3 = 2131231536;
        public static final int post_feedback_pop_toast = 2131231537;
        public static final int post_image_long = 2131231538;
        public static final int post_is_approving = 2131231539;
        public static final int power_recommend_bottom = 2131231540;
        public static final int power_recommend_button = 2131231541;
        public static final int power_recommend_finish = 2131231542;
        public static final int power_recommend_poko_clean_title = 2131231543;
        public static final int power_recommend_poko_coduer_title = 2131231544;
        public static final int power_recommend_poko_title = 2131231545;
        public static final int power_recommend_typename = 2131231546;
        public static final int preference = 2131231547;
        public static final int prefetch_refresh_fail_tip = 2131231548;
        public static final int prefetch_refresh_success_tip = 2131231549;
        public static final int prise_login_tips_item_btn = 2131231551;
        public static final int process_notify_title = 2131231552;
        public static final int process_whitelist = 2131231553;
        public static final int push_installed_notification = 2131231554;
        public static final int push_noneed_download_downloaded_notification = 2131231557;
        public static final int push_noneed_download_install_notification = 2131231558;
        public static final int push_noneed_download_upper_version_notification = 2131231559;
        public static final int rank_load_last_list = 2131231560;
        public static final int rank_load_next_list = 2131231561;
        public static final int rank_show_last_list = 2131231562;
        public static final int rank_show_next_list = 2131231563;
        /**
         * This field has no value written beside it. Its neighbours are ...563 and ...565, so it
         * falls in the single gap between them.
         */
        public static final int real_check_dialog;
        public static final int real_name = 2131231565;
        public static final int real_name_gotocheck = 2131231566;
        public static final int real_name_need = 2131231567;
        public static final int real_name_warning = 2131231568;
        public static final int recommend_app_card_error = 2131231569;
        public static final int recomment_pull_fresh_fail = 2131231573;
        public static final int recomment_pull_fresh_success = 2131231574;
        public static final int redownload = 2131231575;
        public static final int redownload_btn = 2131231576;
        public static final int refresh_done = 2131231577;
        public static final int refresh_fail = 2131231578;
        public static final int refreshing = 2131231579;
        public static final int remember_my_choice = 2131231580;
        public static final int renran_install = 2131231581;
        public static final int report_resources = 2131231586;
        public static final int report_response = 2131231587;
        public static final int request_permission_dialog_cancel = 2131231588;
        public static final int request_permission_dialog_guide = 2131231589;
        public static final int request_permission_dialog_submit = 2131231590;
        public static final int request_silent_install_dialog_content = 2131231591;
        public static final int request_silent_install_dialog_content1 = 2131231592;
        public static final int request_silent_install_dialog_enable = 2131231593;
        public static final int request_silent_install_dialog_later = 2131231594;
        public static final int request_silent_install_dialog_title = 2131231595;
        public static final int request_silent_install_root_toast_cannnot_root = 2131231596;
        public static final int request_silent_install_root_toast_failed = 2131231597;
        public static final int request_silent_install_root_toast_success = 2131231598;
        public static final int request_silent_install_rooting_title = 2131231599;
        public static final int request_silent_install_toast_enable_in_settings = 2131231600;
        public static final int res_error = 2131231601;
        public static final int res_error_report = 2131231602;
        public static final int resume = 2131231603;
        /**
         * Several root_* fields between here and the sapi entries have no value written beside
         * them. They interleave with valued fields in the ...604 to ...611 range. Mixing valued
         * and unvalued fields means the file order is the only clue to where each one falls.
         */
        public static final int root_failed;
        public static final int root_hint_longtime_tips = 2131231605;
        public static final int root_hint_longtime_warning = 2131231606;
        public static final int root_no_network;
        public static final int root_recommend_app_down;
        public static final int root_recommend_app_size;
        public static final int root_request_privilege_failed = 2131231610;
        public static final int root_request_root_title;
        public static final int root_request_success = 2131231612;
        public static final int rooting_wait = 2131231613;
        /**
         * The sapi_common and sapi_sdk_common groups below hold closely matching names under two
         * different prefixes, with different ids. For example, sapi_common_retry_btn_text is
         * ...619, while sapi_sdk_common_retry_btn_text is ...645. Pick the one whose prefix
         * matches the calling component. The two are not interchangeable just because their names
         * look alike.
         */
        public static final int sapi_app_name = 2131231614;
        /**
         * This field and sapi_crop_pic_fail have no value written beside them. They sit at the
         * ...615 and ...621 gaps between valued sapi entries.
         */
        public static final int sapi_camera_fail;
        public static final int sapi_common_invalid_params = 2131231616;
        public static final int sapi_common_loading_timeout = 2131231617;
        public static final int sapi_common_network_unavailable = 2131231618;
        public static final int sapi_common_retry_btn_text = 2131231619;
        public static final int sapi_common_setting_btn_text = 2131231620;
        public static final int sapi_crop_pic_fail;
        /**
         * The account center entries that follow run without gaps from ...622 to ...636. The names
         * spell out the units day, month and year separately. Code that formats a date should
         * fetch each unit through its own id and not build the text itself.
         */
        public static final int sapi_sdk_account_center_cancel = 2131231622;
        public static final int sapi_sdk_account_center_day = 2131231623;
        public static final int sapi_sdk_account_center_month = 2131231624;
        public static final int sapi_sdk_account_center_ok = 2131231625;
        public static final int sapi_sdk_account_center_please_download_message_app = 2131231626;
        public static final int sapi_sdk_account_center_please_relogin = 2131231627;
        /**
         * This name uses the spelling cancle, while sapi_sdk_account_center_cancel above uses
         * cancel. Both are separate fields with separate values, so a lookup must use the exact
         * spelling.
         */
        public static final int sapi_sdk_account_center_set_time_cancle = 2131231628;
        public static final int sapi_sdk_account_center_set_time_ok = 2131231629;
        public static final int sapi_sdk_account_center_voice_close = 2131231630;
        public static final int sapi_sdk_account_center_voice_freeze = 2131231631;
        public static final int sapi_sdk_account_center_voice_pending = 2131231632;
        public static final int sapi_sdk_account_center_voice_reg_after_face_verify = 2131231633;
        public static final int sapi_sdk_account_center_webview_title_common_problem = 2131231634;
        public static final int sapi_sdk_account_center_webview_title_online_service = 2131231635;
        public static final int sapi_sdk_account_center_year = 2131231636;
        public static final int sapi_sdk_alert_dialog_change_environment = 2131231637;
        public static final int sapi_sdk_alert_dialog_default_msg_text = 2131231638;
        public static final int sapi_sdk_cancel = 2131231639;
        public static final int sapi_sdk_change_pwd_success = 2131231640;
        public static final int sapi_sdk_common_back_btn_text = 2131231641;
        public static final int sapi_sdk_common_invalid_params = 2131231642;
        public static final int sapi_sdk_common_loading_timeout = 2131231643;
        public static final int sapi_sdk_common_network_unavailable = 2131231644;
        public static final int sapi_sdk_common_retry_btn_text = 2131231645;
        public static final int sapi_sdk_common_setting_btn_text = 2131231646;
        public static final int sapi_sdk_face_login_switch_disable = 2131231647;
        public static final int sapi_sdk_face_login_switch_enable = 2131231648;
        /**
         * The three delete-account dialog ids belong together: two button labels and a message.
         * They are consecutive from ...649 to ...651, but callers should still fetch each one by
         * name.
         */
        public static final int sapi_sdk_login_dialog_delete_account_btn_cancel = 2131231649;
        public static final int sapi_sdk_login_dialog_delete_account_btn_ok = 2131231650;
        public static final int sapi_sdk_login_dialog_delete_account_message = 2131231651;
        public static final int sapi_sdk_ok = 2131231652;
        public static final int sapi_sdk_pmn_cancel = 2131231653;
        public static final int sapi_sdk_pmn_msg_set_portrait = 2131231654;
        public static final int sapi_sdk_pmn_ok = 2131231655;
        public static final int sapi_sdk_pmn_title_set_portrait = 2131231656;
        public static final int sapi_sdk_share_account_prompt = 2131231657;
        public static final int sapi_sdk_sms_get_check_code = 2131231658;
        public static final int sapi_sdk_sms_hint_input_check_code = 2131231659;
        /**
         * This is the last entry and the highest value in the class. A new field added after it
         * does not need to follow this value, because the values come from outside this file and
         * are only copied in here.
         */
        public static final int sapi_sdk_sms_hint_input_phone = 2131231660;
    }
}
