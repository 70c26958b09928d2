/*
 * Holds integer identifier tables, one per nested final class, with no methods: callers read the
 * static fields directly. Most fields are compile-time constants, so their numbers are copied into
 * the code that reads them. The rest are blank static finals. Each nested class fills those in its
 * own static block, which the JVM runs once, the first time another class reads such a field.
 * Within any one nested class, every value has the same upper 16 bits and only the lower 16 bits
 * vary. Some runs are written in hex and others in decimal, but both continue one int numbering,
 * as the worked conversions below show.
 */
package com.baidu.sumeru.sso.plus;

/**
 * Declared final and holds only nested classes, so it cannot be subclassed and has no state of its
 * own. Callers reach a table as ResourceIds.<nested class>.<field>. The nested classes are static,
 * so reading one of them never initializes this outer class or any sibling class.
 */
public final class ResourceIds {
    /**
     * Every Style value lies between 0x7f0b0000 and 0x7f0b0085. Fields are listed roughly by name,
     * not by number, and several numbers inside that span belong to no field of this class.
     */
    public static final class Style {
        /**
         * The hex literal 0x7f0b0001 is the int 2131427329. Its top bit is clear, so the value is
         * positive and fits an int without a cast.
         */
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
        /**
         * The next field jumps from 0x7f0b000b to 0x7f0b0013, so no field in Style holds
         * 0x7f0b000c through 0x7f0b0012.
         */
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
        /**
         * 0x7f0b003e is skipped: Widget_Design_CoordinatorLayout above holds 0x3d and this field
         * holds 0x3f.
         */
        public static final int app_item_app_title_style = 0x7f0b003f;
        public static final int app_item_text_style = 0x7f0b0040;
        public static final int appdetail_coordinator_appname_collapsed = 0x7f0b0041;
        public static final int appdetail_coordinator_appname_expanded = 0x7f0b0042;
        public static final int appdetail_rating_progressBar = 0x7f0b0043;
        /**
         * Nothing here holds 0x44 or 0x45 before dialogstyle, or 0x47 through 0x4a after it, so
         * the libui_ run starts at 0x4b.
         */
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
         * This is the lowest Style value, 0x7f0b0000, yet it sits among the libui_ names rather
         * than first, because the listing follows names, not numbers.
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
        /**
         * No field holds 0x76 through 0x79, which lie between sapi_sdk_loading_dialog (0x75) and
         * this field (0x7a). No field holds 0x7b, right after this one.
         */
        public static final int settings_font_title = 0x7f0b007a;
        public static final int speed_download_appname_text_style = 0x7f0b007c;
        public static final int speed_download_savedtime_text_style = 0x7f0b007d;
        public static final int speed_download_start_text_style = 0x7f0b007e;
        /**
         * No field holds 0x7f, which lies between speed_download_start_text_style (0x7e) and this
         * field (0x80).
         */
        public static final int theme_title_collapsed = 0x7f0b0080;
        public static final int theme_title_expanded = 0x7f0b0081;
        public static final int transparent_style = 0x7f0b0082;
        /**
         * A blank static final: it has no initializer here and gets 0x7f0b0083 (2131427459) in the
         * static block below, the slot right after transparent_style (0x82). It is not a constant
         * variable, so other classes read it at run time instead of copying it. It also cannot
         * serve as a switch case label or an annotation value.
         */
        public static final int transparent_style_black;
        /**
         * A blank final set to 0x7f0b0084 in the static block, one below
         * video_detail_tag_text_style (0x85). A read from another class first initializes Style,
         * so the caller sees the assigned number and not the default 0.
         */
        public static final int transparent_style_white;
        /**
         * This is the highest Style value, 0x7f0b0085.
         */
        public static final int video_detail_tag_text_style = 0x7f0b0085;

        static {
            // Assigns the two blank finals declared above, each exactly once; the compiler rejects
            // the class if either assignment is dropped or repeated. The block runs once, when
            // Style is initialized on the first outside read of one of these two fields. Reads of
            // the other Style fields are compiled to their literal numbers and do not trigger it.
            transparent_style_black = 0x7f0b0083;
            transparent_style_white = 0x7f0b0084;
        }
    }
    /**
     * Because this class is named String, an unqualified String anywhere in the body of
     * ResourceIds, including the sibling nested classes, means this class and not
     * java.lang.String. A file that imports ResourceIds.String by name gets the same shadowing.
     * Every value here lies between 2131230720 (0x7f080000) and 2131231948 (0x7f0804cc).
     */
    public static final class String {
        /**
         * Values start in hex and switch to decimal partway down. Both forms continue the same
         * numbering, as the conversion at freeflow_enable_toast_notbind shows.
         */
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
         * ViewIds also declares app_name, with the different value 2131624212. The two never clash
         * when qualified by their nested class. Static-importing all members of both classes,
         * however, makes a bare app_name ambiguous and a compile error wherever it is used.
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
         * A blank final given 2131230788 in the static block. That is 0x7f080044 (2131230720 +
         * 68), between as_auto_install (0x41) and attention_recently_data (0x45). Unlike its
         * neighbors, its number is read from this class at run time rather than copied into
         * callers.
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
        /**
         * Set to 2131230827 in the static block. That is 0x7f08006b (2131230720 + 107), the number
         * right after award_take (0x7f08006a).
         */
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
        /**
         * Set to 2131230857 (0x7f080089) in the static block, between
         * camera_permission_guide_dialog_title (0x88) and cancel_auto_install (0x8a). ViewIds has
         * its own cancel with another value, so the class qualifier decides which number a caller
         * gets.
         */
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
        /**
         * Assigned 2131230935 (0x7f0800d7) below. It follows common_title_more (0xd5) with 0xd6
         * left unused here, and contacts_permission_dialog_hint (0xd9) comes after.
         */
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
        /**
         * Gets 2131230957 (0x7f0800ed), between default_name (0xeb) and delete_comment_hint_title
         * (0xee).
         */
        public static final int default_uname;
        public static final int delete_comment_hint_title = 0x7f0800ee;
        public static final int delete_dynamic_hint_title = 0x7f0800f0;
        /**
         * Gets 2131230961 (0x7f0800f1), one above delete_dynamic_hint_title (0xf0).
         */
        public static final int delete_failed_toast;
        /**
         * Gets 2131230962 (0x7f0800f2), one above delete_failed_toast and one below
         * desktop_shortcut_speed (0xf3).
         */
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
        /**
         * Gets 2131230989 (0x7f08010d), between dialog_media_not_found (0x10c) and download
         * (0x10e).
         */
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
        /**
         * Gets 2131231057 (0x7f080151), one above favorite_fail (0x150). The next listed value is
         * feed_video_detail_load_fail (0x157).
         */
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
         * Gets 2131231100 (0x7f08017c). focus_item_cancel and focus_item_concel are separate
         * fields one number apart, so code must name the exact field it means.
         */
        public static final int focus_item_cancel;
        /**
         * Gets 2131231101 (0x7f08017d), one below focus_item_normal (0x17e).
         */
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
        /**
         * This is the last hex literal in String, 0x7f080189.
         */
        public static final int freeflow_enable_toast = 0x7f080189;
        /**
         * The first decimal literal, 2131231114, equals 0x7f080000 (2131230720) + 394. Since 394
         * is 0x18a, the numbering continues directly from freeflow_enable_toast at 0x7f080189.
         */
        public static final int freeflow_enable_toast_notbind = 2131231114;
        public static final int freeflow_external_download_toast = 2131231115;
        public static final int freeflow_leave_from_appsearch_toast = 2131231116;
        public static final int freeflow_msg = 2131231117;
        public static final int freeflow_play_not_baidu_video = 2131231118;
        public static final int freewifi_remind = 2131231119;
        public static final int game_evaluate_rank_suffix = 2131231131;
        public static final int game_gift = 2131231150;
        public static final int game_gift_intro = 2131231151;
        public static final int game_subscribe = 2131231166;
        public static final int game_subscribe_special_gift_title = 2131231172;
        public static final int gift_copy_hint_message = 2131231185;
        public static final int gift_copy_hint_title = 2131231186;
        public static final int gift_downloading = 2131231192;
        public static final int gift_from = 2131231194;
        public static final int gift_order = 2131231200;
        public static final int gift_timeout = 2131231212;
        public static final int gift_usage = 2131231213;
        public static final int go_open = 2131231215;
        public static final int great_game_no_connect_tips = 2131231218;
        public static final int great_game_no_image = 2131231219;
        public static final int group_detail_list_end_go = 2131231220;
        public static final int group_load_last_list = 2131231221;
        public static final int group_load_next_list = 2131231222;
        /**
         * Gets 2131231223 in the static block, one above group_load_next_list (2131231222).
         */
        public static final int group_recyently_item_focus_count;
        /**
         * Gets 2131231224. Together with the field above, it fills the two numbers before
         * group_show_last_list (2131231225).
         */
        public static final int group_recyently_item_post_count;
        public static final int group_show_last_list = 2131231225;
        public static final int guide_authority_content = 2131231226;
        public static final int highdown_card_more_button = 2131231239;
        public static final int highdown_guide_fail_guide_search = 2131231240;
        public static final int highdown_guide_fail_guide_search_app = 2131231241;
        public static final int hot_app_card_error = 2131231243;
        public static final int hotword_tag_text = 2131231244;
        public static final int ignore_toast_tip = 2131231247;
        public static final int indie_game_title_update = 2131231248;
        public static final int install = 2131231249;
        public static final int install_complete = 2131231250;
        public static final int install_from_appsearch = 2131231251;
        public static final int install_no_file_found = 2131231252;
        public static final int install_no_file_found_clear_db = 2131231253;
        public static final int install_ok = 2131231254;
        public static final int install_open = 2131231255;
        public static final int install_safe_tip = 2131231256;
        public static final int install_update_signmd5_conflict_dialog_content_download = 2131231257;
        public static final int install_update_signmd5_conflict_dialog_content_uninstall = 2131231258;
        public static final int install_update_signmd5_conflict_install_dialog_title = 2131231259;
        public static final int install_update_signmd5_conflict_install_dialog_warring = 2131231260;
        public static final int installed = 2131231261;
        public static final int installing = 2131231263;
        public static final int invoker_start_download_app = 2131231264;
        public static final int jumputil_checkupdate = 2131231265;
        public static final int kindly_remind = 2131231266;
        public static final int launcher = 2131231269;
        public static final int launcher_gift_dialog_button = 2131231270;
        public static final int launcher_gift_dialog_msg = 2131231271;
        public static final int launcher_gift_dialog_title = 2131231272;
        /**
         * This is the lowest value in String. 2131230720 is exactly 0x7f080000, the start of the
         * span that every field here shares.
         */
        public static final int libui_app_name = 2131230720;
        public static final int libui_app_name_for_launcher = 2131231274;
        public static final int libui_app_name_ori = 2131231275;
        public static final int libui_common_cancel = 2131231276;
        public static final int libui_common_delete = 2131231277;
        public static final int libui_common_edit = 2131231278;
        public static final int libui_common_ok = 2131231279;
        public static final int libui_titlebar_hotword_tip = 2131231280;
        public static final int libui_ui_download = 2131231281;
        public static final int listview_header_hint_normal = 2131231284;
        public static final int listview_header_hint_release = 2131231285;
        public static final int listview_header_last_time = 2131231286;
        public static final int listview_refresh_toast_msg = 2131231287;
        public static final int load_more_error_text1 = 2131231288;
        public static final int load_more_error_text2 = 2131231289;
        public static final int loading = 2131231290;
        public static final int loading_fail_retry = 2131231291;
        public static final int loading_fail_text = 2131231292;
        public static final int loading_more_fail_text = 2131231293;
        public static final int loading_more_text = 2131231294;
        public static final int loadmore_error_message = 2131231295;
        public static final int loadmore_loading_message = 2131231296;
        public static final int local_manager = 2131231297;
        public static final int local_storage_usage_calculating = 2131231298;
        public static final int location_permission_dialog_hint = 2131231299;
        public static final int location_permission_dialog_title = 2131231300;
        public static final int location_permission_guide_dialog_hint = 2131231301;
        public static final int location_permission_guide_dialog_title = 2131231302;
        public static final int login = 2131231303;
        public static final int login_comment_hint_msg = 2131231304;
        public static final int login_hint_collect_limit_msg = 2131231308;
        public static final int login_hint_collect_msg = 2131231309;
        public static final int login_hint_native_button = 2131231310;
        public static final int login_hint_positive_button = 2131231311;
        public static final int login_hint_title = 2131231312;
        public static final int login_like_hint_msg = 2131231313;
        /**
         * Gets 2131231316 in the static block. The nearest initialized neighbors are
         * login_like_hint_msg (2131231313) and lottery_copy_toast (2131231319).
         */
        public static final int look_more;
        public static final int lottery_copy_toast = 2131231319;
        public static final int lottery_expiredtime = 2131231320;
        public static final int lottery_expiredtime_color = 2131231321;
        public static final int lottery_expiredtime_forever = 2131231322;
        public static final int lottery_expiredtime_oneday = 2131231323;
        public static final int manager_titlebar_default_user_name = 2131231326;
        /**
         * Gets 2131231328, two above manager_titlebar_default_user_name (2131231326).
         */
        public static final int mc_delete_dialog_msg;
        /**
         * Gets 2131231329, one above mc_delete_dialog_msg.
         */
        public static final int mc_notify_title;
        /**
         * Gets 2131231331, two above mc_notify_title and two below messagecenter_reply_seeapp
         * (2131231333).
         */
        public static final int message;
        public static final int messagecenter_reply_seeapp = 2131231333;
        public static final int mini_program_card_more = 2131231334;
        public static final int mini_program_card_title = 2131231335;
        public static final int mini_program_not_install = 2131231336;
        public static final int mini_program_not_pull = 2131231337;
        public static final int mobile_net_data = 2131231338;
        public static final int mobilenet_download_toast = 2131231339;
        public static final int more = 2131231340;
        /**
         * The four msg_like_ fields get 2131231341 through 2131231344 in declaration order. They
         * fill the run between more (2131231340) and msg_read_hint (2131231345).
         */
        public static final int msg_like_comment;
        /**
         * Gets 2131231342.
         */
        public static final int msg_like_comment_reply;
        /**
         * Gets 2131231343.
         */
        public static final int msg_like_post;
        /**
         * Gets 2131231344, one below msg_read_hint.
         */
        public static final int msg_like_post_reply;
        public static final int msg_read_hint = 2131231345;
        public static final int my_game_resevation = 2131231346;
        /**
         * Gets 2131231347, one above my_game_resevation (2131231346).
         */
        public static final int my_group_recyently;
        public static final int my_lottery_dialog_btn_download = 2131231350;
        public static final int my_lottery_dialog_btn_install = 2131231351;
        public static final int my_lottery_dialog_intro_download = 2131231352;
        public static final int my_lottery_dialog_intro_install = 2131231353;
        public static final int my_lottery_dialog_tile_download = 2131231354;
        public static final int my_lottery_dialog_tile_install = 2131231355;
        public static final int my_subscribe = 2131231356;
        public static final int my_subscribe_delete_warning_content = 2131231357;
        public static final int my_subscribe_delete_warning_title = 2131231358;
        public static final int my_subscribe_entry_tip = 2131231359;
        public static final int myapp_list_dialog_deleteapk_toast = 2131231365;
        public static final int myapp_list_dialog_uninstall = 2131231367;
        public static final int myapp_updateall_signmd5_conflict_apps = 2131231380;
        public static final int network_download_notwifi_tips = 2131231382;
        public static final int network_error = 2131231383;
        /**
         * Gets 2131231384, the one number between network_error (2131231383) and never_remind
         * (2131231385).
         */
        public static final int network_not_aviliable;
        public static final int never_remind = 2131231385;
        public static final int new_version_exist = 2131231387;
        public static final int no_available_net_tip = 2131231388;
        public static final int no_network = 2131231389;
        public static final int no_network_text1 = 2131231390;
        public static final int no_network_text2 = 2131231391;
        public static final int no_space_tip = 2131231392;
        public static final int no_space_title = 2131231393;
        public static final int no_space_to_install_tip = 2131231394;
        public static final int no_wifi_download_tip = 2131231395;
        public static final int nospace_to_install_tip = 2131231396;
        public static final int not_notify_today = 2131231397;
        public static final int not_show = 2131231398;
        /**
         * Gets 2131231399, the one number between not_show (2131231398) and
         * notification_client_update_detail (2131231400).
         */
        public static final int notice;
        public static final int notification_client_update_detail = 2131231400;
        public static final int notification_one_app_update_look = 2131231405;
        public static final int notification_one_app_update_now = 2131231406;
        public static final int notification_x_item_ongoing = 2131231408;
        public static final int notify_switch_off = 2131231409;
        public static final int notify_switch_on = 2131231410;
        public static final int novel_read = 2131231411;
        public static final int ok = 2131231412;
        public static final int open_file_failed_hint = 2131231413;
        public static final int open_now = 2131231414;
        public static final int packfail_tip_download_full = 2131231423;
        public static final int packing = 2131231424;
        public static final int packing_update_tip = 2131231425;
        public static final int pass_bio_alert_dialog_btn_cancel = 2131231426;
        public static final int pass_bio_alert_dialog_btn_ok = 2131231427;
        public static final int pass_bio_alert_dialog_btn_try_again = 2131231428;
        public static final int pass_bio_alert_dialog_default_msg_text = 2131231429;
        public static final int pass_bio_cancel = 2131231430;
        public static final int pass_bio_error_msg_contrast_fail = 2131231431;
        public static final int pass_bio_error_msg_face_sdk_init_fail = 2131231432;
        public static final int pass_bio_error_msg_image_file_empty = 2131231433;
        public static final int pass_bio_error_msg_liveness_recognize_time_out = 2131231434;
        public static final int pass_bio_error_msg_liveness_video_timeout = 2131231435;
        public static final int pass_bio_error_msg_may_be_no_camera_permission = 2131231436;
        public static final int pass_bio_error_msg_may_be_no_record_audio_permission = 2131231437;
        public static final int pass_bio_error_msg_network_unavailable = 2131231438;
        public static final int pass_bio_error_msg_no_login = 2131231439;
        public static final int pass_bio_error_msg_no_permission = 2131231440;
        public static final int pass_bio_error_msg_open_camera_failure = 2131231441;
        public static final int pass_bio_error_msg_param = 2131231442;
        public static final int pass_bio_error_msg_server_error = 2131231443;
        public static final int pass_bio_error_msg_ssl_peer_unverified = 2131231444;
        public static final int pass_bio_error_msg_unknown = 2131231445;
        public static final int pass_bio_error_msg_user_cancel = 2131231446;
        public static final int pass_bio_error_msg_video_is_reviewing = 2131231447;
        public static final int pass_bio_loading = 2131231448;
        public static final int pass_bio_multi_window_tips = 2131231449;
        public static final int pass_bio_permission_request = 2131231450;
        public static final int pass_bio_pmn_camera = 2131231451;
        public static final int pass_bio_pmn_cancel = 2131231452;
        public static final int pass_bio_pmn_msg_liveness = 2131231453;
        public static final int pass_bio_pmn_ok = 2131231454;
        public static final int pass_bio_pmn_title_liveness = 2131231455;
        public static final int pass_bio_point = 2131231456;
        public static final int pass_bio_result_msg_success = 2131231457;
        public static final int pass_liveness_brightness_too_dark = 2131231458;
        public static final int pass_liveness_cancle = 2131231459;
        public static final int pass_liveness_dialog_recognized_fail_cancel = 2131231460;
        public static final int pass_liveness_dialog_recognized_fail_msg1 = 2131231461;
        public static final int pass_liveness_dialog_recognized_fail_msg2 = 2131231462;
        public static final int pass_liveness_dialog_recognized_fail_msg3 = 2131231463;
        public static final int pass_liveness_dialog_recognized_time_out_msg = 2131231464;
        public static final int pass_liveness_dialog_recognized_time_out_title = 2131231465;
        public static final int pass_liveness_dialog_video_done_msg = 2131231466;
        public static final int pass_liveness_face_to_screen = 2131231467;
        public static final int pass_liveness_guide_liveness_video_recog = 2131231468;
        public static final int pass_liveness_guide_start_recog = 2131231469;
        public static final int pass_liveness_network_set = 2131231470;
        public static final int pass_liveness_no_network_tip = 2131231471;
        public static final int pass_liveness_open_camera_no_permission = 2131231472;
        public static final int pass_liveness_permission_camera = 2131231473;
        public static final int pass_liveness_put_face_round = 2131231474;
        public static final int pass_liveness_recog_fail_dialog_msg = 2131231475;
        public static final int pass_liveness_recog_loading = 2131231476;
        public static final int pass_liveness_recoging = 2131231477;
        public static final int pass_liveness_record_video_no_audio_permission = 2131231478;
        public static final int pass_liveness_title_text = 2131231479;
        public static final int pass_liveness_tofar_from_camera = 2131231480;
        public static final int pass_liveness_tonear_from_camera = 2131231481;
        public static final int pass_liveness_video_guide_start_recog = 2131231482;
        public static final int pass_liveness_video_record_failed = 2131231483;
        public static final int pause = 2131231484;
        public static final int personal_my_applets = 2131231486;
        public static final int phone_num_not_valid = 2131231491;
        public static final int phone_permission_dialog_hint = 2131231492;
        public static final int phone_permission_dialog_title = 2131231493;
        public static final int phone_permission_guide_dialog_hint = 2131231494;
        public static final int phone_permission_guide_dialog_title = 2131231495;
        public static final int play_audio_without_wifi = 2131231496;
        public static final int plugin_baidushucheng_tip = 2131231498;
        public static final int plugin_baiduyuedu_download_error = 2131231499;
        public static final int plugin_baiduyuedu_downloading = 2131231500;
        public static final int plugin_baiduyuedu_tip = 2131231501;
        public static final int plugin_baiduyuedu_title = 2131231502;
        public static final int plugin_download = 2131231504;
        public static final int plugin_download_btn = 2131231505;
        public static final int plugin_download_nosize = 2131231506;
        public static final int plugin_download_recommend = 2131231507;
        public static final int plugin_downloading = 2131231508;
        public static final int plugin_general_download_btn_error_text = 2131231509;
        public static final int plugin_general_download_btn_net_error_text = 2131231510;
        public static final int plugin_general_download_btn_promp = 2131231511;
        public static final int plugin_general_download_get_plugin_list = 2131231512;
        public static final int plugin_general_download_immediately_text = 2131231513;
        public static final int plugin_general_download_promp = 2131231514;
        public static final int plugin_general_installing_text = 2131231515;
        public static final int plugin_install_error = 2131231516;
        public static final int plugin_install_fail = 2131231517;
        public static final int plugin_installing = 2131231518;
        public static final int plugin_load_fail = 2131231519;
        public static final int plugin_notdownload_tip = 2131231520;
        public static final int plugin_novel_tip = 2131231521;
        public static final int plugin_title = 2131231524;
        public static final int plugin_title_barcode = 2131231525;
        public static final int plugin_title_voicesearch = 2131231526;
        public static final int pluginapp_notify_look = 2131231527;
        public static final int pluginapp_notify_ok = 2131231528;
        public static final int popularity = 2131231529;
        public static final int post_feedback_pop_item_left_1 = 2131231531;
        public static final int post_feedback_pop_item_left_2 = 2131231532;
        public static final int post_feedback_pop_item_left_3 = 2131231533;
        public static final int post_feedback_pop_item_right_1 = 2131231534;
        public static final int post_feedback_pop_item_right_2 = 2131231535;
        public static final int post_feedback_pop_item_right_3 = 2131231536;
        public static final int post_feedback_pop_toast = 2131231537;
        public static final int post_image_long = 2131231538;
        public static final int post_is_approving = 2131231539;
        public static final int power_recommend_bottom = 2131231540;
        public static final int power_recommend_button = 2131231541;
        public static final int power_recommend_finish = 2131231542;
        public static final int power_recommend_poko_clean_title = 2131231543;
        public static final int power_recommend_poko_coduer_title = 2131231544;
        public static final int power_recommend_poko_title = 2131231545;
        public static final int power_recommend_typename = 2131231546;
        public static final int preference = 2131231547;
        public static final int prefetch_refresh_fail_tip = 2131231548;
        public static final int prefetch_refresh_success_tip = 2131231549;
        public static final int prise_login_tips_item_btn = 2131231551;
        public static final int process_notify_title = 2131231552;
        public static final int process_whitelist = 2131231553;
        public static final int push_installed_notification = 2131231554;
        public static final int push_noneed_download_downloaded_notification = 2131231557;
        public static final int push_noneed_download_install_notification = 2131231558;
        public static final int push_noneed_download_upper_version_notification = 2131231559;
        public static final int rank_load_last_list = 2131231560;
        public static final int rank_load_next_list = 2131231561;
        public static final int rank_show_last_list = 2131231562;
        public static final int rank_show_next_list = 2131231563;
        /**
         * Gets 2131231564, between rank_show_next_list (2131231563) and real_name (2131231565).
         */
        public static final int real_check_dialog;
        public static final int real_name = 2131231565;
        public static final int real_name_gotocheck = 2131231566;
        public static final int real_name_need = 2131231567;
        public static final int real_name_warning = 2131231568;
        public static final int recommend_app_card_error = 2131231569;
        public static final int recomment_pull_fresh_fail = 2131231573;
        public static final int recomment_pull_fresh_success = 2131231574;
        public static final int redownload = 2131231575;
        public static final int redownload_btn = 2131231576;
        public static final int refresh_done = 2131231577;
        public static final int refresh_fail = 2131231578;
        public static final int refreshing = 2131231579;
        public static final int remember_my_choice = 2131231580;
        public static final int renran_install = 2131231581;
        public static final int report_resources = 2131231586;
        public static final int report_response = 2131231587;
        public static final int request_permission_dialog_cancel = 2131231588;
        public static final int request_permission_dialog_guide = 2131231589;
        public static final int request_permission_dialog_submit = 2131231590;
        public static final int request_silent_install_dialog_content = 2131231591;
        public static final int request_silent_install_dialog_content1 = 2131231592;
        public static final int request_silent_install_dialog_enable = 2131231593;
        public static final int request_silent_install_dialog_later = 2131231594;
        public static final int request_silent_install_dialog_title = 2131231595;
        public static final int request_silent_install_root_toast_cannnot_root = 2131231596;
        public static final int request_silent_install_root_toast_failed = 2131231597;
        public static final int request_silent_install_root_toast_success = 2131231598;
        public static final int request_silent_install_rooting_title = 2131231599;
        public static final int request_silent_install_toast_enable_in_settings = 2131231600;
        public static final int res_error = 2131231601;
        public static final int res_error_report = 2131231602;
        public static final int resume = 2131231603;
        /**
         * Gets 2131231604, between resume (2131231603) and root_hint_longtime_tips (2131231605).
         */
        public static final int root_failed;
        public static final int root_hint_longtime_tips = 2131231605;
        public static final int root_hint_longtime_warning = 2131231606;
        /**
         * Gets 2131231607, one above root_hint_longtime_warning (2131231606).
         */
        public static final int root_no_network;
        /**
         * Gets 2131231608, and root_recommend_app_size gets 2131231609. Together they complete the
         * run up to root_request_privilege_failed (2131231610).
         */
        public static final int root_recommend_app_down;
        /**
         * Gets 2131231609, one below root_request_privilege_failed.
         */
        public static final int root_recommend_app_size;
        public static final int root_request_privilege_failed = 2131231610;
        /**
         * Gets 2131231611, one below root_request_success (2131231612).
         */
        public static final int root_request_root_title;
        public static final int root_request_success = 2131231612;
        public static final int rooting_wait = 2131231613;
        public static final int sapi_app_name = 2131231614;
        /**
         * Gets 2131231615, between sapi_app_name (2131231614) and sapi_common_invalid_params
         * (2131231616).
         */
        public static final int sapi_camera_fail;
        public static final int sapi_common_invalid_params = 2131231616;
        public static final int sapi_common_loading_timeout = 2131231617;
        public static final int sapi_common_network_unavailable = 2131231618;
        public static final int sapi_common_retry_btn_text = 2131231619;
        public static final int sapi_common_setting_btn_text = 2131231620;
        /**
         * Gets 2131231621, between sapi_common_setting_btn_text (2131231620) and
         * sapi_sdk_account_center_cancel (2131231622).
         */
        public static final int sapi_crop_pic_fail;
        public static final int sapi_sdk_account_center_cancel = 2131231622;
        public static final int sapi_sdk_account_center_day = 2131231623;
        public static final int sapi_sdk_account_center_month = 2131231624;
        public static final int sapi_sdk_account_center_ok = 2131231625;
        public static final int sapi_sdk_account_center_please_download_message_app = 2131231626;
        public static final int sapi_sdk_account_center_please_relogin = 2131231627;
        public static final int sapi_sdk_account_center_set_time_cancle = 2131231628;
        public static final int sapi_sdk_account_center_set_time_ok = 2131231629;
        public static final int sapi_sdk_account_center_voice_close = 2131231630;
        public static final int sapi_sdk_account_center_voice_freeze = 2131231631;
        public static final int sapi_sdk_account_center_voice_pending = 2131231632;
        public static final int sapi_sdk_account_center_voice_reg_after_face_verify = 2131231633;
        public static final int sapi_sdk_account_center_webview_title_common_problem = 2131231634;
        public static final int sapi_sdk_account_center_webview_title_online_service = 2131231635;
        public static final int sapi_sdk_account_center_year = 2131231636;
        public static final int sapi_sdk_alert_dialog_change_environment = 2131231637;
        public static final int sapi_sdk_alert_dialog_default_msg_text = 2131231638;
        public static final int sapi_sdk_cancel = 2131231639;
        public static final int sapi_sdk_change_pwd_success = 2131231640;
        public static final int sapi_sdk_common_back_btn_text = 2131231641;
        public static final int sapi_sdk_common_invalid_params = 2131231642;
        public static final int sapi_sdk_common_loading_timeout = 2131231643;
        public static final int sapi_sdk_common_network_unavailable = 2131231644;
        public static final int sapi_sdk_common_retry_btn_text = 2131231645;
        public static final int sapi_sdk_common_setting_btn_text = 2131231646;
        public static final int sapi_sdk_face_login_switch_disable = 2131231647;
        public static final int sapi_sdk_face_login_switch_enable = 2131231648;
        public static final int sapi_sdk_login_dialog_delete_account_btn_cancel = 2131231649;
        public static final int sapi_sdk_login_dialog_delete_account_btn_ok = 2131231650;
        public static final int sapi_sdk_login_dialog_delete_account_message = 2131231651;
        public static final int sapi_sdk_ok = 2131231652;
        public static final int sapi_sdk_pmn_cancel = 2131231653;
        public static final int sapi_sdk_pmn_msg_set_portrait = 2131231654;
        public static final int sapi_sdk_pmn_ok = 2131231655;
        public static final int sapi_sdk_pmn_title_set_portrait = 2131231656;
        public static final int sapi_sdk_share_account_prompt = 2131231657;
        public static final int sapi_sdk_sms_get_check_code = 2131231658;
        public static final int sapi_sdk_sms_hint_input_check_code = 2131231659;
        public static final int sapi_sdk_sms_hint_input_phone = 2131231660;

        public static final int sapi_sdk_sms_in_the_login = 2131231661;

        public static final int sapi_sdk_sms_prompt_phone_number_error = 2131231662;

        public static final int sapi_sdk_sms_re_get_check_code = 2131231663;

        public static final int sapi_sdk_sms_second = 2131231664;

        public static final int sapi_sdk_title_account_center = 2131231665;

        public static final int sapi_sdk_title_fast_reg = 2131231666;

        public static final int sapi_sdk_title_filluprofile = 2131231667;

        public static final int sapi_sdk_title_forget_pwd = 2131231668;

        public static final int sapi_sdk_title_login = 2131231669;

        public static final int sapi_sdk_title_login_ck = 2131231670;

        public static final int sapi_sdk_title_login_hw = 2131231671;

        public static final int sapi_sdk_title_login_mz = 2131231672;

        public static final int sapi_sdk_title_login_qq = 2131231673;

        public static final int sapi_sdk_title_login_sina = 2131231674;

        public static final int sapi_sdk_title_login_txweibo = 2131231675;

        public static final int sapi_sdk_title_login_wanda = 2131231676;

        public static final int sapi_sdk_title_login_wx = 2131231677;

        public static final int sapi_sdk_title_login_xiaomi = 2131231678;

        public static final int sapi_sdk_title_modify_pwd = 2131231679;

        public static final int sapi_sdk_title_operation_record = 2131231680;

        public static final int sapi_sdk_title_qr_login = 2131231681;

        public static final int sapi_sdk_title_real_name = 2131231682;

        public static final int sapi_sdk_title_register = 2131231683;

        public static final int sapi_sdk_title_sms_login = 2131231684;

        public static final int sapi_sdk_user_profile_sdcard_unavailable = 2131231685;

        public static final int sapi_take_photo_fail = 2131231686;

        public static final int sapi_user_profile_sdcard_unavailable = 2131231687;

        public static final int sdCard_permission_toast = 2131231690;

        public static final int search = 2131231692;

        public static final int search_guide = 2131231694;

        public static final int search_hot = 2131231697;

        public static final int search_hot_load_more = 2131231698;

        public static final int search_noresult = 2131231699;

        public static final int search_query_ex = 2131231700;

        public static final int search_result_empty = 2131231701;

        public static final int search_result_video_playcount = 2131231702;

        public static final int search_result_weaken_installed_app = 2131231705;

        public static final int search_result_weaken_installed_collapse = 2131231706;

        public static final int search_result_weaken_installed_more = 2131231707;

        public static final int sensors_permission_dialog_hint = 2131231709;

        public static final int sensors_permission_dialog_title = 2131231710;

        public static final int sensors_permission_guide_dialog_hint = 2131231711;

        public static final int sensors_permission_guide_dialog_title = 2131231712;

        public static final int settings_clean_summery = 2131231716;

        public static final int settings_permission_dialog_hint = 2131231720;

        public static final int settings_permission_dialog_title = 2131231721;

        public static final int settings_permission_guide_dialog_hint = 2131231722;

        public static final int settings_permission_guide_dialog_title = 2131231723;

        public static final int share = 2131231739;

        public static final int share_default_url = 2131231740;

        public static final int share_fail = 2131231741;

        public static final int share_fail_for_no_permission = 2131231742;

        public static final int share_succ = 2131231743;

        public static final int share_title = 2131231744;

        public static final int shortcut_created = 2131231745;

        public static final int show_more = 2131231746;

        public static final int silent_install_fail_dialog_message_begin = 2131231751;

        public static final int silent_install_fail_dialog_message_end = 2131231752;

        public static final int silent_install_fail_insufficient_storage = 2131231753;

        public static final int silent_install_fail_unknown_reason = 2131231754;

        public static final int silent_install_install_failed = 2131231755;

        public static final int silent_install_rooting_cancle = 2131231756;

        public static final int silent_install_title = 2131231760;

        public static final int smartupdate = 2131231763;

        public static final int sms_permission_dialog_hint = 2131231764;

        public static final int sms_permission_dialog_title = 2131231765;

        public static final int sms_permission_guide_dialog_hint = 2131231766;

        public static final int sms_permission_guide_dialog_title = 2131231767;

        public static final int space_files_scan_stop = 2131231768;

        public static final int sso_loading_hint_text = 2131231775;

        public static final int sso_login_text = 2131231776;

        public static final int sso_net_error_hint = 2131231777;

        public static final int sso_oauth_permission_hint = 2131231778;

        public static final int sso_switch_username = 2131231779;

        public static final int sso_title_text = 2131231780;

        public static final int start_game = 2131231781;

        public static final int state_permission_dialog_hint = 2131231783;

        public static final int state_permission_dialog_title = 2131231784;

        public static final int state_permission_guide_dialog_hint = 2131231785;

        public static final int state_permission_guide_dialog_title = 2131231786;

        public static final int status_bar_installedapp_content = 2131231788;

        public static final int status_bar_installedapp_title = 2131231789;

        public static final int status_bar_installingapp_content = 2131231790;

        public static final int storage_permission_dialog_hint = 2131231794;

        public static final int storage_permission_dialog_title = 2131231795;

        public static final int storage_permission_guide_dialog_hint = 2131231796;

        public static final int storage_permission_guide_dialog_title = 2131231797;

        public static final int submit = 2131231798;

        public static final int subscribe = 2131231799;

        public static final int subscribe_delete_fail = 2131231800;

        public static final int subscribe_delete_success = 2131231801;

        public static final int subscribe_fail = 2131231802;

        public static final int subscribe_game_title = 2131231803;

        public static final int subscribe_gift = 2131231804;

        public static final int subscribe_num_desc = 2131231805;

        public static final int subscribe_num_desc_unit = 2131231806;

        public static final int subscribe_phone_edittext_hint = 2131231807;

        public static final int subscribe_phone_submit_fail = 2131231808;

        public static final int subscribe_phone_submit_success = 2131231809;

        public static final int subscribe_success = 2131231810;

        public static final int subscribe_success_dialog_tip = 2131231811;

        public static final int subscribe_success_go_to_personal_center = 2131231812;

        public static final int subscribed = 2131231813;

        public static final int subscribing = 2131231814;

        public static final int swap_phone_tool_text1 = 2131231816;

        public static final int swap_phone_tool_text2 = 2131231817;

        public static final int sys_app_delete_risk_hint_first = 2131231818;

        public static final int sys_app_delete_risk_hint_second = 2131231819;

        public static final int system_access_description = 2131231820;

        public static final int system_access_msg = 2131231821;

        public static final int take_photo = 2131231823;

        public static final int theme_focus_num = 2131231824;

        public static final int time_last_week = 2131231827;

        public static final int time_some_day_ago = 2131231830;

        public static final int time_some_hours_ago = 2131231831;

        public static final int time_some_minutes_ago = 2131231832;

        public static final int time_some_month_ago = 2131231833;

        public static final int time_some_seconds_ago = 2131231834;

        public static final int time_some_week_ago = 2131231835;

        public static final int time_some_year_ago = 2131231836;

        public static final int time_the_day_before_yester_day = 2131231837;

        public static final int time_unit_minute = 2131231838;

        public static final int time_unit_seconde = 2131231839;

        public static final int time_yester_day = 2131231840;

        public static final int titlebar_feedback = 2131231841;

        public static final int tls_cert_dialog_button_net = 2131231842;

        public static final int tls_cert_dialog_button_skip = 2131231843;

        public static final int tls_cert_dialog_button_time = 2131231844;

        public static final int tls_cert_dialog_msg_net = 2131231845;

        public static final int tls_cert_dialog_msg_time = 2131231846;

        public static final int tls_cert_dialog_title = 2131231847;

        public static final int toast_plugin_need_package = 2131231848;

        public static final int toast_plugin_unexist = 2131231849;

        public static final int toast_speed_download_savetime = 2131231850;

        public static final int toast_speed_download_started = 2131231851;

        public static final int toast_speed_downloaded = 2131231852;

        public static final int toast_speed_downloading = 2131231853;

        public static final int transition_activity_image = 2131231854;

        public static final int transition_activity_title = 2131231855;

        public static final int trash_clean = 2131231856;

        public static final int unable_download_toast = 2131231857;

        public static final int uninstall_failed = 2131231864;

        public static final int uninstall_get_root = 2131231865;

        public static final int uninstall_one_key = 2131231866;

        public static final int uninstall_progress = 2131231867;

        public static final int uninstall_root_request_tips = 2131231868;

        public static final int unknown_source_dialog_vivo_text = 2131231869;

        public static final int unknown_source_dialog_xiaomi_text = 2131231870;

        public static final int update = 2131231871;

        public static final int update_all_size = 2131231872;

        public static final int update_fail_title = 2131231878;

        public static final int update_failed_twice_dialog_msg = 2131231879;

        public static final int update_item_finish_packing = 2131231881;

        public static final int update_item_packing_fail = 2131231882;

        public static final int upload_phto = 2131231889;

        public static final int usage_open_guide_btn = 2131231890;

        public static final int usage_open_guide_fail_toast = 2131231891;

        public static final int usage_open_guide_not_prompt = 2131231892;

        public static final int usage_open_guide_tips = 2131231893;

        public static final int usage_open_guide_tips_oem = 2131231894;

        public static final int usage_open_guide_title = 2131231895;

        public static final int usage_permission_dialog_hint = 2131231896;

        public static final int usage_permission_dialog_title = 2131231897;

        public static final int user_login = 2131231898;

        public static final int user_login_hint = 2131231899;

        public static final int user_nick_name = 2131231900;

        public static final int version = 2131231901;

        public static final int video_default_title = 2131231903;

        public static final int video_from = 2131231904;

        public static final int video_login_save_more = 2131231905;

        public static final int video_no_network = 2131231906;

        public static final int video_no_size = 2131231907;

        public static final int video_play_confirm = 2131231908;

        public static final int video_play_network_hint = 2131231909;

        public static final int video_play_use_mobile_data = 2131231910;

        public static final int video_play_use_mobile_net = 2131231911;

        public static final int video_share_format = 2131231912;

        public static final int video_share_title_default = 2131231913;

        public static final int video_share_title_format = 2131231914;

        public static final int video_tag = 2131231915;

        public static final int video_url_null_post = 2131231916;

        public static final int videoplay_play_retry = 2131231918;

        public static final int voice_permission_dialog_hint = 2131231919;

        public static final int voice_permission_dialog_title = 2131231920;

        public static final int voice_permission_guide_dialog_hint = 2131231921;

        public static final int voice_permission_guide_dialog_title = 2131231922;

        public static final int wait = 2131231923;

        public static final int wash_recommend_bottom = 2131231924;

        public static final int wash_recommend_button = 2131231925;

        public static final int wash_recommend_finish = 2131231926;

        public static final int wash_recommend_title = 2131231927;

        public static final int wash_recommend_typename = 2131231928;

        public static final int webview_loadfailed_message = 2131231933;

        public static final int webview_loading = 2131231934;

        public static final int wifi_download_cannt_conitue_toast = 2131231936;

        public static final int wifi_download_dialog_title = 2131231937;

        public static final int wifi_download_freeflow_msg = 2131231938;

        public static final int wifi_download_order_dialog_go = 2131231939;

        public static final int wifi_download_order_dialog_msg = 2131231940;

        public static final int wifi_download_order_dialog_order = 2131231941;

        public static final int wifi_download_order_ok = 2131231942;

        public static final int wifi_download_order_toast = 2131231943;

        public static final int wifi_download_order_toast2 = 2131231944;

        public static final int wifi_download_setting_title = 2131231946;

        /**
         * This is the highest String value, 2131231948, which is 0x7f0804cc (2131230720 + 1228).
         */
        public static final int wifi_order_down = 2131231948;

        static {
            // Assigns all 32 blank finals of String, one statement each, in declaration order.
            // Each value lands in a gap between initialized neighbors, as traced at each field.
            // The block runs once, on the first read of any of these fields by another class;
            // reading the constant fields never triggers it.
            as_show = 2131230788;
            bad_login_status = 2131230827;
            cancel = 2131230857;
            confirm_ok = 2131230935;
            default_uname = 2131230957;
            delete_failed_toast = 2131230961;
            delete_success_toast = 2131230962;
            dialog_title = 2131230989;
            favorite_login_tips_item_label = 2131231057;
            focus_item_cancel = 2131231100;
            focus_item_concel = 2131231101;
            group_recyently_item_focus_count = 2131231223;
            group_recyently_item_post_count = 2131231224;
            look_more = 2131231316;
            mc_delete_dialog_msg = 2131231328;
            mc_notify_title = 2131231329;
            message = 2131231331;
            msg_like_comment = 2131231341;
            msg_like_comment_reply = 2131231342;
            msg_like_post = 2131231343;
            msg_like_post_reply = 2131231344;
            my_group_recyently = 2131231347;
            network_not_aviliable = 2131231384;
            notice = 2131231399;
            real_check_dialog = 2131231564;
            root_failed = 2131231604;
            root_no_network = 2131231607;
            root_recommend_app_down = 2131231608;
            root_recommend_app_size = 2131231609;
            root_request_root_title = 2131231611;
            sapi_camera_fail = 2131231615;
            sapi_crop_pic_fail = 2131231621;
        }
    }

    /**
     * Every value here is a hex literal between 0x7f040006 and 0x7f0401d4. The upper half, 0x7f04,
     * is shared, and only the lower half varies.
     */
    public static final class Layout2 {
        /**
         * This is the lowest Layout2 value. No field of this class holds 0x7f040000 through
         * 0x7f040005.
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
         * A blank final set to 0x7f04002b (2130968619) in the static block, between
         * appdetail_titlebar_popupwindow (0x29) and attention_recommend_foot (0x2c).
         */
        public static final int attention_occupied_layout;
        public static final int attention_recommend_foot = 0x7f04002c;
        public static final int attention_recommend_head = 0x7f04002d;
        /**
         * Set to 0x7f04002e in the static block, between attention_recommend_head (0x2d) and
         * authority_float_layout (0x2f).
         */
        public static final int attention_theme_layout;
        public static final int authority_float_layout = 0x7f04002f;
        public static final int authority_img_layout = 0x7f040030;
        public static final int auto_install_dialoglayout = 0x7f040031;
        public static final int auto_install_feedback = 0x7f040032;
        public static final int banner_guide_card_item_new = 0x7f040034;
        public static final int bd_progress_dialog = 0x7f040037;
        public static final int bg_music_notify = 0x7f040038;
        /**
         * ViewIds also has a field named blank, with the unrelated number 2131625177. Qualify with
         * the nested class to choose one.
         */
        public static final int blank = 0x7f040039;
        public static final int broad_app_image_card_layout = 0x7f04003a;
        public static final int card_group_detail_topping = 0x7f04003c;
        public static final int card_novel_single = 0x7f04003e;
        public static final int card_search_result_mini_program = 0x7f040040;
        public static final int card_search_result_tag_mini_program = 0x7f040041;
        public static final int cardstore_app_download_layout = 0x7f040043;
        public static final int classic_refresh_layout = 0x7f04004b;
        public static final int collection_action_view = 0x7f04004c;
        /**
         * ViewIds also has a comment_details field, with the unrelated number 2131624410.
         */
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
         * Set to 0x7f04006d, between content_comment_layout (0x6c) and
         * coordinator_container_layout (0x6e).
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
         * Set to 0x7f0400a1 in the static block. follow_infos_layout, declared right after it,
         * holds 0x7f0400a2.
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
         * Set to 0x7f0400ef, the slot between layout_sapi_bottom_back_bar (0xee) and
         * layout_sapi_loading_timeout (0xf0).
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
         * Set to 0x7f040115, above loadmore_listfooter_last (0x113) and below main_title_icon_tv
         * (0x119).
         */
        public static final int lookmore_layout;
        public static final int main_title_icon_tv = 0x7f040119;
        /**
         * Set to 0x7f04011a, one below media_controller (0x11b).
         */
        public static final int main_title_person_center;
        public static final int media_controller = 0x7f04011b;
        public static final int mini_program_card_layout = 0x7f04011c;
        public static final int mini_program_item_card = 0x7f04011d;
        public static final int mini_program_view_item = 0x7f04011e;
        /**
         * This field and the next two get 0x7f04011f, 0x7f040120 and 0x7f040121. That is the whole
         * run between mini_program_view_item (0x11e) and multi_tab_list_controller_layout (0x122).
         */
        public static final int msg_center_empty_view;
        /**
         * Set to 0x7f040120.
         */
        public static final int msg_center_occupied_layout;
        /**
         * Set to 0x7f040121, one below multi_tab_list_controller_layout.
         */
        public static final int msg_readed_divider_card_layout;
        public static final int multi_tab_list_controller_layout = 0x7f040122;
        public static final int my_subscribe_list_common_card_layout = 0x7f040124;
        public static final int my_subscribe_titlebar = 0x7f040125;
        public static final int nest_tab_list_controller_layout = 0x7f040127;
        public static final int netflow_province_settings_item = 0x7f040128;
        public static final int notification_jumputil_layout = 0x7f04012d;
        /**
         * Set to 0x7f04012e, one above notification_jumputil_layout (0x12d).
         */
        public static final int notification_push_recommand_layout;
        public static final int operate_card_layout = 0x7f040130;
        public static final int pager_navigator_layout = 0x7f040133;
        public static final int pager_navigator_layout_no_scroll = 0x7f040134;
        public static final int pager_navigator_vertical_layout = 0x7f040135;
        public static final int pass_bio_toast_tips = 0x7f040136;
        /**
         * Set to 0x7f040137, one above pass_bio_toast_tips (0x136).
         */
        public static final int pcenter_entry_view;
        /**
         * Set to 0x7f040138; personal_applets_item gets 0x7f040139.
         */
        public static final int person_appletes_item_layout;
        public static final int personal_applets_item;
        /**
         * Set to 0x7f04013b, below plug_loading_layout (0x13e).
         */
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
        /**
         * Set to 0x7f04014e, one below rank_app_occupied_layout (0x14f).
         */
        public static final int prise_login_tips_item;
        public static final int rank_app_occupied_layout = 0x7f04014f;
        public static final int rank_list_refresh_layout = 0x7f040151;
        public static final int rank_load_more_footer_the_end_view = 0x7f040152;
        public static final int rank_occupied_layout = 0x7f040153;
        public static final int rank_tab_list_horizontal_layout = 0x7f040154;
        public static final int rank_tab_list_vertical_layout = 0x7f040155;
        /**
         * real_name_check and real_name_check_dialog get 0x7f040156 and 0x7f040157. They sit
         * between rank_tab_list_vertical_layout (0x155) and recommend_app_item (0x158).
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
        /**
         * Set to 0x7f040165, between require_permission_dialog (0x164) and rooting_progress_hint
         * (0x166).
         */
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
        /**
         * Set to 0x7f040190, one below slide_x_close_layout (0x191).
         */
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
         * theme_item_layout and theme_single_item_layout get 0x7f0401a4 and 0x7f0401a5, just below
         * tip_title_layout (0x1a6).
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
        /**
         * This is the highest Layout2 value, 0x7f0401d4. String has its own webview_loading field,
         * with the unrelated value 2131231934.
         */
        public static final int webview_loading = 0x7f0401d4;

        static {
            // Assigns the 22 blank finals of Layout2, each once and in declaration order. The
            // block runs once, when another class first reads one of them.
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
            skill_speedup_entry_download_view_layout = 0x7f040190;
            theme_item_layout = 0x7f0401a4;
            theme_single_item_layout = 0x7f0401a5;
        }
    }

    /**
     * Values lie between 0x7f0e0002 (2131623938) and 2131625680 (0x7f0e06d0). The listing is hex
     * up to app_multi_img_card_pic2 and decimal from there on, with fields ordered by name rather
     * than by number.
     */
    public static final class ViewIds {
        /**
         * Because the order follows names, numbers jump around. FillInner holds 0x7f0e006c, while
         * the entries right after it reach 0x7f0e053a.
         */
        public static final int FillInner = 0x7f0e006c;
        public static final int FillInnerArc = 0x7f0e006d;
        public static final int Normal = 0x7f0e006e;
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
        /**
         * A blank final given 2131625438 (0x7f0e05de) in the static block, one above
         * request_permission_dialog_submit (2131625437).
         */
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
         * This is the lowest ViewIds value, 0x7f0e0002.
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
        /**
         * Gets 2131624094 (0x7f0e009e) in the static block, one above icon (2131624093).
         */
        public static final int app_icon;
        public static final int app_icon_mask = 0x7f0e0691;
        public static final int app_info = 0x7f0e0120;
        public static final int app_item = 0x7f0e01f3;
        public static final int app_item_app = 0x7f0e00ce;
        public static final int app_item_layout = 0x7f0e0187;
        public static final int app_label = 0x7f0e011d;
        public static final int app_layout = 0x7f0e0128;
        public static final int app_list = 0x7f0e0611;
        public static final int app_more = 0x7f0e014e;
        public static final int app_multi_img_card_pic1 = 0x7f0e010b;
        public static final int app_multi_img_card_pic2 = 0x7f0e010c;
        /**
         * The first decimal literal, 2131624205, equals 0x7f0e0000 (2131623936) + 269. Since 269
         * is 0x10d, it continues app_multi_img_card_pic2 at 0x7f0e010c.
         */
        public static final int app_multi_img_card_pic3 = 2131624205;
        /**
         * Gets 2131624212 (0x7f0e0114), one above title_layout (2131624211). String.app_name is a
         * different field holding 0x7f080017.
         */
        public static final int app_name;
        public static final int app_ratingbar = 2131624138;
        public static final int app_recommend_divider = 2131624220;
        public static final int app_score = 2131624223;
        public static final int app_score_layout = 2131624206;
        public static final int app_service_label = 2131623940;
        public static final int app_single_img_card = 2131624230;
        public static final int app_single_img_card_pic = 2131624231;
        /**
         * Gets 2131624446 (0x7f0e01fe), one below real_size (2131624447).
         */
        public static final int app_size;
        public static final int app_theme_card = 2131624238;
        public static final int app_theme_card_close = 2131624240;
        public static final int app_theme_card_title = 2131624239;
        public static final int app_theme_card_view = 2131624241;
        public static final int app_theme_item_btn = 2131624245;
        public static final int app_theme_item_icon = 2131624242;
        public static final int app_theme_item_info = 2131624244;
        public static final int app_theme_item_title = 2131624243;
        /**
         * Gets 2131625328, and theme_setting gets 2131625329. Both lie in the span 2131625301 to
         * 2131625330, which the static block mostly fills.
         */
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
        /**
         * Gets 2131624624, between download_progress_btn (2131624623) and first_line (2131624625).
         */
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
        /**
         * Gets 2131625397. It is part of the run img_user_face, input_name, input_id, btn, pwarn,
         * pname, pid, which takes 2131625394 to 2131625400 in that order, all blank finals.
         */
        public static final int btn;
        /**
         * Gets 2131625108, between title_bar (2131625107) and txt_title (2131625109).
         */
        public static final int btn_back;
        /**
         * Gets 2131624306, one below mid_line_v (2131624307).
         */
        public static final int btn_cancel;
        public static final int btn_network_settings = 2131625076;
        public static final int btn_ok = 2131624308;
        public static final int btn_open = 2131624988;
        /**
         * Gets 2131625074. btn_take_photo gets 2131625073, and pop_layout takes 2131625072 just
         * before them.
         */
        public static final int btn_pick_photo;
        public static final int btn_retry = 2131625075;
        /**
         * Gets 2131625073, one below btn_pick_photo even though it is declared after it.
         */
        public static final int btn_take_photo;
        public static final int button = 2131624902;
        public static final int button_blue = 2131625263;
        public static final int button_white = 2131625262;
        /**
         * Shares its name with String.cancel but holds a different number, 2131625585.
         */
        public static final int cancel = 2131625585;
        public static final int cancel_btn = 2131625618;
        public static final int cancle = 2131624710;
        public static final int card_more = 2131624457;
        public static final int card_subtitle = 2131624316;
        /**
         * Gets 2131624317, right after card_subtitle (2131624316), which in turn follows
         * card_title_layout (2131624315).
         */
        public static final int card_title;
        public static final int card_title_layout = 2131624315;
        public static final int category = 2131624450;
        public static final int category_parent = 2131625662;
        public static final int category_title = 2131625470;
        public static final int center = 2131624047;
        public static final int centerCrop = 2131624061;
        public static final int centerInside = 2131624062;
        public static final int center_horizontal = 2131624048;
        public static final int center_vertical = 2131624049;
        public static final int change_account_btn = 2131625569;
        public static final int check_box = 2131624609;
        public static final int check_box_dont_display_anymore = 2131624300;
        public static final int check_code = 2131625097;
        public static final int check_network = 2131625679;
        /**
         * Gets 2131623942, which is 0x7f0e0006, among the lowest ids. It sits between background
         * (2131623941) and child_view_has_been_recycled (2131623943).
         */
        public static final int checkbox;
        public static final int checkbox_txt = 2131624610;
        public static final int checked = 2131625332;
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
        /**
         * Gets 2131625280. content_view_text gets 2131625278. With content_view_icon (…275),
         * left_tag_icon (…276), right_tag_icon (…277) and extra_big_icon (…279), they fill
         * 2131625275 to 2131625280.
         */
        public static final int content_first_app_icon;
        public static final int content_intro_layout = 2131624563;
        public static final int content_layout = 2131624461;
        public static final int content_view_icon = 2131625275;
        /**
         * Gets 2131625278, between right_tag_icon and extra_big_icon.
         */
        public static final int content_view_text;
        /**
         * Gets 2131624754, far from content_view_text's 2131625278 even though the names share a
         * prefix.
         */
        public static final int content_view_title;
        public static final int contentcard = 2131625410;
        public static final int corner_cover = 2131625670;
        public static final int count_info = 2131625314;
        public static final int countdown = 2131624181;
        public static final int cover_default = 2131624361;
        public static final int cover_view = 2131625192;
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
        /**
         * Gets 2131625313, between personal_title (2131625312) and count_info (2131625314).
         */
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
        /**
         * Gets 2131625326, between my_mini_game_divider (2131625325) and personal_setting
         * (2131625327).
         */
        public static final int download_manage;
        public static final int download_progress = 2131624976;
        public static final int download_progress_btn = 2131624623;
        public static final int download_size = 2131624448;
        /**
         * Gets 2131625320, and dynamic_layout gets 2131625321. Both come just after
         * personal_top_message (2131625319).
         */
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
        /**
         * Gets 2131625301, the lowest number in the span 2131625301 to 2131625330 that many of
         * this class's blank finals fill.
         */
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
        /**
         * favor_count gets 2131625318 and favor_layout gets 2131625317, the reverse of their
         * declaration order.
         */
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
        /**
         * Gets 2131625304, one above personal_fiction_layout (2131625303).
         */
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
        /**
         * focusItemIcon, focusItemAction, focusItemTitle and focusItemDecs get 2131624725 to
         * 2131624728 in that order, which differs from the declaration order. appbar_layout
         * follows at 2131624729.
         */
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
        public static final int glide_custom_view_target_tag = 2131623964;
        public static final int glide_image_tag = 2131623965;
        public static final int go_network_setting = 2131625680;
        public static final int gone = 2131624012;
        public static final int goto_settings = 2131624897;
        /**
         * Gets 2131624886 (0x7f0e03b6) in the static block and is read from this class at run
         * time.
         */
        public static final int group_action;
        public static final int group_detail_componet_button = 2131625005;
        public static final int group_detail_componet_lottie = 2131625004;
        public static final int group_root = 2131624501;
        public static final int guideimg = 2131624896;
        public static final int head_layout = 2131624982;
        public static final int header = 2131624153;
        /**
         * Gets 2131625330, the top of the span that starts at entry_view's 2131625301.
         */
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
        /**
         * Gets 2131625190. download_icon_autoscroll (…191), cover_view (…192) and
         * person_center_btn (…193) follow it.
         */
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
        /**
         * Gets 2131625394, the first of seven consecutive blank-final ids up to 2131625400. It
         * sits directly after rank_loading (2131625393).
         */
        public static final int img_user_face;
        public static final int indicator = 2131624730;
        public static final int indicator_container = 2131625297;
        public static final int indicator_view = 2131624314;
        /**
         * input_id gets 2131625396 and input_name gets 2131625395: one apart, in the reverse of
         * declaration order.
         */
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
        /**
         * Gets 2131625302, between entry_view (2131625301) and personal_fiction_layout
         * (2131625303).
         */
        public static final int iv_enter;
        public static final int iv_group_icon = 2131624502;
        /**
         * Gets 2131624358, between rl_root (2131624357) and iv_arrow (2131624359).
         */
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
        public static final int left111 = 2131624751;
        public static final int left2 = 2131624968;
        public static final int left21 = 2131624971;
        public static final int left22 = 2131624972;
        public static final int left23 = 2131624973;
        public static final int left3 = 2131624969;
        public static final int left_item_1 = 2131625361;
        public static final int left_item_2 = 2131625363;
        public static final int left_item_3 = 2131625365;
        public static final int left_tag_icon = 2131625276;
        public static final int leftbutton = 2131625583;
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
		public static final int libui_topPanel = 2131625115;
		public static final int libui_txt_titlebar_right_btn = 2131625158;
		public static final int like_button_view_circle = 2131625165;
		public static final int like_button_view_dots = 2131625164;
		public static final int like_button_view_icon = 2131625166;
		public static final int line = 2131625582;
		/**
		 * Gets 2131625307, one above applets_title_empty (2131625306).
		 */
		public static final int linear_go_open;
		public static final int listMode = 2131624029;
		public static final int list_description = 2131625575;
		public static final int list_select = 2131625574;
		public static final int listview_header_arrow = 2131624391;
		public static final int listview_header_content = 2131624387;
		public static final int listview_header_text = 2131624388;
		public static final int ll_app_1 = 2131624344;
		public static final int ll_app_2 = 2131624347;
		public static final int ll_app_3 = 2131624350;
		public static final int ll_app_4 = 2131624353;
		public static final int ll_left = 2131625392;
		/**
		 * Gets 2131624500, between iv_bg (2131624499) and group_root (2131624501).
		 */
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
		/**
		 * Gets 2131625386, one below icon1 (2131625387).
		 */
		public static final int login_tips;
		public static final int long_tag = 2131625368;
		/**
		 * Gets 2131624418, between comment_user_content (2131624417) and comment_user_ratingbar
		 * (2131624419). Layout2 has a separate lookmore_layout field.
		 */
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
		/**
		 * Gets 2131624287. themelist, also a blank final, gets 2131624288, and to_search_btn
		 * (2131624286) comes before both.
		 */
		public static final int morebtn;
		/**
		 * Gets 2131624539. From msg_user_icon (2131624522) to msg_post_name (2131624546) the
		 * numbers run without a break. The run mixes these blank finals with initialized fields
		 * such as reply_post_img_more (…532) and msg_post_video_cover_bg (…542).
		 */
		public static final int msg_comment_content;
		/**
		 * Gets 2131624526, one above msg_date.
		 */
		public static final int msg_content;
		/**
		 * Gets 2131624525, one above msg_user_name (2131624524).
		 */
		public static final int msg_date;
		/**
		 * Gets 2131624540, one above msg_comment_content.
		 */
		public static final int msg_post_content;
		/**
		 * Gets 2131624541, one below msg_post_video_cover_bg (2131624542).
		 */
		public static final int msg_post_icon;
		/**
		 * Gets 2131624546, the top of the unbroken msg_ run.
		 */
		public static final int msg_post_name;
		/**
		 * Gets 2131624545, one below msg_post_name.
		 */
		public static final int msg_post_user_name;
		/**
		 * Gets 2131624544, right after msg_post_video_cover_icon (2131624543).
		 */
		public static final int msg_post_video_cover;
		public static final int msg_post_video_cover_bg = 2131624542;
		public static final int msg_post_video_cover_icon = 2131624543;
		public static final int msg_readed_text = 2131625217;
		/**
		 * Gets 2131624537, right after msg_replypost_more_cover_bg (2131624536).
		 */
		public static final int msg_replypost_more_cover;
		public static final int msg_replypost_more_cover_bg = 2131624536;
		/**
		 * Gets 2131624534, one below msg_replypost_video_cover_icon (2131624535).
		 */
		public static final int msg_replypost_video_cover;
		/**
		 * Gets 2131624533, one above reply_post_img_more (2131624532).
		 */
		public static final int msg_replypost_video_cover_bg;
		public static final int msg_replypost_video_cover_icon = 2131624535;
		public static final int msg_text = 2131625038;
		/**
		 * Gets 2131624522, the bottom of the unbroken msg_ run.
		 */
		public static final int msg_user_icon;
		/**
		 * Gets 2131624523.
		 */
		public static final int msg_user_info;
		/**
		 * Gets 2131624524.
		 */
		public static final int msg_user_name;
		public static final int multi_tab_loading = 2131624891;
		public static final int multiply = 2131624073;
		public static final int music_title = 2131624323;
		/**
		 * Gets 2131625316, one above rl_my_attention (2131625315).
		 */
		public static final int my_attention_num;
		/**
		 * my_subscribe_layout, my_mini_game_title, my_mini_game_recycleview and
		 * my_mini_game_divider get 2131625322 to 2131625325 in that order, the reverse of their
		 * declaration order.
		 */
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
		/**
		 * Gets 2131624622, one below download_progress_btn (2131624623).
		 */
		public static final int pc_btn_layout;
		public static final int percent = 2131624017;
		public static final int permission_entrance = 2131624576;
		/**
		 * Gets 2131625193, one above cover_view (2131625192) and one below ffwd (2131625194).
		 */
		public static final int person_center_btn;
		/**
		 * Gets 2131625311, one below personal_title (2131625312).
		 */
		public static final int person_center_root;
		/**
		 * Gets 2131623982 (0x7f0e002e), one below progress (2131623983).
		 */
		public static final int personal_center_id;
		/**
		 * Gets 2131625303, one above iv_enter (2131625302).
		 */
		public static final int personal_fiction_layout;
		/**
		 * Gets 2131625327, one below app_theme_setting (2131625328).
		 */
		public static final int personal_setting;
		/**
		 * Gets 2131625312, one below display_name.
		 */
		public static final int personal_title;
		/**
		 * Gets 2131625319, one above favor_count (2131625318).
		 */
		public static final int personal_top_message;
		public static final int phone = 2131625092;
		public static final int phone_name = 2131624432;
		/**
		 * Gets 2131625400, the top of the seven-id run that starts at img_user_face.
		 */
		public static final int pid;
		public static final int pin = 2131624052;
		public static final int playerview = 2131624179;
		public static final int playlayout = 2131624178;
		public static final int plugin_layout = 2131625339;
		public static final int plugin_tab_fragment = 2131625340;
		public static final int plugin_tab_loading = 2131625341;
		/**
		 * Gets 2131625399, one below pid.
		 */
		public static final int pname;
		/**
		 * Gets 2131625072, one below btn_take_photo (2131625073).
		 */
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
		/**
		 * Gets 2131625398, between btn (2131625397) and pname (2131625399).
		 */
		public static final int pwarn;
		public static final int rank_loading = 2131625393;
		public static final int rank_text = 2131623989;
		public static final int rating_score_bottom_div = 2131624518;
		public static final int rating_score_distribution = 2131624135;
		public static final int rating_score_text = 2131624137;
		public static final int real_size = 2131624447;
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
		/**
		 * reply_post_img1 through reply_post_img4 get 2131624528 to 2131624531. reply_post_imgs
		 * takes 2131624527, just before them.
		 */
		public static final int reply_post_img1;
		public static final int reply_post_img2;
		public static final int reply_post_img3;
		public static final int reply_post_img4;
		public static final int reply_post_img_more = 2131624532;
		/**
		 * Gets 2131624527, one above msg_content (2131624526).
		 */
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
		/**
		 * Gets 2131625305, between fiction_recycleview (2131625304) and applets_title_empty
		 * (2131625306).
		 */
		public static final int rl_empty;
		/**
		 * Gets 2131625315, one below my_attention_num.
		 */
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
		/**
		 * themeicon, theme_name, theme_fork_count, theme_detail and theme_post_count get
		 * 2131625603 to 2131625607 in that order, just before tips (2131625608).
		 */
		public static final int theme_detail;
		public static final int theme_fork_count;
		public static final int theme_name;
		public static final int theme_post_count;
		public static final int theme_setting;
		public static final int themeicon;
		/**
		 * Gets 2131624288, one above morebtn (2131624287).
		 */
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
		/**
		 * Gets 2131624001, which is 0x7f0e0041, one below title_feedback_btn (2131624002).
		 */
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
		public static final int tv_item1 = 2131624700;
		public static final int tv_item2 = 2131624701;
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
		/**
		 * Holds 2131624731, one above indicator (2131624730).
		 */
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

        static {
            // Assigns 87 blank finals, one line each, in name order; the compiler checks that each
            // is assigned exactly once. The numbers do not follow that order: app_desc gets
            // 2131625438 while app_icon gets 2131624094. The block runs once, the first time
            // another class reads one of these fields.
            app_desc = 2131625438;
            app_icon = 2131624094;
            app_name = 2131624212;
            app_size = 2131624446;
            app_theme_setting = 2131625328;
            appimage = 2131624624;
            btn = 2131625397;
            btn_back = 2131625108;
            btn_cancel = 2131624306;
            btn_pick_photo = 2131625074;
            btn_take_photo = 2131625073;
            card_title = 2131624317;
            checkbox = 2131623942;
            content_first_app_icon = 2131625280;
            content_view_text = 2131625278;
            content_view_title = 2131624754;
            display_name = 2131625313;
            download_manage = 2131625326;
            download_tips = 2131625320;
            dynamic_layout = 2131625321;
            entry_view = 2131625301;
            favor_count = 2131625318;
            favor_layout = 2131625317;
            fiction_recycleview = 2131625304;
            focusItemAction = 2131624726;
            focusItemDecs = 2131624728;
            focusItemIcon = 2131624725;
            focusItemTitle = 2131624727;
            group_action = 2131624886;
            help_feedback = 2131625330;
            hint_message = 2131625190;
            img_user_face = 2131625394;
            input_id = 2131625396;
            input_name = 2131625395;
            iv_enter = 2131625302;
            iv_icon=2131624358;
            linear_go_open = 2131625307;
            ll_root = 2131624500;
            login_tips = 2131625386;
            lookmore = 2131624418;
            morebtn = 2131624287;
            msg_comment_content = 2131624539;
            msg_content = 2131624526;
            msg_date = 2131624525;
            msg_post_content = 2131624540;
            msg_post_icon = 2131624541;
            msg_post_name = 2131624546;
            msg_post_user_name = 2131624545;
            msg_post_video_cover = 2131624544;
            msg_replypost_more_cover = 2131624537;
            msg_replypost_video_cover = 2131624534;
            msg_replypost_video_cover_bg = 2131624533;
            msg_user_icon = 2131624522;
            msg_user_info = 2131624523;
            msg_user_name = 2131624524;
            my_attention_num = 2131625316;
            my_mini_game_divider = 2131625325;
            my_mini_game_recycleview = 2131625324;
            my_mini_game_title = 2131625323;
            my_subscribe_layout = 2131625322;
            pc_btn_layout = 2131624622;
            person_center_btn = 2131625193;
            person_center_root = 2131625311;
            personal_center_id = 2131623982;
            personal_fiction_layout = 2131625303;
            personal_setting = 2131625327;
            personal_title = 2131625312;
            personal_top_message = 2131625319;
            pid = 2131625400;
            pname = 2131625399;
            pop_layout = 2131625072;
            pwarn = 2131625398;
            reply_post_img1 = 2131624528;
            reply_post_img2 = 2131624529;
            reply_post_img3 = 2131624530;
            reply_post_img4 = 2131624531;
            reply_post_imgs = 2131624527;
            rl_empty = 2131625305;
            rl_my_attention = 2131625315;
            theme_detail = 2131625606;
            theme_fork_count = 2131625605;
            theme_name = 2131625604;
            theme_post_count = 2131625607;
            theme_setting = 2131625329;
            themeicon = 2131625603;
            themelist = 2131624288;
            title=2131624001;
        }
    }

	/**
	 * Every value is a decimal literal between 2130837504 (0x7f020000) and 2130838606
	 * (0x7f02044e).
	 */
	public static final class Drawable2 {
		/**
		 * This is the lowest Drawable2 value, exactly 0x7f020000.
		 */
		public static final int access_auto_install = 2130837504;
		public static final int account_setting_photo_upload_cancel = 2130837505;
		public static final int account_setting_photo_upload_cancel_pressed = 2130837506;
		public static final int account_setting_photo_upload_cancel_selector = 2130837507;
		public static final int animation_feiji = 2130837508;
		public static final int animation_huojian = 2130837509;
		public static final int apk_vername = 2130837510;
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
		public static final int common_yellow_border_round_progress_bg = 2130837758;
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
        public static final int entertainment_more_arrow_gray = 2130837836;
        public static final int entertainment_more_arrow_gray_normal = 2130837837;
        public static final int entertainment_more_arrow_gray_press = 2130837838;
        public static final int exchange_mall_goto_gift = 2130837841;
        public static final int exchange_mall_goto_gift_normal = 2130837842;
        public static final int exchange_mall_goto_gift_pressed = 2130837843;
        public static final int expand_more_down = 2130837844;
        public static final int expand_more_up = 2130837845;
        public static final int faver_finish_btn_white = 2130837948;
        public static final int favor_btn_white = 2130837949;
        public static final int favorite_item_selector = 2130837950;
        public static final int feed_blue_download_icon = 2130837952;
        /**
         * 2130838605 is the second-highest value in this class. It is far above its neighbors by
         * name, feed_blue_download_icon (2130837952) and feed_close (2130837953).
         */
        public static final int feed_card_img_bg = 2130838605;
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
         * This is the highest Drawable2 value, 2130838606, one above feed_card_img_bg.
         */
        public static final int home_super_brand_color = 2130838606;
        public static final int hotkey_foreground_gradient = 2130838069;
        public static final int ic_notify = 2130838071;
        public static final int icon_adv_black = 2130838072;
        public static final int icon_adv_white = 2130838073;
        /**
         * A blank final given 2130838074 (0x7f02023a) in the static block. icon_comment_gray gets
         * the next number, and icon_adv_white (2130838073) and icon_default_doc (2130838076)
         * bracket the pair.
         */
        public static final int icon_comment_black;
        /**
         * Gets 2130838075, one above icon_comment_black.
         */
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
        public static final int loading_sheep_anim_1 = 2130838201;
        public static final int loading_sheep_anim_2 = 2130838202;
        public static final int loading_sheep_anim_3 = 2130838203;
        /**
         * Gets 2130838207, one below main_page_person_center_black_normal (2130838208).
         */
        public static final int main_page_person_center_black_bg;
        public static final int main_page_person_center_black_normal = 2130838208;
        public static final int main_page_person_center_black_pressed = 2130838209;
        /**
         * Gets 2130838210, one below main_page_person_center_white_normal (2130838211).
         */
        public static final int main_page_person_center_white_bg;
        public static final int main_page_person_center_white_normal = 2130838211;
        public static final int main_page_person_center_white_pressed = 2130838212;
        public static final int main_title_bar_pattern = 2130838213;
        public static final int manage_uninstall_apps_bg = 2130838214;
        /**
         * Gets 2130838215, between manage_uninstall_apps_bg (2130838214) and
         * mini_program_item_icon (2130838217).
         */
        public static final int message_center_reply_post_icon;
        public static final int mini_program_item_icon = 2130838217;
        public static final int msg_center_empty_img_black = 2130838218;
        public static final int msg_center_empty_img_white = 2130838219;
        /**
         * msg_center_feed_icon and msg_center_post_icon get 2130838220 and 2130838221, just before
         * msg_content_bg_selector (2130838222).
         */
        public static final int msg_center_feed_icon;
        public static final int msg_center_post_icon;
        public static final int msg_content_bg_selector = 2130838222;
        /**
         * Gets 2130838223, one above msg_content_bg_selector.
         */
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
        /**
         * Gets 2130838305, between personal_center_item_bg_color (2130838304) and
         * personal_go_open_stroke (2130838306).
         */
        public static final int personal_center_msg_bg;
        public static final int personal_go_open_stroke = 2130838306;
        public static final int personal_setting_checkbox_black = 2130838307;
        public static final int personal_setting_checkbox_white = 2130838308;
        /**
         * personal_tab_setting_off and personal_tab_setting_on get 2130838309 and 2130838310,
         * after personal_setting_checkbox_white (2130838308).
         */
        public static final int personal_tab_setting_off;
        public static final int personal_tab_setting_on;
        /**
         * Gets 2130838319, one below phone_edittext_bg (2130838320).
         */
        public static final int personcenter_more;
        public static final int phone_edittext_bg = 2130838320;
        public static final int phone_subscribe_dialog_bg = 2130838321;
        public static final int plugin_book_downloading_1 = 2130838322;
        public static final int plugin_book_downloading_2 = 2130838323;
        public static final int plugin_book_downloading_3 = 2130838324;
        public static final int plugin_book_downloading_4 = 2130838325;
        public static final int plugin_book_downloading_5 = 2130838326;
        public static final int plugin_book_downloading_6 = 2130838327;
        public static final int plugin_book_downloading_7 = 2130838328;

        /**
         * Declared out of name order, after the plugin_book_ run. The static block gives it
         * 2130838485, between shape_left_circle_bg (2130838484) and shape_rank_type_bot_normal_bg
         * (2130838486).
         */
        public static final int shape_portrait_bg_circle;
        /**
         * Gets 2130838572, between usage_guide_tips (2130838571) and user_guide_change_tab
         * (2130838573).
         */
        public static final int user_default_portrait;

        /**
         * Gets 2130838538, one below supported (2130838539).
         */
        public static final int support_btn;
        /**
         * Initialized here with 2130838601, one above white_setting_off (2130838600), which is
         * declared much further down. The two are far apart in the listing but adjacent in number.
         */
        public static final int white_setting_on = 2130838601;

        /**
         * Gets 2130838543, one below tempicon_circle (2130838544).
         */
        public static final int tempicon;


        /**
         * Name order resumes at 2130838329, right after plugin_book_downloading_7 (2130838328).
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
         * The thirteen recyclerview_divider_ fields are listed out of numeric order. Together they
         * take every number from 2130838369 to 2130838381 exactly once.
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


        public static final int sapi_icon_connection_failed = 2130838399;
        public static final int sapi_icon_network_unavailable = 2130838400;

        /**
         * The sapi_btn_ fields hold 2130838395 to 2130838398. They are listed after the sapi_icon_
         * pair (2130838399, 2130838400) but numbered before it.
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

        public static final int white_setting_off = 2130838600;

        public static final int white_theme_occupied_circle_bg = 2130838602;
        public static final int yellow_round_bg = 2130838603;
        public static final int yellow_round_solid_bg = 2130838604;

        static {
            // Assigns the 16 blank finals of Drawable2, not in declaration order. The order does
            // not matter, because nothing in the class reads these fields. The block runs once,
            // when another class first reads one of them.
            shape_portrait_bg_circle = 2130838485;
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
            tempicon = 2130838543;
        }
	}

    /**
     * All values are decimal, between 2131296256 (0x7f090000) and 2131296737 (0x7f0901e1). There
     * is no static block, so every field is a compile-time constant copied into the code that uses
     * it. Changing a number here only reaches those callers once they are recompiled.
     */
    public static final class Dimen {
        /**
         * The first four entries, together with sapi_sdk_activity_horizontal_margin, come before
         * the name-sorted list that starts at abc_text_size_body_1_material.
         */
        public static final int design_navigation_padding_top_default = 2131296292;
        public static final int detail_bottom_ctrl_btn_txt_width = 2131296293;
        public static final int manager_image_info_height = 2131296294;
        /**
         * Holds 2131296291, while sapi_sdk_activity_vertical_margin just below holds 2131296647.
         * The pair is not adjacent in number.
         */
        public static final int sapi_sdk_activity_horizontal_margin = 2131296291;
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
         * The name-sorted list starts here, at 2131296300.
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
         * 2131296265 belongs to a low run, 2131296256 to 2131296284, whose members are scattered
         * through the name-sorted list, for example label_h and pass_liveness_face_round_height.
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
         * label_h through label_w take 2131296266 to 2131296271, all within the low run.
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
         * This is the lowest Dimen value, 2131296256, exactly 0x7f090000.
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
        public static final int today_app_name_width = 2131296282;
        public static final int today_bg_height = 2131296692;
        public static final int today_card_bg_height = 2131296693;
        public static final int today_header_height = 2131296696;
        public static final int today_path_height = 2131296697;
        public static final int today_picture_margin = 2131296698;
        public static final int today_title_height = 2131296699;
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
         * This is the highest Dimen value, 2131296737.
         */
        public static final int widgetpadding = 2131296737;
    }

    /**
     * Values lie between 2131558400 (0x7f0d0000) and 2131558759. Most follow name order up to
     * yellow_color3 (2131558735), and a second group numbered from 2131558736 upward is scattered
     * through the list.
     */
    public static final class ColorIds{
        /**
         * This is the lowest ColorIds value, exactly 0x7f0d0000.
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
         * 2131558736 is one above yellow_color3, the last name in the list. So this field belongs
         * to the second group, not to the numbers of its name neighbors.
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
         * take 2131558737 to 2131558739 from the second group.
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
         * A blank final given 2131558616 in the static block, between
         * notification_button_text_color (2131558615) and notification_push_generaljump_btn_bg
         * (2131558617).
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
         * A blank final given 2131558624, between notification_tip_memory_color (2131558623) and
         * notification_title_color_gray (2131558625).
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
        /**
         * Holds 2131558758, from the second group. uninstall_color_tab_indicator_item below holds
         * the highest value here, 2131558759.
         */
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
        /**
         * Holds 2131558735, the end of the name-ordered run.
         */
        public static final int yellow_color3 = 2131558735;

        static {
            // Assigns the two blank finals of ColorIds, each once. Reading either from another
            // class initializes ColorIds and runs this block once.
            notification_msg_color = 2131558616;
            notification_title_color = 2131558624;
        }
    }
    /**
     * All fields are compile-time constants between 2130771968 (0x7f010000) and 2130772444, with
     * no static block. The leading entries are not in name order.
     */
    public static final class AttrIds{
        /**
         * arrowWidth, angle, arrowHeight, arrowPosition, bubbleColor, arrowCenter and
         * arrowLocation hold 2130772184 to 2130772190. arrowCenter (2130772189) is declared later,
         * after barWidth.
         */
        public static final int arrowWidth = 2130772184;
        public static final int angle = 2130772185;
        public static final int arrowHeight = 2130772186;
        public static final int arrowPosition = 2130772187;
        public static final int bubbleColor = 2130772188;
        public static final int arrowLocation = 2130772190;
        /**
         * azTextSize through barWidth take 2130771979 to 2130771982, far below the arrow entries
         * above them.
         */
        public static final int azTextSize = 2130771979;
        public static final int backgroundColor = 2130771980;
        public static final int barPadding = 2130771981;
        public static final int barWidth = 2130771982;
        public static final int arrowCenter = 2130772189;
        /**
         * The name-sorted list starts here, at alpha (2130772243).
         */
        public static final int alpha = 2130772243;
        public static final int anim_scale_factor = 2130772286;
        public static final int background = 2130772157;
        public static final int backgroundSplit = 2130772159;
        public static final int backgroundStacked = 2130772158;
        public static final int backgroundTint = 2130772443;
        /**
         * Holds 2130772444, the highest value in AttrIds.
         */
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
        public static final int cardUseCompatPadding = 2130772195;
        public static final int chainUseRtl = 2130771985;
        public static final int charSpace = 2130772318;
        public static final int circle_end_color = 2130772283;
        public static final int circle_start_color = 2130772282;
        public static final int civ_border_color = 2130772203;
        public static final int civ_border_overlay = 2130772204;
        public static final int civ_border_width = 2130772202;
        public static final int civ_fill_color = 2130772205;
        public static final int civ_radius = 2130772201;
        public static final int collapseContentDescription = 2130772437;
        public static final int collapseIcon = 2130772436;
        public static final int collapsedTitleGravity = 2130772238;
        public static final int collapsedTitleTextAppearance = 2130772232;
        public static final int colorPrimary = 2130771986;
        public static final int columnNumbers = 2130771973;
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
        public static final int contentPaddingBottom = 2130772200;
        public static final int contentPaddingLeft = 2130772197;
        public static final int contentPaddingRight = 2130772198;
        public static final int contentPaddingTop = 2130772199;
        public static final int contentScrim = 2130772233;
        public static final int corner_radius = 2130772333;
        public static final int corner_radius_bottom_left = 2130772336;
        public static final int corner_radius_bottom_right = 2130772337;
        public static final int corner_radius_top_left = 2130772334;
        public static final int corner_radius_top_right = 2130772335;
        public static final int counterEnabled = 2130772416;
        public static final int counterMaxLength = 2130772417;
        public static final int counterOverflowTextAppearance = 2130772419;
        public static final int counterTextAppearance = 2130772418;
        public static final int cpv_innerBackgroundColor = 2130772219;
        /**
         * This is the lowest AttrIds value, exactly 0x7f010000. The next two entries hold
         * 2130771970 and 2130771971, so no field here holds 2130771969.
         */
        public static final int custom_attr_app_bg = 2130771968;
        public static final int custom_attr_card_action_text_color = 2130771970;
        public static final int custom_attr_card_title_text_color = 2130771971;
    }
}
