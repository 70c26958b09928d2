package com.baidu.appsearch.ab;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class AppResource {
    /**
     * Attr and attr, Drawable and drawable, Id and id, Layout and layout, String and string, Style
     * and style are separate nested classes. Each name must hold the id pinned in
     * values/public.xml.
     */
    public static final class Attr {
        public static final int custom_attr_border_button_yellow = 0x7f010001;
        public static final int custom_attr_downloadbutton_pre_text_color = 0x7f01001e;
    }
    public static final class Drawable {
        /**
         * Same id as e.colorful_progressbar_layer_for_appcontent_small; the two must stay equal.
         */
        public static final int colorful_progressbar_layer_for_appcontent_small = 0x7f02008b;
        public static final int common_gradient_yellow_round_normal = 0x7f0200d5;
        public static final int common_yellow_border_round_bg = 0x7f0200fd;
    }
    /**
     * The numbered frame ids are consecutive, e.g. plugin_book_downloading_1 to _7 run from
     * 0x7f020332 to 0x7f020338.
     */
    public static final class DrawableRes {
        public static final int loading_sheep_anim_1 = 0x7f0202b9;
        public static final int loading_sheep_anim_2 = 0x7f0202ba;
        public static final int loading_sheep_anim_3 = 0x7f0202bb;
        public static final int plugin_book_downloading_1 = 0x7f020332;
        public static final int plugin_book_downloading_2 = 0x7f020333;
        public static final int plugin_book_downloading_3 = 0x7f020334;
        public static final int plugin_book_downloading_4 = 0x7f020335;
        public static final int plugin_book_downloading_5 = 0x7f020336;
        public static final int plugin_book_downloading_6 = 0x7f020337;
        public static final int plugin_book_downloading_7 = 0x7f020338;
        public static final int tempicon = 0x7f02040f;
    }
    public static final class Id {
        /**
         * Same id as id.progress below; both must track the one pinned value.
         */
        public static final int progress = 0x7f0e002f;
        public static final int txt_message = 0x7f0e0181;
        public static final int txt_progress_message = 0x7f0e0182;
    }
    public static final class IdRes {
        public static final int txt_empty_msg = 0x7f0e04d0;
        public static final int webview_loading_text = 0x7f0e022e;
    }
    public static final class Layout {
        public static final int bd_progress_dialog = 0x7f040037;
    }
    public static final class LayoutRes {
        public static final int common_loading = 0x7f040065;
        public static final int loading_suspend_layout = 0x7f040110;
    }
    /**
     * Inside AppResource the simple name String means this nested class, so any java.lang.String
     * used here has to be written in full.
     */
    public static final class String {
        public static final int resume = 0x7f080373;
        public static final int wifi_order_down = 0x7f0804cc;
    }
    public static final class Style {
        public static final int libui_BDTheme_Dialog_Noframe = 0x7f0b005e;
    }
    public static final class attr {
        public static final int custom_attr_app_bg = 0x7f010000;
        public static final int custom_attr_card_title_text_color = 0x7f010003;
        public static final int custom_attr_default_loading_error_data_bg = 0x7f01001f;
        public static final int custom_attr_default_loading_error_net_bg = 0x7f010020;
    }
    public static final class color {
        public static final int common_prompt = 0x7f0d003c;
        public static final int common_yellow_color = 0x7f0d004b;
        public static final int uninstall_color_tab_indicator_item = 0x7f0d0167;
    }
    /**
     * The classes d, e, f, g and j hold ids of the same resource table as the named classes and
     * follow values/public.xml in the same way.
     */
    public static final class d {
        public static final int libui_common_rotate_progress_rectangle_height = 0x7f090118;
        public static final int libui_common_rotate_progress_rectangle_width = 0x7f090119;
    }
    public static final class drawable {
        public static final int favor_btn_white = 0x7f0201bd;
        public static final int icon_like = 0x7f020241;
        public static final int icon_unlike = 0x7f020245;
    }
    public static final class e {
        /**
         * Equal to Drawable.colorful_progressbar_layer_for_appcontent_small above.
         */
        public static final int colorful_progressbar_layer_for_appcontent_small = 0x7f02008b;
    }
    public static final class f {
        public static final int cover_default = 0x7f0e01a9;
        public static final int download_info = 0x7f0e040f;
        public static final int download_progress = 0x7f0e0410;
        public static final int libui_app_action_image = 0x7f0e0496;
        public static final int libui_app_action_text = 0x7f0e0497;
        public static final int libui_app_action_text_first = 0x7f0e0498;
        public static final int libui_app_action_text_second = 0x7f0e0499;
        public static final int progressbar = 0x7f0e01aa;
        public static final int show_size = 0x7f0e040e;
        public static final int text = 0x7f0e01ab;
    }
    public static final class g {
        public static final int horizontal_download_view_layout = 0x7f0400db;
        public static final int libui_common_circle_download_btn = 0x7f0400fe;
    }
    public static final class id {
        public static final int app_detail_guide_bg = 0x7f0e00c4;
        public static final int app_detail_guide_imageview = 0x7f0e00c5;
        public static final int background = 0x7f0e0005;
        public static final int error_button = 0x7f0e04d7;
        public static final int error_img = 0x7f0e04d5;
        public static final int libui_tab_indicator_item_name = 0x7f0e04a8;
        public static final int libui_tab_indicator_item_sub_name = 0x7f0e04a9;
        public static final int libui_tab_indicator_new_tips = 0x7f0e04aa;
        /**
         * Equal to Id.progress above.
         */
        public static final int progress = 0x7f0e002f;
        public static final int progress_comparison = 0x7f0e0030;
        public static final int progress_second = 0x7f0e0033;
        public static final int progress_state = 0x7f0e0034;
        public static final int tv_toast = 0x7f0e05c9;
        public static final int webview_error_msg = 0x7f0e04d6;
    }
    public static final class j {
        /**
         * Three attribute ids. The index constants are positions in this array, so reordering it
         * means renumbering them; no constant names position 1.
         */
        public static final int[] libui_RotateProgress = { 0x7f010036, 0x7f010037, 0x7f010038 };
        public static final int libui_RotateProgress_libui_height = 0;
        public static final int libui_RotateProgress_libui_width = 2;
    }
    public static final class layout {
        public static final int app_detail_guide = 0x7f04000b;
        public static final int common_loading = 0x7f040065;
        public static final int list_empty_view = 0x7f04010b;
        public static final int load_fail_page = 0x7f04010d;
        public static final int refresh_error_toast = 0x7f040160;
    }
    public static final class string {
        public static final int cancel_wifi_download_order = 0x7f08008e;
        public static final int download_unknown_size = 0x7f080129;
        public static final int downloading_state_analysis_fail = 0x7f080139;
        public static final int downloading_state_card_only_read_error = 0x7f08013a;
        public static final int downloading_state_error = 0x7f08013b;
        public static final int downloading_state_pause = 0x7f08013c;
        public static final int downloading_state_res_error = 0x7f08013d;
        public static final int downloading_state_storage_shortage = 0x7f08013e;
        public static final int downloading_state_wait = 0x7f08013f;
        public static final int fail_page_net_error = 0x7f080149;
        public static final int fail_parse_data_error = 0x7f08014a;
        public static final int local_storage_usage_calculating = 0x7f080242;
        public static final int update_item_finish_packing = 0x7f080489;
        public static final int update_item_packing_fail = 0x7f08048a;
        public static final int wifi_download_order_toast = 0x7f0804c7;
        public static final int wifi_download_setting_title = 0x7f0804ca;
    }
    public static final class style {
        public static final int refresh_error_toast_anim = 0x7f0b0071;
    }
    public static final class styleable {
        /**
         * Each styleable array goes with its Name_attr index constants, which are positions in it,
         * e.g. LoadingView_loading_id = 1 reads the second entry.
         */
        public static final int[] LoadingView = { 0x7f010029, 0x7f010039, 0x7f01003a };
        public static final int LoadingView_empty_id = 0;
        public static final int LoadingView_loading_id = 1;
        public static final int LoadingView_loadingfail_id = 2;
        /**
         * Four entries, indexed 0 to 3 by the PageIndicatorView_ constants below.
         */
        public static final int[] PageIndicatorView = { 0x7f01003b, 0x7f010040, 0x7f010045, 0x7f01004a };
        public static final int PageIndicatorView_margin = 0;
        public static final int PageIndicatorView_radius = 1;
        public static final int PageIndicatorView_selected_color = 2;
        public static final int PageIndicatorView_unselected_color = 3;
        /**
         * Two entries: img_height is at 0 and img_width at 1.
         */
        public static final int[] SLikeView = { 0x7f010032, 0x7f010033 };
        public static final int SLikeView_img_height = 0;
        public static final int SLikeView_img_width = 1;
    }
}
