package com.baidu.appsearch.res;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResources {
    /**
     * Each value must equal the id pinned for that name in values/public.xml; a change there needs
     * the same change here.
     */
    public static final class dimen {
        public static final int use_guide_scroll_threshold = 0x7f0901cd;
    }
    public static final class id {
        public static final int float_guide = 0x7f0e030c;
    }
    public static final class layout {
        public static final int float_guide_dblclick_scroll_top = 0x7f04009b;
        public static final int float_guide_download_manage = 0x7f04009c;
        public static final int float_guide_download_manage_nomenu = 0x7f04009d;
        public static final int float_guide_scroll_tab = 0x7f04009e;
        public static final int float_guide_scroll_top = 0x7f04009f;
    }
    public static final class string {
        public static final int cancel_confirm = 0x7f08008b;
        public static final int dialog_title = 0x7f08010d;
        public static final int download_plugapp_warn = 0x7f080124;
        public static final int install_no_file_found_clear_db = 0x7f080215;
        public static final int plugin_install_fail = 0x7f08031d;
        public static final int resume = 0x7f080373;
    }
}
