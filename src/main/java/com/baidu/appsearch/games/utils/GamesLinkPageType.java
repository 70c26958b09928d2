/*
 * Page-id definition class holding a type code; @Keep stops shrinking from removing it.
 */
package com.baidu.appsearch.games.utils;

import android.support.annotation.Keep;

/**
 * 游戏跳转的自定义pageid表示
 */
@Keep
public class GamesLinkPageType {
    private int mType;

    public GamesLinkPageType(int type) {
        mType = type;
    }
}
