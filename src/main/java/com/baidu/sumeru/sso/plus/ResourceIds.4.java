package com.baidu.sumeru.sso.plus;

/**
 * Layout and view resource ID constants.
 */
public final class ResourceIds {

    /**
     * Each ID follows Android's 0xPPTTEEEE resource layout: package byte 0x7f, type byte 0x04 for
     * this class, and a 16-bit entry index. For example, 0x7f040006 is package 0x7f, type 0x04,
     * entry 6. The values must match the generated resource table they index into, so none may be
     * renumbered here by hand.
     */
    public static final class Layout2 {
        /**
         * Entries are listed alphabetically, and the entry indices rise with them but skip numbers
         * (0x0006, 0x0007, 0x0008, ... 0x0010). A missing index has no constant here, so do not
         * fill a gap with a guessed value.
         */
        public static final int app_detail_bottom_container_layout = 0x7f040006;
        public static final int app_detail_content_layout = 0x7f040007;
        public static final int app_detail_coordinator_header_container = 0x7f040008;
        public static final int app_detail_gift_creator_layout = 0x7f040009;
        public static final int app_detail_group_layout = 0x7f04000a;
        public static final int app_detail_guide = 0x7f04000b;
        public static final int app_detail_header_video = 0x7f04000c;
        public static final int app_detail_rating = 0x7f04000d;
        public static final int app_detail_rating_distribution_item = 0x7f04000e;
        public static final int app_detail_recommend_video_creator_layout = 0x7f040010;
        public static final int app_detail_tag_layout = 0x7f040011;
        public static final int app_detail_today_card_layout = 0x7f040012;
        public static final int app_detail_wonderful_content_layout = 0x7f040013;
        public static final int app_game_detail_loading_layout = 0x7f040015;
        public static final int app_game_img_card_layout = 0x7f040016;
        public static final int app_game_video_card_layout = 0x7f040017;
        public static final int app_multi_img_card_layout = 0x7f040019;
        public static final int app_recommend_item = 0x7f04001b;
        public static final int app_score_layout = 0x7f04001c;
        public static final int app_shell_creator = 0x7f04001d;
        public static final int app_single_img_card_layout = 0x7f04001e;
        public static final int app_single_video_card_layout = 0x7f04001f;
        public static final int app_subscribe_common_layout = 0x7f040020;
        public static final int app_theme_card_layout = 0x7f040021;
        public static final int app_theme_view_item = 0x7f040022;
        public static final int app_topic_card_item = 0x7f040023;
        public static final int app_topic_card_layout = 0x7f040024;
        public static final int app_topic_card_layout_new = 0x7f040025;
        public static final int app_usage_layout = 0x7f040026;
        public static final int app_video_recommend_card_layout = 0x7f040027;
        public static final int appdetail_titlebar = 0x7f040028;
        public static final int appdetail_titlebar_popupwindow = 0x7f040029;
        /**
         * This is a blank final, assigned only in the static block below. Because it has no
         * initializer, it is not a compile-time constant. It cannot be a switch case label or an
         * annotation value, and callers read it at run time instead of having it inlined. Giving
         * it an initializer here as well would not compile, because a final may be assigned only
         * once.
         */
        public static final int attention_occupied_layout;
        public static final int attention_recommend_foot = 0x7f04002c;
        public static final int attention_recommend_head = 0x7f04002d;
        /**
         * Blank final, set in the static block to 0x7f04002e. It sits between
         * attention_recommend_head (0x7f04002d) and authority_float_layout (0x7f04002f), so the
         * alphabetical and numeric order still line up.
         */
        public static final int attention_theme_layout;
        public static final int authority_float_layout = 0x7f04002f;
        public static final int authority_img_layout = 0x7f040030;
        public static final int auto_install_dialoglayout = 0x7f040031;
        public static final int auto_install_feedback = 0x7f040032;
        public static final int banner_guide_card_item_new = 0x7f040034;
        public static final int bd_progress_dialog = 0x7f040037;
        public static final int bg_music_notify = 0x7f040038;
        public static final int blank = 0x7f040039;
        public static final int broad_app_image_card_layout = 0x7f04003a;
        public static final int card_group_detail_topping = 0x7f04003c;
        public static final int card_novel_single = 0x7f04003e;
        public static final int card_search_result_mini_program = 0x7f040040;
        public static final int card_search_result_tag_mini_program = 0x7f040041;
        public static final int cardstore_app_download_layout = 0x7f040043;
        public static final int classic_refresh_layout = 0x7f04004b;
        public static final int collection_action_view = 0x7f04004c;
        public static final int comment_details = 0x7f04004f;
        public static final int comment_empty_view = 0x7f040050;
        public static final int comment_introduce_card_item = 0x7f040051;
        public static final int comment_introduce_card_layout = 0x7f040052;
        public static final int comment_normal_layout = 0x7f040053;
        public static final int comment_reply_item = 0x7f040054;
        public static final int common_app_item_9 = 0x7f040055;
        public static final int common_app_item_9_info_line = 0x7f040056;
        public static final int common_app_item_info_line = 0x7f040057;
        public static final int common_app_item_recommend_line = 0x7f040058;
        public static final int common_app_item_title_line = 0x7f040059;
        public static final int common_app_list_item_new = 0x7f04005a;
        public static final int common_app_list_item_topic = 0x7f04005b;
        public static final int common_card_title_layout = 0x7f04005c;
        public static final int common_card_title_layout_new = 0x7f04005d;
        public static final int common_card_title_with_subtitle_layout = 0x7f04005e;
        public static final int common_clean_bottom_btnlayout = 0x7f04005f;
        public static final int common_item_empty = 0x7f040061;
        public static final int common_list_container_layout = 0x7f040063;
        public static final int common_loading = 0x7f040065;
        public static final int common_single_title_card = 0x7f040066;
        public static final int common_video_card = 0x7f040068;
        public static final int container_group_detail_header = 0x7f04006a;
        public static final int container_theme_header = 0x7f04006b;
        public static final int content_comment_layout = 0x7f04006c;
        /**
         * Blank final, set in the static block to 0x7f04006d, which falls between
         * content_comment_layout (0x7f04006c) and coordinator_container_layout (0x7f04006e).
         */
        public static final int content_msg_card_layout;
        public static final int coordinator_container_layout = 0x7f04006e;
        public static final int custom_toast_layout = 0x7f040070;
        public static final int danmu_item = 0x7f040071;
        public static final int design_layout_tab_icon = 0x7f040072;
        public static final int design_layout_tab_text = 0x7f040073;
        public static final int detail_comment_item = 0x7f040074;
        public static final int detail_introduction_default_item = 0x7f040075;
        public static final int detail_simple_entrance = 0x7f04007b;
        public static final int detail_thumb_imageview = 0x7f04007c;
        public static final int detail_video_imageview = 0x7f04007d;
        public static final int dialog_checkbox = 0x7f04007e;
        public static final int dialog_checkbox_view = 0x7f04007f;
        public static final int dialog_view_copy_gift = 0x7f040080;
        public static final int download_confirm_dialog = 0x7f040081;
        public static final int download_fail_lead = 0x7f040082;
        public static final int download_progress_layout = 0x7f040085;
        public static final int download_rect_progress_layput = 0x7f040086;
        public static final int download_toast_twoline_layout = 0x7f040087;
        public static final int feed_common_action_layout = 0x7f04008f;
        public static final int feed_detail_video_guide_view = 0x7f040090;
        public static final int feed_detail_video_play_controller_view = 0x7f040091;
        public static final int feed_small_video_card_layout = 0x7f040092;
        public static final int feed_video_detail_card = 0x7f040093;
        public static final int feed_video_detail_recommend_item = 0x7f040094;
        public static final int feedback_popup_view = 0x7f040097;
        public static final int feedlist_item_video = 0x7f040098;
        public static final int file_damage_content = 0x7f040099;
        public static final int float_guide_dblclick_scroll_top = 0x7f04009b;
        public static final int float_guide_download_manage = 0x7f04009c;
        public static final int float_guide_download_manage_nomenu = 0x7f04009d;
        public static final int float_guide_scroll_tab = 0x7f04009e;
        public static final int float_guide_scroll_top = 0x7f04009f;
        /**
         * Blank final. Its value, 0x7f0400a1, is fixed only when this class is initialized, so it
         * is not usable where the language requires a constant expression.
         */
        public static final int focus_item_layout;
        public static final int follow_infos_layout = 0x7f0400a2;
        public static final int game_occupied_layout = 0x7f0400a6;
        public static final int game_phone_subscribe_dialog = 0x7f0400a9;
        public static final int game_subscribe_common_gift_layout = 0x7f0400b6;
        public static final int game_subscribe_detail_bottom = 0x7f0400b7;
        public static final int game_subscribe_detail_coordinator_header_container = 0x7f0400b8;
        public static final int game_subscribe_special_gift_layout = 0x7f0400b9;
        public static final int game_subscribe_special_gift_layout_item = 0x7f0400ba;
        public static final int gesture_guide_layout = 0x7f0400bb;
        public static final int gift_from_item = 0x7f0400bc;
        public static final int group_detail_list_empty_view = 0x7f0400c6;
        public static final int group_detail_list_occupied_layout = 0x7f0400c7;
        public static final int group_detail_load_more_footer_the_end_view = 0x7f0400c8;
        public static final int group_detail_multi_tab_layout = 0x7f0400c9;
        public static final int group_detail_shell_occupied_layout = 0x7f0400ca;
        public static final int group_list_container_layout = 0x7f0400cb;
        public static final int guide_to_authority = 0x7f0400cd;
        public static final int guide_usage_dialog = 0x7f0400ce;
        public static final int high_down_resource_item_layout = 0x7f0400d0;
        public static final int highdown_guide_app_card_layout = 0x7f0400d1;
        public static final int homepage_occupied_layout = 0x7f0400da;
        public static final int horizontal_download_view_layout = 0x7f0400db;
        public static final int image_big_news_card = 0x7f0400dc;
        public static final int image_text_occupied_layout = 0x7f0400dd;
        public static final int install_finished = 0x7f0400de;
        public static final int item_group_detail_topping = 0x7f0400e0;
        public static final int layout_group_detail_componet = 0x7f0400e1;
        public static final int layout_notify = 0x7f0400e5;
        public static final int layout_pass_liveness_alert_dialog = 0x7f0400e6;
        public static final int layout_pass_liveness_constrast_loading = 0x7f0400e7;
        public static final int layout_pass_liveness_dialog_alert = 0x7f0400e8;
        public static final int layout_pass_liveness_dialog_loading = 0x7f0400e9;
        public static final int layout_pass_liveness_loading = 0x7f0400ea;
        public static final int layout_pass_liveness_recognize = 0x7f0400eb;
        public static final int layout_pass_liveness_title_bar = 0x7f0400ec;
        public static final int layout_recommend_card_bottom_view = 0x7f0400ed;
        public static final int layout_sapi_bottom_back_bar = 0x7f0400ee;
        /**
         * Blank final, set to 0x7f0400ef. It fills the slot between layout_sapi_bottom_back_bar
         * (0x7f0400ee) and layout_sapi_loading_timeout (0x7f0400f0).
         */
        public static final int layout_sapi_image_picker;
        public static final int layout_sapi_loading_timeout = 0x7f0400f0;
        public static final int layout_sapi_network_unavailable = 0x7f0400f1;
        public static final int layout_sapi_sdk_dialog_alert = 0x7f0400f2;
        public static final int layout_sapi_sdk_loading_dialog = 0x7f0400f3;
        public static final int layout_sapi_sdk_loading_timeout = 0x7f0400f4;
        public static final int layout_sapi_sdk_network_unavailable = 0x7f0400f5;
        public static final int layout_sapi_sdk_night_mode_mask = 0x7f0400f6;
        public static final int layout_sapi_sdk_share_activity = 0x7f0400f7;
        public static final int layout_sapi_sdk_sms_login_view = 0x7f0400f8;
        public static final int layout_sapi_sdk_title_bar = 0x7f0400f9;
        public static final int layout_sapi_sdk_webview_with_title_bar = 0x7f0400fa;
        public static final int layout_sapi_webview = 0x7f0400fb;
        public static final int layout_sapi_webview_with_title_bar = 0x7f0400fc;
        public static final int libui_circle_download_btn = 0x7f0400fd;
        public static final int libui_common_circle_download_btn = 0x7f0400fe;
        public static final int libui_custom_dialog = 0x7f0400ff;
        public static final int libui_custom_tab_indicator_item = 0x7f040100;
        public static final int libui_myapp_popwindow = 0x7f040101;
        public static final int libui_myapp_popwindow_item = 0x7f040102;
        public static final int libui_myapp_sorttype_item = 0x7f040103;
        public static final int libui_sorttype_popcontent = 0x7f040104;
        public static final int libui_sorttype_view = 0x7f040105;
        public static final int libui_titlebar = 0x7f040106;
        public static final int libui_titlebar_right_buttons = 0x7f040107;
        public static final int libui_titlebar_right_text_button2 = 0x7f040108;
        public static final int libui_titlebar_search_style_layout = 0x7f040109;
        public static final int like_button_view = 0x7f04010a;
        public static final int list_empty_view = 0x7f04010b;
        public static final int load_fail_page = 0x7f04010d;
        public static final int load_more_footer_error_view = 0x7f04010e;
        public static final int loading_and_fail_widget = 0x7f04010f;
        public static final int loading_suspend_layout = 0x7f040110;
        public static final int loadmore_blank = 0x7f040111;
        public static final int loadmore_listfooter = 0x7f040112;
        public static final int loadmore_listfooter_last = 0x7f040113;
        /**
         * Blank final, set in the static block. lookmore_layout gets 0x7f040115 and
         * main_title_person_center gets 0x7f04011a.
         */
        public static final int lookmore_layout;
        public static final int main_title_icon_tv = 0x7f040119;
        public static final int main_title_person_center;
        public static final int media_controller = 0x7f04011b;
        public static final int mini_program_card_layout = 0x7f04011c;
        public static final int mini_program_item_card = 0x7f04011d;
        public static final int mini_program_view_item = 0x7f04011e;
        /**
         * These three blank finals take consecutive entries 0x011f, 0x0120 and 0x0121. They run on
         * to multi_tab_list_controller_layout at 0x0122.
         */
        public static final int msg_center_empty_view;
        public static final int msg_center_occupied_layout;
        public static final int msg_readed_divider_card_layout;
        public static final int multi_tab_list_controller_layout = 0x7f040122;
        public static final int my_subscribe_list_common_card_layout = 0x7f040124;
        public static final int my_subscribe_titlebar = 0x7f040125;
        public static final int nest_tab_list_controller_layout = 0x7f040127;
        public static final int netflow_province_settings_item = 0x7f040128;
        public static final int notification_jumputil_layout = 0x7f04012d;
        public static final int notification_push_recommand_layout;
        public static final int operate_card_layout = 0x7f040130;
        public static final int pager_navigator_layout = 0x7f040133;
        public static final int pager_navigator_layout_no_scroll = 0x7f040134;
        public static final int pager_navigator_vertical_layout = 0x7f040135;
        public static final int pass_bio_toast_tips = 0x7f040136;
        /**
         * These four are blank finals, set in the static block to entries 0x0137, 0x0138, 0x0139
         * and 0x013b. Entry 0x013a has no constant in this class.
         */
        public static final int pcenter_entry_view;
        public static final int person_appletes_item_layout;
        public static final int personal_applets_item;
        public static final int personal_container_center;
        public static final int plug_loading_layout = 0x7f04013e;
        public static final int plugin_download = 0x7f04013f;
        public static final int plugin_gerenal_download = 0x7f040140;
        public static final int plugin_tab_container = 0x7f040141;
        public static final int pluginapp_floattip_layout = 0x7f040142;
        public static final int pluginapp_notify_layout = 0x7f040143;
        public static final int popup_window_detail = 0x7f040144;
        public static final int popup_window_theme = 0x7f040146;
        public static final int post_delete_view = 0x7f040148;
        public static final int post_feedback_popup_view = 0x7f04014a;
        public static final int post_image_item_layout = 0x7f04014b;
        public static final int prise_login_tips_item;
        public static final int rank_app_occupied_layout = 0x7f04014f;
        public static final int rank_list_refresh_layout = 0x7f040151;
        public static final int rank_load_more_footer_the_end_view = 0x7f040152;
        public static final int rank_occupied_layout = 0x7f040153;
        public static final int rank_tab_list_horizontal_layout = 0x7f040154;
        public static final int rank_tab_list_vertical_layout = 0x7f040155;
        /**
         * Both are blank finals, set to the adjacent entries 0x0156 and 0x0157. recommend_app_item
         * follows at 0x0158.
         */
        public static final int real_name_check;
        public static final int real_name_check_dialog;
        public static final int recommend_app_item = 0x7f040158;
        public static final int recommend_card_layout = 0x7f04015a;
        public static final int recommend_video_card = 0x7f04015c;
        public static final int recyclerview_load_more_footer_error_view = 0x7f04015d;
        public static final int recyclerview_load_more_footer_loading_view = 0x7f04015e;
        public static final int recyclerview_load_more_footer_the_end_view = 0x7f04015f;
        public static final int refresh_error_toast = 0x7f040160;
        public static final int require_permission_dialog = 0x7f040164;
        public static final int root_recommend_app_layout;
        public static final int rooting_progress_hint = 0x7f040166;
        public static final int s_common_video_item = 0x7f040167;
        public static final int search_app_list_item_all = 0x7f04016b;
        public static final int search_app_occupied_layout = 0x7f04016c;
        public static final int search_app_one_occupied_layout = 0x7f04016d;
        public static final int search_hotword_layout_item = 0x7f040174;
        public static final int search_huanfan = 0x7f040175;
        public static final int search_recommend_card_layout = 0x7f040178;
        public static final int search_result_app_list_layout = 0x7f040179;
        public static final int search_result_card_more = 0x7f04017a;
        public static final int search_result_emptyview = 0x7f04017b;
        public static final int search_result_hotword_layout = 0x7f04017c;
        public static final int search_result_novel_list_item = 0x7f04017d;
        public static final int search_result_novel_list_layout = 0x7f04017e;
        public static final int search_result_novel_single_layout = 0x7f04017f;
        public static final int search_result_weaken_installed_app_item = 0x7f040181;
        public static final int search_result_weaken_installed_card = 0x7f040182;
        public static final int search_result_weaken_installed_head_app_item = 0x7f040183;
        public static final int search_result_weaken_installed_one_app_item = 0x7f040184;
        public static final int search_result_weaken_installed_one_app_item_title_line = 0x7f040185;
        public static final int searchresult_list_container_layout = 0x7f040187;
        public static final int shader_view = 0x7f04018a;
        public static final int shell_container_layout = 0x7f04018b;
        public static final int signmd5_conflict_install_view = 0x7f04018c;
        public static final int silent_install_hint = 0x7f04018d;
        public static final int simple_indicator_badge_layout = 0x7f04018e;
        public static final int skill_speedup_entry_download_view_layout;
        public static final int slide_x_close_layout = 0x7f040191;
        public static final int slide_y_close_layout = 0x7f040192;
        public static final int specail_schema_article_card_layout = 0x7f040194;
        public static final int speed_download_toast_view = 0x7f040195;
        public static final int sso_oauth_activity = 0x7f040196;
        public static final int sso_permission_item = 0x7f040197;
        public static final int staggerd_grid_video_card_layout = 0x7f040198;
        public static final int statement_default = 0x7f040199;
        public static final int statement_dialog_layout = 0x7f04019a;
        public static final int statement_view = 0x7f04019b;
        public static final int strategy_occupied_layout = 0x7f04019c;
        public static final int sub_tab_titlebar_layout = 0x7f04019d;
        public static final int subscribe_delete_dialog = 0x7f04019e;
        /**
         * Both are blank finals, set to 0x7f0401a4 and 0x7f0401a5. tip_title_layout follows at
         * 0x7f0401a6.
         */
        public static final int theme_item_layout;
        public static final int theme_single_item_layout;
        public static final int tip_title_layout = 0x7f0401a6;
        public static final int title_entry_card_layout = 0x7f0401a7;
        public static final int title_icon_back = 0x7f0401a8;
        public static final int title_icon_search = 0x7f0401a9;
        public static final int title_icon_subcribe = 0x7f0401aa;
        public static final int title_layout_title = 0x7f0401ab;
        public static final int titlebar_feedback = 0x7f0401ac;
        public static final int titlebarlayout = 0x7f0401ae;
        public static final int titlebarlayout_ui = 0x7f0401af;
        public static final int today_card_download_dialog_item = 0x7f0401b1;
        public static final int today_card_download_dialog_layout = 0x7f0401b2;
        public static final int topic_card_horizontal_layout = 0x7f0401b6;
        public static final int topic_card_horizontal_layout_item = 0x7f0401b7;
        public static final int topic_card_horizontal_layout_item_new = 0x7f0401b8;
        public static final int topic_card_horizontal_layout_new = 0x7f0401b9;
        public static final int topic_card_vertical_layout = 0x7f0401bb;
        public static final int topic_card_vertical_layout_item = 0x7f0401bc;
        public static final int topic_guide_card_layout = 0x7f0401bd;
        public static final int topic_recommend_apps_card = 0x7f0401be;
        public static final int unknown_source_dialog_layout = 0x7f0401c7;
        public static final int verticalt_topic_card = 0x7f0401c8;
        public static final int video_category_card = 0x7f0401c9;
        public static final int video_list_banner_item = 0x7f0401ca;
        public static final int video_list_card_item = 0x7f0401cb;
        public static final int video_list_card_recyclerview = 0x7f0401cc;
        public static final int video_list_screenshots_item = 0x7f0401cd;
        public static final int video_text_occupied_layout = 0x7f0401cf;
        public static final int view_dialog = 0x7f0401d0;
        public static final int view_tag = 0x7f0401d1;
        public static final int webview_error = 0x7f0401d3;
        public static final int webview_loading = 0x7f0401d4;

        static {
            // This block gives every blank final in this class its one and only value. It runs
            // once, when the JVM first initializes the class, and before any outside read of these
            // fields. Each field declared without an initializer above must be assigned exactly
            // once here. Dropping a line fails compilation, and so does assigning a field twice.
            // Moving a value into the declaration also means deleting its line here, and that
            // turns the field back into an inlinable constant.
            attention_occupied_layout = 0x7f04002b;
            attention_theme_layout = 0x7f04002e;
            content_msg_card_layout = 0x7f04006d;
            focus_item_layout = 0x7f0400a1;
            layout_sapi_image_picker = 0x7f0400ef;
            lookmore_layout = 0x7f040115;
            main_title_person_center = 0x7f04011a;
            msg_center_empty_view = 0x7f04011f;
            msg_center_occupied_layout = 0x7f040120;
            msg_readed_divider_card_layout = 0x7f040121;
            notification_push_recommand_layout = 0x7f04012e;
            pcenter_entry_view = 0x7f040137;
            person_appletes_item_layout = 0x7f040138;
            personal_applets_item = 0x7f040139;
            personal_container_center = 0x7f04013b;
            prise_login_tips_item = 0x7f04014e;
            real_name_check = 0x7f040156;
            real_name_check_dialog = 0x7f040157;
            root_recommend_app_layout = 0x7f040165;
            // The entry index here is 0x0190. The neighbouring initialized fields are 0x018e
            // (simple_indicator_badge_layout) and 0x0191 (slide_x_close_layout).
            skill_speedup_entry_download_view_layout = 0x7f040190;
            theme_item_layout = 0x7f0401a4;
            theme_single_item_layout = 0x7f0401a5;
        }
    }

    /**
     * View IDs use type byte 0x0e, so 0x7f0e006c is package 0x7f, type 0x0e, entry 0x006c (108).
     * Unlike Layout2, this class is alphabetical by name only. The entry indices jump around, for
     * example action_now is 0x053a but action_now_layout is 0x0538. The numeric order therefore
     * tells nothing about screen position or grouping.
     */
    public static final class ViewIds {
        /**
         * These three capitalized names have consecutive entries 0x006c, 0x006d and 0x006e. They
         * are spelled as they stand because the field name must match the ID name it mirrors.
         */
        public static final int FillInner = 0x7f0e006c;
        public static final int FillInnerArc = 0x7f0e006d;
        public static final int Normal = 0x7f0e006e;
        /**
         * The three action_now IDs run in reverse of their alphabetical order: layout 0x0538, bg
         * 0x0539, and the item itself 0x053a.
         */
        public static final int action_now = 0x7f0e053a;
        public static final int action_now_bg = 0x7f0e0539;
        public static final int action_now_layout = 0x7f0e0538;
        public static final int ad_icon_text = 0x7f0e00fa;
        public static final int add_subtract = 0x7f0e01d7;
        public static final int af_tags = 0x7f0e05e8;
        public static final int af_themes = 0x7f0e0195;
        public static final int all = 0x7f0e0079;
        public static final int anthority_guide = 0x7f0e0163;
        public static final int app_action = 0x7f0e00d0;
        public static final int app_action_divider = 0x7f0e0624;
        public static final int app_attr_label = 0x7f0e01f8;
        public static final int app_breif = 0x7f0e011e;
        public static final int app_cate = 0x7f0e03fe;
        public static final int app_desc;
        public static final int app_detail_download_btn = 0x7f0e00ae;
        public static final int app_detail_focus = 0x7f0e00bd;
        public static final int app_detail_focus_layout = 0x7f0e00bc;
        public static final int app_detail_guide_bg = 0x7f0e00c4;
        public static final int app_detail_guide_imageview = 0x7f0e00c5;
        public static final int app_detail_header_app_name = 0x7f0e00b7;
        public static final int app_detail_header_content_layout = 0x7f0e00b4;
        public static final int app_detail_header_coordinator_layout = 0x7f0e00b2;
        public static final int app_detail_header_game_tag = 0x7f0e0394;
        public static final int app_detail_header_icon = 0x7f0e0391;
        public static final int app_detail_header_image_close_btn = 0x7f0e00be;
        public static final int app_detail_header_release_time = 0x7f0e0392;
        public static final int app_detail_header_subscribe_num = 0x7f0e0393;
        public static final int app_detail_header_toolbar = 0x7f0e00b3;
        public static final int app_detail_impression_gallery = 0x7f0e0279;
        public static final int app_detail_info = 0x7f0e00b5;
        public static final int app_detail_rank = 0x7f0e00bb;
        public static final int app_detail_rating_bar = 0x7f0e00cb;
        public static final int app_detail_rating_progressbar = 0x7f0e00cc;
        public static final int app_detail_score = 0x7f0e00ba;
        public static final int app_detail_tag_scroller = 0x7f0e0278;
        public static final int app_detail_thumb_gallery = 0x7f0e0277;
        public static final int app_detail_thumb_layout = 0x7f0e0276;
        public static final int app_detail_video_recyclcer = 0x7f0e00d4;
        /**
         * This is among the lowest entries in the type, at 0x0002 and 0x0003, even though it
         * appears mid-list. Lookups go by value, so list order has no effect.
         */
        public static final int app_discount_info = 0x7f0e0002;
        public static final int app_discount_title = 0x7f0e0003;
        public static final int app_divider = 0x7f0e05b9;
        public static final int app_download_btn = 0x7f0e06a6;
        public static final int app_download_info = 0x7f0e02ba;
        public static final int app_download_num = 0x7f0e01fd;
        public static final int app_download_progress = 0x7f0e0402;
        public static final int app_game_video_card_btns = 0x7f0e00fd;
        public static final int app_game_video_card_comment = 0x7f0e00ff;
        public static final int app_game_video_card_comment_size = 0x7f0e0100;
        public static final int app_game_video_card_like = 0x7f0e0101;
        public static final int app_game_video_card_name = 0x7f0e00fc;
        public static final int app_game_video_card_share = 0x7f0e00fe;
        public static final int app_game_video_card_source = 0x7f0e0102;
        public static final int app_game_video_card_tags = 0x7f0e0103;
        public static final int app_icon;
        /**
         * app_icon_mask (0x0691) is nowhere near app_item (0x01f3). IDs that share a prefix are
         * not guaranteed to be close in value.
         */
        public static final int app_icon_mask = 0x7f0e0691;
        public static final int app_info = 0x7f0e0120;
        public static final int app_item = 0x7f0e01f3;
        public static final int app_item_app = 0x7f0e00ce;
        public static final int app_item_layout = 0x7f0e0187;
        public static final int app_label = 0x7f0e011d;
        public static final int app_layout = 0x7f0e0128;
        public static final int app_list = 0x7f0e0611;
        public static final int app_more = 0x7f0e014e;
        /**
         * The pic1 and pic2 IDs are consecutive (0x010b, 0x010c). Code that steps from one to the
         * other by adding 1 would depend on this adjacency, which only holds while the resource
         * table keeps it.
         */
        public static final int app_multi_img_card_pic1 = 0x7f0e010b;
        public static final int app_multi_img_card_pic2 = 0x7f0e010c;
    }
}
