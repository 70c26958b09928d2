package com.baidu.appsearch.games;

/**
 * Resource ids of the app's one resource table (src/main/res, pinned in values/public.xml),
 * under the nested names that this package's classes read.
 */
public final class GameResources {
    /**
     * Each value must equal the id pinned in values/public.xml. A mismatch does not fail at build
     * time and may load a different resource of the same type, so any change in public.xml has to
     * be copied here.
     */
    public static final class Color {
        public static final int color_333 = 0x7f0d001c;
        /**
         * Color.white and color.white hold the same id. The upper- and lower-case nested classes
         * exist side by side because callers read both spellings, so shared names must be changed
         * together.
         */
        public static final int white = 0x7f0d0147;
    }
    public static final class Drawables {
        public static final int libui_icon = 0x7f020282;
    }
    /**
     * Names repeated across Id and id, such as app_icon, carry the same id in both classes and
     * must stay equal.
     */
    public static final class Id {
        public static final int allInstall = 0x7f0e04d2;
        public static final int app_icon = 0x7f0e009e;
        public static final int app_icon_layout = 0x7f0e0110;
        public static final int bottom_text = 0x7f0e04d3;
        public static final int content_one_app_icon = 0x7f0e03a9;
        public static final int content_view_title = 0x7f0e0332;
        public static final int game_order_layout = 0x7f0e04df;
    }
    public static final class Layout {
        public static final int game_order_img = 0x7f04016e;
        public static final int game_order_notification = 0x7f04016f;
    }
    public static final class Strings {
        public static final int game_order_noti_much = 0x7f080224;
        public static final int game_order_notification = 0x7f080229;
    }
    public static final class attr {
        public static final int custom_attr_app_bg = 0x7f010000;
        public static final int custom_attr_new_app_list_cover = 0x7f010022;
    }
    public static final class color {
        public static final int common_yellow_color = 0x7f0d004b;
        public static final int white = 0x7f0d0147;
    }
    public static final class dimen {
        public static final int common_creator_lr_margin = 0x7f09006b;
        public static final int game_float_main_tab_radius = 0x7f090055;
        public static final int game_search_video_selection_offset = 0x7f090059;
        public static final int new_video_screen_shots_margin = 0x7f090163;
        public static final int video_card_creator_radius = 0x7f0901d3;
    }
    public static final class drawable {
        public static final int round_corner_bg = 0x7f020376;
        public static final int scrollindex = 0x7f02039b;
        public static final int tempicon = 0x7f02040f;
    }
    public static final class id {
        public static final int app_download_progress = 0x7f0e0402;
        public static final int app_group = 0x7f0e04e0;
        public static final int app_icon = 0x7f0e009e;
        public static final int app_left = 0x7f0e04e1;
        public static final int app_middle = 0x7f0e04e2;
        public static final int app_name = 0x7f0e0114;
        public static final int app_right = 0x7f0e04e3;
        public static final int app_size = 0x7f0e01fe;
        public static final int app_summary = 0x7f0e04e4;
        public static final int app_view = 0x7f0e04e5;
        public static final int cover = 0x7f0e0502;
        public static final int detail_pager_loading = 0x7f0e0107;
        public static final int dot_positon_dots = 0x7f0e0503;
        public static final int download_btn = 0x7f0e018f;
        public static final int error_view = 0x7f0e011b;
        public static final int foreground_video = 0x7f0e00fb;
        public static final int game_subcribe = 0x7f0e0504;
        public static final int game_subcribe_image = 0x7f0e0505;
        public static final int head_image = 0x7f0e0506;
        public static final int icon = 0x7f0e009d;
        public static final int image = 0x7f0e00af;
        public static final int imageView = 0x7f0e0223;
        public static final int item_bg = 0x7f0e0507;
        public static final int loading_fail_widget = 0x7f0e0322;
        public static final int name = 0x7f0e02c5;
        public static final int online_time = 0x7f0e0129;
        public static final int pager = 0x7f0e02ad;
        public static final int playlayout = 0x7f0e00f2;
        public static final int right_btn = 0x7f0e0508;
        public static final int save = 0x7f0e0509;
        public static final int subscribe_grid = 0x7f0e050a;
        public static final int subscribe_layout = 0x7f0e0323;
        public static final int subscribe_num = 0x7f0e012b;
        public static final int subscribe_view = 0x7f0e012d;
        public static final int title = 0x7f0e0041;
        public static final int unsubscribe_grid = 0x7f0e050b;
        public static final int unsubscribe_layout = 0x7f0e050c;
    }
    public static final class layout {
        public static final int game_category_subscribe = 0x7f040170;
        public static final int game_category_subscribe_item = 0x7f040171;
        public static final int game_detail_common_head_view = 0x7f040172;
        public static final int game_strategy_group = 0x7f040173;
        public static final int game_strategy_item = 0x7f040176;
        public static final int game_subscribe_card_layout = 0x7f040177;
        public static final int homepage_horizontal_new_app_list_item = 0x7f040180;
        public static final int search_game_image_pager_shot = 0x7f040186;
        public static final int search_game_image_pager_shot_item = 0x7f040188;
    }
    public static final class string {
        public static final int game_category_save = 0x7f080232;
        public static final int game_category_save_error = 0x7f080233;
        public static final int game_category_save_success = 0x7f080249;
        public static final int game_category_saving = 0x7f08024a;
        public static final int game_subscribe_dialog_msg = 0x7f08024b;
        public static final int game_subscribe_dialog_save = 0x7f080252;
        public static final int game_subscribe_dialog_title = 0x7f080253;
        public static final int game_subscribe_dialog_unsave = 0x7f080255;
        public static final int subscribe_num_desc = 0x7f08043d;
        public static final int subscribe_num_desc_unit = 0x7f08043e;
    }
    public static final class style {
        public static final int libui_BDTheme_NoTitleBar = 0x7f0b005f;
    }
    public static final class styleable {
        /**
         * Attribute ids are kept in ascending order, as obtainStyledAttributes expects. The four
         * index constants below are positions in this array, so inserting, removing or reordering
         * an entry means renumbering them; for example, headImage reads position 0.
         */
        public static final int[] DetailCommonHead = { 0x7f01002a, 0x7f01002b, 0x7f010034, 0x7f010041 };
        public static final int DetailCommonHead_headImage = 0;
        public static final int DetailCommonHead_headText = 1;
        public static final int DetailCommonHead_isShowRightButton = 2;
        public static final int DetailCommonHead_rightText = 3;
    }
}
