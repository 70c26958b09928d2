/*
 * Maps each divider style constant to a drawable resource. Every constant wraps an integer type
 * code, drawableResIds links codes 0 to 12 to resources, and loadDrawable looks up the code and
 * loads the drawable from the module's application context. getDrawable, the IDividerStyle entry
 * point that the divider decorations call, loads a new drawable on each call rather than returning
 * a cached one. DEFAULT, LINE and STAGGERED_GRID are the same instances as F1F1F1_5DP, DEE1E7_1PX
 * and NONE, so identity comparisons treat each pair as one style.
 */
package com.baidu.appsearch.cardstore.divider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;

import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.card.base.IDividerStyle;

/**
 * 分隔线样式定义
 *
 */
public class DividerStyle implements IDividerStyle {

    /**
     * Its code, -1, is the only type code with no entry in drawableResIds; STAGGERED_GRID shares
     * this instance.
     */
    public static final IDividerStyle NONE = new DividerStyle(-1);

    /**
     * 横向,高度18dp,背景色是f9f9fb
     */
    public static final IDividerStyle F9F9FB_18DP = new DividerStyle(0);

    /**
     * 横向,高度5dp,背景色是f1f1f1
     */
    public static final IDividerStyle F1F1F1_5DP = new DividerStyle(1);

    /**
     * 横向,高度6dp,背景色是f1f1f1
     */
    public static final IDividerStyle F1F1F1_6DP = new DividerStyle(4);

    /**
     * 横向,高度10dp,背景色是ffffff
     */
    public static final IDividerStyle FFFFFF_10DP = new DividerStyle(9);

    /**
     * 横向,高度10dp,背景色是f6f7f9
     */
    public static final IDividerStyle F6F7F9_10DP = new DividerStyle(6);

    /**
     * 横向,高度25dp,背景色是f1f1f1
     */
    public static final IDividerStyle F1F1F1_25DP = new DividerStyle(7);

    /**
     * 横向,高度9dp,背景色是f9f9fb
     */
    public static final IDividerStyle F9F9FB_9DP = new DividerStyle(8);

    /**
     * 横向,高度10dp,背景色是f1f1f1
     */
    public static final IDividerStyle F1F1F1_10DP = new DividerStyle(10);

    /**
     * 横向,高度8dp,背景色是f1f1f1
     */
    public static final IDividerStyle F1F1F1_8DP = new DividerStyle(11);

    /**
     * 横向,高度34dp,背景色是f1f1f1
     */
    public static final IDividerStyle F1F1F1_34DP = new DividerStyle(12);

    /**
     * 横向，外边距13dp, 高度0.5dp，背景是dee1e7
     */
    public static final IDividerStyle DEE1E7_MARGIN13DP_HEIGHT0_5DP = new DividerStyle(2);

    /**
     * 横向，高度1px，背景是dee1e7
     */
    public static final IDividerStyle DEE1E7_1PX = new DividerStyle(3);

    /**
     * 横向，高度15dp，背景是f6f7f9
     */
    public static final IDividerStyle F6F7F9_15DP = new DividerStyle(5);

    /**
     * 默认的卡片间隔，同F1F1F1_5DP
     */
    public static final IDividerStyle DEFAULT = F1F1F1_5DP;

    /**
     * 细线，同DEE1E7_1PX
     */
    public static final IDividerStyle LINE = DEE1E7_1PX;

    /**
     * 瀑布流中的卡片之间不画分隔线
     */
    public static final IDividerStyle STAGGERED_GRID = NONE;

    /**
     * Keyed by type code, and the codes do not follow declaration order; a new constant needs a
     * matching put here, because SparseIntArray.get yields 0 for a missing key.
     */
    public static final SparseIntArray drawableResIds = new SparseIntArray();

    static {
        // Codes 0 to 12 are each used by exactly one constant; for example, F1F1F1_6DP is
        // constructed with 4 and therefore resolves to the f1f1f1_6dp resource put under key 4.
        drawableResIds.put(0, CardStoreResources.DividerResources.recyclerview_divider_f9f9fb_18dp);
        drawableResIds.put(1, CardStoreResources.DividerResources.recyclerview_divider_f1f1f1_5dp);
        drawableResIds.put(2, CardStoreResources.DividerResources.recyclerview_divider_dee1e7_margin13dp_height0_5dp);
        drawableResIds.put(3, CardStoreResources.DividerResources.recyclerview_divider_dee1e7_1px);
        drawableResIds.put(4, CardStoreResources.DividerResources.recyclerview_divider_f1f1f1_6dp);
        drawableResIds.put(5, CardStoreResources.DividerResources.recyclerview_divider_f6f7f9_15dp);
        drawableResIds.put(6, CardStoreResources.DividerResources.recyclerview_divider_f6f7f9_10dp);
        drawableResIds.put(7, CardStoreResources.DividerResources.recyclerview_divider_f1f1f1_25dp);
        drawableResIds.put(8, CardStoreResources.DividerResources.recyclerview_divider_f9f9fb_9dp);
        drawableResIds.put(9, CardStoreResources.DividerResources.recyclerview_divider_ffffff_10dp);
        drawableResIds.put(10, CardStoreResources.DividerResources.recyclerview_divider_f1f1f1_10dp);
        drawableResIds.put(11, CardStoreResources.DividerResources.recyclerview_divider_f1f1f1_8dp);
        drawableResIds.put(12, CardStoreResources.DividerResources.recyclerview_divider_f1f1f1_34dp);
    }

    /**
     * Set only in the constructor; because the constants are shared statics, changing a code would
     * change every user of that style.
     */
    private int type;

    @Override
    public Object getDrawable() {
        // Returns Object to match IDividerStyle; the top and bottom decorations cast the result to
        // Drawable.
        return loadDrawable();
    }

    /**
     * Package-private, so code outside this package can only use the predefined constants.
     */
    DividerStyle(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return this.type;
    }

    public Drawable loadDrawable() {
        // Uses the module's static app context instead of one passed in, so a style can be
        // resolved without any Context argument.
        Context context = CardStoreModule.getAppContext().getApplicationContext();
        // The two-argument getDrawable that takes a Theme exists only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Resources come from the application context, while the theme comes from
            // CardStoreModule.getAppContext() itself.
            return context.getResources().getDrawable(drawableResIds.get(type), CardStoreModule.getAppContext().getTheme());
        } else {
            // The one-argument form is the only one available below API 21; it is deprecated from
            // API 22.
            return context.getResources().getDrawable(drawableResIds.get(type));
        }
    }

}
