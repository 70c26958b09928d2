package com.baidu.sumeru.sso.plus;

/*
 * Resource identifiers: the nested ViewIds and Drawable2 classes hold view and drawable ids.
 */
public final class ResourceIds {

	/**
	 * Each value in this class must be unique, and so must each value in Drawable2. Code that
	 * matches a view by id, for example in a switch on getId(), cannot tell apart two names that
	 * share a number. Java does not check this, except that a switch will not compile with
	 * duplicate case labels.
	 */
	public static final class ViewIds {
		/**
		 * The view ids do not form a consecutive run, so no code may get one id by adding an
		 * offset to another.
		 */
		public static final int app_desc = 2131625438;
		public static final int app_icon = 2131624094;
		public static final int app_name = 2131624212;
		public static final int app_size = 2131624446;
		public static final int app_theme_setting = 2131625328;
		public static final int appimage = 2131624624;
		public static final int btn = 2131625397;
		public static final int btn_back = 2131625108;
		public static final int btn_cancel = 2131624306;
		public static final int btn_pick_photo = 2131625074;
		public static final int btn_take_photo = 2131625073;
		public static final int card_title = 2131624317;
		public static final int checkbox = 2131623942;
		public static final int content_first_app_icon = 2131625280;
		public static final int content_view_text = 2131625278;
		public static final int content_view_title = 2131624754;
		public static final int display_name = 2131625313;
		public static final int download_manage = 2131625326;
		public static final int download_tips = 2131625320;
		public static final int dynamic_layout = 2131625321;
		public static final int entry_view = 2131625301;
		public static final int favor_count = 2131625318;
		public static final int favor_layout = 2131625317;
		public static final int fiction_recycleview = 2131625304;
		public static final int focusItemAction = 2131624726;
		public static final int focusItemDecs = 2131624728;
		public static final int focusItemIcon = 2131624725;
		public static final int focusItemTitle = 2131624727;
		public static final int group_action = 2131624886;
		public static final int help_feedback = 2131625330;
		public static final int hint_message = 2131625190;
		public static final int img_user_face = 2131625394;
		public static final int input_id = 2131625396;
		public static final int input_name = 2131625395;
		public static final int iv_enter = 2131625302;
		/**
		 * iv_icon, title and viewpager differ from their neighbours only in spacing around the
		 * equals sign. They are ordinary constants like the rest.
		 */
		public static final int iv_icon=2131624358;
		public static final int linear_go_open = 2131625307;
		public static final int ll_root = 2131624500;
		public static final int login_tips = 2131625386;
		public static final int lookmore = 2131624418;
		public static final int morebtn = 2131624287;
		public static final int msg_comment_content = 2131624539;
		public static final int msg_content = 2131624526;
		public static final int msg_date = 2131624525;
		public static final int msg_post_content = 2131624540;
		public static final int msg_post_icon = 2131624541;
		public static final int msg_post_name = 2131624546;
		public static final int msg_post_user_name = 2131624545;
		public static final int msg_post_video_cover = 2131624544;
		public static final int msg_replypost_more_cover = 2131624537;
		public static final int msg_replypost_video_cover = 2131624534;
		public static final int msg_replypost_video_cover_bg = 2131624533;
		public static final int msg_user_icon = 2131624522;
		public static final int msg_user_info = 2131624523;
		public static final int msg_user_name = 2131624524;
		public static final int my_attention_num = 2131625316;
		public static final int my_mini_game_divider = 2131625325;
		public static final int my_mini_game_recycleview = 2131625324;
		public static final int my_mini_game_title = 2131625323;
		public static final int my_subscribe_layout = 2131625322;
		public static final int pc_btn_layout = 2131624622;
		public static final int person_center_btn = 2131625193;
		public static final int person_center_root = 2131625311;
		public static final int personal_center_id = 2131623982;
		public static final int personal_fiction_layout = 2131625303;
		public static final int personal_setting = 2131625327;
		public static final int personal_title = 2131625312;
		public static final int personal_top_message = 2131625319;
		public static final int pid = 2131625400;
		public static final int pname = 2131625399;
		public static final int pop_layout = 2131625072;
		public static final int pwarn = 2131625398;
		/**
		 * reply_post_img1 to reply_post_img4 are 2131624528 to 2131624531, one apart, but
		 * reply_post_imgs is 2131624527. Code that walks the four images must use each name, not
		 * reply_post_imgs plus an index.
		 */
		public static final int reply_post_img1 = 2131624528;
		public static final int reply_post_img2 = 2131624529;
		public static final int reply_post_img3 = 2131624530;
		public static final int reply_post_img4 = 2131624531;
		public static final int reply_post_imgs = 2131624527;
		public static final int rl_empty = 2131625305;
		public static final int rl_my_attention = 2131625315;
		public static final int theme_detail = 2131625606;
		public static final int theme_fork_count = 2131625605;
		public static final int theme_name = 2131625604;
		public static final int theme_post_count = 2131625607;
		public static final int theme_setting = 2131625329;
		public static final int themeicon = 2131625603;
		public static final int themelist = 2131624288;
		/**
		 * title is a very general name next to tv_title (2131624343) and txt_title (2131625109).
		 * These are three separate ids, and a view found under one is not found under the others.
		 */
		public static final int title=2131624001;
		public static final int tv_item3 = 2131624702;
		public static final int tv_item4 = 2131624703;
		public static final int tv_no_care = 2131624704;
		public static final int tv_normal = 2131624890;
		public static final int tv_novel_desc = 2131624340;
		public static final int tv_novel_title = 2131624339;
		public static final int tv_pose_tip = 2131625056;
		public static final int tv_pose_warning_tip = 2131625059;
		public static final int tv_recog_msg1 = 2131625040;
		public static final int tv_report = 2131624697;
		public static final int tv_source = 2131625065;
		public static final int tv_tag = 2131625676;
		public static final int tv_title = 2131624343;
		public static final int tv_toast = 2131625417;
		public static final int tv_top_focus = 2131624512;
		public static final int tv_top_title = 2131624511;
		public static final int tv_type = 2131624893;
		public static final int tv_video_name = 2131625446;
		public static final int tvsecondtitle = 2131625647;
		public static final int tvtitle = 2131625646;
		/**
		 * two and two0 to two3 are not in numeric order: 2131624285, 2131625674, 2131625464,
		 * 2131625481, 2131625484. They cannot be reached by index arithmetic.
		 */
		public static final int two = 2131624285;
		public static final int two0 = 2131625674;
		public static final int two1 = 2131625464;
		public static final int two2 = 2131625481;
		public static final int two3 = 2131625484;
		public static final int txt1 = 2131624293;
		public static final int txt2 = 2131624294;
		public static final int txt_empty_msg = 2131625168;
		public static final int txt_layout = 2131624151;
		public static final int txt_message = 2131624321;
		public static final int txt_progress_message = 2131624322;
		public static final int txt_title = 2131625109;
		public static final int unknown_source_dialog_img = 2131625660;
		public static final int unknown_source_dialog_text = 2131625661;
		public static final int unrecognized_dialog = 2131625039;
		public static final int usage_cancel = 2131624260;
		public static final int usage_hint = 2131624257;
		public static final int usage_not_prompt_checkbox = 2131624895;
		public static final int usage_submit = 2131624261;
		public static final int usage_title = 2131624256;
		public static final int useLogo = 2131624037;
		public static final int user_icon = 2131625213;
		/**
		 * user_icon to user_icon3 are consecutive, 2131625213 to 2131625216, but nothing here
		 * guarantees this. Each should be read by name.
		 */
		public static final int user_icon1 = 2131625214;
		public static final int user_icon2 = 2131625215;
		public static final int user_icon3 = 2131625216;
		public static final int username = 2131624403;
		public static final int username_area = 2131624430;
		public static final int usr_portrait = 2131624556;
		public static final int vertical_guideline = 2131624699;
		public static final int video_cover = 2131624842;
		public static final int video_detail_top_cover = 2131624665;
		public static final int video_favorie_layout = 2131625578;
		public static final int video_icon = 2131624607;
		public static final int video_image = 2131624182;
		public static final int video_list_banner = 2131625664;
		public static final int video_list_item_root = 2131625665;
		public static final int video_list_pics = 2131625671;
		public static final int video_loading = 2131624184;
		public static final int video_play = 2131624608;
		public static final int video_recommend_img = 2131624690;
		public static final int video_recommend_title = 2131624691;
		public static final int video_source_icon = 2131625576;
		public static final int video_source_name = 2131625577;
		public static final int video_tag_iv = 2131624152;
		public static final int video_title = 2131624705;
		public static final int video_view_pager = 2131625668;
		public static final int video_volume_control = 2131624841;
		public static final int videobottomview = 2131625447;
		public static final int view = 2131624262;
		public static final int view_bg = 2131624696;
		public static final int view_bottom = 2131624342;
		public static final int view_offset_helper = 2131624004;
		public static final int view_switcher = 2131625043;
		public static final int viewpager= 2131624731;
		public static final int volumebtn = 2131624180;
		public static final int weak = 2131624060;
		public static final int webview_error = 2131625172;
		public static final int webview_error_msg = 2131625174;
		public static final int webview_loading_layout = 2131624491;
		public static final int webview_loading_text = 2131624494;
		public static final int wifi_center_id = 2131624005;
		public static final int wrap = 2131624019;
		public static final int xfordview = 2131625052;
		public static final int yingyongjieshao_layout = 2131624570;
	}

	/**
	 * The drawable ids start at 2130837504 (access_auto_install) and mostly rise by one in name
	 * order. They still have gaps, for example 2130837510 (apk_vername) to 2130837515
	 * (app_content_icon_gift). So the list cannot be treated as a dense range indexed from its
	 * first value.
	 */
	public static final class Drawable2 {
		/**
		 * Each value must be passed to an API that takes a drawable id. If one is passed as a view
		 * id, the lookup silently finds nothing.
		 */
		public static final int access_auto_install = 2130837504;
		public static final int account_setting_photo_upload_cancel = 2130837505;
		public static final int account_setting_photo_upload_cancel_pressed = 2130837506;
		/**
		 * Names ending in _selector sit next to _normal and _pressed entries with nearby values.
		 * Only the selector id changes with the pressed state, and each of the three ids must be
		 * used as it stands.
		 */
		public static final int account_setting_photo_upload_cancel_selector = 2130837507;
		public static final int animation_feiji = 2130837508;
		public static final int animation_huojian = 2130837509;
		public static final int apk_vername = 2130837510;
		/**
		 * This entry jumps from 2130837510 to 2130837515. Ids between the two are not defined in
		 * this class.
		 */
		public static final int app_content_icon_gift = 2130837515;
		public static final int app_content_icon_install = 2130837516;
		public static final int app_content_icon_launch = 2130837517;
		public static final int app_content_icon_pause = 2130837518;
		public static final int app_content_icon_update = 2130837519;
		public static final int app_content_statusbar_bg = 2130837520;
		public static final int app_detail_back = 2130837521;
		public static final int app_detail_back_normal = 2130837522;
		public static final int app_detail_back_pressed = 2130837523;
		public static final int app_detail_back_selector = 2130837524;
		public static final int app_detail_bottom_download = 2130837525;
		public static final int app_detail_download_bg = 2130837526;
		public static final int app_detail_download_bg_normal = 2130837527;
		public static final int app_detail_download_bg_pressed = 2130837528;
		public static final int app_detail_download_bg_progress_bg = 2130837529;
		public static final int app_detail_download_bg_progress_blue = 2130837530;
		public static final int app_detail_download_bg_progress_orange = 2130837531;
		public static final int app_detail_gift_img_bg_black = 2130837532;
		public static final int app_detail_gift_img_bg_white = 2130837533;
		public static final int app_detail_gift_more = 2130837534;
		public static final int app_detail_gift_normal = 2130837535;
		public static final int app_detail_gift_selector = 2130837536;
		public static final int app_detail_guide = 2130837537;
		public static final int app_detail_rank_bg = 2130837538;
		public static final int app_detail_rank_bg_selector = 2130837539;
		public static final int app_detail_rank_icon = 2130837540;
		public static final int app_detail_report_selector = 2130837541;
		public static final int app_detail_share_selector = 2130837542;
		public static final int app_detail_titlebar_more_selector = 2130837543;
		public static final int app_detail_try_play_bg_selector = 2130837544;
		public static final int app_download_button_disable_small_height54 = 2130837545;
		public static final int app_download_button_normal_green_small_height54 = 2130837546;
		public static final int app_icon_download_white = 2130837547;
		public static final int app_icon_install_white = 2130837548;
		public static final int app_icon_launch_white = 2130837549;
		public static final int app_icon_update_white = 2130837550;
		public static final int app_lable_bg_blue = 2130837551;
		public static final int app_lable_bg_yellow = 2130837552;
		public static final int app_list_item_card_style_bg = 2130837553;
		public static final int app_list_item_card_style_bg_normal = 2130837554;
		public static final int app_list_item_card_style_bg_pressed = 2130837555;
		/**
		 * The run breaks here at 2130837556, and again at 2130837575 to 2130837578 before
		 * attention_empty_black. Inserting a name must not shift the values of the names after it.
		 */
		public static final int app_recommend_new_tag_drawable = 2130837557;
		public static final int app_recommend_update_tag_drawable = 2130837558;
		public static final int app_tag_gift_bg = 2130837559;
		public static final int app_tag_recommend = 2130837560;
		public static final int app_tag_recommend_bg = 2130837561;
		public static final int app_tag_video_bg = 2130837562;
		public static final int appdetail_comment_rating_progressbar_drawable = 2130837563;
		public static final int appdetail_header_default_img = 2130837564;
		public static final int appdetail_introduce_card_word_bg = 2130837565;
		public static final int appdetail_popupwin_bg = 2130837566;
		public static final int appdetail_tag_bg = 2130837567;
		public static final int appdetail_tag_bg_normal = 2130837568;
		public static final int appdetail_tag_bg_pressed = 2130837569;
		public static final int appdetail_titlebar_report_normal = 2130837570;
		public static final int appdetail_titlebar_report_pressed = 2130837571;
		public static final int appdetail_titlebar_share_normal = 2130837572;
		public static final int appdetail_titlebar_share_pressed = 2130837573;
		public static final int appsearch_background_default = 2130837574;
		public static final int attention_empty_black = 2130837579;
		public static final int attention_empty_white = 2130837580;
		public static final int attention_lokkmore = 2130837581;
		public static final int audio_pause = 2130837582;
		public static final int audio_player = 2130837583;
		public static final int authority_guide_icon = 2130837584;
		public static final int auto_float_bg = 2130837585;
		public static final int auto_float_close = 2130837586;
		public static final int autoinstall = 2130837587;
		public static final int autoinstall1 = 2130837588;
		public static final int autoinstall2 = 2130837589;
		public static final int autoinstall3 = 2130837590;
		public static final int autoinstall4 = 2130837591;
		public static final int baidu = 2130837592;
		public static final int black_4dp_a6_round_bg = 2130837594;
		public static final int black_setting_off = 2130837595;
		public static final int black_setting_on = 2130837596;
		public static final int black_theme_occupied_circle_bg = 2130837597;
		public static final int black_theme_occupied_round_bg = 2130837598;
		public static final int black_theme_occupied_round_bg_4dp = 2130837599;
		public static final int blank_page_retry_normal = 2130837600;
		public static final int blank_page_retry_pressed = 2130837601;
		public static final int blank_page_retry_selector = 2130837602;
		public static final int blue_app_detail_download_bg = 2130837603;
		public static final int blue_bg = 2130837604;
		public static final int blue_border = 2130837605;
		public static final int blue_download_button_height54 = 2130837606;
		public static final int blue_progress_back = 2130837607;
		public static final int blue_progress_normal = 2130837608;
		public static final int blue_progress_press = 2130837609;
		public static final int bottom_guide = 2130837610;
		public static final int btn_selecter = 2130837611;
		public static final int card_common_bg_middle_selector = 2130837613;
		public static final int card_common_bg_noaround_bottom_selector = 2130837614;
		public static final int card_common_bg_noaround_notop_normal = 2130837615;
		public static final int card_common_bg_noaround_notop_pressed = 2130837616;
		public static final int card_common_bg_normal = 2130837617;
		/**
		 * card_common_bg_pressed is 2130837620, three above card_common_bg_normal at 2130837617.
		 * The pressed id cannot be derived as normal plus one.
		 */
		public static final int card_common_bg_pressed = 2130837620;
		public static final int card_common_item_bg_selector = 2130837621;
		public static final int card_more = 2130837622;
		public static final int card_more_pressed = 2130837623;
		public static final int card_more_selector = 2130837624;
		public static final int card_network_error = 2130837625;
		public static final int card_press_color = 2130837626;
		public static final int cardstore_feedback_pop_report_icon = 2130837627;
		public static final int catelog_color = 2130837628;
		public static final int circle_tempicon = 2130837629;
		public static final int clean_bottom_bg_half = 2130837633;
		public static final int clean_checkbox_checked = 2130837634;
		public static final int clean_checkbox_disabled = 2130837635;
		public static final int clean_checkbox_group_btn = 2130837636;
		public static final int close_white = 2130837640;
		public static final int colorful_progressbar_for_plu_gerenal_download = 2130837641;
		public static final int colorful_progressbar_layer_common = 2130837642;
		public static final int colorful_progressbar_layer_for_appcontent_small = 2130837643;
		public static final int colorful_progressbar_layer_new = 2130837645;
		public static final int colorful_progressbar_layer_support_gift = 2130837646;
		public static final int comment_empty_view = 2130837647;
		public static final int comment_gray_background = 2130837648;
		public static final int comment_introduce_card_bg = 2130837649;
		public static final int comment_repley_arrow = 2130837650;
		public static final int comment_richtext_icon_view_pic = 2130837651;
		public static final int comment_yellow_boder_selector = 2130837652;
		public static final int common_app_service_label_bg = 2130837653;
		public static final int common_arrow_10dp = 2130837656;
		public static final int common_arrow_10dp_pressed = 2130837657;
		public static final int common_arrow_14dp = 2130837658;
		public static final int common_arrow_14dp_normal = 2130837659;
		public static final int common_arrow_14dp_pressed = 2130837660;
		public static final int common_arrow_to_bottom_icon = 2130837662;
		public static final int common_back_arrow = 2130837663;
		public static final int common_blue_boder_selector = 2130837667;
		public static final int common_blue_round_bg = 2130837668;
		public static final int common_bordered_bg_normal = 2130837669;
		public static final int common_bordered_bg_pressed = 2130837670;
		public static final int common_bottom_grey_normal = 2130837671;
		public static final int common_bottom_grey_pressed = 2130837672;
		public static final int common_box_choose_no_xh = 2130837673;
		public static final int common_box_choose_yes_xh = 2130837674;
		public static final int common_btn_normal_pressed = 2130837679;
		public static final int common_btn_scan_selector = 2130837680;
		public static final int common_card_app_list_item_bg = 2130837682;
		public static final int common_card_app_list_item_normal_bg = 2130837683;
		public static final int common_card_bg = 2130837684;
		public static final int common_card_normal = 2130837685;
		public static final int common_card_pressed = 2130837686;
		public static final int common_card_round_bg = 2130837687;
		public static final int common_card_round_bg_n = 2130837688;
		public static final int common_card_round_bg_p = 2130837689;
		public static final int common_checked_icon = 2130837690;
		public static final int common_clean_blue_normal = 2130837691;
		public static final int common_clean_blue_pressed = 2130837692;
		public static final int common_clean_btn_grey = 2130837693;
		public static final int common_close = 2130837694;
		public static final int common_download_center_black_btn = 2130837695;
		public static final int common_download_center_black_btn_pressed = 2130837696;
		public static final int common_download_center_btn_black_selector = 2130837697;
		public static final int common_download_center_btn_white_selecter = 2130837698;
		public static final int common_download_center_gray_btn = 2130837699;
		public static final int common_download_center_white_btn = 2130837700;
		public static final int common_download_center_white_btn_pressed = 2130837701;
		public static final int common_download_size_bg = 2130837702;
		/**
		 * Pairs such as common_empty_img_360_black and _white, and attention_empty_black and
		 * _white, hold one id per theme variant. The caller picks which id to use. Neither value
		 * stands in for the other.
		 */
		public static final int common_empty_img_360_black = 2130837703;
		public static final int common_empty_img_360_white = 2130837704;
		public static final int common_filetype_apk = 2130837705;
		public static final int common_filetype_music = 2130837706;
		public static final int common_filetype_others = 2130837707;
		public static final int common_filetype_pdf = 2130837708;
		public static final int common_filetype_pic = 2130837709;
		public static final int common_filetype_text = 2130837710;
		public static final int common_filetype_vedio = 2130837711;
		public static final int common_filetype_zip = 2130837712;
		public static final int common_gradient_blue_round_normal = 2130837715;
		public static final int common_gradient_blue_round_pressed = 2130837716;
		public static final int common_gradient_yellow_round_normal = 2130837717;
		public static final int common_gradient_yellow_round_pressed = 2130837718;
		public static final int common_grey_btn_bg = 2130837720;
		public static final int common_image_default_gray = 2130837721;
		public static final int common_installed = 2130837724;
		public static final int common_list_item_bg_selector = 2130837726;
		public static final int common_loading_blue = 2130837727;
		public static final int common_loading_colorful = 2130837728;
		public static final int common_loading_dot = 2130837729;
		public static final int common_loading_fail_btn = 2130837730;
		public static final int common_loading_gray = 2130837731;
		public static final int common_more_arrow_gray = 2130837733;
		public static final int common_more_arrow_gray_normal = 2130837734;
		public static final int common_open = 2130837736;
		public static final int common_prize = 2130837737;
		public static final int common_real_size_bg = 2130837738;
		public static final int common_recommend_download = 2130837739;
		public static final int common_recommend_install = 2130837740;
		public static final int common_recommend_open = 2130837741;
		public static final int common_recommend_pause = 2130837742;
		public static final int common_recommend_update = 2130837743;
		public static final int common_red_border_round_bg = 2130837744;
		public static final int common_round_line_btn = 2130837746;
		public static final int common_round_line_btn_normal = 2130837747;
		public static final int common_special_recommend_icon = 2130837748;
		public static final int common_titlebar_search_btn = 2130837749;
		public static final int common_unchecked_icon = 2130837750;
		public static final int common_videoplay_icon = 2130837751;
		public static final int common_waring = 2130837752;
		public static final int common_white_back_btn_normal = 2130837753;
		public static final int common_white_back_btn_pressed = 2130837754;
		public static final int common_white_back_btn_selector = 2130837755;
		public static final int common_yellow_border_round_bg = 2130837757;
		/**
		 * common_yellow_border_round_progress_bg, 2130837758, is the highest drawable id listed.
		 * Values above it do not belong to this class.
		 */
		public static final int common_yellow_border_round_progress_bg = 2130837758;
	}
}
