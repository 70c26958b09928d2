/*
 * Page-type codes for in-app jumps, with valueOf turning a code into a page-type object. On its
 * first call valueOf scans LinkPageType and every page class supplied by JumpUtils handlers for
 * public static final int fields, and maps each value to the class declaring it. It then builds an
 * instance of that class through its int constructor, falling back to a plain LinkPageType. The
 * map is built once and kept for the life of the process.
 */
package com.baidu.appsearch.util;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@Keep
public class LinkPageType implements Serializable {
    /**
     * 空
     */
    public static final int NULL = -1;
    /**
     * 应用列表页（老框架）
     */
    public static final int APP_LIST_OLD = 0;
    /**
     * （新框架）详情结果为列表的页面的通用页 <br>
     * 已废弃不再使用，需要兼容老版本的页面跳转到COMMON_ITEM_LIST.
     */
    @Deprecated
    public static final int APP_LIST_NEW = 16;

    public static final int CATEGORY_DETAIL = 1;
    /**
     * 专题详情页
     */
    public static final int TOPIC_DETAIL = 2;
    /**
     * 应用详情页
     */
    public static final int APP_DETAIL = 3;
    /**
     * 网页
     */
    public static final int WEB = 4;
    /**
     * 我的收藏
     */
    public static final int MY_FAVORITE = 28;
    /**
     * 首页
     */
    public static final int HOME_PAGE = 29;
    /**
     * 插件管理
     */
    public static final int PLUGIN = 30;

    @Deprecated
    public static final int FEATURED_LARGE_PICTURE = 31;

    /**
     * 意见反馈页
     */
    public static final int FEEDBACK = 32;
    /**
     * 重定位到我的消息页面
     */
    public static final int MY_MESSAGE = 33;

    public static final int OPEN_APPUPDATE = 34;

    /**
     * 专题列表
     */
    public static final int TOPIC_LIST = 40;

    public static final int COMMON_ACTIVITY = 41;

    @Deprecated
    public static final int GALLERY = 38;

    /**
     * 下载管理
     */
    public static final int DOWNLOAD_MANAGER = 37;

    public static final int HAO_YANG_MAO_PAGE = 43;

    /**
     * 搜索页
     */
    public static final int SEARCH_PAGE = 44;

    /**
     * COMMON_ITEM_LIST 通用列表页面，用于跳转到一些二级页面比如：更多页面
     */
    public static final int COMMON_ITEM_LIST = 45;

    public static final int PERSIONAL_CENTER = 20;

    public static final int PERSIONAL_CENTER_CASH_DETAIL = 46;

    /**
     * 个人资料页面
     */
    public static final int PERSIONAL_CENTER_USER_INFO = 47;

    /**
     * 礼包详情页
     */
    public static final int GAME_GIFT_DETAIL = 48;

    /**
     * 所有礼包列表页(已经废弃)
     */
    @Deprecated
    public static final int GAME_GIFT_LIST = 49;

    public static final int PREFERENCAL_DETAIL_PAGE = 50;

    /**
     * 评论详情页
     */
    public static final int COMMENT_DETAILS = 51;

    public static final int PAY_RELAY = 52;

    /**
     * 收货人信息
     */
    public static final int CONSIGNEEINFO = 53;

    /**
     * 客户端升级检测
     */
    public static final int CHECK_CLIENTUPDATE = 55;
    /**
     * 悬浮窗
     */
    public static final int FLOATING_DISPLAY_WIDGET = 56;

    /**
     * 应用获奖对话框
     */
    public static final int APP_AWARD_DIALOG = 57;
    /**
     * 打开绑定引导页
     */
    public static final int BIND_GUIDE_ACTIVITY = 58;

    /**
     * 独立文章详情页
     */
    public static final int ARTICLE_DETAIL = 59;

    /**
     * 一键迁移功能
     */
    public static final int MOVE_APP = 60;

    /**
     * 连接电脑页面
     */
    public static final int CONNECT_PC_ACTIVITY = 61;

    /**
     * 设置页面
     */
    public static final int SETTING = 62;

    public static final int XIAOMIGUIDE = 64;

    /**
     * 我的订阅游戏列表页
     */
    public static final int MY_ORDER_GAME = 68;

    public static final int PUSH_UNINSTALL = 70;

    public static final int APP_UNINSTALL = 67;

    /**
     * 游戏预约详情
     */
    public static final int GAME_ORDER_DETAIL = 80;

    /**
     * 游戏资讯视频的展示页面，每个具体的视频详情都会跳转到该页面
     */
    public static final int GAME_VIDEO_PAGE = 81;

    /**
     * 游戏测评列表
     */
    public static final int GAME_EVALUATE_LIST = 82;

    /**
     * 实名注册页
     */
    public static final int REAL_NAME_INPUT = 84;

    /**
     * 公用视频播放页
     */
    public static final int COMMON_VIDEO_PLAYER = 86;
    /**
     * 资讯类型的独立文章详情页
     */
    public static final int COMMON_ARTICLE_DETAIL = 87;

    public static final int PARTNER_INTRO = 75;

    public static final int SHOT_VIEW_ACTIVITY = 88;

    /**
     * 游戏资讯启动页面
     */
    public static final int LAUNCHER_ACTIVITY = 90;

    /**
     * 通用特型页
     */
    public static final int SPECIAL_HEADER = 18;

    /**
     * 通用特型页，带底部
     */
    public static final int SPECIAL_HEADER_AND_BOTTOM = 77;

    /**
     * 多tab通用列表页
     */
    public static final int MULTI_TAB_COMMON_ITEM_LIST = 78;

    public static final int GOLDEN_BEAR = 17;

    /**
     * 带头部的多tab页
     */
    public static final int TABS_WITH_HEADER = 42;

    /**
     * 带礼包图标的web页
     */
    public static final int WEB_WITH_GIFT_ICON = 19;

    public static final int COMMON_TAB_ACTIVITY = 89;

    public static final int APP_DETAIL_VERSION_PAGE = 93;

    public static final int APP_DETAIL_PERMISSION_PAGE = 94;

    public static final int DOWNLOAD_DIALOG = 95;

    public static final int APP_DETAIL_DEV_PAGE = 96;

    public static final int TLS_CERT_CONFIRM_ACTIVITY = 97;

    public static final int APP_DETAIL_COMMENT_DIALOG = 98;

    public static final int DOWNLOAD_COMMONAPPINFO = 99;

    public static final int PLUGIN_TEST = 100;

    /**
     * 占位跳转
     */
    public static final int PLACEHOLDER_JUMP = 9999;
    /**
     * 过渡页
     */
    public static final int TRANSITION_ACTIVITY = 101;
    /**
     * H5游戏网页
     */
    public static final int H5_GAME_WEB_ACTIVITY = 102;
    /**
     * 小程序
     */
    public static final int MINI_PROGRAM_ACTIVITY = 103;

    /**
     * 浮窗式弹框
     */
    public static final int VIEW_DIALOG_ACTIVITY = 104;

    /**
     * 图片页
     */
    public static final int IMAGE_ACTIVITY = 105;

    /**
     * 信息流视频播放页面
     */
    public static final int FEED_VIDEO_PLAY_ACTIVITY = 107;

    /**
     * 插件下载页
     */
    public static final int PLUGIN_DOWNLOAD_ACTIVITY = 109;


    /**
     * 应用详情截图浏览页面
     */
    public static final int APP_DETAIL_SHOTVIEW = 110;

    /**
     * 全屏幕搜索统一接入的中间页
     */
    public static final int SEARCH_MIDDLE_PAGE = 111;

    public static final int UNKNOWN = 1000;

    /**
     * The code this instance carries, fixed by the constructor.
     */
    private int mType;

    @SuppressWarnings("rawtypes")
    private static HashMap<Integer, Class> mPageTypeValues = null;

    public LinkPageType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any public static final int field counts as a page code, so a constant of that form added to
     * a page class is registered even if it means something else.
     */
    private static boolean isPageTypeField(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)
                && Modifier.isStatic(modifiers) && int.class.equals(field.getType());
    }

    /**
     * 根据page type 生成page type实例
     *
     * @param type
     * @return
     */
    public static synchronized LinkPageType valueOf(int type) {
        // The scan runs only once, so page classes from handlers added to JumpUtils later are
        // never registered.
        if (mPageTypeValues == null) {
            mPageTypeValues = new HashMap<Integer, Class>();

            List<JumpHandler> handlers = JumpUtils.getHandlers();
            HashSet<Class<?>> classes = new HashSet<Class<?>>();
            for (JumpHandler handler : handlers) {
                if (handler.getPageClass() != null) {
                    classes.add(handler.getPageClass());
                }
            }

            // LinkPageType's own constants are always scanned, so codes like NULL (-1) and UNKNOWN
            // (1000) also resolve to an instance.
            classes.add(LinkPageType.class);

            for (Class<?> clazz : classes) {
                // getDeclaredFields returns only a class's own fields, so inherited LinkPageType
                // constants stay attributed to LinkPageType, not to a subclass.
                Field[] fields = clazz.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    try {
                        if (!isPageTypeField(fields[i])) {
                            continue;
                        }

                        Object value = fields[i].get(null);
                        if (value instanceof Integer) {
                            Integer key = (Integer) value;
                            // This throw lands in the catch just below, so a repeated code keeps
                            // whichever class was scanned first (set order is unspecified) and the
                            // later field is skipped.
                            if (mPageTypeValues.containsKey(key)) {
                                throw new RuntimeException("page type already define , pageType=" + key
                                        + " in class:" + clazz.getName());
                            }
                            mPageTypeValues.put(key, clazz);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Example: valueOf(3) finds APP_DETAIL in LinkPageType, gets its public int constructor
        // and returns a LinkPageType of type 3; a code declared nowhere, such as 12345, returns
        // null.
        if (mPageTypeValues.containsKey(type)) {
            LinkPageType results;
            @SuppressWarnings("rawtypes")
            Class pageClass = mPageTypeValues.get(type);
            try {
                Constructor<?> con = pageClass.getConstructor(int.class);
                if (con == null) {
                    throw new RuntimeException("LinkPageType class must has constructor it has only int param");
                }

                results = (LinkPageType) con.newInstance(type);
            } catch (Exception e) {
                results = new LinkPageType(type);
            }

            return results;
        }
        return null;
    }

}
