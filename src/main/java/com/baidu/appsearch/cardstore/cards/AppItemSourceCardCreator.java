package com.baidu.appsearch.cardstore.cards;

/**
 * 带来源的单个应用卡片，数据由AppItemInfo.parseWithSource解析
 */
public class AppItemSourceCardCreator extends AppItemCard {

    @Override
    protected int type() {
        // Type id 86. Only the type differs from AppItemCard.
        return 86;
    }
}
