/*
 * Follow button for a game or a community, identified by type and id and backed by the shared
 * FocusManager. bindData records the target, draws its current state through initFollowState and
 * installs a throttled click handler. That handler logs a statistics event and asks FocusManager
 * to add or remove the follow. While the view is attached to a window it is registered as a
 * FocusManager listener, and onFocused/onUnfocused redraw it when the matching id and type change.
 * The click callbacks only update the following flag and show toasts.
 */
package com.baidu.appsearch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;

import java.util.HashMap;

public class FollowActionView extends TextView implements FocusManager.FocusListener {
    private int focusBackgroundRes;
    private int unfocusBackgroundRes;
    private ColorStateList focusTextColor;
    private ColorStateList unfocusTextColor;
    private String type;
    private String id;
    private Activity activity;
    /**
     * Whether the target is followed. The click handler reads it to choose a direction. It is set
     * by initFollowState, by the two listener callbacks and by the success callbacks of
     * changeFocus.
     */
    private boolean following;

    public FollowActionView(Context context) {
        this(context, null);
    }

    public FollowActionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FollowActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixes the text at 12dp, which overrides any size applied from attrs by the superclass
        // constructor.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        focusBackgroundRes = CardStoreResources.DividerResources.focus_action_theme_focus_selector_gray;
        unfocusBackgroundRes = CardStoreResources.DividerResources.ellipse_progressbar_blue;
        focusTextColor = getResources().getColorStateList(
            CardStoreResources.ColorResources.focus_action_theme_text_selector);
        unfocusTextColor = getResources().getColorStateList(
            CardStoreResources.ColorResources.focus_action_theme_text_selector);
    }

    public void bindData(final String type, final String id, final String from) {
        this.type = type;
        this.id = id;
        // Draws the state stored in FocusManager before any click happens.
        initFollowState(id, type);
        final FocusManager mFocusManager = FocusManager.getInstance(getContext());
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("type", type);
                param.put("id", id);
                param.put("f", from); // 来源
                // isFocus records the state being requested, which is the opposite of the current
                // one.
                param.put("isFocus", String.valueOf(!following));
                CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueJsonUEStatisticCache("20000311", param);
                // changeFocus gets false as its last argument to unfollow and true in the else
                // branch to follow.
                if (following) {
                    // 取消关注
                    mFocusManager.changeFocus(type, id, from, new FocusManager.ActionCallback() {

                        @Override
                        public void onSuccess() {
                            following = false;
                            Utility.ToastUtil.showToast(getContext(),
                                    CardStoreResources.StringResources.focus_item_concel, true);
                        }

                        @Override
                        public void onFailure() {
                            Utility.ToastUtil.showToast(getContext(),
                                    CardStoreResources.StringResources.follow_failed_toast, true);
                        }

                    }, false);
                } else {
                    // 添加关注
                    FocusManager.getInstance(activity).changeFocus(type, id, from,
                        new FocusManager.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            // Only the flag changes here. updateButton is called only from
                            // initFollowState, onFocused and onUnfocused.
                            following = true;
                        }

                        @Override
                        public void onFailure() {
                            Utility.ToastUtil.showToast(getContext(),
                                    CardStoreResources.StringResources.follow_failed_toast, true);
                        }
                    }, true);
                }
            }

        });
    }

    /**
     * true draws the followed look and false the unfollowed one.
     */
    public void updateButton(boolean flag) {
        if (flag) {
            setText(CardStoreResources.StringResources.focus_item_pressed);
            setBackgroundResource(focusBackgroundRes);
            setTextColor(focusTextColor);
        } else {
            setText(CardStoreResources.StringResources.focus_item_normal);
            setBackgroundResource(unfocusBackgroundRes);
            setTextColor(unfocusTextColor);
        }
    }

    public boolean getStatus() {
        return following;
    }

    public void setActivity(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Games are checked against the recent list and communities against the focused list. Any
     * other type leaves both the button and the flag as they were.
     */
    public void initFollowState(String mId, String mType) {
        FocusManager focusManager = FocusManager.getInstance(getContext());
        // 游戏
        if (TextUtils.equals(mType, "game")) {
            if (focusManager.getRecentList().contains(mId)) {
                updateButton(true);
                following = true;
            } else {
                updateButton(false);
                following = false;
            }
        } else if (TextUtils.equals(mType, "community")) {
            if (focusManager.getFocusedList().contains(mId)) {
                updateButton(true);
                following = true;
            } else {
                updateButton(false);
                following = false;
            }
        }
    }

    @Override
    public void onFocused(String id, String type) {
        // TextUtils.equals treats two nulls as equal, so a view that was never bound matches only
        // events whose id and type are both null.
        if (TextUtils.equals(id, this.id) && TextUtils.equals(type, this.type)) {
            updateButton(true);
            following = true;
        }
    }

    @Override
    public void onUnfocused(String id, String type) {
        if (TextUtils.equals(id, this.id) && TextUtils.equals(type, this.type)) {
            updateButton(false);
            following = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is added here and removed in onDetachedFromWindow, so every add is paired with
        // a remove.
        FocusManager.getInstance(getContext()).addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FocusManager.getInstance(getContext()).removeListener(this);
    }
}
