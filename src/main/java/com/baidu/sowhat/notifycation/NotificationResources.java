/*
 * Groups int values into five nested holder classes: LayoutResources, DrawableResources,
 * IdResources, StringResources and ColorResources. There are no methods and no mutable state, and
 * callers read each field by its qualified name, such as IdResources.title. Most fields are
 * constant variables, so the Java compiler copies their values into every class that reads them. A
 * few fields are blank finals set in their holder's static block; those are read at run time, and
 * the first read initializes the holder class. Several simple names repeat across holders with
 * different values, so the holder named in a reference decides which number is read.
 */
package com.baidu.sowhat.notifycation;

/**
 * Declares no fields, constructors or methods of its own and only encloses the five holder
 * classes; being final, it cannot be extended. Initializing this outer class does not initialize
 * any nested class, so no static block below runs until its own holder is initialized.
 */
public final class NotificationResources {

    /**
     * Eight fields here are inline constants and three are blank finals:
     * app_rec_update_noti_layout and the two notification_app_update_layout fields. That split
     * decides how a reader gets each number: it is either copied into the reader when the reader
     * is compiled, or fetched from this class at run time.
     */
    public static final class LayoutResources {
        /**
         * Blank final with no initializer, so it is not a constant expression. It cannot serve as
         * a switch case label or an annotation element value. Any class that reads it triggers
         * initialization of LayoutResources and gets 2130968602 from the static block.
         */
        public static final int app_rec_update_noti_layout;
        /**
         * Written in hexadecimal while its neighbours use decimal, which changes nothing about the
         * value. 0x7f040072 is 2130968690 and the next field, 0x7f040073, is 2130968691. Both
         * therefore lie between app_rec_update_noti_layout (2130968602) and dialog_checkbox
         * (2130968702) and compare with the decimal entries as ordinary ints.
         */
        public static final int design_layout_tab_icon = 0x7f040072;
        public static final int design_layout_tab_text = 0x7f040073;
        /**
         * Constant variable: javac copies 2130968702 directly into each class that reads it, so
         * such a reader never touches LayoutResources at run time. After this number changes,
         * every reading class has to be recompiled, or it keeps the old value.
         */
        public static final int dialog_checkbox = 2130968702;
        public static final int dialog_checkbox_view = 2130968703;
        public static final int libui_custom_dialog = 2130968831;
        /**
         * Blank final set to 2130968875, one less than notification_app_update_layout_one
         * (2130968876). The two are assigned independently in the static block, and neither is
         * computed from the other.
         */
        public static final int notification_app_update_layout_more;
        public static final int notification_app_update_layout_one;
        /**
         * StringResources also declares plugin_download, with the value 2131231504. The enclosing
         * class name in a reference decides which number is read, and an unqualified use after
         * statically importing both does not compile.
         */
        public static final int plugin_download = 2130968895;
        /**
         * IdResources declares its own webview_error (2131625172), and webview_loading below is
         * matched by StringResources.webview_loading (2131231934). Each holder has a separate
         * field per name, so references must name the holder.
         */
        public static final int webview_error = 2130969043;
        public static final int webview_loading = 2130969044;

        static {
            // Assigns the three blank finals exactly once, which the compiler enforces: deleting
            // an assignment or adding a second one is a compile error. The block runs once, when
            // LayoutResources is initialized, for example on the first outside read of
            // notification_app_update_layout_one. An outside read of an inline constant such as
            // webview_error does not make it run.
            app_rec_update_noti_layout = 2130968602;
            notification_app_update_layout_more = 2130968875;
            notification_app_update_layout_one = 2130968876;
        }
    }

    /**
     * Only tempicon here is a blank final; every other field in this holder is an inline constant
     * copied into its readers at compile time.
     */
    public static final class DrawableResources {
        public static final int app_detail_download_bg_normal = 2130837527;
        public static final int app_detail_download_bg_pressed = 2130837528;
        /**
         * Values in this holder are not contiguous: the field before this one is 2130837528 and
         * this one is 2130837556. Adding one to a neighbour's value does not in general give the
         * next field's value, so each field has to be read by name.
         */
        public static final int app_rec_noti_update_btn_bg = 2130837556;
        public static final int appsearch_background_default = 2130837574;
        public static final int attention_empty_black = 2130837579;
        public static final int attention_empty_white = 2130837580;
        public static final int black_setting_off = 2130837595;
        public static final int black_setting_on = 2130837596;
        public static final int black_theme_occupied_circle_bg = 2130837597;
        public static final int black_theme_occupied_round_bg = 2130837598;
        public static final int black_theme_occupied_round_bg_4dp = 2130837599;
        public static final int blank_page_retry_normal = 2130837600;
        public static final int blank_page_retry_pressed = 2130837601;
        public static final int blank_page_retry_selector = 2130837602;
        public static final int card_common_bg_normal = 2130837617;
        public static final int cardstore_feedback_pop_report_icon = 2130837627;
        public static final int clean_checkbox_checked = 2130837634;
        public static final int clean_checkbox_disabled = 2130837635;
        public static final int clean_checkbox_group_btn = 2130837636;
        public static final int close_white = 2130837640;
        public static final int common_arrow_14dp = 2130837658;
        public static final int common_arrow_14dp_normal = 2130837659;
        public static final int common_arrow_14dp_pressed = 2130837660;
        public static final int common_back_arrow = 2130837663;
        public static final int common_box_choose_no_xh = 2130837673;
        public static final int common_card_bg = 2130837684;
        public static final int common_card_normal = 2130837685;
        public static final int common_card_pressed = 2130837686;
        public static final int common_empty_img_360_black = 2130837703;
        public static final int common_empty_img_360_white = 2130837704;
        /**
         * common_filetype_apk through common_filetype_zip hold 2130837705 through 2130837712 in
         * listing order. They are still eight independent constants, and nothing here maps any
         * other value to one of them.
         */
        public static final int common_filetype_apk = 2130837705;
        public static final int common_filetype_music = 2130837706;
        public static final int common_filetype_others = 2130837707;
        public static final int common_filetype_pdf = 2130837708;
        public static final int common_filetype_pic = 2130837709;
        public static final int common_filetype_text = 2130837710;
        public static final int common_filetype_vedio = 2130837711;
        public static final int common_filetype_zip = 2130837712;
        public static final int common_more_arrow_gray_normal = 2130837734;
        public static final int common_titlebar_search_btn = 2130837749;
        public static final int custom_dialog_bg = 2130837762;
        public static final int custom_dialog_btn_selector = 2130837763;
        public static final int default_loading_error_data_black = 2130837773;
        public static final int default_loading_error_data_white = 2130837774;
        public static final int default_loading_error_net_black = 2130837775;
        public static final int default_loading_error_net_white = 2130837776;
        public static final int design_fab_background = 2130837778;
        public static final int ellipse_noti_blue_bg = 2130837826;
        public static final int ellipse_noti_white_bg = 2130837827;
        public static final int faver_finish_btn_white = 2130837948;
        public static final int favor_btn_white = 2130837949;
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
        public static final int grey_round_bg = 2130838035;
        public static final int grey_round_bg_4dp = 2130838036;
        public static final int grey_solid_round_bg = 2130838037;
        public static final int grey_solid_round_bg_4dp = 2130838038;
        public static final int grey_solid_round_bg_normal = 2130838039;
        public static final int grey_solid_round_bg_normal_4dp = 2130838040;
        public static final int grey_solid_round_bg_pressed = 2130838041;
        public static final int grey_solid_round_bg_pressed_4dp = 2130838042;
        public static final int high_down_bg_black = 2130838055;
        public static final int high_down_bg_white = 2130838056;
        public static final int high_down_fail_black = 2130838057;
        public static final int high_down_fail_white = 2130838058;
        public static final int home_logo_black = 2130838067;
        public static final int home_logo_white = 2130838068;
        public static final int icon_adv_black = 2130838072;
        public static final int icon_adv_white = 2130838073;
        public static final int icon_comment_black = 2130838074;
        public static final int icon_comment_gray = 2130838075;
        public static final int icon_default_doc = 2130838076;
        public static final int icon_default_music = 2130838077;
        public static final int icon_default_txt = 2130838078;
        public static final int icon_default_video = 2130838079;
        public static final int icon_post_button_black = 2130838082;
        public static final int icon_post_button_white = 2130838083;
        public static final int icon_share_gray = 2130838084;
        public static final int icon_unlike = 2130838085;
        public static final int iv_setting_pass = 2130838099;
        public static final int libui_comment_rating_bar = 2130838118;
        public static final int libui_comment_rating_bar_empty = 2130838119;
        public static final int libui_comment_rating_bar_full = 2130838120;
        public static final int libui_common_bg_button = 2130838121;
        public static final int libui_common_bg_checkbox = 2130838122;
        public static final int libui_dx_loading_dialog_rotate = 2130838143;
        public static final int libui_dx_loading_dialog_rotate_img = 2130838144;
        public static final int libui_floating_bg = 2130838145;
        public static final int libui_icon = 2130838146;
        public static final int libui_media_checkbox_normal = 2130838147;
        public static final int libui_media_checkbox_select = 2130838148;
        public static final int libui_messagecenter_more = 2130838151;
        public static final int libui_messagecenter_more_normal = 2130838152;
        public static final int libui_messagecenter_more_pressed = 2130838153;
        public static final int libui_silent_update_app_select_n = 2130838156;
        public static final int libui_silent_update_app_select_p = 2130838157;
        public static final int libui_titlebar_black_back_arrow_normal = 2130838172;
        public static final int libui_titlebar_black_back_arrow_pressed = 2130838173;
        public static final int libui_titlebar_close_normal = 2130838178;
        public static final int libui_titlebar_close_pressed = 2130838179;
        public static final int libui_titlebar_close_selector = 2130838180;
        public static final int libui_titlebar_search_normal = 2130838181;
        public static final int libui_titlebar_search_pressed = 2130838182;
        public static final int libui_titlebar_search_selector = 2130838183;
        public static final int libui_titlebar_share_button_normal = 2130838185;
        public static final int libui_titlebar_share_button_pressed = 2130838186;
        public static final int libui_titlebar_share_selector = 2130838187;
        public static final int libui_titlebar_subscribe = 2130838188;
        public static final int msg_center_empty_img_black = 2130838218;
        public static final int msg_center_empty_img_white = 2130838219;
        public static final int notification_ellipsis = 2130838257;
        public static final int notification_white_icon = 2130838260;
        public static final int personal_center_msg_bg = 2130838305;
        public static final int personal_setting_checkbox_black = 2130838307;
        public static final int personal_setting_checkbox_white = 2130838308;
        public static final int personal_tab_setting_off = 2130838309;
        public static final int personal_tab_setting_on = 2130838310;
        public static final int personcenter_more = 2130838319;
        public static final int plugin_download_img = 2130838331;
        public static final int plugin_download_loading_view_black = 2130838333;
        public static final int plugin_download_loading_view_white = 2130838334;
        public static final int post_group_background = 2130838350;
        public static final int recyclerview_divider_f9f9fb_18dp = 2130838379;
        public static final int search_baidu = 2130838429;
        public static final int search_history_close = 2130838441;
        public static final int selector_feedback_pop_item_black = 2130838448;
        public static final int selector_feedback_pop_item_white = 2130838449;
        public static final int shape_app_detail_gift_bg_black = 2130838462;
        public static final int shape_app_detail_gift_bg_white = 2130838463;
        public static final int shape_feedback_pop_item_bg_black = 2130838471;
        public static final int shape_feedback_pop_item_bg_pressed_black = 2130838472;
        public static final int shape_feedback_pop_item_bg_pressed_white = 2130838473;
        public static final int shape_feedback_pop_item_bg_white = 2130838474;
        public static final int shape_feedback_pop_no_care_bg_black = 2130838475;
        public static final int shape_feedback_pop_no_care_bg_white = 2130838476;
        public static final int shape_feedback_toast_bg_black_theme = 2130838477;
        public static final int shape_feedback_toast_bg_white_theme = 2130838478;
        public static final int shape_round_occur_bg = 2130838492;
        public static final int shape_splash_bg = 2130838494;
        public static final int sso_common_arrow_10dp_pressed = 2130838516;
        /**
         * Blank final listed in name order among inline constants. Its value, 2130838543, comes
         * from the static block and places it between sso_common_arrow_10dp_pressed (2130838516)
         * and video_play (2130838583). Unlike those neighbours, it cannot be a switch case label,
         * and reading it initializes DrawableResources.
         */
        public static final int tempicon;
        public static final int video_play = 2130838583;
        public static final int white_setting_off = 2130838600;
        public static final int white_setting_on = 2130838601;
        public static final int white_theme_occupied_circle_bg = 2130838602;
        public static final int yellow_round_bg = 2130838603;
        public static final int yellow_round_solid_bg = 2130838604;

        static {
            // Sole assignment of tempicon. Removing it leaves the blank final unassigned, and the
            // compiler rejects the class.
            tempicon = 2130838543;
        }
    }

    /**
     * Eighteen fields here are blank finals assigned in the static block, the largest such group
     * among the five holders; the rest are inline constants. Only the inline ones may appear as
     * case labels when switching over these values.
     */
    public static final class IdResources {
        public static final int all = 2131624057;
        public static final int app_icon;
        public static final int app_icon_ellipsis;
        public static final int app_icon_five;
        public static final int app_icon_four;
        public static final int app_icon_layout = 2131624208;
        /**
         * app_icon_one through app_icon_five appear in name order, so the source lists them as
         * five, four, one, three, two. Their values rise from one to five: 2131625265, 2131625266,
         * 2131625267, 2131625268 and 2131625269, followed by app_icon_ellipsis at 2131625270. All
         * six are set in the static block.
         */
        public static final int app_icon_one;
        public static final int app_icon_three;
        public static final int app_icon_two;
        /**
         * Blank final set to 2131624212. StringResources declares another app_name with
         * 2131230743, so IdResources.app_name and StringResources.app_name are unrelated numbers
         * that only share a simple name.
         */
        public static final int app_name;
        public static final int auto = 2131624043;
        public static final int bottom = 2131624006;
        /**
         * button (2131624902), button_blue (2131625263) and button_white (2131625262) are all
         * blank finals. The last two fall in a run of values with notify_root (2131625261) and
         * notify_content (2131625264), although notify_content is an inline constant.
         */
        public static final int button;
        public static final int button_blue;
        public static final int button_white;
        public static final int center = 2131624047;
        public static final int center_horizontal = 2131624048;
        public static final int center_vertical = 2131624049;
        public static final int check_box = 2131624609;
        public static final int check_network = 2131625679;
        public static final int checkbox = 2131623942;
        public static final int checkbox_txt = 2131624610;
        public static final int clip_horizontal = 2131624053;
        public static final int clip_vertical = 2131624054;
        public static final int desc;
        public static final int disableHome = 2131624032;
        public static final int end = 2131624007;
        public static final int enterAlways = 2131624038;
        public static final int enterAlwaysCollapsed = 2131624039;
        public static final int exitUntilCollapsed = 2131624040;
        public static final int fill = 2131624055;
        public static final int fill_horizontal = 2131624056;
        public static final int fill_vertical = 2131624050;
        public static final int fixed = 2131624071;
        public static final int go_network_setting = 2131625680;
        public static final int homeAsUp = 2131624033;
        public static final int icon;
        public static final int last_layout = 2131625122;
        public static final int left = 2131624008;
        public static final int libui_buttonPanel = 2131625121;
        public static final int libui_cancel = 2131625125;
        public static final int libui_contentPanel = 2131625117;
        public static final int libui_custom = 2131625120;
        public static final int libui_customPanel = 2131625119;
        public static final int libui_message = 2131625118;
        public static final int libui_mid = 2131625127;
        public static final int libui_ok = 2131625123;
        public static final int libui_parentPanel = 2131625114;
        public static final int libui_title = 2131625116;
        public static final int libui_topPanel = 2131625115;
        public static final int listMode = 2131624029;
        public static final int loading_imageView = 2131624493;
        public static final int loading_imageView_bg = 2131624492;
        public static final int mid_layout = 2131625126;
        public static final int mid_line_h = 2131625124;
        public static final int mid_line_v = 2131624307;
        public static final int mini = 2131624058;
        public static final int multiply = 2131624073;
        public static final int none = 2131624027;
        public static final int normal = 2131624030;
        /**
         * Inline constant, unlike the notify_root and button entries around it. A switch can use
         * notify_content as a case label, but a case label naming notify_root, button_blue or
         * button_white fails to compile because those are not constant expressions.
         */
        public static final int notify_content = 2131625264;
        public static final int notify_root;
        public static final int parallax = 2131624051;
        public static final int pin = 2131624052;
        public static final int plugin_layout = 2131625339;
        public static final int retry_button = 2131625678;
        public static final int right = 2131624009;
        /**
         * root_layout (2131624207), text_button (2131624210), app_name (2131624212) and sub_title
         * (2131624213) are blank finals. By value they interleave with the inline constants
         * app_icon_layout (2131624208), text_button_layout (2131624209) and title_layout
         * (2131624211), so the value order says nothing about which form a field uses.
         */
        public static final int root_layout;
        public static final int screen = 2131624074;
        public static final int scroll = 2131624041;
        public static final int scrollable = 2131624072;
        public static final int showCustom = 2131624034;
        public static final int showHome = 2131624035;
        public static final int showTitle = 2131624036;
        public static final int snap = 2131624042;
        public static final int src_atop = 2131624075;
        public static final int src_in = 2131624076;
        public static final int src_over = 2131624077;
        public static final int start = 2131624010;
        public static final int sub_title;
        public static final int tabMode = 2131624031;
        public static final int text_button;
        public static final int text_button_layout = 2131624209;
        /**
         * Blank final set to 2131624001 in the static block. Because it is fetched at run time,
         * callers that reference IdResources.title get the value compiled into this class without
         * being recompiled themselves.
         */
        public static final int title;
        public static final int title_layout = 2131624211;
        public static final int top = 2131624011;
        public static final int useLogo = 2131624037;
        public static final int view_offset_helper = 2131624004;
        /**
         * Separate from LayoutResources.webview_error (2130969043) despite the shared name; only
         * the holder in the reference tells them apart.
         */
        public static final int webview_error = 2131625172;
        public static final int webview_error_msg = 2131625174;
        public static final int webview_loading_layout = 2131624491;
        public static final int webview_loading_text = 2131624494;

        static {
            // Assigns all eighteen IdResources blank finals, one statement each, in name order.
            // Their relative order does not affect any result. A field added above without an
            // initializer needs its own line here, and assigning one of these a second time fails
            // to compile.
            app_icon = 2131624094;
            app_icon_ellipsis = 2131625270;
            app_icon_five = 2131625269;
            app_icon_four = 2131625268;
            app_icon_one = 2131625265;
            app_icon_three = 2131625267;
            app_icon_two = 2131625266;
            app_name = 2131624212;
            button = 2131624902;
            button_blue = 2131625263;
            button_white = 2131625262;
            desc = 2131624990;
            icon = 2131624093;
            notify_root = 2131625261;
            root_layout = 2131624207;
            sub_title = 2131624213;
            text_button = 2131624210;
            title = 2131624001;
        }
    }

    /**
     * app_update_imediately and messagecenter are the only blank finals here; every other field is
     * inline and copied into its readers.
     */
    public static final class StringResources {
        public static final int app_name = 2131230743;
        public static final int app_old_name = 2131230745;
        public static final int app_update_imediately;
        public static final int appbar_scrolling_view_behavior = 2131230769;
        public static final int auto_install = 2131230809;
        public static final int blank_page_check_network = 2131230840;
        public static final int blank_page_connet_network_fail_msg = 2131230841;
        public static final int blank_page_download_button = 2131230842;
        public static final int blank_page_downloading_msg = 2131230843;
        public static final int blank_page_manager_msg = 2131230844;
        public static final int cancel = 2131230857;
        public static final int cancel_auto_install = 2131230858;
        public static final int cant_open_setting_page = 2131230865;
        public static final int client_update_set_time = 2131230902;
        public static final int client_update_time_incorrect_msg = 2131230903;
        public static final int client_update_time_incorrect_title = 2131230905;
        public static final int common_msg_no_prompt_again = 2131230932;
        public static final int dialog_cancel = 2131230985;
        public static final int dialog_confirm = 2131230986;
        public static final int dialog_goto_setting = 2131230987;
        public static final int download_immediately = 2131231002;
        public static final int download_used_data = 2131231018;
        public static final int downloadall_network_not_aviliable = 2131231020;
        public static final int fail_page_check_network = 2131231047;
        public static final int fail_page_data_error = 2131231048;
        public static final int fail_parse_data_error = 2131231050;
        public static final int file_can_not_open_toast = 2131231080;
        public static final int footer_last_item = 2131231105;
        public static final int invoker_start_download_app = 2131231264;
        /**
         * Holds 2131230720, the smallest value in this holder, yet it is listed partway through by
         * name. Listing position does not reflect value order here either.
         */
        public static final int libui_app_name = 2131230720;
        public static final int libui_app_name_for_launcher = 2131231274;
        public static final int libui_app_name_ori = 2131231275;
        public static final int libui_common_cancel = 2131231276;
        public static final int libui_common_delete = 2131231277;
        public static final int libui_common_edit = 2131231278;
        public static final int libui_common_ok = 2131231279;
        public static final int libui_ui_download = 2131231281;
        public static final int loading_fail_retry = 2131231291;
        public static final int loading_fail_text = 2131231292;
        public static final int loading_more_text = 2131231294;
        public static final int loadmore_error_message = 2131231295;
        public static final int loadmore_loading_message = 2131231296;
        /**
         * Blank final set to 2131231332 in the static block. Like app_update_imediately, it cannot
         * be a switch case label, and reading it initializes StringResources.
         */
        public static final int messagecenter;
        public static final int myapp_updateall_signmd5_conflict_apps = 2131231380;
        public static final int network_not_aviliable = 2131231384;
        public static final int no_available_net_tip = 2131231388;
        public static final int notification_client_update_detail = 2131231400;
        public static final int notification_one_app_update_look = 2131231405;
        public static final int notification_one_app_update_now = 2131231406;
        public static final int plugin_baidushucheng_tip = 2131231498;
        public static final int plugin_baiduyuedu_download_error = 2131231499;
        public static final int plugin_baiduyuedu_downloading = 2131231500;
        public static final int plugin_baiduyuedu_tip = 2131231501;
        public static final int plugin_baiduyuedu_title = 2131231502;
        public static final int plugin_download = 2131231504;
        public static final int plugin_download_nosize = 2131231506;
        public static final int plugin_download_recommend = 2131231507;
        public static final int plugin_downloading = 2131231508;
        public static final int plugin_general_download_btn_error_text = 2131231509;
        public static final int plugin_general_download_btn_net_error_text = 2131231510;
        public static final int plugin_general_download_btn_promp = 2131231511;
        public static final int plugin_general_download_immediately_text = 2131231513;
        public static final int plugin_general_download_promp = 2131231514;
        public static final int plugin_general_installing_text = 2131231515;
        public static final int plugin_install_error = 2131231516;
        public static final int plugin_installing = 2131231518;
        public static final int plugin_notdownload_tip = 2131231520;
        public static final int plugin_novel_tip = 2131231521;
        public static final int plugin_title = 2131231524;
        public static final int plugin_title_barcode = 2131231525;
        public static final int plugin_title_voicesearch = 2131231526;
        public static final int preference = 2131231547;
        public static final int push_installed_notification = 2131231554;
        public static final int push_noneed_download_downloaded_notification = 2131231557;
        public static final int report_response = 2131231587;
        public static final int res_error = 2131231601;
        public static final int res_error_report = 2131231602;
        public static final int resume = 2131231603;
        public static final int search_hot_load_more = 2131231698;
        public static final int share_default_url = 2131231740;
        public static final int share_fail = 2131231741;
        public static final int share_fail_for_no_permission = 2131231742;
        public static final int share_succ = 2131231743;
        public static final int share_title = 2131231744;
        public static final int time_last_week = 2131231827;
        public static final int time_some_day_ago = 2131231830;
        public static final int time_some_hours_ago = 2131231831;
        public static final int time_some_minutes_ago = 2131231832;
        public static final int time_some_month_ago = 2131231833;
        public static final int time_some_seconds_ago = 2131231834;
        public static final int time_some_week_ago = 2131231835;
        public static final int time_some_year_ago = 2131231836;
        public static final int time_the_day_before_yester_day = 2131231837;
        public static final int time_yester_day = 2131231840;
        public static final int titlebar_feedback = 2131231841;
        public static final int usage_open_guide_not_prompt = 2131231892;
        public static final int webview_loadfailed_message = 2131231933;
        public static final int webview_loading = 2131231934;

        static {
            // Assignments for the two StringResources blank finals. They run once, when
            // StringResources is initialized; an outside read of an inline constant such as cancel
            // does not trigger that.
            app_update_imediately = 2131230763;
            messagecenter = 2131231332;
        }
    }

    /**
     * color_333, common_title_color, common_white and libui_custom_white are the blank finals in
     * this holder; all the others are inline constants.
     */
    public static final class ColorResources {
        public static final int app_item_bg_pressed = 2131558400;
        public static final int bg_normal = 2131558409;
        public static final int black_comment_input_bg_color = 2131558410;
        public static final int black_common_divider = 2131558411;
        public static final int black_common_gray = 2131558412;
        public static final int black_theme_occupied_color = 2131558413;
        public static final int button_border_yellow_color_black = 2131558418;
        public static final int button_border_yellow_color_white = 2131558419;
        public static final int button_subscribe_text_color_black = 2131558420;
        public static final int button_subscribe_text_color_white = 2131558421;
        /**
         * Blank final set to 2131558428 in the static block, one below the inline color_3F3F40
         * (2131558429).
         */
        public static final int color_333;
        public static final int color_3F3F40 = 2131558429;
        public static final int color_4D000000 = 2131558430;
        public static final int color_666 = 2131558431;
        public static final int color_80000000 = 2131558432;
        public static final int color_999 = 2131558433;
        public static final int common_bg_color = 2131558442;
        public static final int common_bg_color_black = 2131558443;
        public static final int common_card_bg_normal = 2131558447;
        public static final int common_card_bg_pressed = 2131558448;
        public static final int common_divider = 2131558450;
        public static final int common_divider_gray = 2131558451;
        public static final int common_foot_tab_color = 2131558453;
        public static final int common_foot_tab_color_black = 2131558454;
        public static final int common_gray_color = 2131558455;
        public static final int common_grey_bg_color = 2131558456;
        public static final int common_grey_bg_pressed_color = 2131558457;
        public static final int common_prompt = 2131558460;
        public static final int common_subtitle_color = 2131558465;
        public static final int common_subtitle_color_black = 2131558466;
        public static final int common_subtitle_color_white = 2131558467;
        public static final int common_text = 2131558468;
        public static final int common_title = 2131558469;
        /**
         * common_title_color (2131558470) lies between common_title (2131558469) and
         * common_title_color_black (2131558471). It is the only one of the three set in the static
         * block, so only its two siblings are copied into readers at compile time.
         */
        public static final int common_title_color;
        public static final int common_title_color_black = 2131558471;
        public static final int common_title_color_white = 2131558472;
        public static final int common_white;
        public static final int common_yellow_color = 2131558475;
        public static final int common_yellow_color_black = 2131558476;
        public static final int common_yellow_color_light = 2131558477;
        public static final int common_yellow_color_white = 2131558478;
        public static final int custom_attr_detail_subscribe_img_bg_black = 2131558479;
        public static final int custom_attr_detail_subscribe_img_bg_white = 2131558480;
        public static final int design_fab_shadow_end_color = 2131558483;
        public static final int design_fab_shadow_mid_color = 2131558484;
        public static final int design_fab_shadow_start_color = 2131558485;
        public static final int design_fab_stroke_end_inner_color = 2131558486;
        public static final int design_fab_stroke_end_outer_color = 2131558487;
        public static final int design_fab_stroke_top_inner_color = 2131558488;
        public static final int design_fab_stroke_top_outer_color = 2131558489;
        public static final int dialog_btn_normal = 2131558506;
        public static final int dialog_btn_pressed = 2131558507;
        public static final int downloadbutton_install_text_color_white = 2131558509;
        public static final int downloadbutton_pre_text_color_white = 2131558510;
        public static final int edit_search_btn_black = 2131558519;
        public static final int feed_download_color_blue = 2131558522;
        public static final int feedback_pop_bg_color = 2131558531;
        public static final int feedback_pop_bg_color_black = 2131558532;
        public static final int feedback_pop_no_care_text_color = 2131558533;
        public static final int feedback_pop_no_care_text_color_black = 2131558534;
        public static final int game_more_end_black = 2131558553;
        public static final int game_more_end_white = 2131558554;
        public static final int game_more_start_black = 2131558555;
        public static final int game_more_start_white = 2131558556;
        public static final int high_down_fail_bg_black = 2131558560;
        public static final int high_down_fail_bg_white = 2131558561;
        public static final int hot_key_normal_color = 2131558568;
        public static final int hot_rank_tag_bg_black = 2131558570;
        public static final int hot_rank_tag_bg_white = 2131558571;
        public static final int libui_bottom_dialog_title_color = 2131558575;
        /**
         * Out of value order: this field is 2131558743, while the fields listed around it hold
         * 2131558575 and 2131558577. libui_color_dialog_btn_normal and
         * libui_color_dialog_btn_warning continue the run at 2131558744 and 2131558745.
         */
        public static final int libui_color_dialog_btn_info = 2131558743;
        public static final int libui_color_dialog_btn_normal = 2131558744;
        public static final int libui_color_dialog_btn_warning = 2131558745;
        public static final int libui_common_divide_color = 2131558577;
        public static final int libui_custom_white;
        public static final int libui_dialog_title_normal_color = 2131558586;
        public static final int list_top_divider = 2131558599;
        public static final int list_top_divider_black = 2131558600;
        public static final int loading_fail_btn_text_color_black = 2131558601;
        public static final int loading_fail_btn_text_color_white = 2131558602;
        public static final int loading_more_text_color_white = 2131558603;
        public static final int msg_post_area_bg_color_black = 2131558605;
        public static final int multitab_text_color_black = 2131558606;
        public static final int multitab_text_color_white = 2131558607;
        public static final int new_app_cover_white = 2131558610;
        public static final int notification_bg_color = 2131558614;
        public static final int notification_button_text_color = 2131558615;
        public static final int notification_msg_color = 2131558616;
        public static final int notification_push_generaljump_btn_bg = 2131558617;
        public static final int notification_scenarized_frame_blue = 2131558620;
        public static final int notification_scenarized_frame_gray = 2131558621;
        public static final int notification_tip_color = 2131558622;
        public static final int notification_tip_memory_color = 2131558623;
        public static final int notification_title_color = 2131558624;
        public static final int notification_title_color_gray = 2131558625;
        public static final int notification_title_color_white = 2131558626;
        public static final int personal_badge_color = 2131558650;
        public static final int plugin_download_normal_color = 2131558656;
        public static final int post_group_bg_color_black = 2131558657;
        public static final int post_icon_black_color = 2131558658;
        public static final int post_icon_white_color = 2131558659;
        public static final int post_liked_text_color = 2131558660;
        public static final int search_baidu_black = 2131558704;
        public static final int search_baidu_white = 2131558705;
        public static final int special_titlebar_color = 2131558710;
        public static final int speed_download_finish_toast_time = 2131558711;
        public static final int transparent = 2131558722;
        public static final int white_comment_input_bg_color = 2131558728;
        public static final int white_common_gray = 2131558729;
        public static final int white_theme_occupied_color = 2131558731;

        static {
            // Assigns the four ColorResources blank finals once, during class initialization.
            // Every field in these holders is final, so these values cannot change after this
            // block completes.
            color_333 = 2131558428;
            common_title_color = 2131558470;
            common_white = 2131558474;
            libui_custom_white = 2131558585;
        }
    }
}
