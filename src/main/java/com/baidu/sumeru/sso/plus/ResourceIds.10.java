package com.baidu.sumeru.sso.plus;

/**
 * Holds integer resource identifiers grouped by resource kind. Every field is a compile-time
 * constant, so javac copies its value into each class that reads it. Changing a value here has no
 * effect on already compiled callers until they are rebuilt too. The class is final and declares
 * no instance state, so it serves only as a namespace for the nested holder.
 */
public final class ResourceIds {

    /**
     * Dimension identifiers. Each value must equal the identifier that the packaged resource table
     * assigns to the resource of the same name. A lookup with a mismatched number either fails at
     * run time or silently returns a different dimension. The numbers are assigned when resources
     * are built, not chosen by hand. When the resource set changes, this table has to be
     * regenerated from the same build rather than edited one entry at a time.
     */
    public static final class Dimen {
        /**
         * The fields are not in numeric order. This one and its two neighbours sit ahead of lower
         * and much higher values. Lookups go by value, not by position, so reordering declarations
         * is harmless. Do not infer any field's number from its place in the list or from the
         * numbers around it.
         */
        public static final int design_navigation_padding_top_default = 2131296292;
        public static final int detail_bottom_ctrl_btn_txt_width = 2131296293;
        public static final int manager_image_info_height = 2131296294;
        /**
         * This value is one below the field declared first. So declaration order and numeric order
         * disagree even among adjacent entries.
         */
        public static final int sapi_sdk_activity_horizontal_margin = 2131296291;
        /**
         * The sapi_sdk_ block continues here with values in the 2131296647 range, far from the
         * block's first entry at 2131296291. Entries sharing a name prefix are therefore not
         * guaranteed to be contiguous in numbers. Code must not compute one identifier from
         * another by adding an offset.
         */
        public static final int sapi_sdk_activity_vertical_margin = 2131296647;
        public static final int sapi_sdk_half_padding = 2131296648;
        public static final int sapi_sdk_sms_check_code_height = 2131296649;
        public static final int sapi_sdk_standard_margin = 2131296650;
        public static final int sapi_sdk_standard_padding = 2131296651;
        public static final int sapi_sdk_text_size = 2131296652;
        public static final int sapi_sdk_title_bottom_back_height = 2131296653;
        public static final int sapi_sdk_title_division_line_height = 2131296654;
        public static final int sapi_sdk_title_left_btn_text_size = 2131296655;
        public static final int sapi_sdk_title_padding_left = 2131296656;
        public static final int sapi_sdk_title_padding_right = 2131296657;
        public static final int sapi_sdk_title_right_btn_text_size = 2131296658;
        public static final int sapi_sdk_title_text_size = 2131296659;
        /**
         * From here the list follows alphabetical name order, and the values mostly rise by one
         * per entry. Gaps, such as 2131296324 to 2131296331 below, mean numbers in between belong
         * to names not listed in this class. Filling a gap with a new field would collide with
         * whatever resource owns that number.
         */
        public static final int abc_text_size_body_1_material = 2131296300;
        public static final int abc_text_size_title_material = 2131296301;
        public static final int abc_text_size_title_material_toolbar = 2131296302;
        public static final int activity_horizontal_margin = 2131296303;
        public static final int activity_vertical_margin = 2131296304;
        public static final int all_update_guide_dialog_width = 2131296305;
        public static final int all_update_image_guide_height = 2131296306;
        public static final int all_update_image_guide_width = 2131296307;
        public static final int appdetail_bottom_height = 2131296308;
        public static final int appdetail_comment_list_height = 2131296309;
        public static final int appdetail_comment_list_width = 2131296310;
        public static final int appdetail_header_height = 2131296311;
        public static final int appdetail_header_height_padding = 2131296312;
        public static final int appdetail_header_image_close_width = 2131296313;
        public static final int appdetail_header_image_video_height = 2131296314;
        public static final int appdetail_header_toolbar_paddingleft = 2131296315;
        public static final int appdetail_item_margin = 2131296316;
        public static final int appdetail_list_margin = 2131296317;
        public static final int appdetail_titlebar_popupwindow_height = 2131296318;
        public static final int appdetail_titlebar_popupwindow_height_no_share = 2131296319;
        public static final int appdetail_titlebar_popupwindow_icon_margin = 2131296320;
        public static final int appdetail_titlebar_popupwindow_icon_width = 2131296321;
        public static final int appdetail_titlebar_popupwindow_right_margin = 2131296322;
        public static final int appdetail_titlebar_popupwindow_top_margin = 2131296323;
        public static final int appdetail_titlebar_popupwindow_width = 2131296324;
        /**
         * The jump from 2131296324 to 2131296331 is one of those gaps. The skipped numbers are not
         * free for reuse.
         */
        public static final int blank_header_height = 2131296331;
        public static final int brand_titlebar_height = 2131296332;
        public static final int cardview_compat_inset_shadow = 2131296333;
        public static final int cardview_default_elevation = 2131296334;
        public static final int cardview_default_radius = 2131296335;
        public static final int clean_usage_dialog_margin = 2131296342;
        public static final int colorful_multitab_container_title_padding_top = 2131296343;
        public static final int colorful_multitab_container_top_pic_height = 2131296344;
        public static final int common_action_button_height = 2131296346;
        public static final int common_action_button_width = 2131296347;
        public static final int common_app_attr_text_margin_right = 2131296348;
        public static final int common_app_attr_text_size = 2131296349;
        public static final int common_app_item_icon_width = 2131296350;
        public static final int common_app_item_icon_width_small = 2131296351;
        public static final int common_app_list_item_new_h = 2131296352;
        public static final int common_app_service_text_size = 2131296353;
        public static final int common_app_service_text_stroke_size = 2131296354;
        public static final int common_card_first_adv_width_size = 2131296355;
        public static final int common_card_hottag_size = 2131296356;
        public static final int common_card_lr_padding = 2131296357;
        public static final int common_card_margin = 2131296358;
        public static final int common_card_tb_margin = 2131296359;
        public static final int common_card_tb_padding = 2131296360;
        public static final int common_card_tb_padding_m = 2131296361;
        public static final int common_card_title_size = 2131296362;
        public static final int common_creator_lr_margin = 2131296363;
        public static final int common_creator_tb_padding = 2131296364;
        public static final int common_creator_top_margin = 2131296365;
        public static final int common_creator_top_padding = 2131296366;
        public static final int common_creator_tp_margin = 2131296367;
        public static final int common_info_text_size = 2131296369;
        public static final int common_list_item_app_icon_right_margin = 2131296370;
        public static final int common_list_item_app_icon_size = 2131296371;
        public static final int common_placeholder_hint_text_size = 2131296372;
        public static final int common_title_bottom_padding = 2131296373;
        public static final int common_title_bottom_padding_m = 2131296374;
        public static final int common_title_text_size = 2131296375;
        public static final int common_title_top_padding = 2131296376;
        public static final int common_title_top_padding_m = 2131296377;
        public static final int common_title_with_subtitle_bottom_padding = 2131296378;
        public static final int common_title_with_subtitle_text_size = 2131296379;
        public static final int common_title_with_subtitle_top_padding = 2131296380;
        public static final int common_viewpager_background_height = 2131296381;
        public static final int common_viewpager_card_margin = 2131296382;
        public static final int common_viewpager_height = 2131296383;
        public static final int commpn_app_attr_text_padding = 2131296384;
        public static final int content_comment_common_left_margin = 2131296385;
        public static final int content_comment_item_time_text_size = 2131296386;
        public static final int content_comment_item_usrname_text_size = 2131296387;
        public static final int content_comment_reply_content_margin_top = 2131296388;
        public static final int content_comment_reply_icon_margin_top = 2131296389;
        public static final int content_comment_reply_margin_bottom = 2131296390;
        public static final int content_comment_reply_usrname_margin_top = 2131296391;
        public static final int content_comment_text_pading = 2131296392;
        public static final int content_comment_text_size = 2131296393;
        public static final int custom_toast_height = 2131296394;
        public static final int custom_toast_layout_height = 2131296395;
        public static final int custom_toast_margin_bottom = 2131296396;
        public static final int cutout_liuhai_back_margin = 2131296397;
        public static final int danmu_item_height = 2131296398;
        public static final int deadline_size = 2131296399;
        public static final int design_appbar_elevation = 2131296400;
        public static final int design_fab_border_width = 2131296401;
        public static final int design_fab_content_size = 2131296402;
        public static final int design_fab_elevation = 2131296403;
        public static final int design_fab_size_mini = 2131296404;
        public static final int design_fab_size_normal = 2131296405;
        public static final int design_fab_translation_z_pressed = 2131296406;
        public static final int design_tab_max_width = 2131296407;
        public static final int design_tab_min_width = 2131296408;
        public static final int detail_game_icon_screen_height = 2131296409;
        public static final int detail_game_icon_screen_width = 2131296410;
        public static final int detail_tag_min_width = 2131296415;
        public static final int detail_tag_padding = 2131296416;
        public static final int detail_tag_vertical_padding = 2131296417;
        public static final int discountcard_item_app_icon_wh = 2131296418;
        public static final int discountcard_item_icon_wh = 2131296419;
        public static final int discountcard_item_tb_padding = 2131296420;
        public static final int discovery_astronaut_end = 2131296421;
        public static final int discovery_astronaut_start = 2131296422;
        public static final int discovery_meteor_range_height = 2131296423;
        public static final int discovery_meteor_range_left = 2131296424;
        public static final int discovery_meteor_size_max = 2131296425;
        public static final int discovery_meteor_size_min = 2131296426;
        public static final int ellipse_download_button_radius = 2131296427;
        public static final int feed_common_action_marigin = 2131296431;
        public static final int feed_tag_height = 2131296432;
        public static final int feed_tag_width = 2131296433;
        public static final int float_no_pic_margin_right = 2131296434;
        /**
         * font_size_11 is 2131296435 and font_size_13 is 2131296437. The 2131296436 between them
         * is not declared here. Adding a font_size_12 field with that number would only be correct
         * if the resource table really maps it to that name.
         */
        public static final int font_size_11 = 2131296435;
        public static final int font_size_13 = 2131296437;
        public static final int font_size_9 = 2131296438;
        public static final int fourgridview_space_width = 2131296439;
        public static final int fragment_right_size = 2131296440;
        public static final int fragment_size = 2131296441;
        public static final int freewidi_floatingview_height = 2131296442;
        public static final int freewidi_floatingview_margin_bottom = 2131296443;
        public static final int freewidi_floatingview_width = 2131296444;
        public static final int game_indicator_item_width = 2131296469;
        public static final int game_order_app_icon_wh = 2131296470;
        public static final int game_software_today_list_margin = 2131296476;
        public static final int game_today_bottom_margin = 2131296477;
        public static final int game_today_item_margin = 2131296478;
        public static final int game_today_item_picture_edge_margin = 2131296479;
        public static final int game_top_banner_middle_padding = 2131296482;
        public static final int general_margin_card = 2131296484;
        public static final int general_margin_card_item = 2131296485;
        /**
         * This value, 2131296265, falls in a low range well below its alphabetical neighbours at
         * 2131296484 and up. The same happens for the label_, mask_component_,
         * today_app_name_width, topic_card_item_width and uninstall_guide_ entries. A name's
         * alphabetical place says nothing about its number.
         */
        public static final int general_margin_horizontal_topic_card = 2131296265;
        public static final int general_margin_topic_card = 2131296486;
        public static final int general_margin_vettical_topic_card = 2131296487;
        public static final int group_detail_title_height = 2131296491;
        public static final int highdown_card_margin_left = 2131296498;
        public static final int highdown_card_radius = 2131296499;
        public static final int home_page_enter_card_height = 2131296500;
        public static final int home_page_enter_card_imageview = 2131296501;
        public static final int home_page_enter_new_tag_height = 2131296502;
        public static final int home_page_enter_new_tag_width = 2131296503;
        public static final int home_super_brand_height = 2131296504;
        public static final int hot_key_h = 2131296505;
        public static final int hot_key_operate_icon_margin = 2131296506;
        public static final int hot_key_operate_icon_w = 2131296507;
        public static final int hot_key_padding = 2131296508;
        public static final int hot_key_radius = 2131296509;
        public static final int hotsearch_biref = 2131296510;
        public static final int huoxing_arrow_height = 2131296511;
        public static final int huoxing_arrow_position = 2131296512;
        public static final int icon_screenshot_hight = 2131296513;
        public static final int icon_screenshot_width = 2131296514;
        public static final int inapp_expand_more_marginleft = 2131296515;
        public static final int indicator_bottom_line_height = 2131296516;
        public static final int indicator_bottom_line_height_2 = 2131296517;
        public static final int indicator_bottom_line_height_3 = 2131296518;
        public static final int indicator_bottom_line_height_4 = 2131296519;
        public static final int indicator_bottom_line_width = 2131296520;
        public static final int indicator_bottom_line_width_15 = 2131296521;
        public static final int indicator_bottom_line_width_26 = 2131296522;
        public static final int indicator_bottom_line_width_3 = 2131296523;
        public static final int indicator_tab_text_size = 2131296524;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296525;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296526;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296527;
        /**
         * The label_ entries occupy consecutive values from 2131296266 to 2131296271, separate
         * from the surrounding block. Keep them as a set when regenerating.
         */
        public static final int label_h = 2131296266;
        public static final int label_info_size = 2131296267;
        public static final int label_padding_h = 2131296268;
        public static final int label_padding_w = 2131296269;
        public static final int label_title_size = 2131296270;
        public static final int label_w = 2131296271;
        public static final int libui_apppopwin_item_edge = 2131296528;
        public static final int libui_apppopwin_item_edge_toleft = 2131296529;
        public static final int libui_apppopwin_item_edge_totop = 2131296530;
        public static final int libui_apppopwin_item_width = 2131296531;
        public static final int libui_apppopwin_shadow_horiz = 2131296532;
        public static final int libui_common_rotate_progress_bg_padding_bottom = 2131296533;
        public static final int libui_common_rotate_progress_bg_padding_top = 2131296534;
        public static final int libui_common_rotate_progress_bg_width = 2131296535;
        public static final int libui_common_rotate_progress_rectangle_height = 2131296536;
        public static final int libui_common_rotate_progress_rectangle_width = 2131296537;
        public static final int libui_common_rotate_progress_region_width = 2131296538;
        public static final int libui_common_rotate_progress_width = 2131296539;
        public static final int libui_manage_titlebar_account_pl = 2131296540;
        public static final int libui_manage_titlebar_account_pr = 2131296541;
        public static final int libui_manage_titlebar_icon_size = 2131296542;
        public static final int libui_menu_selection_width = 2131296543;
        public static final int libui_myapp_sortbyname_header_height = 2131296544;
        public static final int libui_myapp_tab_height = 2131296545;
        public static final int libui_progress_arrow_len = 2131296546;
        public static final int libui_rotate_progress_bg_height = 2131296547;
        public static final int libui_rotate_progress_bg_padding_bottom = 2131296548;
        public static final int libui_rotate_progress_bg_padding_top = 2131296549;
        public static final int libui_rotate_progress_bg_width = 2131296550;
        public static final int libui_rotate_progress_rectangle_height = 2131296551;
        public static final int libui_rotate_progress_rectangle_width = 2131296552;
        public static final int libui_rotate_progress_width = 2131296553;
        public static final int libui_searchbox_height = 2131296554;
        public static final int libui_sub_titlebar_icon_size = 2131296555;
        public static final int libui_subtitlebar_height = 2131296556;
        public static final int libui_subtitlebar_height_new = 2131296557;
        public static final int libui_tab_padding_horizontal = 2131296558;
        public static final int libui_tabindicator_item_width = 2131296559;
        public static final int libui_titlebar_container_margin = 2131296560;
        public static final int libui_titlebar_height = 2131296561;
        public static final int libui_titlebar_height_liuhai = 2131296562;
        public static final int libui_titlebar_height_new = 2131296563;
        public static final int libui_titlebar_icon_area = 2131296564;
        public static final int libui_titlebar_icon_padding = 2131296565;
        public static final int libui_titlebar_icon_padding_new = 2131296566;
        public static final int libui_titlebar_icon_size = 2131296567;
        public static final int libui_titlebar_icon_size_new = 2131296568;
        public static final int libui_titlebar_icon_width = 2131296569;
        public static final int libui_titlebar_icons_margin = 2131296570;
        public static final int libui_titlebar_padding_top = 2131296571;
        public static final int libui_titlebar_paddingtop_liuhai = 2131296572;
        public static final int libui_titlebar_pcenter_margin = 2131296573;
        public static final int libui_titlebar_samsung_paddingtop_liuhai = 2131296574;
        public static final int libui_titlebar_search_height = 2131296575;
        public static final int libui_titlebar_search_right_margin = 2131296576;
        public static final int libui_titlebar_xiaomi_black_paddingtop_liuhai = 2131296577;
        public static final int libui_titlebar_xiaomi_paddingtop_liuhai = 2131296578;
        public static final int list_card_padding = 2131296579;
        public static final int list_edge = 2131296580;
        public static final int list_item_divider_edge = 2131296581;
        public static final int list_item_inside_edge = 2131296582;
        public static final int list_loading_height = 2131296583;
        public static final int list_loading_text_size = 2131296584;
        public static final int list_view_editor_padding = 2131296585;
        public static final int listview_min_empty_loading_height = 2131296586;
        public static final int main_clean_size_14 = 2131296587;
        public static final int main_clean_size_16 = 2131296588;
        public static final int main_clean_size_280 = 2131296589;
        public static final int main_clean_size_40 = 2131296590;
        public static final int main_clean_top_height = 2131296591;
        public static final int main_tab_height = 2131296592;
        public static final int manage_slippery_bottom = 2131296593;
        /**
         * Like the label_ group, these two offsets come from the low range, at 2131296278 and
         * 2131296279, not from the main ascending run.
         */
        public static final int mask_component_group_offset_x = 2131296278;
        public static final int mask_component_group_offset_y = 2131296279;
        public static final int mini_program_view_height = 2131296594;
        public static final int moreapp_size = 2131296595;
        public static final int move_app_bottom_pannal_height = 2131296596;
        public static final int netflow_flowpkg_listitem_height = 2131296597;
        public static final int network_toast_bottom = 2131296598;
        public static final int network_toast_height = 2131296599;
        public static final int network_toast_width = 2131296600;
        public static final int new_video_card_left_margin = 2131296608;
        public static final int new_video_card_list_margin = 2131296609;
        public static final int new_video_image_height = 2131296610;
        public static final int new_video_screen_shots_margin = 2131296611;
        public static final int new_video_screen_shots_width = 2131296612;
        public static final int no_network_view_height = 2131296613;
        public static final int normal_indicator_tab_text_size = 2131296614;
        public static final int notification_large_icon_width = 2131296615;
        public static final int occupied_round_radius = 2131296616;
        public static final int old_libui_search_padding_left = 2131296617;
        public static final int old_libui_search_padding_top = 2131296618;
        public static final int oneapp_size = 2131296619;
        public static final int pass_bio_dialog_msg_text_size = 2131296621;
        public static final int pass_bio_standard_margin = 2131296622;
        public static final int pass_bio_standard_padding = 2131296623;
        public static final int pass_bio_text_size = 2131296624;
        public static final int pass_liveness_btn_height = 2131296625;
        public static final int pass_liveness_face_guide_tip_margin_top = 2131296626;
        /**
         * The pass_liveness_ group is split. These seven entries run from 2131296256 to
         * 2131296262. The others, above and below them, sit around 2131296625 to 2131296629. Both
         * parts must be regenerated together with the rest of the table.
         */
        public static final int pass_liveness_face_round_height = 2131296256;
        public static final int pass_liveness_face_round_width = 2131296257;
        public static final int pass_liveness_guide_bottom_margin_top = 2131296258;
        public static final int pass_liveness_guide_bottom_tip_margin_top = 2131296259;
        public static final int pass_liveness_guide_middle_margin_top = 2131296260;
        public static final int pass_liveness_guide_title_margin_top = 2131296261;
        public static final int pass_liveness_guide_title_tip_margin_top = 2131296262;
        public static final int pass_liveness_title_layout_margin_left = 2131296627;
        public static final int pass_liveness_title_layout_margin_right = 2131296628;
        public static final int pass_liveness_title_layout_margin_top = 2131296629;
        public static final int personal_center_portrait_arc_paint_width = 2131296630;
        public static final int personal_center_title_bar_height = 2131296631;
        public static final int personal_title_high = 2131296632;
        /**
         * personal_title_high and personal_title_higth are distinct fields with distinct values,
         * 2131296632 and 2131296633. Each refers to its own resource, so neither can stand in for
         * the other.
         */
        public static final int personal_title_higth = 2131296633;
        public static final int pluginapp_float_tip_top = 2131296634;
        public static final int popup_window_theme_margin_r = 2131296635;
        public static final int post_video_h = 2131296636;
        public static final int preferential_checkview_Y = 2131296637;
        public static final int preferential_checkview_height = 2131296638;
        public static final int rank_tab_h = 2131296639;
        public static final int rank_tab_item_h = 2131296640;
        public static final int rank_tab_margin = 2131296641;
        public static final int rank_tab_text_size = 2131296642;
        public static final int rank_tab_w = 2131296643;
        public static final int recommand_colorful_height = 2131296644;
        public static final int recommend_card_height = 2131296645;
        public static final int recyclerview_load_more_footer_height = 2131296646;
        public static final int search_game_image_height = 2131296660;
        public static final int search_recommend_video_item_margin = 2131296661;
        public static final int search_result_app_card_tags_margin = 2131296662;
        public static final int search_result_empty_msg_margin = 2131296663;
        public static final int search_result_empty_msg_textsize = 2131296664;
        public static final int search_result_hot_margin = 2131296665;
        public static final int search_result_hot_textsize = 2131296666;
        public static final int search_result_rec_margin = 2131296667;
        public static final int search_result_show_more = 2131296668;
        public static final int search_result_title = 2131296669;
        public static final int selected_indicator_tab_text_size = 2131296670;
        public static final int setting_title_height = 2131296671;
        public static final int skill_local_card_top_margin = 2131296675;
        public static final int skill_practical_card_dotsize = 2131296676;
        public static final int skill_practical_page_margin = 2131296677;
        public static final int software_today_item_margin = 2131296678;
        public static final int sowhat_multi_title_normal_size = 2131296679;
        public static final int sowhat_multi_title_selected_size = 2131296680;
        public static final int staggered_gird_left_margin = 2131296681;
        public static final int staggered_grid_item_margin = 2131296682;
        public static final int staggered_grid_item_margin_x = 2131296683;
        public static final int staggered_grid_item_margin_y = 2131296684;
        public static final int status_bar_default_size_25 = 2131296685;
        public static final int swap_phone_essential_padding_top = 2131296686;
        public static final int tag_heat_annular_width = 2131296687;
        public static final int theme_title_height = 2131296688;
        public static final int title_bar_full_item_space = 2131296689;
        public static final int today_all_height = 2131296690;
        public static final int today_app_icon_width = 2131296691;
        /**
         * Another low-range entry, 2131296282, in the middle of values near 2131296690. It is not
         * a typo in the sequence.
         */
        public static final int today_app_name_width = 2131296282;
        public static final int today_bg_height = 2131296692;
        public static final int today_card_bg_height = 2131296693;
        public static final int today_header_height = 2131296696;
        public static final int today_path_height = 2131296697;
        public static final int today_picture_margin = 2131296698;
        public static final int today_title_height = 2131296699;
        /**
         * Low-range value 2131296283. This is the same pattern as today_app_name_width above.
         */
        public static final int topic_card_item_width = 2131296283;
        public static final int topic_creator_bottom_margin = 2131296704;
        public static final int topic_video_viewpager_subtitle_h = 2131296705;
        public static final int two_layer_multi_tab_container_indicator_height = 2131296706;
        public static final int two_layer_multi_tab_container_indicator_item_height = 2131296707;
        public static final int two_layer_multi_tab_container_indicator_item_width = 2131296708;
        public static final int two_layer_multi_tab_container_indicator_text_padding = 2131296709;
        public static final int two_layer_multi_tab_container_indicator_text_size = 2131296710;
        public static final int two_way_list_view_edge_height = 2131296711;
        public static final int twoapp_size = 2131296712;
        /**
         * Low-range value 2131296284. Callers resolving this dimension depend on the table mapping
         * exactly this number.
         */
        public static final int uninstall_guide_bottom_panel_app_ignore_margin_right = 2131296284;
        public static final int uninstall_sort_margingtop = 2131296713;
        public static final int uninstall_sorttype_margin_right = 2131296714;
        public static final int uninstall_window_margin_bottom = 2131296715;
        public static final int unselected_indicator_tab_text_size = 2131296716;
        public static final int use_guide_scroll_threshold = 2131296717;
        public static final int vertical_topic_app_margin_top = 2131296718;
        public static final int vertical_topic_app_tag_padding = 2131296719;
        public static final int vertical_topic_app_tag_padding_top = 2131296720;
        public static final int vertical_topic_margin_left = 2131296721;
        public static final int vertical_topic_title_margin_bottom = 2131296722;
        public static final int video_card_creator_radius = 2131296723;
        public static final int video_card_screenshot_radius = 2131296724;
        public static final int video_detail_hori_video_height = 2131296725;
        public static final int video_detail_recommend_height = 2131296726;
        public static final int video_detail_recommend_margin_bottom = 2131296727;
        public static final int video_detail_recommend_margin_item = 2131296728;
        public static final int video_detail_recommend_margin_left = 2131296729;
        public static final int video_detail_share_margin_bottom = 2131296730;
        public static final int video_detail_share_margin_right = 2131296731;
        public static final int video_detail_tag_margin = 2131296732;
        public static final int video_feed_list_item = 2131296733;
        public static final int video_feed_list_item_bottom = 2131296734;
        public static final int video_feed_refresh_item_divid_width = 2131296735;
        public static final int video_recommend_card_creator_radius = 2131296736;
        /**
         * Last declared field, but not the highest or lowest number in the class. The smallest
         * value here is 2131296256 and the largest is 2131296737.
         */
        public static final int widgetpadding = 2131296737;
    }
}
