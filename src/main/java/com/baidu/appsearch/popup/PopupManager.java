/*
 * Decides which popup shows next from a fixed priority order. Static popups live in popupMap, with
 * one PopupEntry per registered type, and are walked in enum order. Dynamic popups form a list
 * that is tried head first whenever no static popup blocks. Callers mark a type ready with
 * requestPopup; the manager flips it to NOWDISPLAYING and calls its callback. clearPopup or
 * removeDynamicPopup then marks it done and rescans so the next one can show. All state sits in
 * one lazily built singleton and is guarded by its monitor.
 */
package com.baidu.appsearch.popup;

import android.text.TextUtils;

import com.baidu.appsearch.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class PopupManager { 
    /**
     * Declaration order is show priority, because popupMap is a TreeMap keyed by this enum and
     * iterates by ordinal; initPopupMap registers only CLIENTUPDATE, OPERATE and USER_FEEDBACK.
     */
    public static enum PopupType {
        POPUP_TYPE_CLIENTUPDATE,
        POPUP_TYPE_XIAOMIGUIDE,
        POPUP_TYPE_OPERATE,
        POPUP_TYPE_USER_FEEDBACK,
        POPUP_TYPE_LOGIN_GUIDE
    }

    /**
     * An entry starts HAVENOTDISPLAYED, becomes CANDISPLAY on request, NOWDISPLAYING when its
     * callback fires and HAVEDISPLAYED once cleared; the scan skips CANNOTDISPLAY just like
     * HAVEDISPLAYED.
     */
    public static enum PopupState {
        POPUP_STATE_HAVENOTDISPLAYED, POPUP_STATE_CANDISPLAY, POPUP_STATE_NOWDISPLAYING, POPUP_STATE_HAVEDISPLAYED, POPUP_STATE_CANNOTDISPLAY
    }

    /**
     * Per-popup record of its state and the callback to fire; dynamic entries are matched by
     * dynamicKey, which the constructor leaves null.
     */
    public static class PopupEntry {
        private PopupType popupType;
        private String dynamicKey; // 如果是动态 要用这个区分

        private PopupState state;
        private PopupCallback listener; // 确定能显示时回调

        public PopupEntry(PopupType popupType) {
            super();
            this.popupType = popupType;
            this.dynamicKey = null;
            this.listener = null;
            this.state = PopupState.POPUP_STATE_HAVENOTDISPLAYED;
        }

        @Override
        public String toString() {
            return "popupType=" + popupType + ", dynamicPopupKey=" + dynamicKey + ", displayPopupGuide="
                    + "displayPopupGuide" + ", popupState=" + state + ".";
        }

        public PopupState getState() {
            return state;
        }

        public void setState(PopupState state) {
            this.state = state;
        }

        public PopupCallback getListener() {
            return listener;
        }

        public void setListener(PopupCallback listener) {
            this.listener = listener;
        }

        public String getDynamicKey() {
            return dynamicKey;
        }

    }

    private TreeMap<PopupType, PopupEntry> popupMap; // 处理 静态插卡
    private List<PopupEntry> dynamicPopups; // 处理动态插卡

    private static PopupManager instance = null;
    /**
     * When false, showAllPopups does nothing, but requests still record CANDISPLAY; re-enabling
     * does not start a scan, so pending popups wait for the next request or clear.
     */
    private boolean enabled;

    /**
     * Set true only by requestPopup(type, NOWDISPLAYING); while true the static scan is bypassed
     * and clearPopup marks every static entry finished, and no method here sets it back, so it
     * lasts until release() drops the instance.
     */
    private boolean globalPopShowed;

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    /**
     * Drops the singleton so the next getInstance() builds a fresh manager with every entry back
     * to HAVENOTDISPLAYED; holders of the old instance keep using it.
     */
    public static synchronized void release() {
        instance = null;
    }

    private PopupManager() {
        popupMap = new TreeMap<PopupType, PopupEntry>();
        dynamicPopups = new ArrayList<PopupEntry>();
        enabled = true;
        initPopupMap();
    }

    // 标记该类型插卡可以显示，并尝试显示
    public synchronized void requestPopup(PopupType type, PopupCallback listener) {
        if (type == null || listener == null) {
            return;
        }

        // Types not seeded by initPopupMap have no entry and are ignored, so their listener is
        // never called.
        PopupEntry entry = popupMap.get(type);
        if (entry == null) {
            return;
        }
        entry.setState(PopupState.POPUP_STATE_CANDISPLAY);
        entry.setListener(listener);
        showAllPopups();
    }

    /**
     * Works only on the list head: null heads and heads in any state other than CANDISPLAY or
     * NOWDISPLAYING are dropped, a NOWDISPLAYING head blocks everything behind it, and a
     * CANDISPLAY head is shown before returning.
     */
    private synchronized void showDynamicPopup() {
        if (dynamicPopups == null) {
            return;
        }

        while (dynamicPopups.size() > 0) {
            PopupEntry entry = dynamicPopups.get(0);
            if (entry == null) {
                dynamicPopups.remove(0);
            } else {
                // 动态插卡中有卡片正在显示
                if (entry.getState() == PopupState.POPUP_STATE_NOWDISPLAYING) {
                    return;
                }
                if (entry.getState() == PopupState.POPUP_STATE_CANDISPLAY) {
                    entry.setState(PopupState.POPUP_STATE_NOWDISPLAYING);
                    // show() runs with this monitor held; Java monitors are reentrant, so a
                    // callback on the same thread can call clearPopup or removeDynamicPopup
                    // directly, and the check below sees the new state.
                    entry.getListener().show();
                    // If show() already moved the entry off NOWDISPLAYING, it counts as finished,
                    // and removing it rescans through showAllPopups.
                    if (entry.getState() != PopupState.POPUP_STATE_NOWDISPLAYING) {
                        removeDynamicPopup(entry.getDynamicKey());
                    }
                    return;
                } else {
                    dynamicPopups.remove(0);
                }
            }
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean getEnabled() {
        return enabled;
    }

    // 查找下一个插卡并且显示插卡
    private synchronized void showAllPopups() {
        if (!enabled) {
            return;
        }
        // 如果全局已经显示 直接显示动态插卡
        if (globalPopShowed) {
            Log.d("PopupGuideManager", "findAndShowAllPopup():getIsGlobalPopShowed():true:findAndShowDynamicPopup().");
            showDynamicPopup();
            return;
        }

        // Example: if CLIENTUPDATE is still HAVENOTDISPLAYED and OPERATE was just requested, the
        // scan stops at CLIENTUPDATE, so OPERATE waits until CLIENTUPDATE is cleared or marked
        // CANNOTDISPLAY; requesting CLIENTUPDATE instead shows it first.
        for (PopupType type : popupMap.keySet()) {
            boolean isVisible = false;
            PopupEntry entry = popupMap.get(type);
            switch (entry.getState()) {
                case POPUP_STATE_NOWDISPLAYING:
                    isVisible = true;
                    break;
                case POPUP_STATE_HAVEDISPLAYED:
                    break;
                // An undecided higher-priority type blocks all lower static types, though dynamic
                // popups may still show meanwhile.
                case POPUP_STATE_HAVENOTDISPLAYED:
                    showDynamicPopup();
                    return;
                case POPUP_STATE_CANNOTDISPLAY:
                    break;
                case POPUP_STATE_CANDISPLAY:
                    // A ready static popup still yields to any dynamic popup already on screen.
                    if (dynamicPopups != null) {
                        for (int i = 0; i < dynamicPopups.size(); i++) {
                            PopupEntry e = dynamicPopups.get(i);
                            if (e != null && e.getState() == PopupState.POPUP_STATE_NOWDISPLAYING) {
                                isVisible = true;
                                break;
                            }
                        }
                    }
                    if (isVisible) {
                        return;
                    }

                    // 显示类型为type的卡片
                    entry.setState(PopupState.POPUP_STATE_NOWDISPLAYING);
                    entry.getListener().show();
                    // Same hand-off as for dynamic popups: if the callback changed the state
                    // during show(), clearPopup marks it done and advances the queue.
                    if (entry.getState() != PopupState.POPUP_STATE_NOWDISPLAYING) {
                        clearPopup(type);
                    }
                    return;
            }
            if (isVisible) {
                return;
            } else {
                continue;
            }
        }
        // 如果需要的卡片不显示 显示动态插卡片
        showDynamicPopup();
    }

    /**
     * Marks a static popup finished, drops its callback and rescans so the next ready popup can
     * show; it expects a type seeded by initPopupMap, since only null is filtered.
     */
    public synchronized void clearPopup(PopupType type) {
        if (type == null) {
            return;
        }
        PopupEntry entry = popupMap.get(type);
        entry.setState(PopupState.POPUP_STATE_HAVEDISPLAYED);
        entry.setListener((PopupCallback) null);

        // 如果全局已经显示，直接清除所有缓存
        if (globalPopShowed) {
            Log.d("PopupGuideManager", "clearPopupGuide():getIsGlobalPopShowed():true:forClear():clear all popupMaps.");
            for (PopupType key : popupMap.keySet()) {
                PopupEntry e = popupMap.get(key);
                e.setState(PopupState.POPUP_STATE_HAVEDISPLAYED);
                e.setListener((PopupCallback) null);
            }
        }

        showAllPopups();
    }

    /**
     * Removes the first dynamic entry whose key equals key, then rescans; an empty key returns
     * before any rescan, while a key with no match still rescans.
     */
    public synchronized void removeDynamicPopup(String key) {
        if (TextUtils.isEmpty(key) || dynamicPopups == null) {
            return;
        }

        for (int i = 0; i < dynamicPopups.size(); i++) {
            PopupEntry entry = dynamicPopups.get(i);
            if (entry != null && !TextUtils.isEmpty(entry.getDynamicKey())) {
                if (entry.getDynamicKey().equals(key)) {
                    dynamicPopups.remove(i);
                    break;
                }
            }
        }
        showAllPopups();
    }

    /**
     * Sets a static entry's state directly, with no callback and no rescan.
     */
    public synchronized void requestPopup(PopupType type, PopupState state) {
        if (type == null || state == null) {
            return;
        }
        PopupEntry entry = popupMap.get(type);
        entry.setState(state);
        // state==NOWDISPLAYING 才能认定为全局已经显示
        if (state == PopupState.POPUP_STATE_NOWDISPLAYING) {
            globalPopShowed = true;
        }
    }

    /**
     * Registration here decides which types requestPopup accepts; the TreeMap orders them by
     * ordinal whatever the insertion order.
     */
    private void initPopupMap() { 
        PopupEntry clientUpdateEntry = new PopupEntry(PopupType.POPUP_TYPE_CLIENTUPDATE);
        popupMap.put(PopupType.POPUP_TYPE_CLIENTUPDATE, clientUpdateEntry);
        
        PopupEntry operateEntry = new PopupEntry(PopupType.POPUP_TYPE_OPERATE);
        popupMap.put(PopupType.POPUP_TYPE_OPERATE, operateEntry);

        PopupEntry userFeedbackEntry = new PopupEntry(PopupType.POPUP_TYPE_USER_FEEDBACK);
        popupMap.put(PopupType.POPUP_TYPE_USER_FEEDBACK, userFeedbackEntry);
        
    }
    
    
}
