package com.baidu.appsearch.libui;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResource {
    public static final class dimen {
        public static final int libui_tab_padding_horizontal = 0x7f09012e;
    }
    public static final class styleable {
        public static final int[] TabPageIndicator = { 0x7f010026, 0x7f010027 };
        /**
         * Indexes into TabPageIndicator for TypedArray reads; they must follow the array's order.
         */
        public static final int TabPageIndicator_cursorColor = 0;
        public static final int TabPageIndicator_cursorIsWide = 1;
    }
}
