package com.baidu.sumeru.sso.plus;

/**
 * Holds int identifiers grouped by kind in nested classes. Every field is public static final, so
 * the values never change at run time.
 */
public final class ResourceIds {

    /**
     * Color-related identifiers. Fields with a literal initializer are compile-time constants that
     * get copied into the code that uses them. After editing one of those values, every user must
     * be recompiled, or it keeps the old number.
     */
    public static final class ColorIds{
        /**
         * The values follow neither the order nor the spacing of the names. For example,
         * color_subtab_iem is 2131558736 but sits between 2131558433 and 2131558434. A new entry's
         * number cannot be inferred from its position; it has to come from wherever these values
         * are assigned.
         */
        public static final int app_item_bg_pressed = 2131558400;
        public static final int appmanage_widget_activity_bg_color = 2131558405;
        public static final int bg_normal = 2131558409;
        public static final int black_comment_input_bg_color = 2131558410;
        public static final int black_common_divider = 2131558411;
        public static final int black_common_gray = 2131558412;
        public static final int black_theme_occupied_color = 2131558413;
        public static final int blue_bottom_color = 2131558414;
        public static final int blue_color1 = 2131558415;
        public static final int blue_color2 = 2131558416;
        public static final int blue_color3 = 2131558417;
        public static final int button_border_yellow_color_black = 2131558418;
        public static final int button_border_yellow_color_white = 2131558419;
        public static final int button_subscribe_text_color_black = 2131558420;
        public static final int button_subscribe_text_color_white = 2131558421;
        public static final int cardview_dark_background = 2131558422;
        public static final int cardview_light_background = 2131558423;
        public static final int cardview_shadow_end_color = 2131558424;
        public static final int cardview_shadow_start_color = 2131558425;
        public static final int clean_bottom_button_normal = 2131558426;
        public static final int color_333 = 2131558428;
        public static final int color_3F3F40 = 2131558429;
        public static final int color_4D000000 = 2131558430;
        public static final int color_666 = 2131558431;
        public static final int color_80000000 = 2131558432;
        public static final int color_999 = 2131558433;
        /**
         * This value is out of sequence with its neighbours, as are other *_selector and similar
         * entries in the 2131558736 and higher range. Do not renumber it to close the gap.
         */
        public static final int color_subtab_iem = 2131558736;
        public static final int comment_hint_color1 = 2131558434;
        public static final int comment_hint_color2 = 2131558435;
        public static final int comment_info_title = 2131558436;
        public static final int comment_introduce_brief_bg = 2131558437;
        public static final int comment_mine = 2131558438;
        public static final int comment_reply_green = 2131558439;
        public static final int comment_reply_selected = 2131558440;
        public static final int common_background = 2131558441;
        public static final int common_bg_color = 2131558442;
        public static final int common_bg_color_black = 2131558443;
        public static final int common_blue_color = 2131558444;
        public static final int common_card_bg_color = 2131558446;
        public static final int common_card_bg_normal = 2131558447;
        public static final int common_card_bg_pressed = 2131558448;
        public static final int common_card_bg_white = 2131558449;
        public static final int common_divider = 2131558450;
        public static final int common_divider_gray = 2131558451;
        public static final int common_enable = 2131558452;
        public static final int common_foot_tab_color = 2131558453;
        public static final int common_foot_tab_color_black = 2131558454;
        public static final int common_gray_color = 2131558455;
        public static final int common_grey_bg_color = 2131558456;
        public static final int common_grey_bg_pressed_color = 2131558457;
        public static final int common_list_bg = 2131558458;
        public static final int common_placeholder_hint_text_color = 2131558459;
        public static final int common_prompt = 2131558460;
        public static final int common_selected = 2131558462;
        public static final int common_shadow_bg_color = 2131558463;
        public static final int common_special_recommend_color = 2131558464;
        public static final int common_subtitle_color = 2131558465;
        public static final int common_subtitle_color_black = 2131558466;
        public static final int common_subtitle_color_white = 2131558467;
        public static final int common_text = 2131558468;
        public static final int common_title = 2131558469;
        public static final int common_title_color = 2131558470;
        public static final int common_title_color_black = 2131558471;
        public static final int common_title_color_white = 2131558472;
        public static final int common_white = 2131558474;
        public static final int common_yellow_color = 2131558475;
        public static final int common_yellow_color_black = 2131558476;
        public static final int common_yellow_color_light = 2131558477;
        public static final int common_yellow_color_white = 2131558478;
        public static final int custom_attr_detail_subscribe_img_bg_black = 2131558479;
        public static final int custom_attr_detail_subscribe_img_bg_white = 2131558480;
        public static final int dark_text_color = 2131558481;
        public static final int default_temp_bg = 2131558482;
        public static final int design_fab_shadow_end_color = 2131558483;
        public static final int design_fab_shadow_mid_color = 2131558484;
        public static final int design_fab_shadow_start_color = 2131558485;
        public static final int design_fab_stroke_end_inner_color = 2131558486;
        public static final int design_fab_stroke_end_outer_color = 2131558487;
        public static final int design_fab_stroke_top_inner_color = 2131558488;
        public static final int design_fab_stroke_top_outer_color = 2131558489;
        public static final int detail_common_gray = 2131558490;
        public static final int detail_enable = 2131558491;
        public static final int detail_gift_bg = 2131558492;
        public static final int detail_gift_color = 2131558493;
        public static final int detail_gift_text_color = 2131558494;
        public static final int detail_rank_bg = 2131558496;
        public static final int detail_rank_text_enable = 2131558497;
        public static final int detail_rank_text_unable = 2131558498;
        public static final int detail_score_black = 2131558499;
        public static final int detail_thumb_video = 2131558500;
        public static final int detail_try_play_text_enable = 2131558501;
        public static final int detail_try_play_text_unable = 2131558502;
        public static final int detail_txt_color = 2131558503;
        public static final int detail_video_play = 2131558504;
        public static final int detail_video_play_pressed = 2131558505;
        public static final int dialog_btn_normal = 2131558506;
        public static final int dialog_btn_pressed = 2131558507;
        public static final int download_button_fail_color = 2131558508;
        public static final int downloadbutton_install_text_color_white = 2131558509;
        public static final int downloadbutton_pre_text_color_white = 2131558510;
        public static final int downmanager_download_failed = 2131558511;
        public static final int downmanager_download_normal = 2131558512;
        public static final int dx_dark_2 = 2131558513;
        public static final int dx_dark_shadow_2 = 2131558514;
        public static final int dx_main_screen_bkg_cache_color = 2131558515;
        public static final int dx_white_1 = 2131558516;
        public static final int dx_white_shadow_1 = 2131558517;
        public static final int dynamic_press_color = 2131558518;
        public static final int edit_search_btn_black = 2131558519;
        public static final int feed_card_image_background = 2131558521;
        public static final int feed_download_color_blue = 2131558522;
        public static final int feed_download_color_dark_gray = 2131558523;
        public static final int feed_download_color_dark_gray_alpha = 2131558524;
        public static final int feed_download_color_gray = 2131558525;
        public static final int feed_download_color_orange = 2131558526;
        public static final int feed_download_color_orange_alpha = 2131558527;
        public static final int feed_download_progress_blue = 2131558528;
        public static final int feed_download_progress_green = 2131558529;
        public static final int feed_video_detail_default_bg = 2131558530;
        public static final int feedback_pop_bg_color = 2131558531;
        public static final int feedback_pop_bg_color_black = 2131558532;
        public static final int feedback_pop_no_care_text_color = 2131558533;
        public static final int feedback_pop_no_care_text_color_black = 2131558534;
        /**
         * focus_action_selector, focus_action_text_selector and focus_action_theme_text_selector
         * take consecutive values 2131558737 to 2131558739. They come from the same higher range
         * as other out-of-sequence entries, not from the run around them.
         */
        public static final int focus_action_selector = 2131558737;
        public static final int focus_action_text_selector = 2131558738;
        public static final int focus_action_theme_text_selector = 2131558739;
        public static final int game_color_tab_indicator_item = 2131558740;
        public static final int game_default_bg = 2131558538;
        public static final int game_grid_item_press_color = 2131558548;
        public static final int game_more_end_black = 2131558553;
        public static final int game_more_end_white = 2131558554;
        public static final int game_more_start_black = 2131558555;
        public static final int game_more_start_white = 2131558556;
        public static final int game_subscribe_common_orange_color = 2131558557;
        public static final int group_detail_list_pop_divider = 2131558558;
        public static final int half_transparent = 2131558559;
        public static final int high_down_fail_bg_black = 2131558560;
        public static final int high_down_fail_bg_white = 2131558561;
        public static final int home_card_title_color = 2131558563;
        public static final int home_enter_item_txt_selector = 2131558742;
        public static final int hot_key_normal_color = 2131558568;
        public static final int hot_key_pressed_color = 2131558569;
        public static final int hot_rank_tag_bg_black = 2131558570;
        public static final int hot_rank_tag_bg_white = 2131558571;
        public static final int inapp_common_title = 2131558572;
        public static final int indicator_normal_text = 2131558573;
        public static final int indicator_selected_text = 2131558574;
        public static final int libui_bottom_dialog_title_color = 2131558575;
        public static final int libui_color_dialog_btn_info = 2131558743;
        public static final int libui_color_dialog_btn_normal = 2131558744;
        public static final int libui_color_dialog_btn_warning = 2131558745;
        public static final int libui_color_tab_indicator_iem = 2131558746;
        public static final int libui_comment_bt_color_selector = 2131558747;
        public static final int libui_common_btn_pressed = 2131558576;
        public static final int libui_common_divide_color = 2131558577;
        public static final int libui_common_progress_first = 2131558578;
        public static final int libui_common_progress_second = 2131558579;
        public static final int libui_custom_black = 2131558580;
        public static final int libui_custom_dark_grey = 2131558581;
        public static final int libui_custom_light_gray = 2131558583;
        public static final int libui_custom_title_color = 2131558584;
        public static final int libui_custom_white = 2131558585;
        public static final int libui_dialog_title_normal_color = 2131558586;
        public static final int libui_download_green = 2131558587;
        public static final int libui_local_sort_selcet_color = 2131558588;
        public static final int libui_primary_text_on_light = 2131558589;
        public static final int libui_progress_first = 2131558590;
        public static final int libui_progress_second = 2131558591;
        public static final int libui_titlebar_bg = 2131558592;
        public static final int libui_titlebar_righttext_color = 2131558748;
        public static final int libui_titlebar_text_color = 2131558593;
        public static final int libui_transparent_background = 2131558594;
        public static final int light_text_color = 2131558595;
        public static final int list_action_press_bg_color = 2131558596;
        public static final int list_divider_color = 2131558597;
        public static final int list_new_divider = 2131558598;
        public static final int list_top_divider = 2131558599;
        public static final int list_top_divider_black = 2131558600;
        public static final int loading_fail_btn_text_color_black = 2131558601;
        public static final int loading_fail_btn_text_color_white = 2131558602;
        public static final int loading_more_text_color_white = 2131558603;
        public static final int main_title_status_bar_gray = 2131558604;
        public static final int msg_post_area_bg_color_black = 2131558605;
        public static final int multitab_text_color_black = 2131558606;
        public static final int multitab_text_color_white = 2131558607;
        public static final int netflow_autocorrect_edittext_disable = 2131558608;
        public static final int netflow_flowpackage_chosen = 2131558609;
        public static final int new_app_cover_white = 2131558610;
        public static final int nine_image_text_background_color = 2131558612;
        public static final int nine_image_text_color = 2131558613;
        public static final int notification_bg_color = 2131558614;
        public static final int notification_button_text_color = 2131558615;
        /**
         * This field is a blank final set in the static block below, so it is not a compile-time
         * constant. Callers read it at run time, so changing its value takes effect without
         * recompiling them. It cannot be used as a switch case label, and the first read
         * initializes ColorIds.
         */
        public static final int notification_msg_color;
        public static final int notification_push_generaljump_btn_bg = 2131558617;
        public static final int notification_push_generaljump_content_black_bg = 2131558618;
        public static final int notification_push_generaljump_content_white_bg = 2131558619;
        public static final int notification_scenarized_frame_blue = 2131558620;
        public static final int notification_scenarized_frame_gray = 2131558621;
        public static final int notification_tip_color = 2131558622;
        public static final int notification_tip_memory_color = 2131558623;
        /**
         * Like notification_msg_color, this is assigned only in the static block. It is a run-time
         * value, not an inlined constant, so it is not allowed in switch case labels or annotation
         * values.
         */
        public static final int notification_title_color;
        public static final int notification_title_color_gray = 2131558625;
        public static final int notification_title_color_white = 2131558626;
        public static final int notify_bg = 2131558750;
        public static final int novel_action_text_selector = 2131558751;
        public static final int novel_item_normal = 2131558627;
        public static final int novel_item_pressed = 2131558628;
        public static final int old_libui_title_search_pressed = 2131558629;
        public static final int pass_bio_dialog_btn_press_color = 2131558634;
        public static final int pass_bio_dialog_cancel_btn_color = 2131558635;
        public static final int pass_bio_dialog_edit_hint_color = 2131558636;
        public static final int pass_bio_dialog_msg_text_color = 2131558637;
        public static final int pass_bio_dialog_negative_btn_text_color = 2131558638;
        public static final int pass_bio_dialog_neutral_btn_text_color = 2131558639;
        public static final int pass_bio_dialog_ok_btn_color = 2131558640;
        public static final int pass_bio_dialog_positive_btn_text_color = 2131558641;
        public static final int pass_bio_dialog_title_text_color = 2131558642;
        public static final int pass_bio_edit_hint_color = 2131558643;
        public static final int pass_bio_edit_text_color = 2131558644;
        public static final int pass_bio_liveness_guide_bg_color = 2131558645;
        public static final int pass_bio_liveness_recog_guide_tip_color = 2131558646;
        public static final int pass_bio_liveness_recog_loading_color = 2131558647;
        public static final int pass_bio_liveness_video_guide_tip_color = 2131558648;
        public static final int pass_liveness_separator_line_color = 2131558649;
        public static final int personal_badge_color = 2131558650;
        public static final int personal_go_open_color = 2131558652;
        public static final int plugin_download_error_color = 2131558655;
        public static final int plugin_download_normal_color = 2131558656;
        public static final int plugin_gerenal_download_progress_text_color = 2131558752;
        public static final int plugin_gerenal_download_state_text_color = 2131558753;
        public static final int post_group_bg_color_black = 2131558657;
        public static final int post_icon_black_color = 2131558658;
        public static final int post_icon_white_color = 2131558659;
        public static final int post_liked_text_color = 2131558660;
        public static final int purple_bottom_color = 2131558661;
        public static final int purple_color1 = 2131558662;
        public static final int purple_color2 = 2131558663;
        public static final int purple_color3 = 2131558664;
        public static final int rank_indicator_normal_text = 2131558666;
        public static final int rank_title_alpha_text_color = 2131558667;
        public static final int recommenttext_textcolor = 2131558668;
        public static final int recycler_divider = 2131558669;
        public static final int replace_btn_txt_color = 2131558754;
        public static final int s_tag_text_color = 2131558670;
        public static final int sapi_background_color = 2131558671;
        public static final int sapi_btn_text_color = 2131558672;
        public static final int sapi_edit_neting_color = 2131558673;
        public static final int sapi_sdk_background_color = 2131558674;
        public static final int sapi_sdk_btn_text_color = 2131558675;
        public static final int sapi_sdk_dialog_btn_press_color = 2131558676;
        public static final int sapi_sdk_dialog_cancel_btn_color = 2131558677;
        public static final int sapi_sdk_dialog_msg_text_color = 2131558678;
        public static final int sapi_sdk_dialog_ok_btn_color = 2131558679;
        public static final int sapi_sdk_edit_hint_color = 2131558680;
        public static final int sapi_sdk_edit_neting_color = 2131558681;
        public static final int sapi_sdk_edit_text_color = 2131558682;
        public static final int sapi_sdk_gray_status_bar = 2131558683;
        public static final int sapi_sdk_night_mode_color = 2131558684;
        public static final int sapi_sdk_separate_line_color = 2131558685;
        public static final int sapi_sdk_separate_line_color_night_mode = 2131558686;
        public static final int sapi_sdk_sms_bg_night_mode = 2131558687;
        public static final int sapi_sdk_sms_edit_check_code_hint_text_color = 2131558688;
        public static final int sapi_sdk_sms_edit_check_code_hint_text_color_night_mode = 2131558689;
        public static final int sapi_sdk_sms_edit_check_code_text_color = 2131558690;
        public static final int sapi_sdk_sms_edit_check_code_text_color_night_mode = 2131558691;
        public static final int sapi_sdk_sms_edit_hint_color = 2131558692;
        public static final int sapi_sdk_sms_edit_hint_color_night_mode = 2131558693;
        public static final int sapi_sdk_sms_edit_phone_text_color = 2131558694;
        public static final int sapi_sdk_sms_edit_phone_text_color_night_mode = 2131558695;
        public static final int sapi_sdk_sms_get_code_disable_color = 2131558696;
        public static final int sapi_sdk_sms_get_code_disable_color_night_mode = 2131558697;
        public static final int sapi_sdk_sms_get_code_text_color = 2131558698;
        public static final int sapi_sdk_sms_get_code_text_color_night_mode = 2131558699;
        public static final int sapi_sdk_sms_prompt_phone_number_error_color = 2131558700;
        public static final int sapi_sdk_sms_prompt_phone_number_error_color_night_mode = 2131558701;
        public static final int sapi_sdk_tip_text_color = 2131558702;
        public static final int sapi_sdk_title_division_line_color = 2131558703;
        public static final int search_baidu_black = 2131558704;
        public static final int search_baidu_white = 2131558705;
        public static final int searchresult_hotword_font_color = 2131558756;
        public static final int special_titlebar_color = 2131558710;
        /**
         * This entry sits among color identifiers despite its name. It is kept as it stands
         * because its value 2131558711 belongs to the same numbering as the entries around it.
         */
        public static final int speed_download_finish_toast_time = 2131558711;
        public static final int sso_common_text = 2131558712;
        public static final int sso_common_title = 2131558713;
        public static final int sso_common_white = 2131558714;
        public static final int tag_heat_annular_color1 = 2131558715;
        public static final int tag_heat_annular_color_bg = 2131558716;
        public static final int tags_textcolor = 2131558717;
        public static final int text_color_666_selector = 2131558757;
        public static final int title_bar_bg_color = 2131558718;
        public static final int title_text = 2131558719;
        public static final int today_card_download_dialog_btn_color = 2131558720;
        public static final int transparent = 2131558722;
        public static final int trash_onkey_stop_btn_color = 2131558758;
        public static final int uninstall_color_tab_indicator_item = 2131558759;
        public static final int ver_9_text_more_color = 2131558723;
        public static final int video_card_play_bg = 2131558724;
        public static final int video_favorite_normal = 2131558725;
        public static final int video_favorite_pressed = 2131558726;
        public static final int white = 2131558727;
        public static final int white_comment_input_bg_color = 2131558728;
        public static final int white_common_gray = 2131558729;
        public static final int white_one_fifth_trans = 2131558730;
        public static final int white_theme_occupied_color = 2131558731;
        public static final int yellow_bottom_color = 2131558732;
        public static final int yellow_color1 = 2131558733;
        public static final int yellow_color2 = 2131558734;
        public static final int yellow_color3 = 2131558735;

        static {
            // Each blank final must be assigned exactly once before class initialization finishes.
            // Removing either assignment is a compile error, and a second assignment is also
            // rejected.
            notification_msg_color = 2131558616;
            notification_title_color = 2131558624;
        }
    }
    /**
     * Attribute identifiers. Every field here has a literal initializer, so each is a compile-time
     * constant that is inlined at every use site and usable in switch case labels.
     */
    public static final class AttrIds{
        /**
         * The declaration order does not follow the values. arrowWidth is 2130772184, while
         * azTextSize further down is 2130771979. Sorting or inserting lines by value changes
         * nothing at run time, but each number must stay tied to its name.
         */
        public static final int arrowWidth = 2130772184;
        public static final int angle = 2130772185;
        public static final int arrowHeight = 2130772186;
        public static final int arrowPosition = 2130772187;
        public static final int bubbleColor = 2130772188;
        public static final int arrowLocation = 2130772190;
        public static final int azTextSize = 2130771979;
        public static final int backgroundColor = 2130771980;
        public static final int barPadding = 2130771981;
        public static final int barWidth = 2130771982;
        /**
         * arrowCenter is 2130772189, which falls between bubbleColor (2130772188) and
         * arrowLocation (2130772190) even though it is declared after them. Keep the value with
         * the name, not with the position.
         */
        public static final int arrowCenter = 2130772189;
        public static final int alpha = 2130772243;
        public static final int anim_scale_factor = 2130772286;
        public static final int background = 2130772157;
        public static final int backgroundSplit = 2130772159;
        /**
         * backgroundStacked (2130772158) is numerically below backgroundSplit (2130772159), the
         * reverse of their declaration order. The pair must not be swapped when reordering.
         */
        public static final int backgroundStacked = 2130772158;
        public static final int backgroundTint = 2130772443;
        public static final int backgroundTintMode = 2130772444;
        public static final int barrierAllowsGoneWidgets = 2130771983;
        public static final int barrierDirection = 2130771984;
        public static final int behavior_autoHide = 2130772272;
        public static final int behavior_hideable = 2130772182;
        public static final int behavior_overlapTop = 2130772365;
        public static final int behavior_peekHeight = 2130772181;
        public static final int behavior_skipCollapsed = 2130772183;
        public static final int borderWidth = 2130772270;
        public static final int bottomSheetDialogTheme = 2130772252;
        public static final int bottomSheetStyle = 2130772253;
        public static final int buttonGravity = 2130772435;
        public static final int cardBackgroundColor = 2130772191;
        public static final int cardCornerRadius = 2130772192;
        public static final int cardElevation = 2130772193;
        public static final int cardMaxElevation = 2130772194;
        public static final int cardPreventCornerOverlap = 2130772196;
        /**
         * cardUseCompatPadding (2130772195) comes one below cardPreventCornerOverlap (2130772196),
         * although it is declared after it.
         */
        public static final int cardUseCompatPadding = 2130772195;
        public static final int chainUseRtl = 2130771985;
        public static final int charSpace = 2130772318;
        public static final int circle_end_color = 2130772283;
        /**
         * circle_start_color is 2130772282 and circle_end_color is 2130772283. Start is the lower
         * value even though end is declared first.
         */
        public static final int circle_start_color = 2130772282;
        public static final int civ_border_color = 2130772203;
        public static final int civ_border_overlay = 2130772204;
        public static final int civ_border_width = 2130772202;
        public static final int civ_fill_color = 2130772205;
        /**
         * The civ_* fields run from civ_radius 2130772201 up to civ_fill_color 2130772205 in the
         * order radius, border_width, border_color, border_overlay, fill_color. This differs from
         * the declaration order.
         */
        public static final int civ_radius = 2130772201;
        public static final int collapseContentDescription = 2130772437;
        public static final int collapseIcon = 2130772436;
        public static final int collapsedTitleGravity = 2130772238;
        public static final int collapsedTitleTextAppearance = 2130772232;
        public static final int colorPrimary = 2130771986;
        public static final int columnNumbers = 2130771973;
        /**
         * column_count_portrait (2130772376) sits numerically between column_count (2130772375)
         * and column_count_landscape (2130772377).
         */
        public static final int column_count = 2130772375;
        public static final int column_count_landscape = 2130772377;
        public static final int column_count_portrait = 2130772376;
        public static final int constraintSet = 2130771987;
        public static final int constraint_referenced_ids = 2130771988;
        public static final int content = 2130771989;
        public static final int contentInsetEnd = 2130772168;
        public static final int contentInsetEndWithActions = 2130772172;
        public static final int contentInsetLeft = 2130772169;
        public static final int contentInsetRight = 2130772170;
        public static final int contentInsetStart = 2130772167;
        public static final int contentInsetStartWithNavigation = 2130772171;
        public static final int contentPadding = 2130771990;
        /**
         * contentPaddingBottom (2130772200) is the highest of the four sides. Left, Right and Top
         * take 2130772197 to 2130772199. The unsuffixed contentPadding is 2130771990, outside that
         * run.
         */
        public static final int contentPaddingBottom = 2130772200;
        public static final int contentPaddingLeft = 2130772197;
        public static final int contentPaddingRight = 2130772198;
        public static final int contentPaddingTop = 2130772199;
        public static final int contentScrim = 2130772233;
        /**
         * The corner radius values run 2130772333 to 2130772337 in the order all, top_left,
         * top_right, bottom_left, bottom_right. This matches the numbers, not the alphabetical
         * declaration.
         */
        public static final int corner_radius = 2130772333;
        public static final int corner_radius_bottom_left = 2130772336;
        public static final int corner_radius_bottom_right = 2130772337;
        public static final int corner_radius_top_left = 2130772334;
        public static final int corner_radius_top_right = 2130772335;
        public static final int counterEnabled = 2130772416;
        public static final int counterMaxLength = 2130772417;
        /**
         * counterOverflowTextAppearance (2130772419) is one above counterTextAppearance
         * (2130772418), though it is declared first.
         */
        public static final int counterOverflowTextAppearance = 2130772419;
        public static final int counterTextAppearance = 2130772418;
        public static final int cpv_innerBackgroundColor = 2130772219;
    }
}
