package com.baidu.appsearch.ac;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class CheckBoxResources {
    /**
     * Every value must equal its entry pinned in values/public.xml, or a lookup hits a different
     * resource.
     */
    public static final class drawable {
        public static final int clean_checkbox_group_btn = 0x7f020084;
    }
    public static final class id {
        public static final int check_box = 0x7f0e02a1;
        public static final int checkbox_txt = 0x7f0e02a2;
    }
    public static final class layout {
        public static final int dialog_checkbox_view = 0x7f04007f;
    }
}
