package com.baidu.sumeru.sso.plus;

/**
 * Resource id holder. The nested Drawable2 class lists drawable resource ids.
 */
public final class ResourceIds {
    /**
     * Every field here is a static final int set to a literal, so it is a compile-time constant.
     * The compiler copies each value into any class that reads it. Changing a number here only
     * reaches other code after that code is recompiled, and an old number left behind in a stale
     * build fails silently. The nested class is final with no shown members besides these fields,
     * so it serves only as a namespace for the constants.
     */
    public static final class Drawable2 {
        /**
         * Entries are listed in alphabetical order by name, and for most of the list the numbers
         * rise with that order. Neither order is enforced. Code should refer to a field by name,
         * never by its position or by doing arithmetic on neighbouring values.
         */
        public static final int common_yellow_round_bg = 2130837759;
        public static final int confirm_bg = 2130837760;
        public static final int corner_radius_bottom_cover = 2130837761;
        public static final int custom_dialog_bg = 2130837762;
        public static final int custom_dialog_btn_selector = 2130837763;
        public static final int custom_toast_bg = 2130837764;
        public static final int custom_toast_close_btn = 2130837765;
        public static final int custom_toast_close_btn_pressed = 2130837766;
        public static final int custom_toast_close_btn_selector = 2130837767;
        public static final int danmu_item_bg = 2130837768;
        public static final int dash_horizontal = 2130837769;
        public static final int deep_clean_item_icon = 2130837770;
        public static final int deep_clean_item_icon_bg = 2130837771;
        public static final int deep_clean_item_icon_bg_press = 2130837772;
        public static final int default_loading_error_data_black = 2130837773;
        public static final int default_loading_error_data_white = 2130837774;
        public static final int default_loading_error_net_black = 2130837775;
        public static final int default_loading_error_net_white = 2130837776;
        public static final int default_usre_icon = 2130837777;
        public static final int design_fab_background = 2130837778;
        public static final int detail_comment_dialog_bg = 2130837779;
        public static final int detail_comment_dialog_text_bg = 2130837780;
        public static final int detail_comment_like_button_normal = 2130837781;
        public static final int detail_comment_like_checked = 2130837782;
        public static final int detail_comment_like_unchecked = 2130837783;
        public static final int detail_comment_manaul_brief_quotes_left = 2130837784;
        public static final int detail_comment_manaul_brief_quotes_right = 2130837785;
        public static final int detail_comment_portrait_unlogin = 2130837786;
        public static final int detail_comment_reply = 2130837787;
        public static final int detail_more_bg = 2130837788;
        public static final int detail_video_play_color = 2130837789;
        /**
         * The numbers jump from 2130837789 to 2130837795 here, so five values are skipped. Nothing
         * in this class uses the skipped values, and no code should expect consecutive names to
         * have consecutive ids.
         */
        public static final int download_dialog_wihte_bg = 2130837795;
        public static final int download_pause = 2130837796;
        public static final int drawable_image_bg_0dp = 2130837797;
        public static final int drawable_image_bg_5dp = 2130837798;
        public static final int dx_btn_green_big = 2130837799;
        public static final int dx_btn_green_big_disabled = 2130837800;
        public static final int dx_btn_green_big_normal = 2130837801;
        public static final int dx_btn_green_big_pressed = 2130837802;
        public static final int dx_btn_red_big = 2130837803;
        public static final int dx_btn_red_big_normal = 2130837804;
        public static final int dx_btn_red_big_pressed = 2130837805;
        public static final int dx_btn_white = 2130837806;
        public static final int dx_btn_white_big = 2130837807;
        public static final int dx_btn_white_big_disabled = 2130837808;
        public static final int dx_btn_white_big_normal = 2130837809;
        public static final int dx_btn_white_big_pressed = 2130837810;
        public static final int dx_btn_white_normal = 2130837811;
        public static final int dx_btn_white_pressed = 2130837812;
        public static final int ellipse_feed_blue_bg = 2130837813;
        public static final int ellipse_feed_blue_bg_pressed = 2130837814;
        public static final int ellipse_feed_blue_bg_progress = 2130837815;
        public static final int ellipse_feed_blue_bg_selector = 2130837816;
        public static final int ellipse_feed_dark_gray_bg = 2130837817;
        public static final int ellipse_feed_dark_gray_bg_pressed = 2130837818;
        public static final int ellipse_feed_dark_gray_bg_selector = 2130837819;
        public static final int ellipse_feed_gray_bg = 2130837820;
        public static final int ellipse_feed_green_progress = 2130837821;
        public static final int ellipse_feed_orange_bg = 2130837822;
        public static final int ellipse_feed_orange_bg_pressed = 2130837823;
        public static final int ellipse_feed_orange_bg_progress = 2130837824;
        public static final int ellipse_feed_orange_bg_selector = 2130837825;
        public static final int ellipse_noti_blue_bg = 2130837826;
        public static final int ellipse_noti_white_bg = 2130837827;
        public static final int ellipse_progressbar_blue = 2130837828;
        public static final int ellipse_progressbar_gray = 2130837829;
        public static final int ellipse_progressbar_green = 2130837830;
        public static final int ellipse_progressbar_pale_green = 2130837831;
        public static final int ellipse_progressbar_yellow = 2130837832;
        public static final int ellipse_white_bg = 2130837833;
        /**
         * Another gap: 2130837834 and 2130837835 are skipped between the previous entry and this
         * one. The same rule applies, so never step from one id to the next by adding one.
         */
        public static final int entertainment_more_arrow_gray = 2130837836;
        public static final int entertainment_more_arrow_gray_normal = 2130837837;
        public static final int entertainment_more_arrow_gray_press = 2130837838;
        public static final int exchange_mall_goto_gift = 2130837841;
        public static final int exchange_mall_goto_gift_normal = 2130837842;
        public static final int exchange_mall_goto_gift_pressed = 2130837843;
        public static final int expand_more_down = 2130837844;
        public static final int expand_more_up = 2130837845;
        /**
         * The numbers jump from 2130837845 to 2130837948 here, more than a hundred values. This is
         * the widest break in the sorted run, so nothing can assume this list covers a continuous
         * range.
         */
        public static final int faver_finish_btn_white = 2130837948;
        public static final int favor_btn_white = 2130837949;
        public static final int favorite_item_selector = 2130837950;
        public static final int feed_blue_download_icon = 2130837952;
        /**
         * This value, 2130838605, is far above its neighbours 2130837952 and 2130837953.
         * Alphabetical order and numeric order do not match at this entry, so a lookup that
         * assumes sorted ids, such as a binary search over these values, would give wrong results.
         */
        public static final int feed_card_img_bg = 2130838605;
        /**
         * The neighbouring sequence picks up again here at 2130837953, right after 2130837952 on
         * the line before the out-of-order entry.
         */
        public static final int feed_close = 2130837953;
        public static final int feed_comment_count = 2130837954;
        public static final int feed_detail_top_gradient_black = 2130837955;
        public static final int feed_detail_video_bottom_cover = 2130837956;
        public static final int feed_detail_video_guide = 2130837957;
        public static final int feed_detail_video_reommend_cover = 2130837958;
        public static final int feed_detail_video_top_cover = 2130837959;
        public static final int feed_duration = 2130837960;
        public static final int feed_oringe_download_icon = 2130837961;
        public static final int feed_video_app_bg = 2130837962;
        public static final int feed_video_detail_full_back = 2130837963;
        public static final int feed_video_detail_like_bg = 2130837964;
        public static final int feed_video_detail_puause = 2130837965;
        public static final int feed_video_detail_share = 2130837966;
        public static final int feed_video_detail_tag_bg = 2130837967;
        public static final int feed_video_detail_to_full = 2130837968;
        public static final int feed_video_detail_unlike = 2130837969;
        public static final int feed_video_duration_bg = 2130837970;
        public static final int feed_view_count = 2130837971;
        public static final int feedback_arrow_bottom_middle_black = 2130837972;
        public static final int feedback_arrow_bottom_middle_white = 2130837973;
        public static final int feedback_arrow_bottom_right_black = 2130837974;
        public static final int feedback_arrow_bottom_right_white = 2130837975;
        public static final int feedback_arrow_top_middle_black = 2130837976;
        public static final int feedback_arrow_top_middle_white = 2130837977;
        public static final int feedback_arrow_top_right_black = 2130837978;
        public static final int feedback_arrow_top_right_white = 2130837979;
        public static final int file_download_checkbox_checked = 2130837980;
        public static final int file_download_checkbox_normal = 2130837981;
        public static final int file_download_manager_checkbox_group_btn = 2130837982;
        public static final int float_guide_main_small = 2130837987;
        public static final int focus_action_theme_focus_selector = 2130837988;
        public static final int focus_action_theme_focus_selector_gray = 2130837989;
        public static final int focus_action_theme_unfocus_selector = 2130837990;
        public static final int focus_share_normal = 2130837991;
        public static final int focus_share_pressed = 2130837992;
        public static final int focus_share_selector = 2130837993;
        public static final int follow_btn_bg = 2130837994;
        public static final int follow_card_bg = 2130837995;
        public static final int follow_infos_tab_black_bg = 2130837996;
        public static final int follow_infos_tab_white_bg = 2130837997;
        public static final int game_rank_app_item_heat_icon = 2130838007;
        public static final int game_rank_app_item_rise_percent_icon = 2130838008;
        public static final int game_subscribe_detail_btn_bg = 2130838009;
        public static final int game_subscribe_gift = 2130838010;
        public static final int game_subscribed_detail_btn_bg = 2130838014;
        public static final int game_unsubscribe_bg = 2130838015;
        /**
         * These seven entries have numbers 2130838016 through 2130838022 with no gaps. Even so,
         * code that needs them all should list each field by name rather than adding an offset to
         * the first one, because the other gaps in this class show that consecutive numbers are
         * not guaranteed.
         */
        public static final int game_video_anim = 2130838016;
        public static final int game_video_anim1 = 2130838017;
        public static final int game_video_anim2 = 2130838018;
        public static final int game_video_anim3 = 2130838019;
        public static final int game_video_anim4 = 2130838020;
        public static final int game_video_anim5 = 2130838021;
        public static final int game_video_anim6 = 2130838022;
        public static final int gradient_bg = 2130838029;
        public static final int gray_cricle = 2130838030;
        public static final int gray_round_bg = 2130838031;
        public static final int gray_solid_round_bg = 2130838032;
        public static final int grey_mask = 2130838033;
        public static final int grey_more = 2130838034;
        public static final int grey_round_bg = 2130838035;
        public static final int grey_round_bg_4dp = 2130838036;
        public static final int grey_solid_round_bg = 2130838037;
        public static final int grey_solid_round_bg_4dp = 2130838038;
        public static final int grey_solid_round_bg_normal = 2130838039;
        public static final int grey_solid_round_bg_normal_4dp = 2130838040;
        public static final int grey_solid_round_bg_pressed = 2130838041;
        public static final int grey_solid_round_bg_pressed_4dp = 2130838042;
        public static final int group_app_item_bg = 2130838043;
        public static final int guide_authority = 2130838045;
        public static final int guide_dblclick_scroll_top = 2130838046;
        public static final int guide_download_manage = 2130838047;
        public static final int guide_scroll_top = 2130838048;
        public static final int high_down_bg = 2130838054;
        public static final int high_down_bg_black = 2130838055;
        public static final int high_down_bg_white = 2130838056;
        public static final int high_down_fail_black = 2130838057;
        public static final int high_down_fail_white = 2130838058;
        public static final int high_down_panel_bg = 2130838059;
        public static final int high_download_operate_hint_bg_blue = 2130838060;
        public static final int high_download_operate_hint_bg_oringe = 2130838061;
        public static final int highdown_game_gift_bottom_bg = 2130838063;
        public static final int highdown_round_bg = 2130838064;
        public static final int highdown_soft_article_tag = 2130838065;
        public static final int home_logo_black = 2130838067;
        public static final int home_logo_white = 2130838068;
        /**
         * Like feed_card_img_bg, this value (2130838606) sits outside the range of its neighbours,
         * one above 2130838605. The two out-of-order entries are the highest values in the class.
         */
        public static final int home_super_brand_color = 2130838606;
        public static final int hotkey_foreground_gradient = 2130838069;
        public static final int ic_notify = 2130838071;
        public static final int icon_adv_black = 2130838072;
        public static final int icon_adv_white = 2130838073;
        public static final int icon_comment_black;
        public static final int icon_comment_gray;
        public static final int icon_default_doc = 2130838076;
        public static final int icon_default_music = 2130838077;
        public static final int icon_default_txt = 2130838078;
        public static final int icon_default_video = 2130838079;
        public static final int icon_group_rank = 2130838080;
        public static final int icon_like = 2130838081;
        public static final int icon_post_button_black = 2130838082;
        public static final int icon_post_button_white = 2130838083;
        public static final int icon_share_gray = 2130838084;
        public static final int icon_unlike = 2130838085;
        public static final int image_video_outline_bg = 2130838087;
        public static final int inapp_rating_star = 2130838088;
        public static final int inapp_rating_star_default = 2130838089;
        public static final int indicator_gift_badge_temp = 2130838090;
        public static final int indicator_normal = 2130838091;
        public static final int indicator_pressed = 2130838092;
        public static final int install_finished_btn = 2130838093;
        public static final int install_finished_btn_normal = 2130838094;
        public static final int install_finished_btn_press = 2130838095;
        public static final int install_success = 2130838096;
        public static final int install_successful = 2130838097;
        public static final int installed_app_more = 2130838098;
        public static final int iv_setting_pass = 2130838099;
        public static final int libui_app_comment_big_star_progress = 2130838101;
        public static final int libui_app_comment_star_progress = 2130838102;
        public static final int libui_app_detail_rating = 2130838103;
        public static final int libui_app_detail_rating_empty = 2130838104;
        public static final int libui_app_detail_rating_small = 2130838105;
        public static final int libui_app_detail_rating_small_empty = 2130838106;
        public static final int libui_app_detail_rating_small_empty_new = 2130838107;
        public static final int libui_app_detail_rating_small_new = 2130838108;
        public static final int libui_app_detail_star_progress = 2130838109;
        public static final int libui_app_developer_rating_empty = 2130838110;
        public static final int libui_app_developer_rating_full = 2130838111;
        public static final int libui_app_small_star_progress = 2130838112;
        public static final int libui_apppopwin_slider_bg_down = 2130838113;
        public static final int libui_apppopwin_slider_bg_up = 2130838114;
        public static final int libui_button = 2130838115;
        public static final int libui_button_normal = 2130838116;
        public static final int libui_button_pressed = 2130838117;
        public static final int libui_comment_rating_bar = 2130838118;
        public static final int libui_comment_rating_bar_empty = 2130838119;
        public static final int libui_comment_rating_bar_full = 2130838120;
        public static final int libui_common_bg_button = 2130838121;
        public static final int libui_common_bg_checkbox = 2130838122;
        public static final int libui_common_btn_disabled = 2130838123;
        public static final int libui_common_btn_grey = 2130838124;
        public static final int libui_common_download_bt_update_bg = 2130838125;
        public static final int libui_common_myapp_item_action_continue_image = 2130838126;
        public static final int libui_common_myapp_item_action_continue_image_gray = 2130838127;
        public static final int libui_common_myapp_item_action_download_image = 2130838128;
        public static final int libui_common_myapp_item_action_install_image = 2130838129;
        public static final int libui_common_myapp_item_action_pause_image = 2130838130;
        public static final int libui_common_myapp_item_action_retry_image = 2130838131;
        public static final int libui_common_myapp_item_action_waiting_image = 2130838132;
        public static final int libui_dialog_recommand_normal = 2130838134;
        public static final int libui_dialog_recommand_pressed = 2130838135;
        public static final int libui_dimensional_code_icon = 2130838139;
        public static final int libui_dimensional_code_icon_normal = 2130838140;
        public static final int libui_dimensional_code_icon_pressed = 2130838141;
        public static final int libui_down_wallpaper_indicator_bg = 2130838142;
        public static final int libui_dx_loading_dialog_rotate = 2130838143;
        public static final int libui_dx_loading_dialog_rotate_img = 2130838144;
        public static final int libui_floating_bg = 2130838145;
        public static final int libui_icon = 2130838146;
        public static final int libui_media_checkbox_normal = 2130838147;
        public static final int libui_media_checkbox_select = 2130838148;
        public static final int libui_menu_selection_item_pressed = 2130838149;
        public static final int libui_menu_selection_item_selector = 2130838150;
        public static final int libui_messagecenter_more = 2130838151;
        public static final int libui_messagecenter_more_normal = 2130838152;
        public static final int libui_messagecenter_more_pressed = 2130838153;
        public static final int libui_myapp_popwindow_pressed = 2130838154;
        public static final int libui_myapp_popwindow_pressed_selector = 2130838155;
        public static final int libui_silent_update_app_select_n = 2130838156;
        public static final int libui_silent_update_app_select_p = 2130838157;
        public static final int libui_sort_selection_background = 2130838158;
        public static final int libui_sorttype_selecting_tag = 2130838159;
        public static final int libui_star_empty = 2130838160;
        public static final int libui_star_full = 2130838161;
        public static final int libui_star_progress = 2130838162;
        public static final int libui_star_progress_app_developer = 2130838163;
        public static final int libui_star_progress_inapp = 2130838164;
        public static final int libui_tab_new_tips = 2130838165;
        public static final int libui_title_button_bg = 2130838166;
        public static final int libui_title_search_back_normal = 2130838167;
        public static final int libui_title_search_back_pressed = 2130838168;
        public static final int libui_title_search_back_selector = 2130838169;
        public static final int libui_title_sort_down_arrow = 2130838170;
        public static final int libui_title_sort_up_arrow = 2130838171;
        public static final int libui_titlebar_black_back_arrow_normal = 2130838172;
        public static final int libui_titlebar_black_back_arrow_pressed = 2130838173;
        public static final int libui_titlebar_black_feedback = 2130838174;
        public static final int libui_titlebar_black_feedback_normal = 2130838175;
        public static final int libui_titlebar_black_feedback_pressed = 2130838176;
        public static final int libui_titlebar_black_feedback_selector = 2130838177;
        public static final int libui_titlebar_close_normal = 2130838178;
        public static final int libui_titlebar_close_pressed = 2130838179;
        public static final int libui_titlebar_close_selector = 2130838180;
        public static final int libui_titlebar_search_normal = 2130838181;
        public static final int libui_titlebar_search_pressed = 2130838182;
        public static final int libui_titlebar_search_selector = 2130838183;
        public static final int libui_titlebar_searchbox_bg = 2130838184;
        public static final int libui_titlebar_share_button_normal = 2130838185;
        public static final int libui_titlebar_share_button_pressed = 2130838186;
        public static final int libui_titlebar_share_selector = 2130838187;
        public static final int libui_titlebar_subscribe = 2130838188;
        public static final int libui_titlebar_white_back_arrow_normal = 2130838189;
        public static final int libui_titlebar_white_back_arrow_pressed = 2130838190;
        public static final int libui_titlebar_white_back_arrow_selector = 2130838191;
        public static final int libui_titlebar_white_circle_back_arrow_normal = 2130838192;
        public static final int libui_titlebar_white_circle_back_arrow_pressed = 2130838193;
        public static final int libui_titlebar_white_circle_back_arrow_selector = 2130838194;
        public static final int libui_update = 2130838195;
        public static final int listitem_action_bg = 2130838196;
        public static final int load_more_error_image = 2130838197;
        public static final int load_more_footer_image = 2130838198;
        public static final int loading_empty_image = 2130838199;
        public static final int loading_fail_image = 2130838200;
        /**
         * Three frames with consecutive numbers 2130838201 to 2130838203. Any animation built from
         * them should take each field by name, for the same reason as with game_video_anim.
         */
        public static final int loading_sheep_anim_1 = 2130838201;
        public static final int loading_sheep_anim_2 = 2130838202;
        public static final int loading_sheep_anim_3 = 2130838203;
        public static final int main_page_person_center_black_bg;
        public static final int main_page_person_center_black_normal = 2130838208;
        public static final int main_page_person_center_black_pressed = 2130838209;
        public static final int main_page_person_center_white_bg;
        public static final int main_page_person_center_white_normal = 2130838211;
        public static final int main_page_person_center_white_pressed = 2130838212;
        public static final int main_title_bar_pattern = 2130838213;
        public static final int manage_uninstall_apps_bg = 2130838214;
        public static final int message_center_reply_post_icon;
        public static final int mini_program_item_icon = 2130838217;
        public static final int msg_center_empty_img_black = 2130838218;
        public static final int msg_center_empty_img_white = 2130838219;
        public static final int msg_center_feed_icon;
        public static final int msg_center_post_icon;
        public static final int msg_content_bg_selector = 2130838222;
        public static final int msg_post_bg;
        public static final int netflow_close = 2130838235;
        public static final int netflow_open = 2130838236;
        public static final int netflow_setting_checkbox = 2130838237;
        public static final int newgame_tag = 2130838251;
        public static final int note_notify_back = 2130838253;
        public static final int note_notify_memory = 2130838254;
        public static final int notification_white_icon = 2130838260;
        public static final int novel_action_normal = 2130838261;
        public static final int novel_action_pressed = 2130838262;
        public static final int novel_action_selector = 2130838263;
        public static final int novel_author_icon = 2130838264;
        public static final int old_libui_title_search_button_bg = 2130838265;
        public static final int old_libui_titlebar_back_arrow_normal = 2130838266;
        public static final int old_title_bar_blue_bg = 2130838267;
        public static final int order_tag = 2130838273;
        public static final int pass_bio_toast_bg = 2130838280;
        public static final int pass_liveness_back = 2130838281;
        public static final int pass_liveness_btn_disable_rounded_rect = 2130838282;
        public static final int pass_liveness_btn_nor_rounded_rect = 2130838283;
        public static final int pass_liveness_btn_press_rounded_rect = 2130838284;
        public static final int pass_liveness_camera_flash_closed = 2130838285;
        public static final int pass_liveness_cancel = 2130838286;
        public static final int pass_liveness_dialog_background_opaque = 2130838287;
        public static final int pass_liveness_dialog_background_transparent = 2130838288;
        public static final int pass_liveness_dialog_bg = 2130838289;
        public static final int pass_liveness_dialog_btn_selector = 2130838290;
        public static final int pass_liveness_face_recognizing_waring = 2130838291;
        public static final int pass_liveness_icon_loading_spinner = 2130838292;
        public static final int pass_liveness_loading_circle2 = 2130838293;
        public static final int pass_liveness_loading_logo = 2130838294;
        public static final int pass_liveness_loading_spinner_animator = 2130838295;
        public static final int pass_liveness_recog_face_failed = 2130838296;
        public static final int pass_liveness_recog_face_mask = 2130838297;
        public static final int pass_liveness_recog_face_successed = 2130838298;
        public static final int pass_liveness_recognized_time_out_guide = 2130838299;
        public static final int pass_liveness_toast_bg = 2130838300;
        public static final int personal_center_exp_bar = 2130838302;
        public static final int personal_center_item_bg_color = 2130838304;
        public static final int personal_center_msg_bg;
        public static final int personal_go_open_stroke = 2130838306;
        public static final int personal_setting_checkbox_black = 2130838307;
        public static final int personal_setting_checkbox_white = 2130838308;
        public static final int personal_tab_setting_off;
        public static final int personal_tab_setting_on;
        public static final int personcenter_more;
        public static final int phone_edittext_bg = 2130838320;
        public static final int phone_subscribe_dialog_bg = 2130838321;
        /**
         * Seven entries run from 2130838322 to 2130838328 in the same order as their numeric
         * suffixes. This is the last entry in the class; new names that sort after it should still
         * keep each value unique among all the fields here.
         */
        public static final int plugin_book_downloading_1 = 2130838322;
        public static final int plugin_book_downloading_2 = 2130838323;
        public static final int plugin_book_downloading_3 = 2130838324;
        public static final int plugin_book_downloading_4 = 2130838325;
        public static final int plugin_book_downloading_5 = 2130838326;
        public static final int plugin_book_downloading_6 = 2130838327;
        public static final int plugin_book_downloading_7 = 2130838328;
    }
}
