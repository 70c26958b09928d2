/*
 * Holds the integer page ids that RoutInfo stores as its page id and reads from the JSON key
 * "type". Only constants and a private constructor exist, so the class is never instantiated.
 * Values are not contiguous or declared in numeric order, and no two share a value, so a new
 * constant needs an unused number.
 */
package com.baidu.appsearch.coreservice.interfaces.pagejump;

import android.support.annotation.Keep;

@Keep
public final class PageId {

    /**
     * Private constructor
     */
    private PageId() {

    }
    /**
     * NULL is the only negative value, so a RoutInfo holding it fails parseCheck, which accepts
     * only ids of zero or more, and RoutInfoJson returns null for it.
     */
    public static final int NULL = -1;
    /**
     * Zero is also what RoutInfoJson reads when "type" is missing, since optInt falls back to 0,
     * so such input routes as APP_LIST_OLD.
     */
    public static final int APP_LIST_OLD = 0;
    public static final int CATEGORY_DETAIL = 1;
    public static final int TOPIC_DETAIL = 2;
    public static final int APP_DETAIL = 3;
    public static final int WEB = 4;
    public static final int MUST_APP_LIST = 5;
    /**
     * Numbering jumps from 5 to 16 here; 6 to 15 are not assigned in this class.
     */
    public static final int APP_LIST_NEW = 16;
    public static final int GOLDEN_BEAR = 17;
    public static final int SPECIAL_HEADER = 18;
    public static final int WEB_WITH_GIFT_ICON = 19;

    public static final int PERSIONAL_CENTER = 20;
    public static final int DOWNLOAD_ACTIVE_MISSIONS = 21;
    public static final int MISSION_LIST = 22;
    public static final int MY_GIFT_LOTTERY = 24;
    public static final int MY_AWARDS = 26;
    public static final int MY_FAVORITE = 28;

    public static final int HOME_PAGE = 29;

    public static final int PLUGIN = 30;
    /**
     * Deprecated ids keep their values, 31 here and 38 for GALLERY, so those numbers stay taken.
     */
    @Deprecated
    public static final int FEATURED_LARGE_PICTURE = 31;
    public static final int FEEDBACK = 32;
    public static final int MY_MESSAGE = 33;
    public static final int OPEN_APPUPDATE = 34;
    public static final int DOWNLOAD_MANAGER = 37;

    @Deprecated
    public static final int GALLERY = 38;
    public static final int TOPIC_LIST = 40;
    public static final int COMMON_ACTIVITY = 41;
    public static final int TABS_WITH_HEADER = 42;
    public static final int HAO_YANG_MAO_PAGE = 43;
    public static final int SEARCH_PAGE = 44;
    public static final int COMMON_ITEM_LIST = 45;
    public static final int PERSIONAL_CENTER_CASH_DETAIL = 46;
    public static final int GAME_GIFT_DETAIL = 48;
    public static final int GAME_GIFT_LIST = 49;
    public static final int PREFERENCAL_DETAIL_PAGE = 50;
    public static final int COMMENT_DETAILS = 51;
    public static final int PAY_RELAY = 52;
    public static final int CONSIGNEEINFO = 53;
    public static final int FRAGMENTLIST = 54;
    public static final int CHECK_CLIENTUPDATE = 55;

    public static final int APP_AWARD_DIALOG = 57;
    public static final int BIND_GUIDE_ACTIVITY = 58;
    public static final int ARTICLE_DETAIL = 59;

    public static final int MOVE_APP = 60;
    public static final int CONNECT_PC_ACTIVITY = 61;
    public static final int SETTING = 62;

    public static final int DESKTOP_SPEEDUP = 63;
    public static final int XIAOMIGUIDE = 64;
    public static final int APP_UNINSTALL = 67;
    public static final int MY_ORDER_GAME = 68;
    public static final int NOVEL_CHANNEL = 69;

    public static final int PUSH_UNINSTALL = 70;

    /**
     * Declared after 70 but valued 56, filling the gap between 55 and 57.
     */
    public static final int FLOATING_DISPLAY_WIDGET = 56;

    public static final int ENTERTAINMENT_DAILY_BANNER = 79;

    public static final int GAME_ORDER_DETAIL = 80;

    public static final int GAME_VIDEO_PAGE = 81;
    public static final int GAME_EVALUATE_LIST = 82;
    public static final int IMAGE_VIEWER = 85;
    /**
     * Valued 84 though listed after 85; declaration order has no effect on values.
     */
    public static final int REAL_NAME_INPUT = 84;
    public static final int COMMON_ARTICLE_DETAIL = 87;

    public static final int SHOT_VIEW_ACTIVITY = 88;
    /**
     * 75, 77 and 78 sit here, below 79, which is declared earlier.
     */
    public static final int PARTNER_INTRO = 75;
    public static final int SPECIAL_HEADER_AND_BOTTOM = 77;
    public static final int MULTI_TAB_COMMON_ITEM_LIST = 78;
    public static final int COMMON_TAB_ACTIVITY = 89;

    public static final int LAUNCHER_ACTIVITY = 90;
    public static final int AUTHORITY_SETTING_ACTIVITY = 92;
    public static final int APP_DETAIL_VERSION_PAGE = 93;
    public static final int APP_DETAIL_PERMISSION_PAGE = 94;
    public static final int DOWNLOAD_DIALOG = 95;
    public static final int APP_DETAIL_DEV_PAGE = 96;
    public static final int TLS_CERT_CONFIRM_ACTIVITY = 97; //  安全证书确认
    public static final int APP_DETAIL_COMMENT_DIALOG = 98;

    public static final int PLUGIN_TEST = 100;
    public static final int TRANSITION_ACTIVITY = 101;
    public static final int H5_GAME_WEB_ACTIVITY = 102;

    public static final int MINI_PROGRAM_ACTIVITY = 103;
    public static final int VIEW_DIALOG_ACTIVITY = 104;
    public static final int IMAGE_ACTIVITY = 105;
    public static final int FEED_VIDEO_PLAY_ACTIVITY = 107;
    public static final int PLUGIN_DOWNLOAD_ACTIVITY = 109;
    public static final int APP_DETAIL_SHOTVIEW = 110;

    public static final int SEARCH_MIDDLE_PAGE = 111;
    /**
     * 9999 and UNKNOWN's 1000 lie far above the other ids, which stop at 111.
     */
    public static final int PLACEHOLDER_JUMP = 9999;

    /**
     * 1_000 is Java's underscore literal for 1000.
     */
    public static final int UNKNOWN = 1_000;
}
