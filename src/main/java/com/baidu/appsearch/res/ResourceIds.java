/*
 * Groups fixed int identifiers by kind into four nested holder classes: layouts, strings, views
 * and drawables. Callers read these fields and nothing computes or changes them. Most fields are
 * compile-time constants, which javac copies as literals into every class that reads them. In each
 * nested class a smaller set are blank finals, filled by that class's static block, which the JVM
 * runs the first time one of those fields is read. The four classes keep their values apart by the
 * high 16 bits, 0x7f04, 0x7f08, 0x7f0e and 0x7f02, so an id from one class never equals an id from
 * another.
 */
package com.baidu.appsearch.res;

/**
 * 资源ID类
 *
 */
public final class ResourceIds {
    /**
     * 布局文件ID, 例如id "layout_xyz" 对应: layout_xyz.xml
     *
     */
    public static final class LayoutIds {

        /**
         * Every LayoutIds value has the high half 0x7f04. As a decimal int, 0x7f040072 is
         * 2130968690. The leading byte 0x7f is below 0x80, so every value in ResourceIds is a
         * positive int. This matters when matching a logged decimal number back to a field:
         * convert it to hex and look for it here.
         */
        public static final int design_layout_tab_icon = 0x7f040072;
        public static final int design_layout_tab_text = 0x7f040073;
        /**
         * These two fields hold adjacent numbers, 0x7f04007e and 0x7f04007f, but the next
         * declaration jumps to 0x7f0400e6. The values have gaps, so code must not loop over a
         * numeric range of layout ids. It also must not count fields by subtracting one value from
         * another.
         */
        public static final int dialog_checkbox = 0x7f04007e;
        public static final int dialog_checkbox_view = 0x7f04007f;
        /**
         * The seven layout_pass_liveness_ fields take the consecutive values 0x7f0400e6 to
         * 0x7f0400ec. The next field, layout_sapi_bottom_back_bar, is 0x7f0400ee, so 0x7f0400ed
         * belongs to no field in this class.
         */
        public static final int layout_pass_liveness_alert_dialog = 0x7f0400e6;
        public static final int layout_pass_liveness_constrast_loading = 0x7f0400e7;
        public static final int layout_pass_liveness_dialog_alert = 0x7f0400e8;
        public static final int layout_pass_liveness_dialog_loading = 0x7f0400e9;
        public static final int layout_pass_liveness_loading = 0x7f0400ea;
        public static final int layout_pass_liveness_recognize = 0x7f0400eb;
        public static final int layout_pass_liveness_title_bar = 0x7f0400ec;
        public static final int layout_sapi_bottom_back_bar = 0x7f0400ee;
        /**
         * This field and the next are blank finals, assigned 0x7f0400f0 and 0x7f0400f1 in the
         * static block below. They are not constant expressions, so a switch over a layout id
         * cannot use either as a case label. The constant layout_sapi_bottom_back_bar just above
         * can be used as one. Their numbers still fall between 0x7f0400ee and 0x7f0400f2, so
         * constants and blank finals share one numeric range.
         */
        public static final int layout_sapi_loading_timeout;
        public static final int layout_sapi_network_unavailable;
        public static final int layout_sapi_sdk_dialog_alert = 0x7f0400f2;
        public static final int layout_sapi_sdk_loading_dialog = 0x7f0400f3;
        /**
         * layout_sapi_sdk_loading_timeout (0x7f0400f4) and layout_sapi_loading_timeout
         * (0x7f0400f0) are separate fields that differ only by the sdk part of the name. Swapping
         * them compiles without complaint and silently selects the other layout. The same holds
         * for the two network_unavailable fields.
         */
        public static final int layout_sapi_sdk_loading_timeout = 0x7f0400f4;
        public static final int layout_sapi_sdk_network_unavailable = 0x7f0400f5;
        public static final int layout_sapi_sdk_night_mode_mask = 0x7f0400f6;
        public static final int layout_sapi_sdk_share_activity = 0x7f0400f7;
        public static final int layout_sapi_sdk_sms_login_view = 0x7f0400f8;
        public static final int layout_sapi_sdk_title_bar = 0x7f0400f9;
        public static final int layout_sapi_sdk_webview_with_title_bar = 0x7f0400fa;
        /**
         * Blank final, assigned 0x7f0400fb, one above the constant
         * layout_sapi_sdk_webview_with_title_bar at 0x7f0400fa. The two names share words but are
         * different ids.
         */
        public static final int layout_sapi_webview;
        public static final int libui_custom_dialog = 0x7f0400ff;
        public static final int pass_bio_toast_tips = 0x7f040136;
        /**
         * LayoutIds.plugin_download (0x7f04013f) has the same simple name as
         * StringIds.plugin_download (0x7f080310). Static-importing both members makes the bare
         * name ambiguous and the code does not compile. Callers therefore write the nested class
         * before the name.
         */
        public static final int plugin_download = 0x7f04013f;
        public static final int require_permission_dialog = 0x7f040164;
        /**
         * sso_oauth_activity and sso_permission_item are blank finals set to 0x7f040196 and
         * 0x7f040197. Reading either one from another class makes the JVM initialize LayoutIds
         * first. Reading a constant such as libui_custom_dialog does not, because javac replaced
         * that read with the literal.
         */
        public static final int sso_oauth_activity;
        public static final int sso_permission_item;
        /**
         * webview_error and webview_loading here are layout ids. ViewIds.webview_error is
         * 0x7f0e04d4 and StringIds.webview_loading is 0x7f0804be. The same simple name therefore
         * gives a different number depending on which nested class qualifies it.
         */
        public static final int webview_error = 0x7f0401d3;
        public static final int webview_loading = 0x7f0401d4;

        // assigned at class init, so these are not compile-time constants
        static {
            // Java requires each blank final of LayoutIds to be assigned exactly once in this
            // block. Dropping an assignment or adding a second one is a compile error, not a
            // silent zero. Class initialization runs under the JVM's initialization lock, so every
            // thread that reads these fields sees the numbers written here.
            layout_sapi_loading_timeout = 0x7f0400f0;
            layout_sapi_network_unavailable = 0x7f0400f1;
            // The five values assigned here fill slots inside the constant sequence above. For
            // example, 0x7f0400fb sits directly after 0x7f0400fa. Before giving a new field a
            // number, check both the declarations and this block for the number already in use.
            layout_sapi_webview = 0x7f0400fb;
            sso_oauth_activity = 0x7f040196;
            sso_permission_item = 0x7f040197;
        }
    }

    /**
     * 字符串ID
     *
     */
    public static final class StringIds {
        /**
         * Every StringIds value has the high half 0x7f08. Because app_name is a constant, a class
         * compiled against it keeps 0x7f080017 in its own bytecode. Changing the number here
         * therefore does not reach that class until it is recompiled as well. The blank finals of
         * this class are read at run time and reflect a change without recompiling callers.
         */
        public static final int app_name = 0x7f080017;
        public static final int app_old_name = 0x7f080019;
        public static final int appbar_scrolling_view_behavior = 0x7f080031;
        public static final int auto_install = 0x7f080059;
        public static final int blank_page_check_network = 0x7f080078;
        public static final int blank_page_connet_network_fail_msg = 0x7f080079;
        public static final int blank_page_download_button = 0x7f08007a;
        public static final int blank_page_downloading_msg = 0x7f08007b;
        public static final int blank_page_manager_msg = 0x7f08007c;
        /**
         * Permission strings come in sets of four per topic: dialog_hint, dialog_title,
         * guide_dialog_hint and guide_dialog_title. Within a set some fields are constants and
         * some are blank finals. For calendar, 0x7f080081 and 0x7f080082 are constants, while the
         * guide pair gets 0x7f080083 and 0x7f080084 in the static block. A switch can have case
         * labels for the first two but not the last two.
         */
        public static final int calendar_permission_dialog_hint = 0x7f080081;
        public static final int calendar_permission_dialog_title = 0x7f080082;
        public static final int calendar_permission_guide_dialog_hint;
        public static final int calendar_permission_guide_dialog_title;
        /**
         * The camera set follows the same split as calendar. The dialog pair is constant at
         * 0x7f080085 and 0x7f080086, and the guide pair is assigned 0x7f080087 and 0x7f080088 at
         * class initialization.
         */
        public static final int camera_permission_dialog_hint = 0x7f080085;
        public static final int camera_permission_dialog_title = 0x7f080086;
        public static final int camera_permission_guide_dialog_hint;
        public static final int camera_permission_guide_dialog_title;
        /**
         * cancel, dialog_cancel, libui_common_cancel, pass_bio_cancel and sapi_sdk_cancel are five
         * separate fields. Their values are 0x7f080089, 0x7f080109, 0x7f08022c, 0x7f0802c6 and
         * 0x7f080397. Choosing a different one changes which string id is passed on, not only the
         * name in the source.
         */
        public static final int cancel = 0x7f080089;
        public static final int cancel_auto_install = 0x7f08008a;
        /**
         * Blank final, assigned 0x7f080091 in the static block. It falls between
         * cancel_auto_install at 0x7f08008a and client_update_set_time at 0x7f0800b6.
         */
        public static final int cant_open_setting_page;
        public static final int client_update_set_time = 0x7f0800b6;
        public static final int client_update_time_incorrect_msg = 0x7f0800b7;
        /**
         * The title is 0x7f0800b9 while the msg just above is 0x7f0800b7. No field in this class
         * holds 0x7f0800b8, which is another case of consecutive declarations without consecutive
         * values.
         */
        public static final int client_update_time_incorrect_title = 0x7f0800b9;
        public static final int common_msg_no_prompt_again = 0x7f0800d4;
        /**
         * All four contacts ids are blank finals, so none of them is a compile-time constant. They
         * receive the consecutive values 0x7f0800d9 through 0x7f0800dc in the static block.
         */
        public static final int contacts_permission_dialog_hint;
        public static final int contacts_permission_dialog_title;
        public static final int contacts_permission_guide_dialog_hint;
        public static final int contacts_permission_guide_dialog_title;
        public static final int dialog_cancel = 0x7f080109;
        public static final int dialog_confirm = 0x7f08010a;
        public static final int dialog_goto_setting = 0x7f08010b;
        public static final int download_immediately = 0x7f08011a;
        public static final int download_used_data = 0x7f08012a;
        public static final int downloadall_network_not_aviliable = 0x7f08012c;
        public static final int fail_page_check_network = 0x7f080147;
        public static final int fail_page_data_error = 0x7f080148;
        public static final int fail_parse_data_error = 0x7f08014a;
        public static final int file_can_not_open_toast = 0x7f080168;
        public static final int footer_last_item = 0x7f080181;
        public static final int invoker_start_download_app = 0x7f080220;
        /**
         * Blank final set to 0x7f080000, the smallest value in StringIds and below app_name at
         * 0x7f080017. The libui_app_name_for_launcher and libui_app_name_ori constants that follow
         * are 0x7f08022a and 0x7f08022b, so a shared name prefix does not mean nearby values.
         */
        public static final int libui_app_name;
        public static final int libui_app_name_for_launcher = 0x7f08022a;
        public static final int libui_app_name_ori = 0x7f08022b;
        public static final int libui_common_cancel = 0x7f08022c;
        public static final int libui_common_delete = 0x7f08022d;
        public static final int libui_common_edit = 0x7f08022e;
        public static final int libui_common_ok = 0x7f08022f;
        public static final int libui_ui_download = 0x7f080231;
        public static final int loading_fail_retry = 0x7f08023b;
        public static final int loading_fail_text = 0x7f08023c;
        public static final int loading_more_text = 0x7f08023e;
        public static final int loadmore_error_message = 0x7f08023f;
        public static final int loadmore_loading_message = 0x7f080240;
        /**
         * This hint is a constant (0x7f080243), but its title and both guide fields are blank
         * finals assigned 0x7f080244 to 0x7f080246. The calendar and camera sets instead have both
         * dialog fields constant. Here a case label may use the hint but not the title.
         */
        public static final int location_permission_dialog_hint = 0x7f080243;
        public static final int location_permission_dialog_title;
        public static final int location_permission_guide_dialog_hint;
        public static final int location_permission_guide_dialog_title;
        public static final int myapp_updateall_signmd5_conflict_apps = 0x7f080294;
        public static final int network_not_aviliable = 0x7f080298;
        public static final int no_available_net_tip = 0x7f08029c;
        public static final int notification_client_update_detail = 0x7f0802a8;
        public static final int notification_one_app_update_look = 0x7f0802ad;
        public static final int notification_one_app_update_now = 0x7f0802ae;
        /**
         * From this field through pass_liveness_video_record_failed, 58 declarations take the 58
         * consecutive values 0x7f0802c2 to 0x7f0802fb without a gap. Every number in that span is
         * already taken. A new id placed among these names would need a number outside the span to
         * avoid repeating one.
         */
        public static final int pass_bio_alert_dialog_btn_cancel = 0x7f0802c2;
        public static final int pass_bio_alert_dialog_btn_ok = 0x7f0802c3;
        public static final int pass_bio_alert_dialog_btn_try_again = 0x7f0802c4;
        public static final int pass_bio_alert_dialog_default_msg_text = 0x7f0802c5;
        public static final int pass_bio_cancel = 0x7f0802c6;
        public static final int pass_bio_error_msg_contrast_fail = 0x7f0802c7;
        public static final int pass_bio_error_msg_face_sdk_init_fail = 0x7f0802c8;
        public static final int pass_bio_error_msg_image_file_empty = 0x7f0802c9;
        public static final int pass_bio_error_msg_liveness_recognize_time_out = 0x7f0802ca;
        public static final int pass_bio_error_msg_liveness_video_timeout = 0x7f0802cb;
        public static final int pass_bio_error_msg_may_be_no_camera_permission = 0x7f0802cc;
        public static final int pass_bio_error_msg_may_be_no_record_audio_permission = 0x7f0802cd;
        public static final int pass_bio_error_msg_network_unavailable = 0x7f0802ce;
        public static final int pass_bio_error_msg_no_login = 0x7f0802cf;
        public static final int pass_bio_error_msg_no_permission = 0x7f0802d0;
        public static final int pass_bio_error_msg_open_camera_failure = 0x7f0802d1;
        public static final int pass_bio_error_msg_param = 0x7f0802d2;
        public static final int pass_bio_error_msg_server_error = 0x7f0802d3;
        public static final int pass_bio_error_msg_ssl_peer_unverified = 0x7f0802d4;
        public static final int pass_bio_error_msg_unknown = 0x7f0802d5;
        public static final int pass_bio_error_msg_user_cancel = 0x7f0802d6;
        public static final int pass_bio_error_msg_video_is_reviewing = 0x7f0802d7;
        public static final int pass_bio_loading = 0x7f0802d8;
        public static final int pass_bio_multi_window_tips = 0x7f0802d9;
        public static final int pass_bio_permission_request = 0x7f0802da;
        public static final int pass_bio_pmn_camera = 0x7f0802db;
        public static final int pass_bio_pmn_cancel = 0x7f0802dc;
        public static final int pass_bio_pmn_msg_liveness = 0x7f0802dd;
        public static final int pass_bio_pmn_ok = 0x7f0802de;
        public static final int pass_bio_pmn_title_liveness = 0x7f0802df;
        public static final int pass_bio_point = 0x7f0802e0;
        public static final int pass_bio_result_msg_success = 0x7f0802e1;
        public static final int pass_liveness_brightness_too_dark = 0x7f0802e2;
        public static final int pass_liveness_cancle = 0x7f0802e3;
        public static final int pass_liveness_dialog_recognized_fail_cancel = 0x7f0802e4;
        /**
         * The three recognized_fail_msg fields differ only in the final digit and hold 0x7f0802e5,
         * 0x7f0802e6 and 0x7f0802e7. ResourceIds holds no array of them. Code that picks one by
         * index must map 1, 2 and 3 to these fields itself.
         */
        public static final int pass_liveness_dialog_recognized_fail_msg1 = 0x7f0802e5;
        public static final int pass_liveness_dialog_recognized_fail_msg2 = 0x7f0802e6;
        public static final int pass_liveness_dialog_recognized_fail_msg3 = 0x7f0802e7;
        public static final int pass_liveness_dialog_recognized_time_out_msg = 0x7f0802e8;
        public static final int pass_liveness_dialog_recognized_time_out_title = 0x7f0802e9;
        public static final int pass_liveness_dialog_video_done_msg = 0x7f0802ea;
        public static final int pass_liveness_face_to_screen = 0x7f0802eb;
        public static final int pass_liveness_guide_liveness_video_recog = 0x7f0802ec;
        public static final int pass_liveness_guide_start_recog = 0x7f0802ed;
        public static final int pass_liveness_network_set = 0x7f0802ee;
        public static final int pass_liveness_no_network_tip = 0x7f0802ef;
        public static final int pass_liveness_open_camera_no_permission = 0x7f0802f0;
        public static final int pass_liveness_permission_camera = 0x7f0802f1;
        public static final int pass_liveness_put_face_round = 0x7f0802f2;
        public static final int pass_liveness_recog_fail_dialog_msg = 0x7f0802f3;
        public static final int pass_liveness_recog_loading = 0x7f0802f4;
        public static final int pass_liveness_recoging = 0x7f0802f5;
        public static final int pass_liveness_record_video_no_audio_permission = 0x7f0802f6;
        public static final int pass_liveness_title_text = 0x7f0802f7;
        public static final int pass_liveness_tofar_from_camera = 0x7f0802f8;
        public static final int pass_liveness_tonear_from_camera = 0x7f0802f9;
        public static final int pass_liveness_video_guide_start_recog = 0x7f0802fa;
        public static final int pass_liveness_video_record_failed = 0x7f0802fb;
        /**
         * All four phone permission fields are blank finals, assigned 0x7f080304 to 0x7f080307.
         * None of them can be a case label, and the first read of any one initializes StringIds.
         */
        public static final int phone_permission_dialog_hint;
        public static final int phone_permission_dialog_title;
        public static final int phone_permission_guide_dialog_hint;
        public static final int phone_permission_guide_dialog_title;
        public static final int plugin_baidushucheng_tip = 0x7f08030a;
        public static final int plugin_baiduyuedu_download_error = 0x7f08030b;
        public static final int plugin_baiduyuedu_downloading = 0x7f08030c;
        public static final int plugin_baiduyuedu_tip = 0x7f08030d;
        public static final int plugin_baiduyuedu_title = 0x7f08030e;
        /**
         * plugin_download is 0x7f080310 and plugin_download_nosize is 0x7f080312, with no field at
         * 0x7f080311. Likewise 0x7f080318 is unused between plugin_general_download_btn_promp and
         * plugin_general_download_immediately_text.
         */
        public static final int plugin_download = 0x7f080310;
        public static final int plugin_download_nosize = 0x7f080312;
        public static final int plugin_download_recommend = 0x7f080313;
        public static final int plugin_downloading = 0x7f080314;
        public static final int plugin_general_download_btn_error_text = 0x7f080315;
        public static final int plugin_general_download_btn_net_error_text = 0x7f080316;
        public static final int plugin_general_download_btn_promp = 0x7f080317;
        public static final int plugin_general_download_immediately_text = 0x7f080319;
        public static final int plugin_general_download_promp = 0x7f08031a;
        public static final int plugin_general_installing_text = 0x7f08031b;
        public static final int plugin_install_error = 0x7f08031c;
        public static final int plugin_installing = 0x7f08031e;
        public static final int plugin_notdownload_tip = 0x7f080320;
        public static final int plugin_novel_tip = 0x7f080321;
        public static final int plugin_title = 0x7f080324;
        public static final int plugin_title_barcode = 0x7f080325;
        public static final int plugin_title_voicesearch = 0x7f080326;
        public static final int preference = 0x7f08033b;
        public static final int push_installed_notification = 0x7f080342;
        public static final int push_noneed_download_downloaded_notification = 0x7f080345;
        public static final int report_response = 0x7f080363;
        public static final int request_permission_dialog_cancel = 0x7f080364;
        public static final int request_permission_dialog_guide = 0x7f080365;
        public static final int request_permission_dialog_submit = 0x7f080366;
        public static final int res_error = 0x7f080371;
        public static final int res_error_report = 0x7f080372;
        public static final int resume = 0x7f080373;
        public static final int sapi_app_name = 0x7f08037e;
        /**
         * The sapi_common_ and sapi_sdk_common_ fields are distinct sets with matching suffixes.
         * For example, sapi_common_loading_timeout is 0x7f080381 and
         * sapi_sdk_common_loading_timeout is 0x7f08039b. Picking the wrong prefix still compiles.
         */
        public static final int sapi_common_loading_timeout = 0x7f080381;
        public static final int sapi_common_network_unavailable = 0x7f080382;
        public static final int sapi_common_retry_btn_text = 0x7f080383;
        public static final int sapi_common_setting_btn_text = 0x7f080384;
        public static final int sapi_sdk_account_center_cancel = 0x7f080386;
        public static final int sapi_sdk_account_center_day = 0x7f080387;
        public static final int sapi_sdk_account_center_month = 0x7f080388;
        public static final int sapi_sdk_account_center_ok = 0x7f080389;
        public static final int sapi_sdk_account_center_please_download_message_app = 0x7f08038a;
        public static final int sapi_sdk_account_center_please_relogin = 0x7f08038b;
        public static final int sapi_sdk_account_center_set_time_cancle = 0x7f08038c;
        public static final int sapi_sdk_account_center_set_time_ok = 0x7f08038d;
        public static final int sapi_sdk_account_center_voice_close = 0x7f08038e;
        public static final int sapi_sdk_account_center_voice_freeze = 0x7f08038f;
        public static final int sapi_sdk_account_center_voice_pending = 0x7f080390;
        public static final int sapi_sdk_account_center_voice_reg_after_face_verify = 0x7f080391;
        public static final int sapi_sdk_account_center_webview_title_common_problem = 0x7f080392;
        public static final int sapi_sdk_account_center_webview_title_online_service = 0x7f080393;
        public static final int sapi_sdk_account_center_year = 0x7f080394;
        public static final int sapi_sdk_alert_dialog_change_environment = 0x7f080395;
        public static final int sapi_sdk_alert_dialog_default_msg_text = 0x7f080396;
        public static final int sapi_sdk_cancel = 0x7f080397;
        public static final int sapi_sdk_change_pwd_success = 0x7f080398;
        public static final int sapi_sdk_common_back_btn_text = 0x7f080399;
        public static final int sapi_sdk_common_invalid_params = 0x7f08039a;
        public static final int sapi_sdk_common_loading_timeout = 0x7f08039b;
        public static final int sapi_sdk_common_network_unavailable = 0x7f08039c;
        public static final int sapi_sdk_common_retry_btn_text = 0x7f08039d;
        public static final int sapi_sdk_common_setting_btn_text = 0x7f08039e;
        public static final int sapi_sdk_face_login_switch_disable = 0x7f08039f;
        public static final int sapi_sdk_face_login_switch_enable = 0x7f0803a0;
        public static final int sapi_sdk_login_dialog_delete_account_btn_cancel = 0x7f0803a1;
        public static final int sapi_sdk_login_dialog_delete_account_btn_ok = 0x7f0803a2;
        public static final int sapi_sdk_login_dialog_delete_account_message = 0x7f0803a3;
        public static final int sapi_sdk_ok = 0x7f0803a4;
        public static final int sapi_sdk_pmn_cancel = 0x7f0803a5;
        public static final int sapi_sdk_pmn_msg_set_portrait = 0x7f0803a6;
        public static final int sapi_sdk_pmn_ok = 0x7f0803a7;
        public static final int sapi_sdk_pmn_title_set_portrait = 0x7f0803a8;
        public static final int sapi_sdk_share_account_prompt = 0x7f0803a9;
        public static final int sapi_sdk_sms_get_check_code = 0x7f0803aa;
        public static final int sapi_sdk_sms_hint_input_check_code = 0x7f0803ab;
        public static final int sapi_sdk_sms_hint_input_phone = 0x7f0803ac;
        public static final int sapi_sdk_sms_in_the_login = 0x7f0803ad;
        public static final int sapi_sdk_sms_prompt_phone_number_error = 0x7f0803ae;
        public static final int sapi_sdk_sms_re_get_check_code = 0x7f0803af;
        public static final int sapi_sdk_sms_second = 0x7f0803b0;
        public static final int sapi_sdk_title_account_center = 0x7f0803b1;
        public static final int sapi_sdk_title_fast_reg = 0x7f0803b2;
        public static final int sapi_sdk_title_filluprofile = 0x7f0803b3;
        public static final int sapi_sdk_title_forget_pwd = 0x7f0803b4;
        /**
         * The ten sapi_sdk_title_login_ fields, from the plain one at 0x7f0803b5 to the xiaomi one
         * at 0x7f0803be, are consecutive. The other sapi_sdk_title_ fields continue in order up to
         * 0x7f0803c4.
         */
        public static final int sapi_sdk_title_login = 0x7f0803b5;
        public static final int sapi_sdk_title_login_ck = 0x7f0803b6;
        public static final int sapi_sdk_title_login_hw = 0x7f0803b7;
        public static final int sapi_sdk_title_login_mz = 0x7f0803b8;
        public static final int sapi_sdk_title_login_qq = 0x7f0803b9;
        public static final int sapi_sdk_title_login_sina = 0x7f0803ba;
        public static final int sapi_sdk_title_login_txweibo = 0x7f0803bb;
        public static final int sapi_sdk_title_login_wanda = 0x7f0803bc;
        public static final int sapi_sdk_title_login_wx = 0x7f0803bd;
        public static final int sapi_sdk_title_login_xiaomi = 0x7f0803be;
        public static final int sapi_sdk_title_modify_pwd = 0x7f0803bf;
        public static final int sapi_sdk_title_operation_record = 0x7f0803c0;
        public static final int sapi_sdk_title_qr_login = 0x7f0803c1;
        public static final int sapi_sdk_title_real_name = 0x7f0803c2;
        public static final int sapi_sdk_title_register = 0x7f0803c3;
        public static final int sapi_sdk_title_sms_login = 0x7f0803c4;
        public static final int sapi_sdk_user_profile_sdcard_unavailable = 0x7f0803c5;
        public static final int search_hot_load_more = 0x7f0803d2;
        /**
         * The sensors set and the settings set below are entirely blank finals. They are assigned
         * 0x7f0803dd to 0x7f0803e0 and 0x7f0803e8 to 0x7f0803eb, so all eight ids are read from
         * StringIds at run time.
         */
        public static final int sensors_permission_dialog_hint;
        public static final int sensors_permission_dialog_title;
        public static final int sensors_permission_guide_dialog_hint;
        public static final int sensors_permission_guide_dialog_title;
        public static final int settings_permission_dialog_hint;
        public static final int settings_permission_dialog_title;
        public static final int settings_permission_guide_dialog_hint;
        public static final int settings_permission_guide_dialog_title;
        public static final int share_default_url = 0x7f0803fc;
        public static final int share_fail = 0x7f0803fd;
        public static final int share_fail_for_no_permission = 0x7f0803fe;
        public static final int share_succ = 0x7f0803ff;
        public static final int share_title = 0x7f080400;
        /**
         * The sms permission set is also all blank finals, with values 0x7f080414 to 0x7f080417
         * assigned at class initialization.
         */
        public static final int sms_permission_dialog_hint;
        public static final int sms_permission_dialog_title;
        public static final int sms_permission_guide_dialog_hint;
        public static final int sms_permission_guide_dialog_title;
        /**
         * sso_auth_fail_hint is 0x7f080256, far below its neighbours near 0x7f08041f. Its position
         * here follows its name, not its number. Code that wants ids in numeric order must sort
         * the values themselves.
         */
        public static final int sso_auth_fail_hint = 0x7f080256;
        public static final int sso_loading_hint_text = 0x7f08041f;
        public static final int sso_login_text = 0x7f080420;
        /**
         * Blank final, assigned 0x7f080421 between the constants 0x7f080420 and 0x7f080422 around
         * it. A blank final therefore does not signal a separate numeric range.
         */
        public static final int sso_net_error_hint;
        public static final int sso_oauth_permission_hint = 0x7f080422;
        public static final int sso_switch_username = 0x7f080423;
        public static final int sso_title_text = 0x7f080424;
        /**
         * The state and storage sets are blank finals with values 0x7f080427 to 0x7f08042a and
         * 0x7f080432 to 0x7f080435.
         */
        public static final int state_permission_dialog_hint;
        public static final int state_permission_dialog_title;
        public static final int state_permission_guide_dialog_hint;
        public static final int state_permission_guide_dialog_title;
        public static final int storage_permission_dialog_hint;
        public static final int storage_permission_dialog_title;
        public static final int storage_permission_guide_dialog_hint;
        public static final int storage_permission_guide_dialog_title;
        /**
         * time_last_week is 0x7f080453 and time_some_day_ago is 0x7f080456, so 0x7f080454 and
         * 0x7f080455 belong to no field here. time_yester_day jumps from 0x7f08045d to 0x7f080460.
         */
        public static final int time_last_week = 0x7f080453;
        public static final int time_some_day_ago = 0x7f080456;
        public static final int time_some_hours_ago = 0x7f080457;
        public static final int time_some_minutes_ago = 0x7f080458;
        public static final int time_some_month_ago = 0x7f080459;
        public static final int time_some_seconds_ago = 0x7f08045a;
        public static final int time_some_week_ago = 0x7f08045b;
        public static final int time_some_year_ago = 0x7f08045c;
        public static final int time_the_day_before_yester_day = 0x7f08045d;
        public static final int time_yester_day = 0x7f080460;
        public static final int titlebar_feedback = 0x7f080461;
        public static final int usage_open_guide_not_prompt = 0x7f080494;
        /**
         * The voice set is the last all-blank set, assigned 0x7f0804af to 0x7f0804b2. Its values
         * lie just below webview_loadfailed_message at 0x7f0804bd.
         */
        public static final int voice_permission_dialog_hint;
        public static final int voice_permission_dialog_title;
        public static final int voice_permission_guide_dialog_hint;
        public static final int voice_permission_guide_dialog_title;
        public static final int webview_loadfailed_message = 0x7f0804bd;
        public static final int webview_loading = 0x7f0804be;

        // assigned at class init, so these are not compile-time constants
        static {
            // These 42 assignments cover every blank final in StringIds. The first read of any one
            // of them runs the whole block and sets all 42 fields at once. Reading only constants
            // such as cancel never starts it.
            calendar_permission_guide_dialog_hint = 0x7f080083;
            calendar_permission_guide_dialog_title = 0x7f080084;
            camera_permission_guide_dialog_hint = 0x7f080087;
            camera_permission_guide_dialog_title = 0x7f080088;
            cant_open_setting_page = 0x7f080091;
            contacts_permission_dialog_hint = 0x7f0800d9;
            contacts_permission_dialog_title = 0x7f0800da;
            contacts_permission_guide_dialog_hint = 0x7f0800db;
            contacts_permission_guide_dialog_title = 0x7f0800dc;
            // libui_app_name gets 0x7f080000, placed here by name order among the assignments.
            // Each statement writes a different field, so the order of lines in this block does
            // not change any result.
            libui_app_name = 0x7f080000;
            location_permission_dialog_title = 0x7f080244;
            location_permission_guide_dialog_hint = 0x7f080245;
            location_permission_guide_dialog_title = 0x7f080246;
            phone_permission_dialog_hint = 0x7f080304;
            phone_permission_dialog_title = 0x7f080305;
            phone_permission_guide_dialog_hint = 0x7f080306;
            phone_permission_guide_dialog_title = 0x7f080307;
            sensors_permission_dialog_hint = 0x7f0803dd;
            sensors_permission_dialog_title = 0x7f0803de;
            sensors_permission_guide_dialog_hint = 0x7f0803df;
            sensors_permission_guide_dialog_title = 0x7f0803e0;
            settings_permission_dialog_hint = 0x7f0803e8;
            settings_permission_dialog_title = 0x7f0803e9;
            settings_permission_guide_dialog_hint = 0x7f0803ea;
            settings_permission_guide_dialog_title = 0x7f0803eb;
            sms_permission_dialog_hint = 0x7f080414;
            sms_permission_dialog_title = 0x7f080415;
            sms_permission_guide_dialog_hint = 0x7f080416;
            sms_permission_guide_dialog_title = 0x7f080417;
            sso_net_error_hint = 0x7f080421;
            state_permission_dialog_hint = 0x7f080427;
            state_permission_dialog_title = 0x7f080428;
            state_permission_guide_dialog_hint = 0x7f080429;
            state_permission_guide_dialog_title = 0x7f08042a;
            storage_permission_dialog_hint = 0x7f080432;
            storage_permission_dialog_title = 0x7f080433;
            storage_permission_guide_dialog_hint = 0x7f080434;
            storage_permission_guide_dialog_title = 0x7f080435;
            voice_permission_dialog_hint = 0x7f0804af;
            voice_permission_dialog_title = 0x7f0804b0;
            voice_permission_guide_dialog_hint = 0x7f0804b1;
            voice_permission_guide_dialog_title = 0x7f0804b2;
        }
    }

    /**
     * 控件ID
     *
     */
    public static final class ViewIds {

        /**
         * Every ViewIds value has the high half 0x7f0e. Normal (0x7f0e006e) and normal
         * (0x7f0e005e) are two fields, because Java names are case-sensitive. Typing the wrong
         * case compiles and yields the other id.
         */
        public static final int FillInner = 0x7f0e006c;
        public static final int FillInnerArc = 0x7f0e006d;
        public static final int Normal = 0x7f0e006e;
        public static final int all = 0x7f0e0079;
        /**
         * auto is 0x7f0e006b, below all just above it at 0x7f0e0079, and bottom below it is
         * 0x7f0e0046. Values in ViewIds do not rise with position.
         */
        public static final int auto = 0x7f0e006b;
        public static final int bottom = 0x7f0e0046;
        public static final int btn_cancel = 0x7f0e0172;
        /**
         * btn_network_settings and btn_retry are blank finals set to 0x7f0e0474 and 0x7f0e0473.
         * retry_button further down is a separate constant at 0x7f0e06ce. These are three
         * unrelated fields despite the shared word.
         */
        public static final int btn_network_settings;
        public static final int btn_retry;
        public static final int center = 0x7f0e006f;
        public static final int center_horizontal = 0x7f0e0070;
        public static final int center_vertical = 0x7f0e0071;
        public static final int change_account_btn;
        /**
         * check_box (0x7f0e02a1) and checkbox (0x7f0e0006) are different fields. checkbox holds
         * the smallest value in ViewIds. An underscore is the only difference in the names.
         */
        public static final int check_box = 0x7f0e02a1;
        public static final int check_code = 0x7f0e0489;
        public static final int check_network = 0x7f0e06cf;
        public static final int checkbox = 0x7f0e0006;
        public static final int checkbox_txt = 0x7f0e02a2;
        public static final int clip_horizontal = 0x7f0e0075;
        public static final int clip_vertical = 0x7f0e0076;
        public static final int code_container = 0x7f0e0487;
        public static final int constrastLoadingView = 0x7f0e0464;
        public static final int dialog_container = 0x7f0e05d9;
        public static final int dialog_loading_view = 0x7f0e0475;
        public static final int dialog_msg = 0x7f0e044c;
        public static final int dialog_title = 0x7f0e044b;
        public static final int disableHome = 0x7f0e0060;
        public static final int end = 0x7f0e0047;
        public static final int enterAlways = 0x7f0e0066;
        public static final int enterAlwaysCollapsed = 0x7f0e0067;
        public static final int exitUntilCollapsed = 0x7f0e0068;
        public static final int fill = 0x7f0e0077;
        public static final int fill_horizontal = 0x7f0e0078;
        public static final int fill_vertical = 0x7f0e0072;
        public static final int fixed = 0x7f0e0087;
        public static final int get_code = 0x7f0e048a;
        public static final int glide_custom_view_target_tag = 0x7f0e001c;
        public static final int glide_image_tag = 0x7f0e001d;
        public static final int go_network_setting = 0x7f0e06d0;
        public static final int homeAsUp = 0x7f0e0061;
        public static final int img_face_recognized_state = 0x7f0e045d;
        public static final int iv_pose_bg = 0x7f0e045f;
        public static final int iv_pose_warning_tip = 0x7f0e0462;
        public static final int iv_recog_circle = 0x7f0e0457;
        public static final int iv_recog_logo = 0x7f0e0458;
        public static final int last_layout = 0x7f0e04a2;
        public static final int layout_pose_tip = 0x7f0e045e;
        public static final int layout_pose_warning = 0x7f0e0461;
        public static final int left = 0x7f0e0048;
        /**
         * The libui_ panel ids lie between 0x7f0e049a and 0x7f0e04a7. They are interleaved with
         * last_layout (0x7f0e04a2), mid_line_h (0x7f0e04a4) and mid_layout (0x7f0e04a6), so that
         * block of numbers is not reserved for the libui_ prefix.
         */
        public static final int libui_buttonPanel = 0x7f0e04a1;
        public static final int libui_cancel = 0x7f0e04a5;
        public static final int libui_contentPanel = 0x7f0e049d;
        public static final int libui_custom = 0x7f0e04a0;
        public static final int libui_customPanel = 0x7f0e049f;
        public static final int libui_message = 0x7f0e049e;
        public static final int libui_mid = 0x7f0e04a7;
        public static final int libui_ok = 0x7f0e04a3;
        public static final int libui_parentPanel = 0x7f0e049a;
        public static final int libui_title = 0x7f0e049c;
        public static final int libui_topPanel = 0x7f0e049b;
        public static final int listMode = 0x7f0e005d;
        /**
         * list_description and list_select are blank finals, assigned 0x7f0e0667 and 0x7f0e0666.
         * Their numbers sit in the sso_ block, not near the other l-named fields.
         */
        public static final int list_description;
        public static final int list_select;
        public static final int loading_container = 0x7f0e0485;
        public static final int loading_imageView = 0x7f0e022d;
        public static final int loading_imageView_bg = 0x7f0e022c;
        public static final int mid_layout = 0x7f0e04a6;
        public static final int mid_line_h = 0x7f0e04a4;
        public static final int mid_line_v = 0x7f0e0173;
        public static final int mini = 0x7f0e007a;
        public static final int msg_text = 0x7f0e044e;
        public static final int multiply = 0x7f0e0089;
        /**
         * By value the three button ids run negative 0x7f0e0454, positive 0x7f0e0455, neutral
         * 0x7f0e0456. By declaration order they run negative, neutral, positive.
         */
        public static final int negative_btn = 0x7f0e0454;
        public static final int neutral_btn = 0x7f0e0456;
        public static final int none = 0x7f0e005b;
        public static final int normal = 0x7f0e005e;
        public static final int parallax = 0x7f0e0073;
        public static final int phone = 0x7f0e0484;
        public static final int pin = 0x7f0e0074;
        public static final int plugin_layout = 0x7f0e057b;
        public static final int positive_btn = 0x7f0e0455;
        public static final int progressBar1 = 0x7f0e0476;
        public static final int progress_bar = 0x7f0e0486;
        public static final int prompt = 0x7f0e048b;
        /**
         * The six request_permission_dialog_ view ids fall into two ranges: buttons and divider at
         * 0x7f0e0143 and 0x7f0e0142, and the other four at 0x7f0e05da to 0x7f0e05dd.
         */
        public static final int request_permission_dialog_buttons = 0x7f0e0143;
        /**
         * StringIds has fields with the same simple names, request_permission_dialog_cancel at
         * 0x7f080364 and submit at 0x7f080366. Only the qualifier decides whether a caller gets a
         * string id or a view id.
         */
        public static final int request_permission_dialog_cancel = 0x7f0e05dc;
        public static final int request_permission_dialog_divider = 0x7f0e0142;
        public static final int request_permission_dialog_hint = 0x7f0e05db;
        public static final int request_permission_dialog_submit = 0x7f0e05dd;
        public static final int request_permission_dialog_title = 0x7f0e05da;
        public static final int retry_button = 0x7f0e06ce;
        public static final int right = 0x7f0e0049;
        public static final int rim_base_toast_icon = 0x7f0e0553;
        public static final int rim_base_toast_message = 0x7f0e0554;
        public static final int root_view = 0x7f0e00c6;
        public static final int sapi_bio_title_btn_left = 0x7f0e0465;
        public static final int sapi_bio_title_btn_right = 0x7f0e0467;
        public static final int sapi_bio_title_text = 0x7f0e0466;
        public static final int sapi_bottom_back = 0x7f0e046f;
        public static final int sapi_layout_bottom_back = 0x7f0e046e;
        public static final int sapi_point1 = 0x7f0e0451;
        public static final int sapi_point2 = 0x7f0e0452;
        public static final int sapi_sdk_title_bar = 0x7f0e0478;
        public static final int sapi_share_account_displayname = 0x7f0e0481;
        public static final int sapi_share_account_iv = 0x7f0e047a;
        public static final int sapi_share_account_ok_btn = 0x7f0e0482;
        public static final int sapi_share_account_portrait = 0x7f0e0480;
        public static final int sapi_share_account_prompt = 0x7f0e047f;
        /**
         * Four fields here spell the word as accout, while the neighbouring sapi_share_account_
         * fields spell account. The compiler treats the names as unrelated, so callers must match
         * each spelling exactly.
         */
        public static final int sapi_share_accout_from_icon = 0x7f0e047c;
        public static final int sapi_share_accout_from_name = 0x7f0e047b;
        public static final int sapi_share_accout_to_icon = 0x7f0e047d;
        public static final int sapi_share_accout_to_name = 0x7f0e047e;
        public static final int sapi_share_content = 0x7f0e0479;
        public static final int sapi_title_bg_layout = 0x7f0e048c;
        public static final int sapi_title_layout = 0x7f0e045b;
        /**
         * Blank final, assigned 0x7f0e0492. It is a view id, distinct from
         * LayoutIds.layout_sapi_webview at 0x7f0400fb.
         */
        public static final int sapi_webview;
        public static final int sc_fingerprint_dialog_confirm_btn_splitter = 0x7f0e045a;
        public static final int screen = 0x7f0e008a;
        public static final int scroll = 0x7f0e0069;
        public static final int scrollable = 0x7f0e0088;
        public static final int separate_line = 0x7f0e0488;
        public static final int showCustom = 0x7f0e0062;
        public static final int showHome = 0x7f0e0063;
        public static final int showTitle = 0x7f0e0064;
        public static final int snap = 0x7f0e006a;
        public static final int src_atop = 0x7f0e008b;
        public static final int src_in = 0x7f0e008c;
        public static final int src_over = 0x7f0e008d;
        /**
         * ssoAuth is camel-cased unlike its neighbours and is a blank final set to 0x7f0e0662 in
         * the static block.
         */
        public static final int ssoAuth;
        public static final int sso_account = 0x7f0e065e;
        public static final int sso_loading_hint = 0x7f0e0664;
        /**
         * The values 0x7f0e0658 to 0x7f0e0667 are all taken by 16 fields: 5 constants and 11 blank
         * finals. Some of them lack the sso prefix, such as change_account_btn and list_select.
         * This field is spelled oath while sso_oauth_back_btn just below, at 0x7f0e0659, is
         * spelled oauth.
         */
        public static final int sso_oath_tilebar = 0x7f0e0658;
        public static final int sso_oauth_back_btn;
        public static final int sso_permission_list;
        public static final int sso_permission_list_loading;
        public static final int sso_portrait;
        public static final int sso_third_part_divider = 0x7f0e065d;
        public static final int sso_title_text = 0x7f0e065a;
        public static final int sso_username;
        public static final int start = 0x7f0e004a;
        public static final int stub_bottom_back = 0x7f0e0483;
        public static final int tabMode = 0x7f0e005f;
        /**
         * thirdparty_app_logo and thirdparty_app_name are blank finals at 0x7f0e065b and
         * 0x7f0e065c. They sit inside that sso_ range.
         */
        public static final int thirdparty_app_logo;
        public static final int thirdparty_app_name;
        public static final int time_out_dialog_msg = 0x7f0e044d;
        public static final int tipTextView = 0x7f0e0477;
        public static final int title = 0x7f0e0041;
        public static final int title_btn_left_iv = 0x7f0e048e;
        public static final int title_btn_left_tv = 0x7f0e048f;
        public static final int title_btn_right = 0x7f0e0490;
        public static final int title_left_btn_layout = 0x7f0e048d;
        public static final int title_right_close = 0x7f0e0491;
        /**
         * title_text (0x7f0e0459), sso_title_text (0x7f0e065a) and sapi_bio_title_text
         * (0x7f0e0466) are three separate view ids. StringIds.sso_title_text is yet another value,
         * 0x7f080424.
         */
        public static final int title_text = 0x7f0e0459;
        public static final int top = 0x7f0e004b;
        public static final int tv_pose_tip = 0x7f0e0460;
        public static final int tv_pose_warning_tip = 0x7f0e0463;
        public static final int tv_recog_msg1 = 0x7f0e0450;
        public static final int unrecognized_dialog = 0x7f0e044f;
        public static final int useLogo = 0x7f0e0065;
        public static final int view = 0x7f0e0146;
        public static final int view_offset_helper = 0x7f0e0044;
        public static final int view_switcher = 0x7f0e0453;
        /**
         * This webview_error is a view id. LayoutIds.webview_error is 0x7f0401d3, and the two
         * numbers are never interchangeable.
         */
        public static final int webview_error = 0x7f0e04d4;
        public static final int webview_error_msg = 0x7f0e04d6;
        public static final int webview_loading_layout = 0x7f0e022b;
        public static final int webview_loading_text = 0x7f0e022e;
        public static final int xfordview = 0x7f0e045c;

        // assigned at class init, so these are not compile-time constants
        static {
            // These 14 assignments are every blank final in ViewIds, and the first read of any one
            // runs them all. btn_retry gets 0x7f0e0473, one below btn_network_settings, so line
            // order here is not numeric order. Line order does not matter because each line writes
            // its own field.
            btn_network_settings = 0x7f0e0474;
            btn_retry = 0x7f0e0473;
            change_account_btn = 0x7f0e0661;
            list_description = 0x7f0e0667;
            list_select = 0x7f0e0666;
            sapi_webview = 0x7f0e0492;
            ssoAuth = 0x7f0e0662;
            sso_oauth_back_btn = 0x7f0e0659;
            sso_permission_list = 0x7f0e0665;
            sso_permission_list_loading = 0x7f0e0663;
            sso_portrait = 0x7f0e065f;
            sso_username = 0x7f0e0660;
            thirdparty_app_logo = 0x7f0e065b;
            thirdparty_app_name = 0x7f0e065c;
        }
    }

    /**
     * 图片ID
     *
     */
    public static final class DrawableIds {

        /**
         * Every DrawableIds value has the high half 0x7f02. Apart from the two blank finals near
         * the sso_ group, each field here is a constant, so switch statements over drawable ids
         * may label cases with nearly all of them.
         */
        public static final int app_detail_download_bg_normal = 0x7f020017;
        public static final int app_detail_download_bg_pressed = 0x7f020018;
        public static final int appsearch_background_default = 0x7f020046;
        public static final int attention_empty_black = 0x7f02004b;
        public static final int attention_empty_white = 0x7f02004c;
        /**
         * Fields whose names differ only by black or white are far apart in value. For example,
         * black_setting_off is 0x7f02005b and white_setting_off is 0x7f020448. Code choosing
         * between such a pair must reference both fields; it cannot add an offset to one.
         */
        public static final int black_setting_off = 0x7f02005b;
        public static final int black_setting_on = 0x7f02005c;
        public static final int black_theme_occupied_circle_bg = 0x7f02005d;
        public static final int black_theme_occupied_round_bg = 0x7f02005e;
        public static final int black_theme_occupied_round_bg_4dp = 0x7f02005f;
        public static final int blank_page_retry_normal = 0x7f020060;
        public static final int blank_page_retry_pressed = 0x7f020061;
        public static final int blank_page_retry_selector = 0x7f020062;
        public static final int card_common_bg_normal = 0x7f020071;
        public static final int cardstore_feedback_pop_report_icon = 0x7f02007b;
        public static final int clean_checkbox_checked = 0x7f020082;
        public static final int clean_checkbox_disabled = 0x7f020083;
        public static final int clean_checkbox_group_btn = 0x7f020084;
        public static final int close_white = 0x7f020088;
        public static final int common_arrow_14dp = 0x7f02009a;
        public static final int common_arrow_14dp_normal = 0x7f02009b;
        public static final int common_arrow_14dp_pressed = 0x7f02009c;
        public static final int common_back_arrow = 0x7f02009f;
        public static final int common_box_choose_no_xh = 0x7f0200a9;
        public static final int common_card_bg = 0x7f0200b4;
        public static final int common_card_normal = 0x7f0200b5;
        public static final int common_card_pressed = 0x7f0200b6;
        public static final int common_empty_img_360_black = 0x7f0200c7;
        public static final int common_empty_img_360_white = 0x7f0200c8;
        /**
         * The eight common_filetype_ fields hold the consecutive values 0x7f0200c9 to 0x7f0200d0.
         * The name common_filetype_vedio must be written as it stands.
         */
        public static final int common_filetype_apk = 0x7f0200c9;
        public static final int common_filetype_music = 0x7f0200ca;
        public static final int common_filetype_others = 0x7f0200cb;
        public static final int common_filetype_pdf = 0x7f0200cc;
        public static final int common_filetype_pic = 0x7f0200cd;
        public static final int common_filetype_text = 0x7f0200ce;
        public static final int common_filetype_vedio = 0x7f0200cf;
        public static final int common_filetype_zip = 0x7f0200d0;
        public static final int common_more_arrow_gray_normal = 0x7f0200e6;
        public static final int common_titlebar_search_btn = 0x7f0200f5;
        public static final int custom_dialog_bg = 0x7f020102;
        public static final int custom_dialog_btn_selector = 0x7f020103;
        public static final int default_loading_error_data_black = 0x7f02010d;
        public static final int default_loading_error_data_white = 0x7f02010e;
        public static final int default_loading_error_net_black = 0x7f02010f;
        public static final int default_loading_error_net_white = 0x7f020110;
        public static final int design_fab_background = 0x7f020112;
        public static final int drawable_image_bg_0dp = 0x7f020125;
        public static final int drawable_image_bg_5dp = 0x7f020126;
        public static final int ellipse_noti_blue_bg = 0x7f020142;
        public static final int ellipse_noti_white_bg = 0x7f020143;
        public static final int faver_finish_btn_white = 0x7f0201bc;
        public static final int favor_btn_white = 0x7f0201bd;
        public static final int feedback_arrow_bottom_middle_black = 0x7f0201d4;
        public static final int feedback_arrow_bottom_middle_white = 0x7f0201d5;
        public static final int feedback_arrow_bottom_right_black = 0x7f0201d6;
        public static final int feedback_arrow_bottom_right_white = 0x7f0201d7;
        public static final int feedback_arrow_top_middle_black = 0x7f0201d8;
        public static final int feedback_arrow_top_middle_white = 0x7f0201d9;
        public static final int feedback_arrow_top_right_black = 0x7f0201da;
        public static final int feedback_arrow_top_right_white = 0x7f0201db;
        public static final int file_download_checkbox_checked = 0x7f0201dc;
        public static final int file_download_checkbox_normal = 0x7f0201dd;
        public static final int file_download_manager_checkbox_group_btn = 0x7f0201de;
        /**
         * The eight grey_ drawables run consecutively from 0x7f020213 to 0x7f02021a. They
         * alternate between plain names and _4dp names.
         */
        public static final int grey_round_bg = 0x7f020213;
        public static final int grey_round_bg_4dp = 0x7f020214;
        public static final int grey_solid_round_bg = 0x7f020215;
        public static final int grey_solid_round_bg_4dp = 0x7f020216;
        public static final int grey_solid_round_bg_normal = 0x7f020217;
        public static final int grey_solid_round_bg_normal_4dp = 0x7f020218;
        public static final int grey_solid_round_bg_pressed = 0x7f020219;
        public static final int grey_solid_round_bg_pressed_4dp = 0x7f02021a;
        public static final int high_down_bg_black = 0x7f020227;
        public static final int high_down_bg_white = 0x7f020228;
        public static final int high_down_fail_black = 0x7f020229;
        public static final int high_down_fail_white = 0x7f02022a;
        public static final int home_logo_black = 0x7f020233;
        public static final int home_logo_white = 0x7f020234;
        public static final int icon_adv_black = 0x7f020238;
        public static final int icon_adv_white = 0x7f020239;
        public static final int icon_comment_black = 0x7f02023a;
        public static final int icon_comment_gray = 0x7f02023b;
        public static final int icon_default_doc = 0x7f02023c;
        public static final int icon_default_music = 0x7f02023d;
        public static final int icon_default_txt = 0x7f02023e;
        public static final int icon_default_video = 0x7f02023f;
        public static final int icon_post_button_black = 0x7f020242;
        public static final int icon_post_button_white = 0x7f020243;
        public static final int icon_share_gray = 0x7f020244;
        public static final int icon_unlike = 0x7f020245;
        public static final int iv_setting_pass = 0x7f020253;
        public static final int libui_comment_rating_bar = 0x7f020266;
        public static final int libui_comment_rating_bar_empty = 0x7f020267;
        public static final int libui_comment_rating_bar_full = 0x7f020268;
        public static final int libui_common_bg_button = 0x7f020269;
        public static final int libui_common_bg_checkbox = 0x7f02026a;
        public static final int libui_dx_loading_dialog_rotate = 0x7f02027f;
        public static final int libui_dx_loading_dialog_rotate_img = 0x7f020280;
        public static final int libui_floating_bg = 0x7f020281;
        public static final int libui_icon = 0x7f020282;
        public static final int libui_media_checkbox_normal = 0x7f020283;
        public static final int libui_media_checkbox_select = 0x7f020284;
        public static final int libui_messagecenter_more = 0x7f020287;
        public static final int libui_messagecenter_more_normal = 0x7f020288;
        public static final int libui_messagecenter_more_pressed = 0x7f020289;
        public static final int libui_silent_update_app_select_n = 0x7f02028c;
        public static final int libui_silent_update_app_select_p = 0x7f02028d;
        public static final int libui_titlebar_black_back_arrow_normal = 0x7f02029c;
        public static final int libui_titlebar_black_back_arrow_pressed = 0x7f02029d;
        public static final int libui_titlebar_close_normal = 0x7f0202a2;
        public static final int libui_titlebar_close_pressed = 0x7f0202a3;
        public static final int libui_titlebar_close_selector = 0x7f0202a4;
        public static final int libui_titlebar_search_normal = 0x7f0202a5;
        public static final int libui_titlebar_search_pressed = 0x7f0202a6;
        public static final int libui_titlebar_search_selector = 0x7f0202a7;
        public static final int libui_titlebar_share_button_normal = 0x7f0202a9;
        public static final int libui_titlebar_share_button_pressed = 0x7f0202aa;
        public static final int libui_titlebar_share_selector = 0x7f0202ab;
        public static final int libui_titlebar_subscribe = 0x7f0202ac;
        public static final int msg_center_empty_img_black = 0x7f0202ca;
        public static final int msg_center_empty_img_white = 0x7f0202cb;
        public static final int notification_white_icon = 0x7f0202f4;
        public static final int pass_bio_toast_bg = 0x7f020308;
        /**
         * The 20 pass_liveness_ drawables take the 20 consecutive values 0x7f020309 to 0x7f02031c,
         * directly after pass_bio_toast_bg at 0x7f020308.
         */
        public static final int pass_liveness_back = 0x7f020309;
        public static final int pass_liveness_btn_disable_rounded_rect = 0x7f02030a;
        public static final int pass_liveness_btn_nor_rounded_rect = 0x7f02030b;
        public static final int pass_liveness_btn_press_rounded_rect = 0x7f02030c;
        public static final int pass_liveness_camera_flash_closed = 0x7f02030d;
        public static final int pass_liveness_cancel = 0x7f02030e;
        public static final int pass_liveness_dialog_background_opaque = 0x7f02030f;
        public static final int pass_liveness_dialog_background_transparent = 0x7f020310;
        public static final int pass_liveness_dialog_bg = 0x7f020311;
        public static final int pass_liveness_dialog_btn_selector = 0x7f020312;
        public static final int pass_liveness_face_recognizing_waring = 0x7f020313;
        public static final int pass_liveness_icon_loading_spinner = 0x7f020314;
        public static final int pass_liveness_loading_circle2 = 0x7f020315;
        public static final int pass_liveness_loading_logo = 0x7f020316;
        public static final int pass_liveness_loading_spinner_animator = 0x7f020317;
        public static final int pass_liveness_recog_face_failed = 0x7f020318;
        public static final int pass_liveness_recog_face_mask = 0x7f020319;
        public static final int pass_liveness_recog_face_successed = 0x7f02031a;
        public static final int pass_liveness_recognized_time_out_guide = 0x7f02031b;
        public static final int pass_liveness_toast_bg = 0x7f02031c;
        public static final int personal_center_msg_bg = 0x7f020321;
        public static final int personal_setting_checkbox_black = 0x7f020323;
        public static final int personal_setting_checkbox_white = 0x7f020324;
        public static final int personal_tab_setting_off = 0x7f020325;
        public static final int personal_tab_setting_on = 0x7f020326;
        public static final int personcenter_more = 0x7f02032f;
        public static final int plugin_download_img = 0x7f02033b;
        public static final int plugin_download_loading_view_black = 0x7f02033d;
        public static final int plugin_download_loading_view_white = 0x7f02033e;
        public static final int post_group_background = 0x7f02034e;
        public static final int recyclerview_divider_f9f9fb_18dp = 0x7f02036b;
        public static final int request_permission_dialog_bg = 0x7f020370;
        /**
         * sapi_btn_ (0x7f02037b to 0x7f02037e) and sapi_sdk_btn_ (0x7f020383 to 0x7f020386) are
         * parallel sets with matching suffixes. The wrong prefix still compiles.
         */
        public static final int sapi_btn_disabled = 0x7f02037b;
        public static final int sapi_btn_normal = 0x7f02037c;
        public static final int sapi_btn_pressed = 0x7f02037d;
        public static final int sapi_btn_selector = 0x7f02037e;
        public static final int sapi_icon_connection_failed = 0x7f02037f;
        public static final int sapi_icon_network_unavailable = 0x7f020380;
        public static final int sapi_sdk_bottom_back = 0x7f020381;
        public static final int sapi_sdk_btn_back = 0x7f020382;
        public static final int sapi_sdk_btn_disabled = 0x7f020383;
        public static final int sapi_sdk_btn_normal = 0x7f020384;
        public static final int sapi_sdk_btn_pressed = 0x7f020385;
        public static final int sapi_sdk_btn_selector = 0x7f020386;
        public static final int sapi_sdk_btn_sms_login_countdown = 0x7f020387;
        public static final int sapi_sdk_default_portrait = 0x7f020388;
        public static final int sapi_sdk_dialog_background_opaque = 0x7f020389;
        public static final int sapi_sdk_dialog_btn_selector = 0x7f02038a;
        public static final int sapi_sdk_dialog_loading = 0x7f02038b;
        public static final int sapi_sdk_dialog_loading_img = 0x7f02038c;
        public static final int sapi_sdk_icon_connection_failed = 0x7f02038d;
        public static final int sapi_sdk_icon_network_unavailable = 0x7f02038e;
        public static final int sapi_sdk_loading_dialog_bg = 0x7f02038f;
        public static final int sapi_sdk_negative_btn_normal = 0x7f020390;
        public static final int sapi_sdk_negative_btn_pressed = 0x7f020391;
        public static final int sapi_sdk_negative_btn_selector = 0x7f020392;
        public static final int sapi_sdk_positive_btn_normal = 0x7f020393;
        public static final int sapi_sdk_positive_btn_pressed = 0x7f020394;
        public static final int sapi_sdk_positive_btn_selector = 0x7f020395;
        public static final int sapi_sdk_share_account_ok_btn = 0x7f020396;
        public static final int sapi_sdk_share_exchange = 0x7f020397;
        public static final int sapi_sdk_sms_login_color_cursor = 0x7f020398;
        public static final int sapi_sdk_title_close = 0x7f020399;
        public static final int search_baidu = 0x7f02039d;
        public static final int search_history_close = 0x7f0203a9;
        public static final int selector_feedback_pop_item_black = 0x7f0203b0;
        public static final int selector_feedback_pop_item_white = 0x7f0203b1;
        public static final int shape_app_detail_gift_bg_black = 0x7f0203be;
        public static final int shape_app_detail_gift_bg_white = 0x7f0203bf;
        public static final int shape_feedback_pop_item_bg_black = 0x7f0203c7;
        public static final int shape_feedback_pop_item_bg_pressed_black = 0x7f0203c8;
        public static final int shape_feedback_pop_item_bg_pressed_white = 0x7f0203c9;
        public static final int shape_feedback_pop_item_bg_white = 0x7f0203ca;
        public static final int shape_feedback_pop_no_care_bg_black = 0x7f0203cb;
        public static final int shape_feedback_pop_no_care_bg_white = 0x7f0203cc;
        public static final int shape_feedback_toast_bg_black_theme = 0x7f0203cd;
        public static final int shape_feedback_toast_bg_white_theme = 0x7f0203ce;
        public static final int shape_round_occur_bg = 0x7f0203dc;
        public static final int shape_splash_bg = 0x7f0203de;
        public static final int sso_checkbox_checked = 0x7f0203f0;
        public static final int sso_checkbox_disable = 0x7f0203f1;
        public static final int sso_checkbox_style = 0x7f0203f2;
        public static final int sso_checkbox_unchecked = 0x7f0203f3;
        public static final int sso_common_arrow_10dp_pressed = 0x7f0203f4;
        public static final int sso_common_loading = 0x7f0203f5;
        public static final int sso_loading_drawable = 0x7f0203f6;
        public static final int sso_login_btn = 0x7f0203f7;
        public static final int sso_login_btn_bg = 0x7f0203f8;
        public static final int sso_login_btn_bg_disable = 0x7f0203f9;
        public static final int sso_login_btn_bg_pressed = 0x7f0203fa;
        /**
         * These two blank finals are assigned 0x7f0203fb and 0x7f0203fc. That fills the slot
         * between sso_login_btn_bg_pressed at 0x7f0203fa and sso_switch_account_bg at 0x7f0203fd.
         */
        public static final int sso_personal_login_head_login;
        public static final int sso_personal_login_head_login_overlap;
        public static final int sso_switch_account_bg = 0x7f0203fd;
        public static final int sso_switch_account_bg_pressed = 0x7f0203fe;
        public static final int sso_switch_account_btn = 0x7f0203ff;
        public static final int sso_title_back = 0x7f020400;
        public static final int tempicon = 0x7f02040f;
        public static final int video_play = 0x7f020437;
        public static final int white_setting_off = 0x7f020448;
        public static final int white_setting_on = 0x7f020449;
        public static final int white_theme_occupied_circle_bg = 0x7f02044a;
        /**
         * yellow_round_solid_bg, 0x7f02044c, holds the largest value in DrawableIds.
         */
        public static final int yellow_round_bg = 0x7f02044b;
        public static final int yellow_round_solid_bg = 0x7f02044c;

        // assigned at class init, so these are not compile-time constants
        static {
            // Only these two DrawableIds fields depend on class initialization. Reading either one
            // from outside runs this block. Reads of every other field here are replaced with
            // literals by javac and do not initialize the class.
            sso_personal_login_head_login = 0x7f0203fb;
            sso_personal_login_head_login_overlap = 0x7f0203fc;
        }
    }
}
