/*
 * Pairs an Anchor with an integer offset, both fixed at construction and only read afterwards.
 */
package com.baidu.appsearch.lib.ui.magicindicator.anchor;

public class AnchorOffset {

    private Anchor anchor;
    private int offset;

    public AnchorOffset(Anchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
