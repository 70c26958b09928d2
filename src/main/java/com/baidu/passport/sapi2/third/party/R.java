package com.baidu.passport.sapi2.third.party;

/**
 * R清单
 */
public final class R {

    public static final class drawable {
        public static final int sapi_sdk_bottom_back = 0x7f020381;
        public static final int sapi_sdk_btn_back = 0x7f020382;
        public static final int sapi_sdk_btn_disabled = 0x7f020383;
        public static final int sapi_sdk_btn_normal = 0x7f020384;
        public static final int sapi_sdk_btn_pressed = 0x7f020385;
        public static final int sapi_sdk_btn_selector = 0x7f020386;
        public static final int sapi_sdk_btn_sms_login_countdown = 0x7f020387;
        public static final int sapi_sdk_default_portrait = 0x7f020388;
        public static final int sapi_sdk_dialog_background_opaque = 0x7f020389;
        public static final int sapi_sdk_dialog_btn_selector = 0x7f02038a;
        public static final int sapi_sdk_dialog_loading = 0x7f02038b;
        public static final int sapi_sdk_dialog_loading_img = 0x7f02038c;
        public static final int sapi_sdk_icon_connection_failed = 0x7f02038d;
        public static final int sapi_sdk_icon_network_unavailable = 0x7f02038e;
        public static final int sapi_sdk_loading_dialog_bg = 0x7f02038f;
        public static final int sapi_sdk_negative_btn_normal = 0x7f020390;
        public static final int sapi_sdk_negative_btn_pressed = 0x7f020391;
        public static final int sapi_sdk_negative_btn_selector = 0x7f020392;
        public static final int sapi_sdk_positive_btn_normal = 0x7f020393;
        public static final int sapi_sdk_positive_btn_pressed = 0x7f020394;
        public static final int sapi_sdk_positive_btn_selector = 0x7f020395;
        public static final int sapi_sdk_share_account_ok_btn = 0x7f020396;
        public static final int sapi_sdk_share_exchange = 0x7f020397;
        public static final int sapi_sdk_sms_login_color_cursor = 0x7f020398;
        public static final int sapi_sdk_title_close = 0x7f020399;
    }

    public static final class anim {
        public static final int sapi_sdk_hold = 0x7f050031;
        public static final int sapi_sdk_push_bottom_in = 0x7f050032;
        public static final int sapi_sdk_push_bottom_out = 0x7f050033;
    }

    public static final class layout {
        public static final int layout_sapi_bottom_back_bar = 0x7f0400ee;
        public static final int layout_sapi_sdk_dialog_alert = 0x7f0400f2;
        public static final int layout_sapi_sdk_loading_dialog = 0x7f0400f3;
        public static final int layout_sapi_sdk_loading_timeout = 0x7f0400f4;
        public static final int layout_sapi_sdk_network_unavailable = 0x7f0400f5;
        public static final int layout_sapi_sdk_night_mode_mask = 0x7f0400f6;
        public static final int layout_sapi_sdk_share_activity = 0x7f0400f7;
        public static final int layout_sapi_sdk_sms_login_view = 0x7f0400f8;
        public static final int layout_sapi_sdk_title_bar = 0x7f0400f9;
        public static final int layout_sapi_sdk_webview_with_title_bar;

        static {
            layout_sapi_sdk_webview_with_title_bar = 0x7f0400fa;
        }
    }

    public static final class string {
        public static final int sapi_sdk_account_center_cancel = 0x7f080386;
        public static final int sapi_sdk_account_center_day = 0x7f080387;
        public static final int sapi_sdk_account_center_month = 0x7f080388;
        public static final int sapi_sdk_account_center_ok = 0x7f080389;
        public static final int sapi_sdk_account_center_please_download_message_app = 0x7f08038a;
        public static final int sapi_sdk_account_center_please_relogin = 0x7f08038b;
        public static final int sapi_sdk_account_center_set_time_cancle = 0x7f08038c;
        public static final int sapi_sdk_account_center_set_time_ok = 0x7f08038d;
        public static final int sapi_sdk_account_center_voice_close = 0x7f08038e;
        public static final int sapi_sdk_account_center_voice_freeze = 0x7f08038f;
        public static final int sapi_sdk_account_center_voice_pending = 0x7f080390;
        public static final int sapi_sdk_account_center_voice_reg_after_face_verify = 0x7f080391;
        public static final int sapi_sdk_account_center_webview_title_common_problem = 0x7f080392;
        public static final int sapi_sdk_account_center_webview_title_online_service = 0x7f080393;
        public static final int sapi_sdk_account_center_year = 0x7f080394;
        public static final int sapi_sdk_alert_dialog_change_environment = 0x7f080395;
        public static final int sapi_sdk_alert_dialog_default_msg_text = 0x7f080396;
        public static final int sapi_sdk_cancel = 0x7f080397;
        public static final int sapi_sdk_change_pwd_success = 0x7f080398;
        public static final int sapi_sdk_common_back_btn_text = 0x7f080399;
        public static final int sapi_sdk_common_invalid_params = 0x7f08039a;
        public static final int sapi_sdk_common_loading_timeout = 0x7f08039b;
        public static final int sapi_sdk_common_network_unavailable = 0x7f08039c;
        public static final int sapi_sdk_common_retry_btn_text = 0x7f08039d;
        public static final int sapi_sdk_common_setting_btn_text = 0x7f08039e;
        public static final int sapi_sdk_face_login_switch_disable = 0x7f08039f;
        public static final int sapi_sdk_face_login_switch_enable = 0x7f0803a0;
        public static final int sapi_sdk_login_dialog_delete_account_btn_cancel = 0x7f0803a1;
        public static final int sapi_sdk_login_dialog_delete_account_btn_ok = 0x7f0803a2;
        public static final int sapi_sdk_login_dialog_delete_account_message = 0x7f0803a3;
        public static final int sapi_sdk_ok = 0x7f0803a4;
        public static final int sapi_sdk_pmn_cancel = 0x7f0803a5;
        public static final int sapi_sdk_pmn_msg_set_portrait = 0x7f0803a6;
        public static final int sapi_sdk_pmn_ok = 0x7f0803a7;
        public static final int sapi_sdk_pmn_title_set_portrait = 0x7f0803a8;
        public static final int sapi_sdk_share_account_prompt = 0x7f0803a9;
        public static final int sapi_sdk_sms_get_check_code = 0x7f0803aa;
        public static final int sapi_sdk_sms_hint_input_check_code = 0x7f0803ab;
        public static final int sapi_sdk_sms_hint_input_phone = 0x7f0803ac;
        public static final int sapi_sdk_sms_in_the_login = 0x7f0803ad;
        public static final int sapi_sdk_sms_prompt_phone_number_error = 0x7f0803ae;
        public static final int sapi_sdk_sms_re_get_check_code = 0x7f0803af;
        public static final int sapi_sdk_sms_second = 0x7f0803b0;
        public static final int sapi_sdk_title_account_center = 0x7f0803b1;
        public static final int sapi_sdk_title_fast_reg = 0x7f0803b2;
        public static final int sapi_sdk_title_filluprofile = 0x7f0803b3;
        public static final int sapi_sdk_title_forget_pwd = 0x7f0803b4;
        public static final int sapi_sdk_title_login = 0x7f0803b5;
        public static final int sapi_sdk_title_login_ck;
        public static final int sapi_sdk_title_login_hw;
        public static final int sapi_sdk_title_login_mz;
        public static final int sapi_sdk_title_login_qq;
        public static final int sapi_sdk_title_login_sina;
        public static final int sapi_sdk_title_login_txweibo;
        public static final int sapi_sdk_title_login_wanda = 0x7f0803bc;
        public static final int sapi_sdk_title_login_wx;
        public static final int sapi_sdk_title_login_xiaomi;
        public static final int sapi_sdk_title_modify_pwd = 0x7f0803bf;
        public static final int sapi_sdk_title_operation_record = 0x7f0803c0;
        public static final int sapi_sdk_title_qr_login = 0x7f0803c1;
        public static final int sapi_sdk_title_real_name = 0x7f0803c2;
        public static final int sapi_sdk_title_register = 0x7f0803c3;
        public static final int sapi_sdk_title_sms_login = 0x7f0803c4;
        public static final int sapi_sdk_user_profile_sdcard_unavailable = 0x7f0803c5;

        static {
            sapi_sdk_title_login_ck = 0x7f0803b6;
            sapi_sdk_title_login_hw = 0x7f0803b7;
            sapi_sdk_title_login_mz = 0x7f0803b8;
            sapi_sdk_title_login_qq = 0x7f0803b9;
            sapi_sdk_title_login_sina = 0x7f0803ba;
            sapi_sdk_title_login_txweibo = 0x7f0803bb;
            sapi_sdk_title_login_wx = 0x7f0803bd;
            sapi_sdk_title_login_xiaomi = 0x7f0803be;
        }
    }

    public static final class style {
        public static final int PassSDKProgress = 0x7f0b0032;
        public static final int PassportSdkTheme = 0x7f0b0033;
        public static final int SDKBaseTheme = 0x7f0b0034;
        public static final int SDKTheme = 0x7f0b0035;
        public static final int SapiSdkBeautyDialog = 0x7f0b0036;
        public static final int sapi_sdk_anim_bottom = 0x7f0b0072;
        public static final int sapi_sdk_bottom_in_dialog = 0x7f0b0073;
        public static final int sapi_sdk_empty_dialog = 0x7f0b0074;
        public static final int sapi_sdk_loading_dialog = 0x7f0b0075;
    }

    public static final class xml {
        public static final int pass_sdk_file_provider = 0x7f060003;
    }

    public static final class styleable {
        public static final int sapi_sdk_circle_image_view_sapi_sdk_border_color = 0x00000001;
        public static final int sapi_sdk_circle_image_view_sapi_sdk_border_width = 0x00000000;
        public static final int sapi_sdk_sms_login_view_sapi_sdk_show_keyboard = 0x00000000;
        public static final int[] sapi_sdk_circle_image_view = {
                0x7f0101e9,
                0x7f0101ea
        };
        public static final int[] sapi_sdk_sms_login_view = {
                0x7f0101eb
        };
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09002f;
        public static final int activity_vertical_margin = 0x7f090030;
        public static final int sapi_sdk_activity_horizontal_margin = 0x7f090023;
        public static final int sapi_sdk_activity_vertical_margin = 0x7f090187;
        public static final int sapi_sdk_half_padding = 0x7f090188;
        public static final int sapi_sdk_sms_check_code_height = 0x7f090189;
        public static final int sapi_sdk_standard_margin = 0x7f09018a;
        public static final int sapi_sdk_standard_padding = 0x7f09018b;
        public static final int sapi_sdk_text_size = 0x7f09018c;
        public static final int sapi_sdk_title_bottom_back_height = 0x7f09018d;
        public static final int sapi_sdk_title_division_line_height = 0x7f09018e;
        public static final int sapi_sdk_title_left_btn_text_size = 0x7f09018f;
        public static final int sapi_sdk_title_padding_left = 0x7f090190;
        public static final int sapi_sdk_title_padding_right = 0x7f090191;
        public static final int sapi_sdk_title_right_btn_text_size = 0x7f090192;
        public static final int sapi_sdk_title_text_size = 0x7f090193;
    }

    public static final class color {
        public static final int sapi_sdk_background_color = 0x7f0d0112;
        public static final int sapi_sdk_btn_text_color = 0x7f0d0113;
        public static final int sapi_sdk_dialog_btn_press_color = 0x7f0d0114;
        public static final int sapi_sdk_dialog_cancel_btn_color = 0x7f0d0115;
        public static final int sapi_sdk_dialog_msg_text_color = 0x7f0d0116;
        public static final int sapi_sdk_dialog_ok_btn_color = 0x7f0d0117;
        public static final int sapi_sdk_edit_hint_color = 0x7f0d0118;
        public static final int sapi_sdk_edit_neting_color = 0x7f0d0119;
        public static final int sapi_sdk_edit_text_color = 0x7f0d011a;
        public static final int sapi_sdk_gray_status_bar = 0x7f0d011b;
        public static final int sapi_sdk_night_mode_color = 0x7f0d011c;
        public static final int sapi_sdk_separate_line_color = 0x7f0d011d;
        public static final int sapi_sdk_separate_line_color_night_mode = 0x7f0d011e;
        public static final int sapi_sdk_sms_bg_night_mode = 0x7f0d011f;
        public static final int sapi_sdk_sms_edit_check_code_hint_text_color = 0x7f0d0120;
        public static final int sapi_sdk_sms_edit_check_code_hint_text_color_night_mode = 0x7f0d0121;
        public static final int sapi_sdk_sms_edit_check_code_text_color = 0x7f0d0122;
        public static final int sapi_sdk_sms_edit_check_code_text_color_night_mode = 0x7f0d0123;
        public static final int sapi_sdk_sms_edit_hint_color = 0x7f0d0124;
        public static final int sapi_sdk_sms_edit_hint_color_night_mode = 0x7f0d0125;
        public static final int sapi_sdk_sms_edit_phone_text_color = 0x7f0d0126;
        public static final int sapi_sdk_sms_edit_phone_text_color_night_mode = 0x7f0d0127;
        public static final int sapi_sdk_sms_get_code_disable_color = 0x7f0d0128;
        public static final int sapi_sdk_sms_get_code_disable_color_night_mode = 0x7f0d0129;
        public static final int sapi_sdk_sms_get_code_text_color = 0x7f0d012a;
        public static final int sapi_sdk_sms_get_code_text_color_night_mode = 0x7f0d012b;
        public static final int sapi_sdk_sms_prompt_phone_number_error_color = 0x7f0d012c;
        public static final int sapi_sdk_sms_prompt_phone_number_error_color_night_mode = 0x7f0d012d;
        public static final int sapi_sdk_tip_text_color = 0x7f0d012e;
        public static final int sapi_sdk_title_division_line_color = 0x7f0d012f;
    }

    public static final class id {
        public static final int btn_network_settings = 0x7f0e0474;
        public static final int btn_retry = 0x7f0e0473;
        public static final int check_code = 0x7f0e0489;
        public static final int code_container = 0x7f0e0487;
        public static final int dialog_loading_view = 0x7f0e0475;
        public static final int get_code = 0x7f0e048a;
        public static final int loading_container = 0x7f0e0485;
        public static final int msg_text = 0x7f0e044e;
        public static final int negative_btn = 0x7f0e0454;
        public static final int neutral_btn = 0x7f0e0456;
        public static final int phone = 0x7f0e0484;
        public static final int positive_btn = 0x7f0e0455;
        public static final int progressBar1 = 0x7f0e0476;
        public static final int progress_bar = 0x7f0e0486;
        public static final int prompt = 0x7f0e048b;
        public static final int root_view = 0x7f0e00c6;
        public static final int sapi_bottom_back = 0x7f0e046f;
        public static final int sapi_layout_bottom_back = 0x7f0e046e;
        public static final int sapi_sdk_title_bar = 0x7f0e0478;
        public static final int sapi_share_account_displayname = 0x7f0e0481;
        public static final int sapi_share_account_iv = 0x7f0e047a;
        public static final int sapi_share_account_ok_btn = 0x7f0e0482;
        public static final int sapi_share_account_portrait = 0x7f0e0480;
        public static final int sapi_share_account_prompt = 0x7f0e047f;
        public static final int sapi_share_accout_from_icon = 0x7f0e047c;
        public static final int sapi_share_accout_from_name = 0x7f0e047b;
        public static final int sapi_share_accout_to_icon = 0x7f0e047d;
        public static final int sapi_share_accout_to_name = 0x7f0e047e;
        public static final int sapi_share_content = 0x7f0e0479;
        public static final int sapi_title_bg_layout = 0x7f0e048c;
        public static final int sapi_title_layout = 0x7f0e045b;
        public static final int sapi_webview = 0x7f0e0492;
        public static final int sc_fingerprint_dialog_confirm_btn_splitter = 0x7f0e045a;
        public static final int separate_line = 0x7f0e0488;
        public static final int stub_bottom_back = 0x7f0e0483;
        public static final int tipTextView = 0x7f0e0477;
        public static final int title = 0x7f0e0041;
        public static final int title_btn_left_iv = 0x7f0e048e;
        public static final int title_btn_left_tv = 0x7f0e048f;
        public static final int title_btn_right = 0x7f0e0490;
        public static final int title_left_btn_layout = 0x7f0e048d;
        public static final int title_right_close = 0x7f0e0491;
        public static final int title_text = 0x7f0e0459;
        public static final int view_switcher = 0x7f0e0453;
    }

    public static final class attr {
        public static final int sapi_sdk_border_color = 0x7f0101ea;
        public static final int sapi_sdk_border_width = 0x7f0101e9;
        public static final int sapi_sdk_show_keyboard = 0x7f0101eb;
    }
}
