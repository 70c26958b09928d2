package com.baidu.sumeru.sso.plus;

/**
 * Holds Android resource ids in the usual 0xPPTTEEEE layout: package byte, type byte, then a
 * 16-bit entry index. For example, 0x7f0b0001 is package 0x7f, type 0x0b, entry 0x0001. A value
 * must match the id assigned in the compiled resource table of the package that loads it. A wrong
 * value still compiles but resolves to another resource or fails lookup at runtime.
 */
public final class ResourceIds {
    /**
     * Every style id here shares the 0x7f0b prefix, so an entry added to this class must use the
     * same package and type bytes. The entry indices have gaps, such as 0x000c through 0x0012, and
     * are not filled in order. Take new values from the resource table instead of counting up from
     * the last line.
     */
    public static final class Style {
        public static final int AnimBottom = 0x7f0b0001;
        public static final int Base_CardView = 0x7f0b0002;
        public static final int Base_TextAppearance_AppCompat = 0x7f0b0003;
        public static final int Base_TextAppearance_AppCompat_Title = 0x7f0b0004;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0b0005;
        public static final int BottomDialogAnimation = 0x7f0b0006;
        public static final int CardView = 0x7f0b0007;
        public static final int CardView_Dark = 0x7f0b0008;
        public static final int CardView_Light = 0x7f0b0009;
        public static final int CenterDialogAnimation = 0x7f0b000a;
        public static final int CustomDialogSubMessage = 0x7f0b000b;
        public static final int ListItemActionButton = 0x7f0b0013;
        public static final int ListItemButton = 0x7f0b0014;
        public static final int LoadMoreProgressbar = 0x7f0b0015;
        public static final int MainTitle = 0x7f0b0016;
        public static final int MyWidget = 0x7f0b0017;
        public static final int MyWidget_ActionButton = 0x7f0b0018;
        public static final int MyWidget_BigButton = 0x7f0b0019;
        public static final int MyWidget_BigButton_Green = 0x7f0b001a;
        public static final int MyWidget_BigButton_Red = 0x7f0b001b;
        public static final int MyWidget_BigButton_White = 0x7f0b001c;
        public static final int MyWidget_CommonDialogListText = 0x7f0b001d;
        public static final int MyWidget_CommonDialogListText_Multiline = 0x7f0b001e;
        public static final int MyWidget_InfoBarBlack = 0x7f0b001f;
        public static final int MyWidget_InfoBarLayout = 0x7f0b0020;
        public static final int MyWidget_ListHeaderText = 0x7f0b0021;
        public static final int MyWidget_ListItemAppIcon = 0x7f0b0022;
        public static final int MyWidget_ListView = 0x7f0b0023;
        public static final int MyWidget_ListViewItem = 0x7f0b0024;
        public static final int MyWidget_ListViewItemTextBottom = 0x7f0b0025;
        public static final int MyWidget_ListViewItemTextTop = 0x7f0b0026;
        public static final int MyWidget_PageBottomButtonLayout = 0x7f0b0027;
        public static final int NoBackground = 0x7f0b0028;
        public static final int NoTitleNoAnimationBackgroundCommon = 0x7f0b0029;
        public static final int NoTitleNoAnimationNoBackground = 0x7f0b002a;
        public static final int PassBio_SDK_Theme = 0x7f0b002b;
        public static final int PassBio_SDK_Theme_NoTitleBar = 0x7f0b002c;
        public static final int PassBio_SDK_Theme_NoTitleBar_Fullscreen = 0x7f0b002d;
        public static final int PassBioBaseTheme = 0x7f0b002e;
        public static final int PassBioBeautyDialog = 0x7f0b002f;
        public static final int PassBioSDKTheme = 0x7f0b0030;
        public static final int PassBioTheme = 0x7f0b0031;
        public static final int PassSDKProgress = 0x7f0b0032;
        public static final int PassportSdkTheme = 0x7f0b0033;
        public static final int SDKBaseTheme = 0x7f0b0034;
        public static final int SDKTheme = 0x7f0b0035;
        public static final int SapiSdkBeautyDialog = 0x7f0b0036;
        public static final int SapiTheme = 0x7f0b0037;
        public static final int TextAppearance_AppCompat_Title = 0x7f0b0038;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f0b0039;
        public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f0b003a;
        public static final int Widget_Design_AppBarLayout = 0x7f0b003b;
        public static final int Widget_Design_CollapsingToolbar = 0x7f0b003c;
        public static final int Widget_Design_CoordinatorLayout = 0x7f0b003d;
        public static final int app_item_app_title_style = 0x7f0b003f;
        public static final int app_item_text_style = 0x7f0b0040;
        public static final int appdetail_coordinator_appname_collapsed = 0x7f0b0041;
        public static final int appdetail_coordinator_appname_expanded = 0x7f0b0042;
        public static final int appdetail_rating_progressBar = 0x7f0b0043;
        public static final int dialogstyle = 0x7f0b0046;
        public static final int libui_AppPopWindowAboveAnimation = 0x7f0b004b;
        public static final int libui_AppPopWindowBelowAnimation = 0x7f0b004c;
        public static final int libui_AutoCompleteTextView = 0x7f0b004d;
        public static final int libui_BDButton = 0x7f0b004e;
        public static final int libui_BDCheckBox = 0x7f0b004f;
        public static final int libui_BDProgressBar = 0x7f0b0050;
        public static final int libui_BDRatingBar = 0x7f0b0051;
        public static final int libui_BDRatingBar_Big = 0x7f0b0052;
        public static final int libui_BDRatingBar_Comment = 0x7f0b0053;
        public static final int libui_BDRatingBar_Comment_Big = 0x7f0b0054;
        public static final int libui_BDRatingBar_Comment_Small = 0x7f0b0055;
        public static final int libui_BDRatingBar_InApp = 0x7f0b0056;
        public static final int libui_BDRatingBar_Small = 0x7f0b0057;
        public static final int libui_BDRatingBar_Small_AppDetailRating = 0x7f0b0058;
        public static final int libui_BDRatingBar_Small_Developer = 0x7f0b0059;
        public static final int libui_BDTheme = 0x7f0b005a;
        /**
         * This entry sits out of numeric order with index 0x0000, below AnimBottom's 0x0001.
         * Sorting by name or value should keep this exact number, because only the value ties the
         * constant to its resource.
         */
        public static final int libui_BDTheme_Base = 0x7f0b0000;
        public static final int libui_BDTheme_Dialog = 0x7f0b005b;
        public static final int libui_BDTheme_Dialog_BottomDialog = 0x7f0b005c;
        public static final int libui_BDTheme_Dialog_CenterDialog = 0x7f0b005d;
        public static final int libui_BDTheme_Dialog_Noframe = 0x7f0b005e;
        public static final int libui_BDTheme_NoTitleBar = 0x7f0b005f;
        public static final int libui_BDTheme_Noframe = 0x7f0b0060;
        public static final int libui_BDTheme_Noframe_Dim = 0x7f0b0061;
        public static final int libui_BDTheme_Translucent = 0x7f0b0062;
        public static final int libui_BDTheme_Translucent_NoTitleBar = 0x7f0b0063;
        public static final int libui_BDTheme_Transparent = 0x7f0b0064;
        public static final int libui_BDTheme_Transparent_Half = 0x7f0b0065;
        public static final int libui_BottomDialogTitle = 0x7f0b0066;
        public static final int libui_BrowserTheme = 0x7f0b0067;
        public static final int libui_CustomDialogMessage = 0x7f0b0068;
        public static final int libui_CustomDialogTitle = 0x7f0b0069;
        public static final int libui_NoTileCustomAnimation = 0x7f0b006a;
        public static final int libui_NoTitle = 0x7f0b006b;
        public static final int libui_NoTitleNoAnimation = 0x7f0b006c;
        public static final int libui_NoTitleNoAnimationNobackground = 0x7f0b006d;
        public static final int libui_app_item_cancel_btn_text_style = 0x7f0b006e;
        public static final int libui_appmanage_popupwindow_text_style = 0x7f0b006f;
        public static final int progressBarHorizontal = 0x7f0b0070;
        public static final int refresh_error_toast_anim = 0x7f0b0071;
        public static final int sapi_sdk_anim_bottom = 0x7f0b0072;
        public static final int sapi_sdk_bottom_in_dialog = 0x7f0b0073;
        public static final int sapi_sdk_empty_dialog = 0x7f0b0074;
        public static final int sapi_sdk_loading_dialog = 0x7f0b0075;
        public static final int settings_font_title = 0x7f0b007a;
        public static final int speed_download_appname_text_style = 0x7f0b007c;
        public static final int speed_download_savedtime_text_style = 0x7f0b007d;
        public static final int speed_download_start_text_style = 0x7f0b007e;
        public static final int theme_title_collapsed = 0x7f0b0080;
        public static final int theme_title_expanded = 0x7f0b0081;
        public static final int transparent_style = 0x7f0b0082;
        /**
         * This field and transparent_style_white are assigned in the static block below, not
         * inline. They are therefore not compile-time constants: they cannot be used as switch
         * case labels or in annotations. Other classes read them at runtime instead of having the
         * numbers copied into their own code. If they are changed to inline initializers, callers
         * compiled against the old form keep whatever they had until they are rebuilt.
         */
        public static final int transparent_style_black;
        public static final int transparent_style_white;
        public static final int video_detail_tag_text_style = 0x7f0b0085;

        static {
            transparent_style_black = 0x7f0b0083;
            transparent_style_white = 0x7f0b0084;
        }
    }
    /**
     * The name of this nested class shadows java.lang.String inside ResourceIds. Any code placed
     * in this file that needs the text type must write java.lang.String in full. Every id here
     * uses the 0x7f08 prefix, and the entry indices have gaps, for example 0x0003 to 0x0006.
     */
    public static final class String {
        public static final int account_bind_phone = 0x7f080003;
        public static final int account_phone_number = 0x7f080006;
        public static final int analysis_fail_redownload_tip = 0x7f080009;
        public static final int analysis_update_tip = 0x7f08000a;
        public static final int android_youhuadashi = 0x7f08000b;
        public static final int animation_feiji_toast_msg = 0x7f08000c;
        public static final int animation_huojian_toast_msg = 0x7f08000d;
        public static final int app_detail_header_score_empty = 0x7f080011;
        public static final int app_detail_no_score = 0x7f080012;
        public static final int app_detail_score = 0x7f080013;
        public static final int app_detail_try = 0x7f080014;
        public static final int app_developer_item_app_info = 0x7f080015;
        /**
         * Like every other entry, this is only an int handle. The text is fetched through a
         * Context or Resources lookup with the id. Comparing ids compares resources, not the
         * strings they hold.
         */
        public static final int app_name = 0x7f080017;
        public static final int app_no_score = 0x7f080018;
        public static final int app_old_name = 0x7f080019;
        public static final int app_open_answer_txt = 0x7f08001a;
        public static final int app_open_txt = 0x7f08001b;
        public static final int app_recommend_new_tag = 0x7f08001d;
        public static final int app_recommend_subscribe_tag = 0x7f08001e;
        public static final int app_recommend_update_tag = 0x7f08001f;
        public static final int app_share_cancel_for_no_net = 0x7f080020;
        public static final int app_share_content = 0x7f080021;
        public static final int app_share_format = 0x7f080022;
        public static final int app_share_title_default = 0x7f080023;
        public static final int app_share_title_format = 0x7f080024;
        public static final int app_single_img_info_txt = 0x7f080026;
        public static final int app_single_recommend_txt = 0x7f080027;
        public static final int app_tag_gift = 0x7f080028;
        public static final int app_tag_video = 0x7f080029;
        public static final int app_update_recommend_bottom = 0x7f08002c;
        public static final int app_update_recommend_button = 0x7f08002d;
        public static final int app_update_recommend_finish = 0x7f08002e;
        public static final int app_update_recommend_title = 0x7f08002f;
        public static final int app_update_recommend_typename = 0x7f080030;
        public static final int appbar_scrolling_view_behavior = 0x7f080031;
        public static final int appcontent_baseinfo_more = 0x7f080032;
        public static final int appcontent_ratio_comment_title = 0x7f080033;
        public static final int appdetail_download = 0x7f080034;
        public static final int appdetail_introduction = 0x7f080035;
        public static final int appletes_empty = 0x7f080036;
        public static final int appmanage_check_update = 0x7f080037;
        public static final int appmanage_non_apps_new = 0x7f080038;
        public static final int appsearch_version_low = 0x7f080039;
        public static final int appsearch_version_low_msg = 0x7f08003a;
        public static final int appsupdatable_tips = 0x7f08003b;
        public static final int appuninstall_btn_text = 0x7f08003d;
        public static final int article_details_title = 0x7f080040;
        public static final int as_auto_install = 0x7f080041;
        /**
         * Declared without an inline value, like several other fields in this class, so it is not
         * a compile-time constant. It cannot serve as a switch case label, and its value is read
         * at runtime rather than copied into callers.
         */
        public static final int as_show;
        public static final int attention_recently_data = 0x7f080045;
        public static final int authority_appusage = 0x7f080046;
        public static final int authority_appusage_setting = 0x7f080047;
        public static final int authority_appusage_tips = 0x7f080048;
        public static final int authority_float = 0x7f080049;
        public static final int authority_float_setting = 0x7f08004a;
        public static final int authority_float_tips = 0x7f08004b;
        public static final int authority_open = 0x7f08004c;
        public static final int authority_open_guide_tips = 0x7f08004d;
        public static final int authority_open_no = 0x7f08004e;
        public static final int authority_open_yes = 0x7f08004f;
        public static final int authority_warning_normal = 0x7f080050;
        public static final int authority_warning_num = 0x7f080051;
        public static final int authority_warning_tip = 0x7f080052;
        public static final int authority_warning_tip_normal = 0x7f080053;
        public static final int authroty_open_fun_tips_one = 0x7f080054;
        public static final int authroty_open_fun_tips_two = 0x7f080055;
        public static final int auto_float_txt1 = 0x7f080056;
        public static final int auto_float_txt2 = 0x7f080057;
        public static final int auto_float_txt3 = 0x7f080058;
        public static final int auto_install = 0x7f080059;
        public static final int auto_install_desc_msg = 0x7f08005a;
        public static final int auto_install_desc_step = 0x7f08005b;
        public static final int auto_installing = 0x7f08005c;
        public static final int auto_installing_get = 0x7f08005d;
        public static final int award_take = 0x7f08006a;
        public static final int bad_login_status;
        public static final int bdsocialshare_fail = 0x7f080074;
        public static final int bdsocialshare_init_wait = 0x7f080075;
        public static final int bdsocialshare_plugin_not_install = 0x7f080076;
        public static final int bdsocialshare_plugin_useless = 0x7f080077;
        public static final int blank_page_check_network = 0x7f080078;
        public static final int blank_page_connet_network_fail_msg = 0x7f080079;
        public static final int blank_page_download_button = 0x7f08007a;
        public static final int blank_page_downloading_msg = 0x7f08007b;
        public static final int blank_page_manager_msg = 0x7f08007c;
        public static final int bot_card_search_app = 0x7f08007d;
        public static final int bot_play_now = 0x7f08007e;
        public static final int calendar_permission_dialog_hint = 0x7f080081;
        public static final int calendar_permission_dialog_title = 0x7f080082;
        public static final int calendar_permission_guide_dialog_hint = 0x7f080083;
        public static final int calendar_permission_guide_dialog_title = 0x7f080084;
        public static final int camera_permission_dialog_hint = 0x7f080085;
        public static final int camera_permission_dialog_title = 0x7f080086;
        public static final int camera_permission_guide_dialog_hint = 0x7f080087;
        public static final int camera_permission_guide_dialog_title = 0x7f080088;
        public static final int cancel;
        public static final int cancel_auto_install = 0x7f08008a;
        public static final int cancel_confirm = 0x7f08008b;
        public static final int cancel_subscribe = 0x7f08008c;
        public static final int cancel_subscribe_warning = 0x7f08008d;
        public static final int cancel_wifi_download_order = 0x7f08008e;
        public static final int cancle_btn = 0x7f08008f;
        public static final int cancle_deepclean_btn = 0x7f080090;
        public static final int cant_open_setting_page = 0x7f080091;
        public static final int card_bottom_author = 0x7f080092;
        public static final int card_bottom_source = 0x7f080093;
        public static final int card_network_not_aviliable = 0x7f080094;
        public static final int card_only_read = 0x7f080095;
        public static final int card_only_read_content1 = 0x7f080096;
        public static final int card_only_read_content2 = 0x7f080097;
        public static final int card_only_read_title = 0x7f080098;
        /**
         * The ids in this class are grouped by name prefix, such as app_, authority_, comment_ and
         * download_. Within each group the numbers usually rise, but that ordering carries no
         * meaning. Matching a constant to its resource depends only on the number.
         */
        public static final int celcius = 0x7f080099;
        public static final int check = 0x7f08009b;
        public static final int checkout = 0x7f08009d;
        public static final int checkupdate = 0x7f08009e;
        public static final int choose_to_download = 0x7f08009f;
        public static final int clean_onekey_clean = 0x7f0800aa;
        public static final int clean_recommend_bottom = 0x7f0800ab;
        public static final int clean_recommend_button = 0x7f0800ac;
        public static final int clean_recommend_finish = 0x7f0800ad;
        public static final int clean_recommend_poko_days_title = 0x7f0800ae;
        public static final int clean_recommend_poko_title = 0x7f0800af;
        public static final int clean_recommend_typename = 0x7f0800b0;
        public static final int clear_cached_apk = 0x7f0800b1;
        public static final int click_save_power = 0x7f0800b5;
        public static final int client_update_set_time = 0x7f0800b6;
        public static final int client_update_time_incorrect_msg = 0x7f0800b7;
        public static final int client_update_time_incorrect_title = 0x7f0800b9;
        public static final int close = 0x7f0800ba;
        public static final int collapse = 0x7f0800bc;
        public static final int comma = 0x7f0800bd;
        public static final int comment = 0x7f0800be;
        public static final int comment_all = 0x7f0800bf;
        public static final int comment_all_reply = 0x7f0800c0;
        public static final int comment_current_version = 0x7f0800c2;
        public static final int comment_delete_info = 0x7f0800c3;
        public static final int comment_empty_info = 0x7f0800c4;
        public static final int comment_like_duplicate = 0x7f0800c5;
        public static final int comment_like_fail = 0x7f0800c6;
        public static final int comment_like_format = 0x7f0800c7;
        public static final int comment_liked_format = 0x7f0800c8;
        public static final int comment_list_title = 0x7f0800c9;
        public static final int comment_machine = 0x7f0800ca;
        public static final int comment_reply_bydev = 0x7f0800cb;
        public static final int comment_reply_count_more = 0x7f0800cc;
        public static final int comment_reply_hint = 0x7f0800cd;
        public static final int comment_reply_mine = 0x7f0800ce;
        public static final int comment_total_count = 0x7f0800cf;
        public static final int comment_uninstall = 0x7f0800d0;
        public static final int comment_unknown = 0x7f0800d1;
        public static final int comment_unlogin_uninstall = 0x7f0800d2;
        public static final int common_loading = 0x7f0800d3;
        public static final int common_msg_no_prompt_again = 0x7f0800d4;
        public static final int common_title_more = 0x7f0800d5;
        public static final int confirm_ok;
        public static final int contacts_permission_dialog_hint = 0x7f0800d9;
        public static final int contacts_permission_dialog_title = 0x7f0800da;
        public static final int contacts_permission_guide_dialog_hint = 0x7f0800db;
        public static final int contacts_permission_guide_dialog_title = 0x7f0800dc;
        public static final int content_comment_install_hint = 0x7f0800dd;
        public static final int content_comment_login_hint = 0x7f0800de;
        public static final int content_comment_modify_hint = 0x7f0800df;
        public static final int content_comment_score_hint = 0x7f0800e0;
        public static final int content_detail_comment_hint = 0x7f0800e1;
        public static final int data_use_warn_toast = 0x7f0800e3;
        public static final int deep_clean_recommend_bottom = 0x7f0800e4;
        public static final int deep_clean_recommend_button = 0x7f0800e5;
        public static final int deep_clean_recommend_finish = 0x7f0800e6;
        public static final int deep_clean_recommend_poko_days_title = 0x7f0800e7;
        public static final int deep_clean_recommend_poko_title = 0x7f0800e8;
        public static final int deep_clean_recommend_typename = 0x7f0800e9;
        public static final int deepclean_btn = 0x7f0800ea;
        public static final int default_name = 0x7f0800eb;
        public static final int default_uname;
        public static final int delete_comment_hint_title = 0x7f0800ee;
        public static final int delete_dynamic_hint_title = 0x7f0800f0;
        public static final int delete_failed_toast;
        public static final int delete_success_toast;
        public static final int desktop_shortcut_speed = 0x7f0800f3;
        public static final int desktop_shortcut_voice = 0x7f0800f4;
        public static final int detail_app_feedback = 0x7f0800f5;
        public static final int detail_app_permission = 0x7f0800f6;
        public static final int detail_comment_hint = 0x7f0800f7;
        public static final int detail_comment_self_send = 0x7f0800f8;
        public static final int detail_developer_info = 0x7f0800fb;
        public static final int detail_feedback = 0x7f0800fe;
        public static final int detail_network_hint_dialog_content = 0x7f080101;
        public static final int detail_summary_changelog = 0x7f080104;
        public static final int detail_version_name = 0x7f080106;
        public static final int dialog_cancel = 0x7f080109;
        public static final int dialog_confirm = 0x7f08010a;
        public static final int dialog_goto_setting = 0x7f08010b;
        public static final int dialog_media_not_found = 0x7f08010c;
        public static final int dialog_title;
        public static final int download = 0x7f08010e;
        public static final int download_and_start_game = 0x7f08010f;
        public static final int download_dialog_confirm_message = 0x7f080115;
        public static final int download_dialog_confirm_title = 0x7f080116;
        public static final int download_fail_title = 0x7f080118;
        public static final int download_immediately = 0x7f08011a;
        public static final int download_kidnap = 0x7f08011b;
        public static final int download_no_sdcard_dlg_msg = 0x7f08011e;
        public static final int download_no_sdcard_dlg_title = 0x7f08011f;
        public static final int download_num = 0x7f080120;
        public static final int download_pending = 0x7f080123;
        public static final int download_plugapp_warn = 0x7f080124;
        public static final int download_sdcard_busy_dlg_msg = 0x7f080125;
        public static final int download_sdcard_busy_dlg_title = 0x7f080126;
        public static final int download_size_all = 0x7f080127;
        public static final int download_toast_tip = 0x7f080128;
        public static final int download_unknown_size = 0x7f080129;
        public static final int download_used_data = 0x7f08012a;
        public static final int download_wifi_toast_tip = 0x7f08012b;
        public static final int downloadall_network_not_aviliable = 0x7f08012c;
        public static final int downloading_state_analysis_fail = 0x7f080139;
        public static final int downloading_state_card_only_read_error = 0x7f08013a;
        public static final int downloading_state_error = 0x7f08013b;
        public static final int downloading_state_pause = 0x7f08013c;
        public static final int downloading_state_res_error = 0x7f08013d;
        public static final int downloading_state_storage_shortage = 0x7f08013e;
        public static final int downloading_state_wait = 0x7f08013f;
        public static final int empty_message_tip = 0x7f080143;
        public static final int etc = 0x7f080144;
        public static final int expand = 0x7f080146;
        public static final int fail_page_check_network = 0x7f080147;
        public static final int fail_page_data_error = 0x7f080148;
        public static final int fail_page_net_error = 0x7f080149;
        public static final int fail_parse_data_error = 0x7f08014a;
        public static final int fast_click_tips = 0x7f08014b;
        public static final int favorite = 0x7f08014c;
        public static final int favorite_cancel_fail = 0x7f08014d;
        public static final int favorite_cancel_success = 0x7f08014e;
        public static final int favorite_done = 0x7f08014f;
        public static final int favorite_fail = 0x7f080150;
        public static final int favorite_login_tips_item_label;
        public static final int feed_video_detail_load_fail = 0x7f080157;
        public static final int feed_video_detail_recommend_title = 0x7f080158;
        public static final int feed_video_guide_txt = 0x7f080159;
        public static final int feed_video_source_name_default = 0x7f08015a;
        public static final int feedback_pop_item1 = 0x7f08015e;
        public static final int feedback_pop_item2 = 0x7f08015f;
        public static final int feedback_pop_item3 = 0x7f080160;
        public static final int feedback_pop_item4 = 0x7f080161;
        public static final int feedback_pop_no_care = 0x7f080162;
        public static final int feedback_pop_report = 0x7f080163;
        public static final int feedback_pop_title = 0x7f080164;
        public static final int feedback_pop_toast = 0x7f080165;
        public static final int feedback_tip = 0x7f080166;
        public static final int file_can_not_open_toast = 0x7f080168;
        public static final int file_damage = 0x7f080169;
        public static final int file_damage_content1 = 0x7f08016a;
        public static final int file_damage_content2 = 0x7f08016b;
        public static final int file_damage_title = 0x7f08016c;
        public static final int float_download_fail = 0x7f08016d;
        public static final int float_find_more = 0x7f08016e;
        public static final int float_guide_no_pic_manage = 0x7f08016f;
        public static final int float_hot_app_dowdload = 0x7f080170;
        public static final int float_hot_app_install = 0x7f080171;
        public static final int float_hot_app_pause = 0x7f080172;
        public static final int float_hot_app_wait = 0x7f080173;
        public static final int floating_app_not_installed = 0x7f080174;
        public static final int floatingdisplay_openfail = 0x7f080175;
        public static final int floatview_download_tip = 0x7f080176;
        /**
         * This field and focus_item_concel differ by one letter and are two separate constants.
         * They must not be merged or renamed into each other without checking every reader of both
         * names.
         */
        public static final int focus_item_cancel;
        public static final int focus_item_concel;
        public static final int focus_item_normal = 0x7f08017e;
        public static final int focus_item_pressed = 0x7f08017f;
        public static final int follow_failed_toast = 0x7f080180;
        public static final int footer_last_item = 0x7f080181;
        public static final int freeflow_browse_not_baidu_res = 0x7f080182;
        public static final int freeflow_disable_toast = 0x7f080183;
        public static final int freeflow_disable_toast_bind = 0x7f080184;
        public static final int freeflow_enable_bind_now = 0x7f080185;
        public static final int freeflow_enable_first_remind = 0x7f080186;
        public static final int freeflow_enable_first_remind_notbind = 0x7f080187;
        public static final int freeflow_enable_ok = 0x7f080188;
        public static final int freeflow_enable_toast = 0x7f080189;
    }
}
