package com.baidu.passport.sapi2;

public final class R {
	public static final class anim {
		public static final int sapi_sdk_hold = 2131034161;
		public static final int sapi_sdk_push_bottom_in = 2131034162;
		public static final int sapi_sdk_push_bottom_out = 2131034163;
	}
	public static final class attr {
		public static final int sapi_sdk_border_color = 2130772458;
		public static final int sapi_sdk_border_width = 2130772457;
		public static final int sapi_sdk_show_keyboard = 2130772459;
	}
	public static final class color {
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
	}
	public static final class dimen {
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
	}
	public static final class drawable {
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
	}
	public static final class id {
		public static final int btn_network_settings = 2131625076;
		public static final int btn_retry = 2131625075;
		public static final int check_code = 2131625097;
		public static final int code_container = 2131625095;
		public static final int dialog_loading_view = 2131625077;
		public static final int get_code = 2131625098;
		public static final int loading_container = 2131625093;
		public static final int msg_text = 2131625038;
		public static final int negative_btn = 2131625044;
		public static final int neutral_btn = 2131625046;
		public static final int phone = 2131625092;
		public static final int positive_btn = 2131625045;
		public static final int progressBar1 = 2131625078;
		public static final int progress_bar = 2131625094;
		public static final int prompt = 2131625099;
		public static final int root_view = 2131624134;
		public static final int sapi_bottom_back = 2131625071;
		public static final int sapi_layout_bottom_back = 2131625070;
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
		public static final int sapi_sdk_title_bar = 2131625080;
		public static final int sapi_title_bg_layout = 2131625100;
		public static final int sapi_title_layout = 2131625051;
		public static final int sapi_webview = 2131625106;
		public static final int sc_fingerprint_dialog_confirm_btn_splitter = 2131625050;
		public static final int separate_line = 2131625096;
		public static final int stub_bottom_back = 2131625091;
		public static final int tipTextView = 2131625079;
		public static final int title = 2131624001;
		public static final int title_btn_left_iv = 2131625102;
		public static final int title_btn_left_tv = 2131625103;
		public static final int title_btn_right = 2131625104;
		public static final int title_left_btn_layout = 2131625101;
		public static final int title_right_close = 2131625105;
		public static final int title_text = 2131625049;
		public static final int view_switcher = 2131625043;
	}
	public static final class layout {
		public static final int layout_sapi_bottom_back_bar = 2130968814;
		public static final int layout_sapi_sdk_dialog_alert = 2130968818;
		public static final int layout_sapi_sdk_loading_dialog = 2130968819;
		public static final int layout_sapi_sdk_loading_timeout = 2130968820;
		public static final int layout_sapi_sdk_network_unavailable = 2130968821;
		public static final int layout_sapi_sdk_night_mode_mask = 2130968822;
		public static final int layout_sapi_sdk_share_activity = 2130968823;
		public static final int layout_sapi_sdk_sms_login_view = 2130968824;
		public static final int layout_sapi_sdk_title_bar = 2130968825;
		public static final int layout_sapi_sdk_webview_with_title_bar = 2130968826;
	}
	public static final class string {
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
		public static final int sapi_sdk_title_modify_pwd = 2131231679;
		public static final int sapi_sdk_title_operation_record = 2131231680;
		public static final int sapi_sdk_title_qr_login = 2131231681;
		public static final int sapi_sdk_title_real_name = 2131231682;
		public static final int sapi_sdk_title_register = 2131231683;
		public static final int sapi_sdk_title_sms_login = 2131231684;
		public static final int sapi_sdk_user_profile_sdcard_unavailable = 2131231685;
	}
	public static final class style {
		public static final int PassSDKProgress = 2131427378;
		public static final int PassportSdkTheme = 2131427379;
		public static final int SDKBaseTheme = 2131427380;
		public static final int SDKTheme = 2131427381;
		public static final int SapiSdkBeautyDialog = 2131427382;
		public static final int sapi_sdk_anim_bottom = 2131427442;
		public static final int sapi_sdk_bottom_in_dialog = 2131427443;
		public static final int sapi_sdk_empty_dialog = 2131427444;
		public static final int sapi_sdk_loading_dialog = 2131427445;
	}
	public static final class styleable {
		public static final int[] sapi_sdk_circle_image_view = { 0x7f0101e9, 0x7f0101ea };
		public static final int sapi_sdk_circle_image_view_sapi_sdk_border_color = 1;
		public static final int sapi_sdk_circle_image_view_sapi_sdk_border_width = 0;
		public static final int[] sapi_sdk_sms_login_view = { 0x7f0101eb };
		public static final int sapi_sdk_sms_login_view_sapi_sdk_show_keyboard = 0;
	}
	public static final class xml {
		public static final int pass_sdk_file_provider = 2131099651;
	}
}
