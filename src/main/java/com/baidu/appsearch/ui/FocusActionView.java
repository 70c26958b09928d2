/*
 * Shows a follow/unfollow toggle for a ThemeItem and keeps the item's focus flag and follower
 * count in step with a local cache, which it reads and writes through LoginCaller with category 2.
 * bindData must be called first: it merges the cached state with the item's state, then draws
 * without changing the count. setFocused and syncStatus both go through updateView, which flips
 * the flag and redraws. When asked, updateView also moves the count by one, writes it back to the
 * cache and logs a statistics event. setColors and setActivity set the styling and the Activity
 * passed to the cache write.
 */
package com.baidu.appsearch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.caller.LoginCaller;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.ThemeItem;

import java.util.HashMap;

public class FocusActionView extends TextView {
    private int focusBackgroundRes;
    private int unfocusBackgroundRes;
    private ColorStateList focusTextColor;
    private ColorStateList unfocusTextColor;
    /**
     * Set by bindData. Every method except the constructors, setColors and setActivity reads it,
     * so they all need bindData to have run first.
     */
    private ThemeItem item;
    private Activity activity;

    public FocusActionView(Context context) {
        this(context, null);
    }

    public FocusActionView(Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FocusActionView(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusBackgroundRes = CardStoreResources.DividerResources.focus_action_theme_focus_selector_gray;
        unfocusBackgroundRes = CardStoreResources.DividerResources.focus_action_theme_unfocus_selector;
        focusTextColor = getResources()
                .getColorStateList(CardStoreResources.ColorResources.focus_action_theme_text_selector);
        unfocusTextColor = getResources()
                .getColorStateList(CardStoreResources.ColorResources.focus_action_theme_text_selector);
    }

    public void bindData(final ThemeItem item) {
        this.item = item;
        // A nonzero result counts as followed, and the same value is then used as the cached
        // follower count.
        long stasus = LoginCaller.isItemInLocalCaches(item.getId(), item.getType(), 2);
        if (item.isFocus() || stasus != 0) {
            // reconcile local cache and theme info
            if (item.getFocusNum() > stasus) {
                // The higher count wins. If the item says 12 and the cache says 10, the cache is
                // rewritten with 12. If the item says 8 and the cache says 10, the item takes 10.
                LoginCaller.setItemLocalCacheStatusWithoutSync(2,
                        item.getId(), item.getType(), true, item.getFocusNum(), item.getTag());
            }
            else {
                item.setFocusNum(stasus);
            }
            item.setFocus(true);
        }
        else {
            item.setFocus(false);
        }
        // bindData=true keeps the flag just set above, and update=false leaves the count and the
        // cache untouched.
        updateView(true, false);
    }

    /**
     * When the cache and the item disagree, this flips the item's flag through setFocused(false),
     * which redraws but does not change the count or the cache.
     */
    public void syncStatus() {
        long status = LoginCaller.isItemInLocalCaches(item.getId(), item.getType(), 2);
        boolean isFollowed = status != 0;
        if (isFollowed != item.isFocus()) {
            setFocused(false);
        }
    }

    public void updateView(boolean bindData, boolean update) {
        if (!bindData) {
            // Every call other than the one from bindData toggles the flag before drawing.
            item.setFocus(!item.isFocus());
        }
        if (item.isFocus()) {
            setText(CardStoreResources.StringResources.focus_item_pressed);
            setBackgroundResource(focusBackgroundRes);
            setTextColor(focusTextColor);
        }
        else {
            setText(CardStoreResources.StringResources.focus_item_normal);
            setBackgroundResource(unfocusBackgroundRes);
            setTextColor(unfocusTextColor);
        }
        if (update) {
            // The count follows the new flag. Following moves 5 to 6. Unfollowing moves 5 to 4 and
            // also shows the cancel toast.
            long count = item.getFocusNum();
            if (item.isFocus()) {
                count += 1;
            }
            else {
                count -= 1;
                Utility.ToastUtil.showToast(getContext(),
                        CardStoreResources.StringResources.focus_item_concel, true);
            }
            item.setFocusNum(count);
            // 同时在本地缓存存储item的状态
            LoginCaller.setItemLocalCacheStatus(activity, 2,
                    item.getId(), item.getType(), item.isFocus(),
                    item.getFocusNum(), item.getTag());

            HashMap<String, String> param = new HashMap<>();
            param.put("f", item.getTag());
            // Reports "0" when the item is now followed and "1" when it is not.
            param.put("focus_status", item.isFocus() ? "0" : "1");
            param.put("theme_id", item.getId());
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20000306", param);
        }
    }

    /**
     * Toggles the item's state; flag chooses whether the count, the cache and the statistics are
     * updated as well.
     */
    public void setFocused(boolean flag) {
        updateView(false, flag);
    }

    public long getCount() {
        return item.getFocusNum();
    }

    public boolean getStatus() {
        return item.isFocus();
    }

    public String getFrom() {
        return item.getTag();
    }

    public String getType() {
        return item.getType();
    }

    public void setColors(int focusDrawable, int unfocusDrawable, ColorStateList focusColor,
            ColorStateList unfocusColor) {
        // A value of -1 or null keeps the current setting, so a caller can override any subset of
        // the four.
        if (focusDrawable != -1) {
            this.focusBackgroundRes = focusDrawable;
        }
        if (unfocusDrawable != -1) {
            this.unfocusBackgroundRes = unfocusDrawable;
        }
        if (focusColor != null) {
            this.focusTextColor = focusColor;
        }
        if (unfocusColor != null) {
          this.unfocusTextColor = unfocusColor;
        }
    }

    public void setActivity(Activity mActivity) {
        this.activity = mActivity;
    }
}
