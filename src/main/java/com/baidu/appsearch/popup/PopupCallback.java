/*
 * Callback a popup owner supplies; PopupManager calls show() when that popup's turn comes.
 */
package com.baidu.appsearch.popup;

public interface PopupCallback {
    void show();
}
