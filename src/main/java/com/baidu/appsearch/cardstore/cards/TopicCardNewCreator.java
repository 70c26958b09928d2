/*
 * Binds and behaves exactly like TopicCardCreator, but inflates another horizontal layout. It
 * draws no divider after the last vertical position and reports its own type value.
 */
package com.baidu.appsearch.cardstore.cards;

import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;

/**
 * 新样式专题合集卡
 * 
 */
public class TopicCardNewCreator extends TopicCardCreator {

    @Override
    protected int layout() {
        return Layout2.topic_card_horizontal_layout_new;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        return DividerStyle.NONE;
    }

    @Override
    protected int type() {
        return 9008;
    }
}
