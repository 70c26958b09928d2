package com.baidu.appsearch.libui;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResources {
    public static final class Styleables {
        public static final int[] libui_ColorfulProgressBar = { 0x7f010035 };
        /**
         * Index of the corner attribute in libui_ColorfulProgressBar, for TypedArray reads.
         */
        public static final int libui_ColorfulProgressBar_libui_cpb_corner = 0;
    }
}
