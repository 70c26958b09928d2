/*
 * Keeps one process-wide slot for a floating panel, so that only one panel type shows at a time.
 * requestShow claims the slot, and shows the window, only while the slot holds
 * BAYWINDOW_TYPE_NONE. dismiss frees the slot only when the caller passes the type that currently
 * holds it. Both methods report visibility to every registered listener, even when nothing
 * changes.
 */
package com.baidu.appsearch.floatview.baywindow;

import android.content.Context;

import com.baidu.appsearch.TabDataManager;
import com.baidu.appsearch.module.TabGuideInfo;
import com.baidu.appsearch.util.tabguide.MiniProgramTabGuide;

import java.util.ArrayList;

/**
 * 小程序管理器，负责小程序的创建和逻辑。
 */
public final class FloatViewManager {
    /**
     * Created lazily by getInstance. reset clears it, so the next getInstance call starts with an
     * empty slot.
     */
    private static FloatViewManager instance = null;

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }

        return instance;
    }

    private FloatViewManager() {
    }

    public enum BayWindowType {
        BAYWINDOW_TYPE_NONE, BAYWINDOW_TYPE_HIGHSPEEDDOWNLOADGUIDE, BAYWINDOW_TYPE_SUBSCRIBE, BAYWINDOW_TYPE_UNINSTALL_GUIDE, BAYWINDOW_TYPE_TABGUIDE, BAYWINDOW_TYPE_AUTOINSTALL, BAYWINDOW_TYPE_SHAKE
    }

    /**
     * 显示状态监听列表，ArrayList 不是线程安全的。
     */
    private ArrayList<BayWindowListener> listeners = new ArrayList<BayWindowListener>();

    public interface BayWindowListener {
        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * 小程序不能交叉显示，同一时刻只能有一个类型小程序显示
     */
    private BayWindowType type = BayWindowType.BAYWINDOW_TYPE_NONE;

    private FloatViewItem window = null;

    public void dispatchVisibility(boolean isVisible) {
        for (BayWindowListener one : listeners) {
            one.onVisibilityChanged(isVisible);
        }
    }

    /**
     * Listeners hear true even when the request is refused. For example, while TABGUIDE holds the
     * slot, an UNINSTALL_GUIDE request leaves the type as TABGUIDE and never shows the new window.
     * A null window still claims the slot.
     */
    public synchronized void requestShow(BayWindowType newType, final FloatViewItem newWindow) {
        dispatchVisibility(true);
        if (type == BayWindowType.BAYWINDOW_TYPE_NONE || type == null) {
            type = newType;
            window = newWindow;
            if (newWindow != null) {
                newWindow.show();
            }
        }
    }

    /**
     * The tab count is passed to the guide. The nested requestShow call re-enters the same
     * monitor, which Java allows.
     */
    public synchronized void showTabGuide(Context ctx, int tabIndex, String newLabel) {
        int count = TabDataManager.getInstance(ctx).getTabData().size();
        TabGuideInfo mInfo = new TabGuideInfo();
        mInfo.tabIndex = tabIndex;
        mInfo.text = newLabel;
        MiniProgramTabGuide guideWindow = new MiniProgramTabGuide(ctx, mInfo, count);
        requestShow(BayWindowType.BAYWINDOW_TYPE_TABGUIDE, guideWindow);
    }

    /**
     * If a different type holds the slot, that window stays up, but listeners still hear false.
     */
    public synchronized void dismiss(BayWindowType oldType) {
        if (type == oldType) {
            if (window != null) {
                window.hide();
            }
            type = BayWindowType.BAYWINDOW_TYPE_NONE;
            window = null;
        }
        dispatchVisibility(false);
    }

    public synchronized BayWindowType getType() {
        return type;
    }

    public synchronized FloatViewItem getWindow() {
        return window;
    }

    public static void reset() {
        instance = null;
    }
}
