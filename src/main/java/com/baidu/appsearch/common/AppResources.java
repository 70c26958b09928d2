package com.baidu.appsearch.common;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResources {
    /**
     * Each value must equal the id pinned for that name in values/public.xml, or the lookup loads
     * another resource or fails at run time. The fields are compile-time constants that callers
     * copy in at build time, so rebuild every reader after changing one.
     */
    public static final class Dimen {
        public static final int main_clean_top_height = 0x7f09014f;
    }
    public static final class Id {
        public static final int speeddownload_app_name = 0x7f0e0657;
    }
    public static final class Layout {
        public static final int speed_download_toast_view = 0x7f040195;
    }
    /**
     * This nested class hides java.lang.String inside AppResources; code added here must write
     * java.lang.String for text.
     */
    public static final class String {
        public static final int toast_speed_downloading = 0x7f08046d;
    }
    /**
     * Lower-case group names match those of the generated R class, so callers can use the same
     * field paths.
     */
    public static final class anim {
        public static final int exit_hold = 0x7f050004;
        public static final int float_activity_exit_hold = 0x7f050005;
        public static final int out_to_right = 0x7f050006;
        public static final int push_bottom_in = 0x7f050007;
        public static final int push_bottom_out = 0x7f050008;
    }
    public static final class color {
        public static final int half_transparent = 0x7f0d009f;
    }
    public static final class drawable {
        public static final int loading_empty_image = 0x7f0202b7;
        public static final int sliding_back_shadow = 0x7f0203e7;
    }
    /**
     * id and Id are distinct classes; look a name up in the group that declares it.
     */
    public static final class id {
        public static final int checkbox = 0x7f0e0006;
        public static final int content = 0x7f0e01d8;
        public static final int first_line = 0x7f0e02b1;
        public static final int goto_settings = 0x7f0e03c1;
        public static final int root_frameLayout = 0x7f0e06cb;
        public static final int second_line = 0x7f0e02b2;
    }
    public static final class layout {
        public static final int common_item_empty = 0x7f040061;
        public static final int dialog_checkbox = 0x7f04007e;
        public static final int download_toast_twoline_layout = 0x7f040087;
        public static final int gesture_guide_layout = 0x7f0400bb;
        public static final int guide_to_authority = 0x7f0400cd;
        public static final int silent_install_hint = 0x7f04018d;
        public static final int view_dialog = 0x7f0401d0;
    }
    public static final class string {
        public static final int cancel = 0x7f080089;
        public static final int cant_open_setting_page = 0x7f080091;
        public static final int checkupdate = 0x7f08009e;
        public static final int dialog_confirm = 0x7f08010a;
        public static final int dialog_media_not_found = 0x7f08010c;
        public static final int dialog_title = 0x7f08010d;
        public static final int download_kidnap = 0x7f08011b;
        public static final int download_sdcard_busy_dlg_title = 0x7f080126;
        public static final int download_used_data = 0x7f08012a;
        public static final int downloadall_network_not_aviliable = 0x7f08012c;
        public static final int freeflow_msg = 0x7f08018d;
        public static final int guide_authority_content = 0x7f0801fa;
        public static final int jumputil_checkupdate = 0x7f080221;
        public static final int mobilenet_download_toast = 0x7f08026b;
        public static final int myapp_list_dialog_deleteapk_toast = 0x7f080285;
        public static final int myapp_updateall_signmd5_conflict_apps = 0x7f080294;
        public static final int remember_my_choice = 0x7f08035c;
        public static final int request_silent_install_dialog_enable = 0x7f080369;
        public static final int request_silent_install_dialog_later = 0x7f08036a;
        public static final int request_silent_install_dialog_title = 0x7f08036b;
        public static final int request_silent_install_toast_enable_in_settings = 0x7f080370;
        public static final int root_request_privilege_failed = 0x7f08037a;
        public static final int sdCard_permission_toast = 0x7f0803ca;
        public static final int share_default_url = 0x7f0803fc;
        public static final int share_title = 0x7f080400;
        public static final int silent_install_fail_dialog_message_begin = 0x7f080407;
        public static final int silent_install_fail_dialog_message_end = 0x7f080408;
        public static final int silent_install_install_failed = 0x7f08040b;
        public static final int silent_install_title = 0x7f080410;
        public static final int tls_cert_dialog_button_net = 0x7f080462;
        public static final int tls_cert_dialog_button_skip = 0x7f080463;
        public static final int tls_cert_dialog_button_time = 0x7f080464;
        public static final int tls_cert_dialog_msg_net = 0x7f080465;
        public static final int tls_cert_dialog_msg_time = 0x7f080466;
        public static final int tls_cert_dialog_title = 0x7f080467;
        public static final int update_failed_twice_dialog_msg = 0x7f080487;
        public static final int wifi_download_cannt_conitue_toast = 0x7f0804c0;
        public static final int wifi_download_dialog_title = 0x7f0804c1;
        public static final int wifi_download_freeflow_msg = 0x7f0804c2;
        public static final int wifi_download_order_dialog_go = 0x7f0804c3;
        public static final int wifi_download_order_dialog_msg = 0x7f0804c4;
        public static final int wifi_download_order_dialog_order = 0x7f0804c5;
        public static final int wifi_download_order_ok = 0x7f0804c6;
        public static final int wifi_download_order_toast = 0x7f0804c7;
        public static final int wifi_download_order_toast2 = 0x7f0804c8;
    }
    public static final class style {
        public static final int transparent_style_black = 0x7f0b0083;
        public static final int transparent_style_white = 0x7f0b0084;
    }
}
