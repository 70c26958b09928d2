package com.baidu.appsearch;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class R2 {
    /**
     * Every value must equal its entry pinned in values/public.xml; a mismatch makes a lookup hit
     * a different resource or none.
     */
    public static final class anim {
        public static final int hold = 0x7f05000e;
        public static final int media_control_loading = 0x7f050001;
        public static final int push_bottom_in_slow = 0x7f05000f;
        public static final int push_bottom_out = 0x7f050008;
    }
    /**
     * drawable2 and layout2 hold ordinary drawable and layout ids. The id value picks the
     * resource, not the nested class name.
     */
    public static final class drawable2 {
        public static final int common_close = 0x7f0200be;
        public static final int common_list_city = 0x7f020161;
        public static final int common_location = 0x7f020162;
    }
    public static final class id {
        public static final int current_city = 0x7f0e0426;
        public static final int loading_city = 0x7f0e0427;
        public static final int refresh_location = 0x7f0e0428;
        public static final int section_indexer_view = 0x7f0e0429;
        public static final int section_list_view = 0x7f0e042a;
        public static final int section_text = 0x7f0e042b;
        public static final int titlebar = 0x7f0e0092;
    }
    public static final class layout2 {
        public static final int city_current = 0x7f040168;
        public static final int city_list_pinner = 0x7f040169;
        public static final int city_sort = 0x7f04016a;
    }
    public static final class string {
        public static final int city_current_city_page = 0x7f08020d;
        public static final int city_fail = 0x7f08020e;
        public static final int city_hot_section_index = 0x7f080008;
        public static final int city_refreshing = 0x7f08021e;
        public static final int city_title = 0x7f080223;
    }
}
