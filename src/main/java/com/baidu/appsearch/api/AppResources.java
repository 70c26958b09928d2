package com.baidu.appsearch.api;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResources {
    /**
     * Each id below must equal its entry in values/public.xml. The nested class names mirror the
     * resource kinds.
     */
    public static final class attr {
        public static final int custom_attr_occupied_color = 0x7f010021;
    }
    public static final class dimen {
        public static final int pluginapp_float_tip_top = 0x7f09017a;
    }
    public static final class drawable {
        public static final int animation_feiji = 0x7f020004;
        public static final int animation_huojian = 0x7f020005;
        public static final int note_notify_back = 0x7f0202ed;
        public static final int note_notify_memory = 0x7f0202ee;
    }
    public static final class id {
        public static final int btn_back = 0x7f0e0494;
        public static final int button_blue = 0x7f0e052f;
        public static final int desc = 0x7f0e041e;
        public static final int icon = 0x7f0e009d;
        public static final int sapi_webview = 0x7f0e0492;
        public static final int title = 0x7f0e0041;
        public static final int txt_title = 0x7f0e0495;
    }
    public static final class layout {
        public static final int layout_sapi_webview_with_title_bar = 0x7f0400fc;
        public static final int pluginapp_floattip_layout = 0x7f040142;
        public static final int signmd5_conflict_install_view = 0x7f04018c;
    }
    /**
     * A raw id is read as a stream, e.g. through Resources.openRawResource, and its file lives
     * under res/raw.
     */
    public static final class raw {
        public static final int plugin_classpath = 0x7f07000f;
    }
    /**
     * String ids are listed by name, not by value; their order here carries no meaning.
     */
    public static final class string {
        public static final int account_bind_phone = 0x7f080003;
        public static final int account_phone_number = 0x7f080006;
        public static final int animation_feiji_toast_msg = 0x7f08000c;
        public static final int animation_huojian_toast_msg = 0x7f08000d;
        public static final int app_old_name = 0x7f080019;
        public static final int cancel_confirm = 0x7f08008b;
        public static final int install_update_signmd5_conflict_install_dialog_title = 0x7f08021b;
        public static final int libui_app_name = 0x7f080000;
        public static final int libui_app_name_for_launcher = 0x7f08022a;
        public static final int myapp_list_dialog_uninstall = 0x7f080287;
        public static final int sapi_common_invalid_params = 0x7f080380;
        public static final int share_fail = 0x7f0803fd;
        public static final int share_fail_for_no_permission = 0x7f0803fe;
        public static final int share_succ = 0x7f0803ff;
    }
}
