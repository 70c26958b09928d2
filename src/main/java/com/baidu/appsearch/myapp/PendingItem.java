/*
 * Holds a label and an index fixed at construction, plus a selected flag that starts false and
 * changes only through setSelected.
 */
package com.baidu.appsearch.myapp;

public final class PendingItem {

    private String label;
    private boolean selected = false;
    private int index;

    public PendingItem(String label, int index) {
        this.label = label;
        this.index = index;
    }

    public void setSelected(boolean value) {
        selected = value;
    }
}
