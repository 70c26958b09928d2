package com.baidu.sumeru.sso.plus;

/**
 * Holds integer resource identifiers. Each initialized field is a compile-time constant, so the
 * Java compiler copies its value into every class that reads it. After changing a value here,
 * recompile every class that uses it, or those classes keep the old number.
 */
public final class ResourceIds {

    /**
     * Identifiers used to find views and to key view tags. They are listed alphabetically by name,
     * not by value, so neighbouring fields need not have neighbouring numbers. Each value must
     * stay distinct from every other identifier in this table. Otherwise a lookup by one name can
     * match a view or tag that was registered under another name.
     */
    public static final class ViewIds {
        public static final int app_multi_img_card_pic3 = 2131624205;
        /**
         * This field has no initializer, so it is not a compile-time constant. Its value is not
         * copied into callers the way the numbered fields are.
         */
        public static final int app_name;
        public static final int app_ratingbar = 2131624138;
        public static final int app_recommend_divider = 2131624220;
        public static final int app_score = 2131624223;
        public static final int app_score_layout = 2131624206;
        public static final int app_service_label = 2131623940;
        public static final int app_single_img_card = 2131624230;
        public static final int app_single_img_card_pic = 2131624231;
        public static final int app_size;
        public static final int app_theme_card = 2131624238;
        public static final int app_theme_card_close = 2131624240;
        public static final int app_theme_card_title = 2131624239;
        public static final int app_theme_card_view = 2131624241;
        public static final int app_theme_item_btn = 2131624245;
        public static final int app_theme_item_icon = 2131624242;
        public static final int app_theme_item_info = 2131624244;
        public static final int app_theme_item_title = 2131624243;
        public static final int app_theme_setting;
        public static final int app_title = 2131625488;
        public static final int app_topic_card = 2131624248;
        public static final int app_topic_card_icon = 2131624246;
        public static final int app_topic_card_item1 = 2131624252;
        public static final int app_topic_card_item2 = 2131624253;
        public static final int app_topic_card_item3 = 2131624254;
        public static final int app_topic_card_item4 = 2131624255;
        public static final int app_topic_card_more = 2131624251;
        public static final int app_topic_card_name = 2131624247;
        public static final int app_topic_card_title = 2131624249;
        public static final int app_topic_card_title_more = 2131624250;
        public static final int app_versionname = 2131624449;
        public static final int appbar_layout = 2131624729;
        public static final int appdetail_header_appbar = 2131624113;
        public static final int appdetail_header_download_num = 2131624120;
        public static final int appdetail_header_icon = 2131624118;
        public static final int appdetail_header_label = 2131624121;
        public static final int appdetail_introduction_title = 2131624571;
        public static final int appdetail_popupwin_report_btn = 2131624278;
        public static final int appdetail_popupwin_share_btn = 2131624277;
        public static final int appdetail_titlebar_close = 2131624272;
        public static final int appdetail_titlebar_content = 2131624271;
        public static final int appdetail_titlebar_downloadcenter = 2131624273;
        public static final int appdetail_titlebar_search = 2131624274;
        public static final int appimage;
        public static final int appitem_adv_tag = 2131624437;
        public static final int appitem_icon = 2131624143;
        public static final int appitem_title = 2131624145;
        public static final int appitem_title_tags = 2131624453;
        public static final int appitem_top_num = 2131624452;
        public static final int appitem_top_num_layout = 2131624451;
        public static final int appitem_yunying_tag = 2131624436;
        public static final int applets_title_empty = 2131625306;
        public static final int article_info_area = 2131624538;
        /**
         * Names such as auto, bottom, center and fill are ordinary identifiers in this table.
         * Because every field shares one numeric space, they must not reuse a number held by a
         * view identifier.
         */
        public static final int auto = 2131624043;
        public static final int auto_close = 2131624295;
        public static final int auto_desc = 2131624298;
        public static final int auto_icon = 2131624301;
        public static final int auto_title = 2131624297;
        public static final int back_icon = 2131624583;
        public static final int back_layout = 2131625610;
        public static final int background = 2131623941;
        public static final int baidu_word = 2131625491;
        public static final int banner_guide_item_img = 2131624311;
        public static final int banner_guide_item_img_cover = 2131624312;
        public static final int banner_view_pager = 2131624313;
        public static final int blank = 2131625177;
        public static final int block_1 = 2131624225;
        public static final int block_2 = 2131624226;
        public static final int block_3 = 2131624227;
        public static final int block_4 = 2131624228;
        public static final int block_5 = 2131624229;
        public static final int body = 2131624320;
        public static final int bottom = 2131624006;
        public static final int bottom_comment_area = 2131624411;
        public static final int bottom_divider = 2131624276;
        public static final int bottom_line = 2131624434;
        public static final int bottom_title_LL = 2131625669;
        public static final int bottom_view = 2131625064;
        public static final int bottombtn = 2131624458;
        public static final int broad_app_below_img = 2131624328;
        public static final int btn;
        public static final int btn_back;
        public static final int btn_cancel;
        public static final int btn_network_settings = 2131625076;
        public static final int btn_ok = 2131624308;
        public static final int btn_open = 2131624988;
        public static final int btn_pick_photo;
        public static final int btn_retry = 2131625075;
        public static final int btn_take_photo;
        public static final int button = 2131624902;
        public static final int button_blue = 2131625263;
        public static final int button_white = 2131625262;
        public static final int cancel = 2131625585;
        public static final int cancel_btn = 2131625618;
        public static final int cancle = 2131624710;
        public static final int card_more = 2131624457;
        public static final int card_subtitle = 2131624316;
        public static final int card_title;
        public static final int card_title_layout = 2131624315;
        public static final int category = 2131624450;
        public static final int category_parent = 2131625662;
        public static final int category_title = 2131625470;
        public static final int center = 2131624047;
        /**
         * centerCrop, centerInside and the fit names further down are entries like the others.
         * Nothing in this class ties them to image scaling.
         */
        public static final int centerCrop = 2131624061;
        public static final int centerInside = 2131624062;
        public static final int center_horizontal = 2131624048;
        public static final int center_vertical = 2131624049;
        public static final int change_account_btn = 2131625569;
        public static final int check_box = 2131624609;
        public static final int check_box_dont_display_anymore = 2131624300;
        public static final int check_code = 2131625097;
        public static final int check_network = 2131625679;
        public static final int checkbox;
        public static final int checkbox_txt = 2131624610;
        public static final int checked = 2131625332;
        /**
         * This entry sits in a lower numeric block than most view identifiers, like the
         * creator_tag and glide entries. Keep it in its own block when renumbering, so it does not
         * collide with a view identifier.
         */
        public static final int child_view_has_been_recycled = 2131623943;
        public static final int circle = 2131624014;
        public static final int civ_video_icon = 2131625445;
        public static final int clamp = 2131624068;
        public static final int clean_main_bottom_btn = 2131624459;
        public static final int clip_horizontal = 2131624053;
        public static final int clip_vertical = 2131624054;
        public static final int close = 2131624555;
        public static final int close_btn = 2131624325;
        public static final int code_container = 2131625095;
        public static final int collection_action_view_icon = 2131624393;
        public static final int collection_action_view_txt = 2131624394;
        public static final int comment_details = 2131624410;
        public static final int comment_empty = 2131624428;
        public static final int comment_empty_top_text = 2131624413;
        public static final int comment_hint_layout = 2131624517;
        public static final int comment_introduce_empty = 2131624423;
        public static final int comment_introduce_recyclerview = 2131624422;
        public static final int comment_item = 2131624427;
        public static final int comment_like = 2131624406;
        public static final int comment_like_img = 2131624405;
        public static final int comment_portrait = 2131624520;
        public static final int comment_rating_bar_root = 2131624519;
        public static final int comment_reply = 2131624412;
        public static final int comment_reply_img = 2131624560;
        public static final int comment_reply_usr_name = 2131624431;
        public static final int comment_reply_usr_portrait = 2131624429;
        public static final int comment_score = 2131624558;
        public static final int comment_text = 2131624398;
        public static final int comment_user_content = 2131624417;
        public static final int comment_user_icon = 2131624414;
        public static final int comment_user_name = 2131624415;
        public static final int comment_user_ratingbar = 2131624419;
        public static final int comment_version = 2131624559;
        public static final int common_app_item_info_line = 2131624439;
        public static final int common_app_item_recommend_line = 2131623947;
        public static final int common_app_item_title_line = 2131624438;
        public static final int common_empty_image = 2131625169;
        public static final int common_search_view = 2131625161;
        public static final int confirm = 2131625337;
        public static final int constraintLayout = 2131624521;
        public static final int constrastLoadingView = 2131625060;
        public static final int container_footer_loading_and_fail = 2131625178;
        public static final int content = 2131624408;
        public static final int content1 = 2131624619;
        public static final int content2 = 2131624620;
        public static final int content_collapse = 2131624572;
        public static final int content_first_app_icon;
        public static final int content_intro_layout = 2131624563;
        public static final int content_layout = 2131624461;
        public static final int content_view_icon = 2131625275;
        public static final int content_view_text;
        public static final int content_view_title;
        public static final int contentcard = 2131625410;
        public static final int corner_cover = 2131625670;
        public static final int count_info = 2131625314;
        public static final int countdown = 2131624181;
        public static final int cover_default = 2131624361;
        public static final int cover_view = 2131625192;
        /**
         * The creator_tag entries form a contiguous run of values. Code that loops over that
         * range, instead of naming each field, would break if an entry were inserted or removed in
         * the middle.
         */
        public static final int creator_tag_card_class_name = 2131623949;
        public static final int creator_tag_card_id = 2131623950;
        public static final int creator_tag_card_info = 2131623951;
        public static final int creator_tag_has_next = 2131623952;
        public static final int creator_tag_list_item_sibling = 2131623953;
        public static final int creator_tag_position = 2131623954;
        public static final int creator_tag_theme_conf = 2131623955;
        public static final int delete_view = 2131625232;
        public static final int desc = 2131624990;
        public static final int detail_app_feedback = 2131624606;
        public static final int detail_brief_expand = 2131624574;
        public static final int detail_brief_expand_layout = 2131624573;
        public static final int detail_brief_id = 2131623957;
        public static final int detail_changelog_id = 2131623958;
        public static final int detail_comment_score_area = 2131624557;
        public static final int detail_label_layout = 2131624575;
        public static final int detail_layout = 2131624292;
        /**
         * The detail_loading_line entries run from 4 to 10 with consecutive values, and line 10
         * holds the highest. Lines 1 to 3 have no entry in this table.
         */
        public static final int detail_loading_line10 = 2131624169;
        public static final int detail_loading_line4 = 2131624163;
        public static final int detail_loading_line5 = 2131624164;
        public static final int detail_loading_line6 = 2131624165;
        public static final int detail_loading_line7 = 2131624166;
        public static final int detail_loading_line8 = 2131624167;
        public static final int detail_loading_line9 = 2131624168;
        public static final int detail_permission = 2131624605;
        public static final int detail_version_name = 2131624604;
        public static final int developer_word = 2131624565;
        public static final int dialog_container = 2131625433;
        public static final int dialog_loading_view = 2131625077;
        public static final int dialog_msg = 2131625036;
        public static final int dialog_title = 2131625035;
        public static final int disableHome = 2131624032;
        public static final int display_name;
        public static final int divider = 2131624369;
        public static final int divider2 = 2131624898;
        public static final int divier_one = 2131624985;
        public static final int divier_two = 2131624987;
        public static final int download_btn = 2131624335;
        public static final int download_center_id = 2131623959;
        public static final int download_dialog_button_left = 2131624616;
        public static final int download_dialog_item_right = 2131624617;
        public static final int download_dialog_message = 2131624614;
        public static final int download_dialog_title = 2131624613;
        public static final int download_icon_autoscroll = 2131625191;
        public static final int download_info = 2131624975;
        public static final int download_manage;
        public static final int download_progress = 2131624976;
        public static final int download_progress_btn = 2131624623;
        public static final int download_size = 2131624448;
        public static final int download_tips;
        public static final int download_view = 2131625231;
        public static final int dynamic_layout;
        public static final int edit = 2131624395;
        public static final int edit_brief = 2131624444;
        public static final int edittext_phone = 2131624758;
        public static final int empty_tip = 2131625439;
        public static final int empty_view = 2131625167;
        public static final int end = 2131624007;
        public static final int enterAlways = 2131624038;
        public static final int enterAlwaysCollapsed = 2131624039;
        public static final int entry_view;
        public static final int error_button = 2131625175;
        public static final int error_img = 2131625173;
        public static final int error_view = 2131624219;
        public static final int errormsg = 2131624684;
        public static final int evaluate_rank = 2131623961;
        public static final int exbandable = 2131624564;
        public static final int exbandable_btn_view = 2131624577;
        public static final int exitUntilCollapsed = 2131624040;
        public static final int extra_big_icon = 2131625279;
        public static final int favor_count;
        public static final int favor_layout;
        public static final int favorite_video_count = 2131625580;
        public static final int favorite_video_default_img = 2131625579;
        public static final int feed_common_action_comment_count = 2131624652;
        public static final int feed_common_action_feedback = 2131624177;
        public static final int feed_common_action_layout = 2131624175;
        public static final int feed_common_action_newstime = 2131624649;
        public static final int feed_common_action_right = 2131624654;
        public static final int feed_common_action_source = 2131624648;
        public static final int feed_common_action_view_count = 2131624650;
        public static final int feed_common_action_view_icon = 2131624651;
        public static final int feed_common_comment_view_icon = 2131624653;
        public static final int feed_pause_cover = 2131624667;
        public static final int feed_small_video_cover = 2131624661;
        public static final int feed_small_video_duration = 2131624662;
        public static final int feed_small_video_title = 2131624660;
        public static final int feed_video_back = 2131624681;
        public static final int feed_video_bottom_cover = 2131624670;
        public static final int feed_video_control = 2131624185;
        public static final int feed_video_cover = 2131624666;
        public static final int feed_video_detail_app_icon = 2131624679;
        public static final int feed_video_detail_appname = 2131624672;
        public static final int feed_video_detail_complete_cover = 2131624669;
        public static final int feed_video_detail_control = 2131624680;
        public static final int feed_video_detail_img = 2131624655;
        public static final int feed_video_detail_like = 2131624677;
        public static final int feed_video_detail_like_bg = 2131624674;
        public static final int feed_video_detail_like_count = 2131624676;
        public static final int feed_video_detail_player = 2131624664;
        public static final int feed_video_detail_recommend_one = 2131624686;
        public static final int feed_video_detail_recommend_three = 2131624688;
        public static final int feed_video_detail_recommend_title = 2131624689;
        public static final int feed_video_detail_recommend_two = 2131624687;
        public static final int feed_video_detail_share = 2131624675;
        public static final int feed_video_detail_tag_root = 2131624683;
        public static final int feed_video_detail_volume = 2131624678;
        public static final int feed_video_source_icon = 2131624673;
        public static final int feed_video_title = 2131624682;
        public static final int feed_video_top_cover = 2131624668;
        public static final int feed_vido_play_icon = 2131624671;
        public static final int feedback = 2131625614;
        public static final int ffwd = 2131625194;
        public static final int fiction_recycleview;
        public static final int fill = 2131624055;
        public static final int fill_horizontal = 2131624056;
        public static final int fill_vertical = 2131624050;
        public static final int first_line = 2131624625;
        public static final int fitCenter = 2131624063;
        public static final int fitEnd = 2131624064;
        public static final int fitStart = 2131624065;
        public static final int fitXY = 2131624066;
        public static final int five = 2131624747;
        public static final int fixed = 2131624071;
        public static final int fl_root = 2131624498;
        public static final int float_guide = 2131624716;
        public static final int float_image = 2131624717;
        public static final int floating_main_normal = 2131624290;
        public static final int floating_main_pager_panel = 2131624289;
        public static final int floating_main_small = 2131624296;
        public static final int focusItemAction;
        public static final int focusItemDecs;
        public static final int focusItemIcon;
        public static final int focusItemTitle;
        public static final int focus_view = 2131624504;
        public static final int footer_last_item = 2131625182;
        public static final int fore_corner_view = 2131624318;
        public static final int foreground_video = 2131624187;
        public static final int four = 2131624746;
        public static final int from = 2131624984;
        public static final int fullscreen = 2131624658;
        public static final int game_evaluate_rank_view = 2131623962;
        public static final int game_subscribe_detail_btn = 2131624846;
        public static final int game_subscribe_gift_content = 2131624845;
        public static final int game_subscribe_gift_title = 2131624844;
        public static final int game_subscribe_special_gift_title = 2131624853;
        public static final int game_subscribed_detail_btn = 2131624847;
        public static final int game_subscribing_detail_btn = 2131624848;
        public static final int get_code = 2131625098;
        public static final int gift = 2131624236;
        public static final int gift_detail = 2131624130;
        public static final int gift_from = 2131624861;
        public static final int gift_from_item = 2131624612;
        public static final int gift_fromicon = 2131624860;
        public static final int gift_icon = 2131624127;
        public static final int gift_intro = 2131624129;
        public static final int gift_tag = 2131624234;
        public static final int gift_title = 2131624128;
        /**
         * Both glide entries share the lower block with the other tag keys. Keeping tag keys apart
         * from view identifiers stops a tag lookup from matching a view by accident.
         */
        public static final int glide_custom_view_target_tag = 2131623964;
        public static final int glide_image_tag = 2131623965;
        public static final int go_network_setting = 2131625680;
        public static final int gone = 2131624012;
        public static final int goto_settings = 2131624897;
        public static final int group_action;
        public static final int group_detail_componet_button = 2131625005;
        public static final int group_detail_componet_lottie = 2131625004;
        public static final int group_root = 2131624501;
        public static final int guideimg = 2131624896;
        public static final int head_layout = 2131624982;
        public static final int header = 2131624153;
        public static final int help_feedback;
        public static final int highdown_fail_area = 2131624911;
        public static final int highdown_fail_area_img = 2131624912;
        public static final int highdown_fail_button = 2131624914;
        public static final int highdown_guide_app_download_view = 2131624910;
        public static final int highdown_guide_app_icon = 2131624907;
        public static final int highdown_guide_app_layout = 2131624906;
        public static final int highdown_guide_app_name = 2131624908;
        public static final int highdown_guide_app_type = 2131624909;
        public static final int highdown_guide_resource_root = 2131624915;
        public static final int highdown_guide_title = 2131624913;
        public static final int highdown_resource_icon = 2131624903;
        public static final int highdown_resource_name = 2131624904;
        public static final int highdown_resource_title = 2131624905;
        public static final int hint = 2131625609;
        public static final int hint_message;
        public static final int homeAsUp = 2131624033;
        public static final int horizontal_divide_line = 2131624615;
        public static final int hotword_area = 2131625514;
        public static final int hotword_container = 2131625515;
        public static final int icon = 2131624093;
        public static final int icon1 = 2131625387;
        public static final int icon2 = 2131625643;
        public static final int icon3 = 2131625644;
        public static final int icon4 = 2131625645;
        public static final int icon_pause = 2131625554;
        public static final int iconlayout = 2131625642;
        public static final int image = 2131624111;
        public static final int image_guide = 2131624299;
        public static final int img = 2131624859;
        public static final int img_complete = 2131624983;
        public static final int img_face_recognized_state = 2131625053;
        public static final int img_user_face;
        public static final int indicator = 2131624730;
        public static final int indicator_container = 2131625297;
        public static final int indicator_view = 2131624314;
        public static final int input_id;
        public static final int input_name;
        public static final int install_space_layout = 2131624706;
        public static final int installed_app_icons = 2131625502;
        public static final int installed_app_more = 2131625503;
        public static final int installed_more = 2131625504;
        public static final int installed_text = 2131625501;
        public static final int invisible = 2131624013;
        public static final int item1 = 2131624854;
        public static final int item2 = 2131624855;
        public static final int item3 = 2131624856;
        public static final int item4 = 2131624857;
        public static final int item5 = 2131624858;
        public static final int item_title = 2131624611;
        /**
         * This is a tag key in the lower block, not a view identifier.
         */
        public static final int item_touch_helper_previous_elevation = 2131623971;
        public static final int iv_app_1 = 2131624345;
        public static final int iv_app_2 = 2131624348;
        public static final int iv_app_3 = 2131624351;
        public static final int iv_app_4 = 2131624354;
        public static final int iv_arrow = 2131624359;
        public static final int iv_arrow_bm = 2131624695;
        public static final int iv_arrow_br = 2131624694;
        public static final int iv_arrow_tm = 2131624693;
        public static final int iv_arrow_tr = 2131624692;
        public static final int iv_back = 2131624515;
        public static final int iv_back_collapsed = 2131624510;
        public static final int iv_back_expand = 2131624509;
        public static final int iv_bg = 2131624499;
        public static final int iv_comment = 2131625067;
        public static final int iv_enter;
        public static final int iv_group_icon = 2131624502;
        public static final int iv_icon;
        public static final int iv_novel_icon = 2131624338;
        public static final int iv_pose_bg = 2131625055;
        public static final int iv_pose_warning_tip = 2131625058;
        public static final int iv_recog_circle = 2131625047;
        public static final int iv_recog_logo = 2131625048;
        public static final int iv_report = 2131624698;
        public static final int iv_share = 2131625066;
        public static final int iv_type = 2131624892;
        public static final int last_item = 2131625181;
        public static final int last_layout = 2131625122;
        public static final int last_refresh_time = 2131624390;
        public static final int layout_app_bar = 2131624496;
        public static final int layout_body = 2131625505;
        public static final int layout_collapsing_toolbar = 2131624497;
        public static final int layout_head = 2131625500;
        public static final int layout_pose_tip = 2131625054;
        public static final int layout_pose_warning = 2131625057;
        public static final int left = 2131624008;
        public static final int left1 = 2131624967;
        /**
         * left111 is a separate identifier with its own value. It is not part of the left1 to
         * left3 sequence, and its number is unrelated to theirs.
         */
        public static final int left111 = 2131624751;
        public static final int left2 = 2131624968;
        /**
         * left21 to left23 have consecutive values. left1 to left3 are consecutive in a different
         * run.
         */
        public static final int left21 = 2131624971;
        public static final int left22 = 2131624972;
        public static final int left23 = 2131624973;
        public static final int left3 = 2131624969;
        public static final int left_item_1 = 2131625361;
        public static final int left_item_2 = 2131625363;
        public static final int left_item_3 = 2131625365;
        public static final int left_tag_icon = 2131625276;
        public static final int leftbutton = 2131625583;
        /**
         * The libui entries share one prefix and mostly adjacent values. Renaming one of them
         * means updating every layout or class that refers to it by this name.
         */
        public static final int libui_app_action_image = 2131625110;
        public static final int libui_app_action_text = 2131625111;
        public static final int libui_app_action_text_first = 2131625112;
        public static final int libui_app_action_text_second = 2131625113;
        public static final int libui_apppopwin = 2131625132;
        public static final int libui_buttonPanel = 2131625121;
        public static final int libui_cancel = 2131625125;
        public static final int libui_contentPanel = 2131625117;
        public static final int libui_custom = 2131625120;
        public static final int libui_customPanel = 2131625119;
        public static final int libui_itemapppopwin_icon = 2131625133;
        public static final int libui_itemapppopwin_text = 2131625134;
        public static final int libui_message = 2131625118;
        public static final int libui_mid = 2131625127;
        public static final int libui_ok = 2131625123;
        public static final int libui_parentPanel = 2131625114;
        public static final int libui_scroll = 2131625131;
        public static final int libui_sorttype_item = 2131625136;
        public static final int libui_sorttype_item_selection_tag = 2131625135;
        public static final int libui_sorttypeselection = 2131625137;
        public static final int libui_tab_indicator_item_name = 2131625128;
        public static final int libui_tab_indicator_item_sub_name = 2131625129;
        public static final int libui_tab_indicator_new_tips = 2131625130;
        public static final int libui_title = 2131625116;
    }
}
