/*
 * Single-method contract for anything that can be shown; CommonDialog implements it.
 */
package com.baidu.appsearch.lib.ui;

public interface Showable {

    void show();
}
