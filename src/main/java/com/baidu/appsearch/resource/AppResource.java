package com.baidu.appsearch.resource;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResource {
    public static final class Anim {
        public static final int blank_page_loading_view_anim_v9 = 0x7f05000d;
    }
    /**
     * Drawable and Drawables hold the same id under two names.
     */
    public static final class Drawable {
        public static final int tempicon = 0x7f02040f;
    }
    public static final class Drawables {
        public static final int tempicon = 0x7f02040f;
    }
    public static final class Strings {
        public static final int fast_click_tips = 0x7f08014b;
    }
    /**
     * Each AZSideBarView_* value is a position in the AZSideBarView array: 14 entries, positions 0
     * to 13. Reordering the array requires renumbering them.
     */
    public static final class Styleable {
        /**
         * The order must match the attribute order expected where these values are read.
         */
        public static final int[] AZSideBarView = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f010016, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010043, 0x7f010044, 0x7f010046, 0x7f010047, 0x7f010048 };
        public static final int AZSideBarView_backgroundColor = 0;
        public static final int AZSideBarView_barPadding = 1;
        public static final int AZSideBarView_barWidth = 2;
        public static final int AZSideBarView_contentPadding = 3;
        public static final int AZSideBarView_hintCircleColor = 4;
        public static final int AZSideBarView_hintCircleRadius = 5;
        public static final int AZSideBarView_hintShape = 6;
        public static final int AZSideBarView_hintTextColor = 7;
        public static final int AZSideBarView_hintTextSize = 8;
        public static final int AZSideBarView_selectTextColor = 9;
        public static final int AZSideBarView_selectTextSize = 10;
        public static final int AZSideBarView_strokeColor = 11;
        public static final int AZSideBarView_textColor = 12;
        public static final int AZSideBarView_textSize = 13;
    }
    public static final class color {
        public static final int libui_common_progress_first = 0x7f0d00b2;
        public static final int libui_common_progress_second = 0x7f0d00b3;
        public static final int transparent = 0x7f0d0142;
    }
    public static final class dimen {
        public static final int libui_common_rotate_progress_rectangle_width = 0x7f090119;
        public static final int libui_common_rotate_progress_region_width = 0x7f09011a;
        public static final int libui_common_rotate_progress_width = 0x7f09011b;
        public static final int listview_min_empty_loading_height = 0x7f09014a;
    }
    public static final class id {
        public static final int container_footer_loading_and_fail = 0x7f0e04da;
        public static final int footer_last_item = 0x7f0e04de;
        public static final int last_item = 0x7f0e04dd;
        public static final int libui_app_action_image = 0x7f0e0496;
        public static final int libui_app_action_text = 0x7f0e0497;
        public static final int loading_fail_widget = 0x7f0e0322;
        public static final int normal_loading = 0x7f0e04db;
        public static final int normal_retry = 0x7f0e04dc;
    }
    public static final class layout {
        public static final int libui_circle_download_btn = 0x7f0400fd;
        public static final int loadmore_listfooter = 0x7f040112;
    }
    /**
     * As above, each *_ name is a position in its array; KeepScaleRateView has one entry and
     * libui_RotateProgress has three.
     */
    public static final class styleable {
        public static final int[] KeepScaleRateView = { 0x7f01004c };
        public static final int KeepScaleRateView_viewAspectRatio = 0;
        public static final int[] libui_RotateProgress = { 0x7f010036, 0x7f010037, 0x7f010038 };
        public static final int libui_RotateProgress_libui_height = 0;
        public static final int libui_RotateProgress_libui_progress_width = 1;
        public static final int libui_RotateProgress_libui_width = 2;
    }
}
