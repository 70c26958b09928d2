package com.baidu.sumeru.sso.plus;

/**
 * sso 使用的本地资源
 */
public final class ResourceIds {

    /**
     * 背景、图片资源标识
     */
    public static final class Drawable2 {

        /**
         * This field and the others without an initializer get their value in the static block at
         * the end of the class, not at the declaration. So they are not compile-time constants: a
         * caller reads the value when this class is initialized instead of having it copied into
         * its own bytecode. The flip side is that they cannot be used as case labels in a switch
         * or as annotation values, unlike the fields with an initializer.
         */
        public static final int shape_portrait_bg_circle;
        public static final int user_default_portrait;

        public static final int support_btn;

        public static final int main_page_person_center_white_bg;
        public static final int main_page_person_center_black_bg;
        public static final int personal_tab_setting_off;
        /**
         * Unlike its neighbours, this field is a compile-time constant. Code that uses it keeps a
         * copy of 2130838601 in its own class file, so if the value changes, every class that
         * reads it must be recompiled too. It sits apart from white_setting_off, whose value is
         * 2130838600, one below it.
         */
        public static final int white_setting_on = 2130838601;
        public static final int personal_tab_setting_on;

        public static final int msg_post_bg;

        public static final int msg_center_post_icon;
        public static final int msg_center_feed_icon;
        public static final int message_center_reply_post_icon;

        public static final int personcenter_more;
        public static final int personal_center_msg_bg;


        public static final int icon_comment_black;
        public static final int icon_comment_gray;

        public static final int tempicon;


        /**
         * The fields with initializers are compile-time constants and are inlined into the classes
         * that use them. Editing a value here does not reach code that was compiled against the
         * old value until that code is rebuilt as well.
         */
        public static final int plugin_download_bg = 2130838329;
        public static final int plugin_download_blue_bg = 2130838330;
        public static final int plugin_download_img = 2130838331;
        public static final int plugin_download_loading_progress = 2130838332;
        public static final int plugin_download_loading_view_black = 2130838333;
        public static final int plugin_download_loading_view_white = 2130838334;
        public static final int plugin_download_progress_down_1 = 2130838335;
        public static final int plugin_download_progress_down_2 = 2130838336;
        public static final int plugin_download_progressbar_anim_black = 2130838337;
        public static final int plugin_download_progressbar_anim_white = 2130838338;
        public static final int plugin_download_yellow_bg = 2130838339;
        public static final int popup_window_arrow_down = 2130838340;
        public static final int popup_window_arrow_up = 2130838341;
        public static final int popup_window_theme_bg = 2130838346;
        public static final int post_group_background = 2130838350;
        public static final int progress_dialog_bg = 2130838351;
        public static final int push_arrow_down = 2130838352;
        public static final int push_jumputil_btn_bg = 2130838353;

        public static final int rank_indicator_new_selected_bg = 2130838354;
        public static final int rank_round_indicator_bg = 2130838355;
        public static final int rank_tab_vertical_bg = 2130838356;

        public static final int ranking_others = 2130838357;
        public static final int ranking_threenums = 2130838358;
        public static final int ranking_top3 = 2130838359;

        public static final int rating_detail_big_star_grey = 2130838360;
        public static final int rating_detail_big_star_yellow = 2130838361;
        public static final int rating_small_star_grey = 2130838362;
        public static final int rating_small_star_yellow = 2130838363;
        public static final int rating_star_grey = 2130838364;
        public static final int rating_star_yellow = 2130838365;
        public static final int real_name_check_need = 2130838366;

        public static final int recomend_icon = 2130838367;

        /**
         * These divider ids are not listed in numeric order. For example, the 15dp entry is
         * 2130838378 and the 10dp entry that follows it is 2130838377. So the order of the lines
         * says nothing about the ids, and a new entry cannot be given a value by counting up from
         * the line above.
         */
        public static final int recyclerview_divider_f6f7f9_15dp = 2130838378;
        public static final int recyclerview_divider_f6f7f9_10dp = 2130838377;
        public static final int recyclerview_divider_ffffff_10dp = 2130838381;
        public static final int recyclerview_divider_f9f9fb_18dp = 2130838379;
        public static final int recyclerview_divider_f9f9fb_9dp = 2130838380;
        public static final int recyclerview_divider_f1f1f1_34dp = 2130838373;
        public static final int recyclerview_divider_f1f1f1_25dp = 2130838372;
        public static final int recyclerview_divider_f1f1f1_10dp = 2130838371;
        public static final int recyclerview_divider_f1f1f1_8dp = 2130838376;
        public static final int recyclerview_divider_f1f1f1_6dp = 2130838375;
        public static final int recyclerview_divider_f1f1f1_5dp = 2130838374;
        public static final int recyclerview_divider_dee1e7_1px = 2130838369;
        public static final int recyclerview_divider_dee1e7_margin13dp_height0_5dp = 2130838370;

        public static final int refresh_error_toast_bg = 2130838382;
        public static final int request_permission_dialog_bg = 2130838384;

        public static final int round_corner_app_item_bg = 2130838389;
        public static final int round_corner_bg = 2130838390;

        public static final int round_corner_transparent_black_bg = 2130838391;

        public static final int s_tag_icon = 2130838394;


        /**
         * The sapi_icon pair is listed before the sapi_btn group, but its values (2130838399 and
         * 2130838400) are higher than the button values (2130838395 to 2130838398). Grouping here
         * is by name, not by id.
         */
        public static final int sapi_icon_connection_failed = 2130838399;
        public static final int sapi_icon_network_unavailable = 2130838400;

        /**
         * The _normal, _pressed and _disabled entries sit next to a _selector entry of the same
         * prefix. Any code that switches between these states looks them up by the separate ids
         * listed here.
         */
        public static final int sapi_btn_disabled = 2130838395;
        public static final int sapi_btn_normal = 2130838396;
        public static final int sapi_btn_pressed = 2130838397;
        public static final int sapi_btn_selector = 2130838398;

        public static final int sapi_sdk_bottom_back = 2130838401;
        public static final int sapi_sdk_btn_back = 2130838402;
        public static final int sapi_sdk_btn_disabled = 2130838403;
        public static final int sapi_sdk_btn_normal = 2130838404;
        public static final int sapi_sdk_btn_pressed = 2130838405;
        public static final int sapi_sdk_btn_selector = 2130838406;
        public static final int sapi_sdk_btn_sms_login_countdown = 2130838407;
        public static final int sapi_sdk_default_portrait = 2130838408;
        public static final int sapi_sdk_dialog_background_opaque = 2130838409;
        public static final int sapi_sdk_dialog_btn_selector = 2130838410;
        public static final int sapi_sdk_dialog_loading = 2130838411;
        public static final int sapi_sdk_dialog_loading_img = 2130838412;
        public static final int sapi_sdk_icon_connection_failed = 2130838413;
        public static final int sapi_sdk_icon_network_unavailable = 2130838414;
        public static final int sapi_sdk_loading_dialog_bg = 2130838415;
        public static final int sapi_sdk_negative_btn_normal = 2130838416;
        public static final int sapi_sdk_negative_btn_pressed = 2130838417;
        public static final int sapi_sdk_negative_btn_selector = 2130838418;
        public static final int sapi_sdk_positive_btn_normal = 2130838419;
        public static final int sapi_sdk_positive_btn_pressed = 2130838420;
        public static final int sapi_sdk_positive_btn_selector = 2130838421;
        public static final int sapi_sdk_share_account_ok_btn = 2130838422;
        public static final int sapi_sdk_share_exchange = 2130838423;
        public static final int sapi_sdk_sms_login_color_cursor = 2130838424;
        public static final int sapi_sdk_title_close = 2130838425;

        public static final int scrollindex = 2130838427;

        public static final int search_baidu = 2130838429;

        public static final int search_history_close = 2130838441;
        public static final int search_hotword_bg = 2130838442;
        public static final int search_hotword_bg_press = 2130838443;
        public static final int search_hotword_bg_selector = 2130838444;
        public static final int search_no_result_icon = 2130838445;

        public static final int selector_feedback_pop_item_black = 2130838448;
        public static final int selector_feedback_pop_item_white = 2130838449;
        public static final int selector_rank_type_bot_bg = 2130838450;
        public static final int selector_rank_type_mid_bg = 2130838451;
        public static final int selector_rank_type_top_bg = 2130838452;
        public static final int settings_list_middle = 2130838457;
        public static final int settings_list_middle_pressed = 2130838458;
        public static final int settings_list_middle_selector = 2130838459;

        public static final int shape_app_detail_gift_bg_black = 2130838462;
        public static final int shape_app_detail_gift_bg_white = 2130838463;
        public static final int shape_btn_focus_gray = 2130838464;
        public static final int shape_btn_focus_white = 2130838465;
        public static final int shape_btn_focus_yellow = 2130838466;
        public static final int shape_circle_red = 2130838467;
        public static final int shape_circle_white = 2130838468;

        public static final int shape_feedback_pop_bg = 2130838470;
        public static final int shape_feedback_pop_item_bg_black = 2130838471;
        public static final int shape_feedback_pop_item_bg_pressed_black = 2130838472;
        public static final int shape_feedback_pop_item_bg_pressed_white = 2130838473;
        public static final int shape_feedback_pop_item_bg_white = 2130838474;
        public static final int shape_feedback_pop_no_care_bg_black = 2130838475;
        public static final int shape_feedback_pop_no_care_bg_white = 2130838476;
        public static final int shape_feedback_toast_bg_black_theme = 2130838477;
        public static final int shape_feedback_toast_bg_white_theme = 2130838478;
        public static final int shape_gradient_red = 2130838481;
        public static final int shape_group_detail_header_divider = 2130838482;
        public static final int shape_has_subcribe_bg = 2130838483;
        public static final int shape_left_circle_bg = 2130838484;

        public static final int shape_rank_type_bot_normal_bg = 2130838486;
        public static final int shape_rank_type_bot_select_bg = 2130838487;
        public static final int shape_rank_type_mid_normal_bg = 2130838488;
        public static final int shape_rank_type_mid_select_bg = 2130838489;
        public static final int shape_rank_type_top_normal_bg = 2130838490;
        public static final int shape_rank_type_top_select_bg = 2130838491;
        public static final int shape_round_occur_bg = 2130838492;
        public static final int shape_s_tag_bg = 2130838493;
        public static final int shape_splash_bg = 2130838494;

        public static final int sliding_back_shadow = 2130838503;

        public static final int sowhat_icon_back_black = 2130838505;
        public static final int sowhat_icon_back_white = 2130838506;
        public static final int special_person_center_bg = 2130838507;
        public static final int speed_download_toast_bg = 2130838508;
        public static final int speed_download_toast_finished_pic = 2130838509;
        public static final int speed_download_toast_start_pic = 2130838510;

        /**
         * The sso_ ids run without gaps from 2130838512 to 2130838528. New ids must still come
         * from the resource table rather than from continuing this run, since other names may
         * already hold the next number.
         */
        public static final int sso_checkbox_checked = 2130838512;
        public static final int sso_checkbox_disable = 2130838513;
        public static final int sso_checkbox_style = 2130838514;
        public static final int sso_checkbox_unchecked = 2130838515;
        public static final int sso_common_arrow_10dp_pressed = 2130838516;
        public static final int sso_common_loading = 2130838517;
        public static final int sso_loading_drawable = 2130838518;
        public static final int sso_login_btn = 2130838519;
        public static final int sso_login_btn_bg = 2130838520;
        public static final int sso_login_btn_bg_disable = 2130838521;
        public static final int sso_login_btn_bg_pressed = 2130838522;
        public static final int sso_personal_login_head_login = 2130838523;
        public static final int sso_personal_login_head_login_overlap = 2130838524;
        public static final int sso_switch_account_bg = 2130838525;
        public static final int sso_switch_account_bg_pressed = 2130838526;
        public static final int sso_switch_account_btn = 2130838527;
        public static final int sso_title_back = 2130838528;

        public static final int staggerd_grid_card_round_bg = 2130838529;

        public static final int suggestion_rec_arrow = 2130838536;

        public static final int supported = 2130838539;

        public static final int tab_item_bg = 2130838540;
        public static final int tab_item_bg_pressed = 2130838541;
        public static final int tanhao = 2130838542;

        public static final int tempicon_circle = 2130838544;
        public static final int time = 2130838545;

        public static final int tip_icon = 2130838547;

        public static final int titlebar_round_bg = 2130838548;
        public static final int titlebar_round_black_bg = 2130838549;
        public static final int titlebar_round_white_bg = 2130838550;

        public static final int titlebar_search_btn_radius_background_pressed = 2130838551;
        public static final int titlebar_search_btn_radius_background_selector = 2130838552;
        public static final int titlebar_search_view_radius_background = 2130838553;

        public static final int today_back_icon_bg = 2130838554;

        public static final int today_header_image_bg = 2130838557;
        public static final int today_item_press = 2130838558;

        public static final int topic_guide_bg = 2130838560;
        public static final int topic_recommend_apps_more = 2130838561;

        public static final int ue_checkbox_btn = 2130838563;

        public static final int unknown_source_vivo_screenshot = 2130838566;
        public static final int unknown_source_xiaomi_screenshot = 2130838567;
        public static final int update_down_arrow = 2130838568;
        public static final int update_loading = 2130838569;
        public static final int update_tag = 2130838570;
        public static final int usage_guide_tips = 2130838571;

        public static final int user_guide_change_tab = 2130838573;

        public static final int video_bottom_cover = 2130838574;
        public static final int video_favorite_background_normal = 2130838575;
        public static final int video_favorite_background_pressed = 2130838576;
        public static final int video_favorite_normal = 2130838577;
        public static final int video_favorite_pressed = 2130838578;
        public static final int video_fullscreen = 2130838579;
        public static final int video_loading = 2130838580;
        public static final int video_no_volume_card = 2130838581;
        public static final int video_pause = 2130838582;
        public static final int video_play = 2130838583;
        public static final int video_play_next_selector = 2130838584;
        public static final int video_play_nexticon_normal = 2130838585;
        public static final int video_play_nexticon_selected = 2130838586;
        public static final int video_play_pause = 2130838587;
        public static final int video_play_playicon = 2130838588;
        public static final int video_play_retry = 2130838589;
        public static final int video_play_seekbar_progress = 2130838590;
        public static final int video_play_seekbar_progress_blue = 2130838591;
        public static final int video_play_seekbar_thumb = 2130838592;
        public static final int video_play_thumb = 2130838593;
        public static final int video_restart_play = 2130838594;
        public static final int video_round_bg = 2130838595;
        public static final int video_source_icon = 2130838596;
        public static final int video_with_volume_card = 2130838597;

        public static final int welcome_box_choose_checked = 2130838598;
        public static final int white_circle = 2130838599;

        /**
         * white_setting_off (2130838600) and white_setting_on (2130838601, declared near the top)
         * are a pair with consecutive ids. Keep them in step if either one is replaced.
         */
        public static final int white_setting_off = 2130838600;

        public static final int white_theme_occupied_circle_bg = 2130838602;
        public static final int yellow_round_bg = 2130838603;
        public static final int yellow_round_solid_bg = 2130838604;

        static {
            // Every blank final declared above must be assigned exactly once in this block, or the
            // class will not compile. Adding a new uninitialized field means adding its assignment
            // here too.
            shape_portrait_bg_circle = 2130838485;
            // The values assigned in this block are spread across the same range as the inline
            // constants. For example, shape_portrait_bg_circle gets 2130838485, which falls
            // between shape_left_circle_bg (2130838484) and shape_rank_type_bot_normal_bg
            // (2130838486). Before choosing a value in either place, check for collisions against
            // both lists.
            user_default_portrait = 2130838572;
            support_btn = 2130838538;
            main_page_person_center_white_bg = 2130838210;
            main_page_person_center_black_bg = 2130838207;
            personal_tab_setting_off = 2130838309;
            personal_tab_setting_on = 2130838310;
            msg_post_bg = 2130838223;
            msg_center_post_icon = 2130838221;
            msg_center_feed_icon = 2130838220;
            message_center_reply_post_icon = 2130838215;
            personcenter_more = 2130838319;
            personal_center_msg_bg = 2130838305;
            icon_comment_black = 2130838074;
            icon_comment_gray = 2130838075;
            // This must stay distinct from tempicon_circle, which is 2130838544, one above this
            // value.
            tempicon = 2130838543;
        }
    }
}
