package com.baidu.sumeru.sso.plus;

/**
 * This class is final and only groups constants, so callers reach the values through the nested
 * class, as in ResourceIds.id.title_bar.
 */
public final class ResourceIds {

	/**
	 * View id resource constants.
	 */
	public static final class id {
		/**
		 * Each initialized field is a compile-time constant, so javac copies the number into every
		 * class that reads it. Changing a value here does not reach code compiled against the old
		 * value until that code is recompiled.
		 */
		public static final int libui_title_back_btn = 2131625143;
		public static final int libui_title_close_btn = 2131625144;
		public static final int libui_titlebar_divide = 2131625156;
		public static final int libui_titlebar_icon_button = 2131625157;
		public static final int libui_titlebar_left_containers = 2131625147;
		public static final int libui_titlebar_messagecenter_button = 2131625146;
		public static final int libui_titlebar_normal_layout = 2131625142;
		public static final int libui_titlebar_right_buttons = 2131625153;
		public static final int libui_titlebar_right_containers = 2131625148;
		public static final int libui_titlebar_right_download_btn = 2131625155;
		public static final int libui_titlebar_right_text_btn = 2131625154;
		public static final int libui_titlebar_search_box = 2131625159;
		public static final int libui_titlebar_search_button = 2131625150;
		public static final int libui_titlebar_search_last_textinput = 2131625163;
		public static final int libui_titlebar_search_layout = 2131625151;
		public static final int libui_titlebar_search_style = 2131625152;
		public static final int libui_titlebar_search_textinput = 2131625162;
		public static final int libui_titlebar_share_button = 2131625149;
		public static final int libui_titlebar_sorttype_button = 2131625140;
		public static final int libui_titlebar_sorttype_guide_dot = 2131625141;
		public static final int libui_titlebar_sorttype_image = 2131625139;
		public static final int libui_titlebar_sorttype_view = 2131625138;
		public static final int libui_titlebar_title = 2131625145;
		/**
		 * This is the only entry of the title bar group that sits far below the rest. It is
		 * 2131625115, while the others run from 2131625138 to 2131625163.
		 */
		public static final int libui_topPanel = 2131625115;
		public static final int libui_txt_titlebar_right_btn = 2131625158;
		public static final int like_button_view_circle = 2131625165;
		public static final int like_button_view_dots = 2131625164;
		public static final int like_button_view_icon = 2131625166;
		public static final int line = 2131625582;
		public static final int linear_go_open;
		public static final int listMode = 2131624029;
		public static final int list_description = 2131625575;
		public static final int list_select = 2131625574;
		public static final int listview_header_arrow = 2131624391;
		public static final int listview_header_content = 2131624387;
		public static final int listview_header_text = 2131624388;
		/**
		 * The four app rows share a stride of 3. ll_app_1 is 2131624344 and ll_app_2 is
		 * 2131624347, and tv_app_1 at 2131624346 falls between them. The same spacing holds
		 * through ll_app_4 at 2131624353 and tv_app_4 at 2131624355.
		 */
		public static final int ll_app_1 = 2131624344;
		public static final int ll_app_2 = 2131624347;
		public static final int ll_app_3 = 2131624350;
		public static final int ll_app_4 = 2131624353;
		public static final int ll_left = 2131625392;
		public static final int ll_root;
		public static final int ll_video_icon = 2131625444;
		public static final int load_more_footer_view = 2131623973;
		public static final int load_more_setting = 2131625176;
		public static final int load_more_setting_txt = 2131625413;
		public static final int load_text = 2131625338;
		public static final int loading = 2131625415;
		public static final int loadingView = 2131624685;
		public static final int loading_container = 2131625093;
		public static final int loading_content = 2131623974;
		public static final int loading_fail_widget = 2131624738;
		public static final int loading_imageView = 2131624493;
		public static final int loading_imageView_bg = 2131624492;
		public static final int loading_img = 2131625441;
		public static final int loading_view = 2131624218;
		public static final int local_manager = 2131624709;
		public static final int login_btn = 2131624424;
		public static final int login_comment = 2131624516;
		public static final int login_tips;
		public static final int long_tag = 2131625368;
		public static final int lookmore;
		public static final int lottie_layer_name = 2131623975;
		public static final int mIVImage = 2131624172;
		public static final int mIVImage1 = 2131624173;
		public static final int mIVImage2 = 2131624174;
		public static final int mIVImage3 = 2131624176;
		public static final int mLLCard = 2131624170;
		public static final int mTVTitle = 2131624171;
		public static final int main_layout = 2131624553;
		public static final int main_top_tab_id = 2131623978;
		public static final int maincontent = 2131624618;
		public static final int manual_brief_content = 2131624426;
		public static final int matrix = 2131624067;
		public static final int mediacontroller_progress = 2131624659;
		public static final int mid_layout = 2131625126;
		public static final int mid_line_h = 2131625124;
		public static final int mid_line_v = 2131624307;
		public static final int mini = 2131624058;
		/**
		 * The four mini program card items take consecutive values, 2131625196 to 2131625199. The
		 * card title sits just before them at 2131625195, and ul and uname sit just after.
		 */
		public static final int mini_program_card_item1 = 2131625196;
		public static final int mini_program_card_item2 = 2131625197;
		public static final int mini_program_card_item3 = 2131625198;
		public static final int mini_program_card_item4 = 2131625199;
		public static final int mini_program_card_title = 2131625195;
		public static final int mini_program_card_ul = 2131625200;
		public static final int mini_program_card_uname = 2131625201;
		public static final int mini_program_item_b = 2131625210;
		public static final int mini_program_item_card_desc = 2131625205;
		public static final int mini_program_item_card_icon = 2131625203;
		public static final int mini_program_item_card_more = 2131625206;
		public static final int mini_program_item_card_title = 2131625204;
		public static final int mini_program_item_card_top = 2131625202;
		public static final int mini_program_item_icon_b = 2131625211;
		public static final int mini_program_item_icon_t = 2131625208;
		public static final int mini_program_item_t = 2131625207;
		public static final int mini_program_item_txt_b = 2131625212;
		public static final int mini_program_item_txt_t = 2131625209;
		public static final int mini_program_more = 2131624356;
		public static final int mirror = 2131624069;
		public static final int more = 2131624836;
		public static final int more_icon = 2131624420;
		public static final int morebtn;
		public static final int msg_comment_content;
		public static final int msg_content;
		public static final int msg_date;
		public static final int msg_post_content;
		public static final int msg_post_icon;
		public static final int msg_post_name;
		public static final int msg_post_user_name;
		public static final int msg_post_video_cover;
		public static final int msg_post_video_cover_bg = 2131624542;
		public static final int msg_post_video_cover_icon = 2131624543;
		public static final int msg_readed_text = 2131625217;
		public static final int msg_replypost_more_cover;
		public static final int msg_replypost_more_cover_bg = 2131624536;
		public static final int msg_replypost_video_cover;
		public static final int msg_replypost_video_cover_bg;
		public static final int msg_replypost_video_cover_icon = 2131624535;
		public static final int msg_text = 2131625038;
		public static final int msg_user_icon;
		public static final int msg_user_info;
		public static final int msg_user_name;
		public static final int multi_tab_loading = 2131624891;
		public static final int multiply = 2131624073;
		public static final int music_title = 2131624323;
		public static final int my_attention_num;
		public static final int my_mini_game_divider;
		public static final int my_mini_game_recycleview;
		public static final int my_mini_game_title;
		public static final int my_subscribe_layout;
		public static final int name = 2131624645;
		public static final int negative_btn = 2131625044;
		public static final int netflow_imageview = 2131625255;
		public static final int netflow_province_settings_item_relativelayout = 2131625253;
		public static final int netflow_province_settings_item_textview = 2131625254;
		public static final int neutral_btn = 2131625046;
		public static final int news_image = 2131624977;
		public static final int news_title = 2131624978;
		public static final int nfw_btn = 2131624707;
		public static final int nfw_info = 2131624708;
		public static final int none = 2131624027;
		public static final int normal = 2131624030;
		public static final int normal_loading = 2131625179;
		public static final int normal_retry = 2131625180;
		public static final int normal_view = 2131625271;
		/**
		 * The notification ids come in runs that follow their style entry. style_0 is 2131625007,
		 * then pic_0, timer_0, title_0 and text_0 take 2131625008 to 2131625011. Not every style
		 * has every kind of view: style_2 has only pic_2, at 2131625018.
		 */
		public static final int notification_btn_3 = 2131625021;
		public static final int notification_lbtn_4 = 2131625029;
		public static final int notification_pic_0 = 2131625008;
		public static final int notification_pic_1 = 2131625013;
		public static final int notification_pic_2 = 2131625018;
		public static final int notification_pic_3 = 2131625020;
		public static final int notification_pic_4 = 2131625025;
		public static final int notification_pic_5 = 2131625032;
		public static final int notification_progress_5 = 2131625034;
		public static final int notification_rbtn_4 = 2131625030;
		public static final int notification_text_0 = 2131625011;
		public static final int notification_text_1 = 2131625016;
		public static final int notification_text_3 = 2131625023;
		public static final int notification_text_4 = 2131625028;
		public static final int notification_timer_0 = 2131625009;
		public static final int notification_timer_1 = 2131625014;
		public static final int notification_timer_4 = 2131625026;
		public static final int notification_title_0 = 2131625010;
		public static final int notification_title_1 = 2131625015;
		public static final int notification_title_3 = 2131625022;
		public static final int notification_title_4 = 2131625027;
		public static final int notification_title_5 = 2131625033;
		public static final int notify_content = 2131625264;
		public static final int notify_root = 2131625261;
		public static final int novel_action = 2131625494;
		public static final int novel_author = 2131625496;
		public static final int novel_brief = 2131625497;
		public static final int novel_icon = 2131625493;
		public static final int novel_list = 2131625498;
		public static final int novel_more = 2131625499;
		public static final int novel_title = 2131625495;
		public static final int ok = 2131624759;
		public static final int one = 2131624284;
		/**
		 * one0 and three0 sit close together, at 2131625672 and 2131625673. The other one and
		 * three entries are spread across unrelated ranges, so the numeric suffix says nothing
		 * about the values.
		 */
		public static final int one0 = 2131625672;
		public static final int one1 = 2131624979;
		public static final int one2 = 2131624980;
		public static final int one3 = 2131624981;
		public static final int one_app_view = 2131625507;
		public static final int online_time = 2131624233;
		public static final int outline = 2131624463;
		public static final int packed = 2131624020;
		public static final int parallax = 2131624051;
		public static final int parent = 2131624016;
		public static final int pause = 2131624656;
		public static final int pc_btn_layout;
		public static final int percent = 2131624017;
		public static final int permission_entrance = 2131624576;
		public static final int person_center_btn;
		public static final int person_center_root;
		public static final int personal_center_id;
		public static final int personal_fiction_layout;
		public static final int personal_setting;
		public static final int personal_title;
		public static final int personal_top_message;
		public static final int phone = 2131625092;
		public static final int phone_name = 2131624432;
		public static final int pid;
		public static final int pin = 2131624052;
		public static final int playerview = 2131624179;
		public static final int playlayout = 2131624178;
		public static final int plugin_layout = 2131625339;
		public static final int plugin_tab_fragment = 2131625340;
		public static final int plugin_tab_loading = 2131625341;
		public static final int pname;
		public static final int pop_layout;
		public static final int positive_btn = 2131625045;
		public static final int post_image_item = 2131625367;
		public static final int progress = 2131623983;
		public static final int progressBar1 = 2131625078;
		public static final int progress_bar = 2131625094;
		public static final int progress_comparison = 2131623984;
		public static final int progress_extended = 2131623985;
		public static final int progress_normal = 2131623986;
		public static final int progress_second = 2131623987;
		public static final int progress_state = 2131623988;
		public static final int progressbar = 2131624362;
		public static final int prompt = 2131625099;
		public static final int push_custom_notification_layout = 2131625006;
		public static final int pw_theme_arrow_down = 2131625344;
		public static final int pw_theme_arrow_up = 2131625342;
		public static final int pw_theme_bg = 2131625343;
		public static final int pw_theme_btn = 2131625345;
		public static final int pwarn;
		public static final int rank_loading = 2131625393;
		public static final int rank_text = 2131623989;
		public static final int rating_score_bottom_div = 2131624518;
		public static final int rating_score_distribution = 2131624135;
		public static final int rating_score_text = 2131624137;
		public static final int real_size = 2131624447;
		/**
		 * The three recommend app items are consecutive, 2131624215 to 2131624217. The container
		 * recommend_apps comes just before them at 2131624214.
		 */
		public static final int recommend_app_item1 = 2131624215;
		public static final int recommend_app_item2 = 2131624216;
		public static final int recommend_app_item3 = 2131624217;
		public static final int recommend_app_title = 2131625486;
		public static final int recommend_apps = 2131624214;
		public static final int recommend_enter = 2131625509;
		public static final int recommend_layout_root = 2131625409;
		public static final int recommend_recyclerview = 2131625487;
		public static final int recommend_title = 2131624881;
		public static final int recommend_video_bottom_view = 2131625412;
		/**
		 * Covers and titles interleave. cover1 is 2131624264 and title1 is 2131624265, and each
		 * later pair adds 2, so cover3 is 2131624268. The top title comes first, at 2131624263.
		 */
		public static final int recommend_video_cover1 = 2131624264;
		public static final int recommend_video_cover2 = 2131624266;
		public static final int recommend_video_cover3 = 2131624268;
		public static final int recommend_video_title1 = 2131624265;
		public static final int recommend_video_title2 = 2131624267;
		public static final int recommend_video_title3 = 2131624269;
		public static final int recommend_video_top_title = 2131624263;
		public static final int rectangle = 2131624015;
		public static final int recycle_loading_more = 2131625414;
		public static final int recyclerview = 2131624283;
		public static final int refresh_header_loading = 2131624392;
		public static final int refresh_status_textview = 2131624389;
		public static final int repeat = 2131624070;
		public static final int reply_arrow = 2131624562;
		public static final int reply_dash = 2131624561;
		public static final int reply_post_img1;
		public static final int reply_post_img2;
		public static final int reply_post_img3;
		public static final int reply_post_img4;
		public static final int reply_post_img_more = 2131624532;
		public static final int reply_post_imgs;
		public static final int request_permission_dialog_buttons = 2131624259;
		public static final int request_permission_dialog_cancel = 2131625436;
		public static final int request_permission_dialog_divider = 2131624258;
		public static final int request_permission_dialog_hint = 2131625435;
		public static final int request_permission_dialog_submit = 2131625437;
		public static final int request_permission_dialog_title = 2131625434;
		public static final int retry_button = 2131625678;
		public static final int right = 2131624009;
		public static final int right111 = 2131624750;
		public static final int right_img1 = 2131624966;
		public static final int right_img2 = 2131624970;
		public static final int right_item_1 = 2131625362;
		public static final int right_item_2 = 2131625364;
		public static final int right_item_3 = 2131625366;
		public static final int right_tag_icon = 2131625277;
		public static final int rightbtn = 2131624421;
		public static final int rightbutton = 2131625584;
		public static final int rim_base_toast_icon = 2131625299;
		public static final int rim_base_toast_message = 2131625300;
		public static final int ring_video = 2131624495;
		public static final int rl_back_parent = 2131624508;
		public static final int rl_empty;
		public static final int rl_my_attention;
		public static final int rl_root = 2131624357;
		public static final int rl_title_layout = 2131624507;
		public static final int root = 2131624476;
		public static final int root_card = 2131625666;
		public static final int root_detail_video_view = 2131624663;
		public static final int root_frameLayout = 2131625675;
		public static final int root_video_view = 2131625663;
		public static final int root_view = 2131624134;
		public static final int rooting_layout = 2131625440;
		public static final int safetip = 2131624986;
		public static final int sapi_bio_title_btn_left = 2131625061;
		public static final int sapi_bio_title_btn_right = 2131625063;
		public static final int sapi_bio_title_text = 2131625062;
		public static final int sapi_bottom_back = 2131625071;
		public static final int sapi_layout_bottom_back = 2131625070;
		public static final int sapi_point1 = 2131625041;
		public static final int sapi_point2 = 2131625042;
		public static final int sapi_sdk_title_bar = 2131625080;
		public static final int sapi_share_account_displayname = 2131625089;
		public static final int sapi_share_account_iv = 2131625082;
		public static final int sapi_share_account_ok_btn = 2131625090;
		public static final int sapi_share_account_portrait = 2131625088;
		public static final int sapi_share_account_prompt = 2131625087;
		public static final int sapi_share_accout_from_icon = 2131625084;
		public static final int sapi_share_accout_from_name = 2131625083;
		public static final int sapi_share_accout_to_icon = 2131625085;
		public static final int sapi_share_accout_to_name = 2131625086;
		public static final int sapi_share_content = 2131625081;
		public static final int sapi_title_bg_layout = 2131625100;
		public static final int sapi_title_layout = 2131625051;
		public static final int sapi_webview = 2131625106;
		public static final int sc_fingerprint_dialog_confirm_btn_splitter = 2131625050;
		public static final int score_distribution_view = 2131624425;
		public static final int score_text = 2131623992;
		public static final int score_view = 2131624136;
		public static final int screen = 2131624074;
		public static final int scroll = 2131624041;
		public static final int scroll_view = 2131625296;
		public static final int scrollable = 2131624072;
		public static final int scrollview = 2131625506;
		public static final int search_hotword_container = 2131625492;
		public static final int search_huangfan = 2131625475;
		public static final int search_icon = 2131625612;
		public static final int search_layout = 2131625611;
		public static final int search_result_empty_msg = 2131625490;
		public static final int search_view_id = 2131623993;
		public static final int searchbox_root = 2131625160;
		public static final int searchtag_first_adv = 2131624455;
		public static final int searchtag_first_adv_icon = 2131624456;
		public static final int searchtag_office = 2131624454;
		public static final int second_line = 2131624626;
		public static final int separate_line = 2131625096;
		public static final int settings_view_id = 2131623994;
		public static final int seven = 2131624749;
		public static final int showCustom = 2131624034;
		public static final int showHome = 2131624035;
		public static final int showTitle = 2131624036;
		public static final int show_next = 2131625390;
		public static final int show_size = 2131624974;
		public static final int simple_entrance_rootview = 2131624603;
		public static final int single_layout = 2131624150;
		public static final int six = 2131624748;
		public static final int sl_like = 2131625068;
		public static final int snap = 2131624042;
		public static final int source = 2131624647;
		public static final int space = 2131624416;
		public static final int special_right_icon = 2131625252;
		public static final int speeddownload_app_name = 2131625559;
		public static final int speeddownload_start = 2131625558;
		public static final int speeddownloadicon = 2131625557;
		public static final int spread = 2131624018;
		public static final int spread_inside = 2131624021;
		public static final int src = 2131624112;
		public static final int src_atop = 2131624075;
		public static final int src_in = 2131624076;
		public static final int src_over = 2131624077;
		public static final int ssoAuth = 2131625570;
		public static final int sso_account = 2131625566;
		public static final int sso_loading_hint = 2131625572;
		public static final int sso_oath_tilebar = 2131625560;
		public static final int sso_oauth_back_btn = 2131625561;
		public static final int sso_permission_list = 2131625573;
		public static final int sso_permission_list_loading = 2131625571;
		public static final int sso_portrait = 2131625567;
		public static final int sso_third_part_divider = 2131625565;
		public static final int sso_title_text = 2131625562;
		public static final int sso_username = 2131625568;
		public static final int st_image = 2131625581;
		public static final int start = 2131624010;
		public static final int start_pause_btn = 2131624324;
		public static final int starticon = 2131624183;
		public static final int strong = 2131624059;
		public static final int stub_bottom_back = 2131625091;
		/**
		 * Each style entry starts its notification run. The gaps between style values, such as
		 * 2131625012 minus 2131625007 equals 5, match the number of views listed for style_0.
		 */
		public static final int style_0 = 2131625007;
		public static final int style_1 = 2131625012;
		public static final int style_2 = 2131625017;
		public static final int style_3 = 2131625019;
		public static final int style_4 = 2131625024;
		public static final int style_5 = 2131625031;
		public static final int subscribe_icon = 2131625613;
		public static final int subscribe_layout = 2131624739;
		public static final int subscribe_num = 2131624235;
		public static final int subscribe_view = 2131624237;
		public static final int tabMode = 2131624031;
		public static final int tab_indicator_bg_img = 2131623996;
		public static final int tab_indicator_layout = 2131623997;
		public static final int tabactivity_header_wrapper_id = 2131623998;
		public static final int tag_gift = 2131624441;
		public static final int tag_icon = 2131625637;
		public static final int tag_recommend = 2131624443;
		public static final int tag_video = 2131624442;
		/**
		 * test1 to test8 are one consecutive run, 2131625456 to 2131625463.
		 */
		public static final int test1 = 2131625456;
		public static final int test2 = 2131625457;
		public static final int test3 = 2131625458;
		public static final int test4 = 2131625459;
		public static final int test5 = 2131625460;
		public static final int test6 = 2131625461;
		public static final int test7 = 2131625462;
		public static final int test8 = 2131625463;
		public static final int text = 2131624363;
		public static final int textView1 = 2131624894;
		public static final int text_content_view = 2131625556;
		public static final int textview = 2131624326;
		public static final int theme_detail;
		public static final int theme_fork_count;
		public static final int theme_name;
		public static final int theme_post_count;
		public static final int theme_setting;
		public static final int themeicon;
		public static final int themelist;
		public static final int thirdparty_app_logo = 2131625563;
		public static final int thirdparty_app_name = 2131625564;
		public static final int three = 2131624745;
		public static final int three0 = 2131625673;
		public static final int three1 = 2131625388;
		public static final int three2 = 2131625482;
		public static final int three3 = 2131625485;
		public static final int time = 2131624433;
		public static final int time_current = 2131624657;
		public static final int time_out_dialog_msg = 2131625037;
		public static final int tip = 2131625442;
		public static final int tip1 = 2131625551;
		public static final int tip2 = 2131625552;
		public static final int tipTextView = 2131625079;
		public static final int tip_longtime = 2131625443;
		public static final int tip_msg = 2131625391;
		public static final int tips = 2131625608;
		public static final int title;
		public static final int title_area = 2131624149;
		public static final int title_bar = 2131625107;
		public static final int title_btn_left_iv = 2131625102;
		public static final int title_btn_left_tv = 2131625103;
		public static final int title_btn_right = 2131625104;
		public static final int title_container = 2131625298;
		public static final int title_feedback_btn = 2131624002;
		public static final int title_layout = 2131624211;
		public static final int title_left_btn_layout = 2131625101;
		public static final int title_right_close = 2131625105;
		public static final int title_text = 2131625049;
		public static final int title_tv = 2131625233;
		public static final int titlebar = 2131624082;
		public static final int to_detail_group = 2131624131;
		public static final int to_search_btn = 2131624286;
		public static final int toast_custom_layout = 2131625416;
		public static final int toast_layout = 2131624554;
		public static final int toolbar = 2131624484;
		public static final int top = 2131624011;
		public static final int top_divider = 2131624281;
		public static final int top_title_LL = 2131625667;
		public static final int tv = 2131625474;
		/**
		 * These pair with ll_app_1 to ll_app_4 above, and each tv value is 2 more than its ll
		 * value. For example, 2131624346 minus 2131624344 equals 2.
		 */
		public static final int tv_app_1 = 2131624346;
		public static final int tv_app_2 = 2131624349;
		public static final int tv_app_3 = 2131624352;
		public static final int tv_app_4 = 2131624355;
		public static final int tv_comment_count = 2131625069;
		public static final int tv_des = 2131624514;
		public static final int tv_desc = 2131624360;
		public static final int tv_focus = 2131624275;
		public static final int tv_focus_num = 2131624513;
		public static final int tv_go = 2131624889;
		public static final int tv_group_des = 2131624506;
		public static final int tv_group_info = 2131624505;
		public static final int tv_group_title = 2131624503;
		/**
		 * tv_item1 and tv_item2 are consecutive, at 2131624700 and 2131624701.
		 */
		public static final int tv_item1 = 2131624700;
		public static final int tv_item2 = 2131624701;
	}
}
