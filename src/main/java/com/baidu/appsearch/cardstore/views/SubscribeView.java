/*
 * Shows a game's reservation state as three full-size TextViews stacked in one FrameLayout, one
 * visible at a time: subscribe, subscribing or subscribed. bind records the package and info ids,
 * reads the current state from GameSubscribeManager and registers for two state events; unbind
 * clears the activity and listener and unregisters. Tapping the subscribe text asks the manager to
 * subscribe, and tapping the subscribed text opens a confirm dialog whose OK asks it to cancel.
 * The manager's answers return through onEvent, which stores the state, tells the bound listener
 * and redraws. bind must run before any event arrives, since onEvent compares against packageName.
 */
package com.baidu.appsearch.cardstore.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.CardStoreModule;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.subscribe.GameSubscribeManager;
import com.baidu.appsearch.cardstore.model.OrderStateInfo;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 游戏预约View，并控制其显示逻辑
 * 未预约时显示“预约”按钮
 * 已预约时显示“已预约”按钮
 */
public class SubscribeView extends FrameLayout implements EventListener {
    private TextView subscribeText;
    private TextView subscribedText;
    private TextView subscribingText;
    /**
     * Last state seen from setState or an event; 1 means subscribed and any other value shows the
     * subscribe text.
     */
    private int state;
    private String packageName;
    private String infoId;
    private SubscribeStateListener listener;
    /**
     * Built lazily on the first cancel tap and reused afterwards.
     */
    private CommonDialog cancelDialog;
    /**
     * Host activity handed to the dialog builder; cleared by unbind.
     */
    private Activity activity;

    /**
     * When false, a cancel event still reaches the listener but leaves the visible text unchanged,
     * so the host can redraw the view itself.
     */
    private boolean changeStateWhenCancelSubscribe = true;
    /**
     * Extra hooks run after the built-in click handling and receive this SubscribeView, not the
     * inner TextView.
     */
    private View.OnClickListener subscribeClickListener;
    private View.OnClickListener cancelSubscribeClickListener;

    public SubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public SubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 预约文本
        subscribeText = new TextView(context);
        subscribeText.setText(CardStoreResources.Strings.subscribe);
        subscribeText.setGravity(Gravity.CENTER);
        int textColor = Utility.ThemeAttrHelper.getAttrResourceId(context,
                CardStoreResources.Attrs.custom_attr_subscribe_text_color);
        subscribeText.setTextColor(getResources().getColor(textColor));
        subscribeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subscribeText.setBackgroundResource(CardStoreResources.DividerResources.common_yellow_round_bg);

        // 已预约文本
        subscribedText = new TextView(context);
        subscribedText.setText(CardStoreResources.Strings.subscribed);
        subscribedText.setGravity(Gravity.CENTER);
        textColor = Utility.ThemeAttrHelper.getAttrResourceId(context,
                CardStoreResources.Attrs.custom_attr_has_subscribe_text_color);
        subscribedText.setTextColor(getResources().getColor(textColor));
        subscribedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subscribedText.setBackgroundResource(CardStoreResources.DividerResources.shape_has_subcribe_bg);

        // 预约中文本
        subscribingText = new TextView(context);
        subscribingText.setText(CardStoreResources.Strings.subscribing);
        subscribingText.setGravity(Gravity.CENTER);
        textColor = Utility.ThemeAttrHelper.getAttrResourceId(context,
                CardStoreResources.Attrs.custom_attr_border_button_yellow);
        subscribingText.setTextColor(getResources().getColor(textColor));
        subscribingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subscribingText.setBackgroundResource(
                CardStoreResources.DividerResources.common_yellow_border_round_bg);
        // Starts hidden so a freshly built view shows only the subscribe text until setState or
        // bind picks one.
        subscribingText.setVisibility(INVISIBLE);
        subscribedText.setVisibility(INVISIBLE);

        // Children added later draw on top; since all three fill the whole frame, visibility alone
        // decides which one the user sees and taps.
        addView(subscribeText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(subscribedText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(subscribingText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        subscribeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Switches to the subscribing text at once, before the manager answers; the view
                // stays there until a subscribe event calls setState.
                subscribeText.setVisibility(INVISIBLE);
                subscribedText.setVisibility(INVISIBLE);
                subscribingText.setVisibility(VISIBLE);
                GameSubscribeManager.getInstance().subscribe(packageName, infoId);
                if (subscribeClickListener != null) {
                    subscribeClickListener.onClick(SubscribeView.this);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        subscribedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The external cancel hook runs on every tap, even when the dialog is already
                // showing and showCancelDialog returns early.
                showCancelDialog();
                if (cancelSubscribeClickListener != null) {
                    cancelSubscribeClickListener.onClick(SubscribeView.this);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 设置预约视图
     */
    public void setState(int state) {
        this.state = state;
        // Only the value 1 selects the subscribed text; 0, 2 or any other number falls back to the
        // subscribe text. setState never shows the subscribing text, so it is also what replaces
        // an in-flight subscribe.
        if (state == 1) {
            subscribeText.setVisibility(INVISIBLE);
            subscribingText.setVisibility(INVISIBLE);
            subscribedText.setVisibility(VISIBLE);
        } else {
            subscribeText.setVisibility(VISIBLE);
            subscribedText.setVisibility(INVISIBLE);
            subscribingText.setVisibility(INVISIBLE);
        }
    }

    /**
     * 是否在取消预约时改变自身视图。
     *
     * @param flag ture表示自身改变视图，反之由activity等控制
     */
    public void setIsChangeStateWhenCancelSubscribe(boolean flag) {
        this.changeStateWhenCancelSubscribe = flag;
    }

    public void bind(Activity activity, String packageName, String infoId,
            SubscribeStateListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.packageName = packageName;
        this.infoId = infoId;
        // A null result means the manager holds no state for this package, so the current
        // visibility is kept instead of being reset.
        Integer result = GameSubscribeManager.getInstance().getState(packageName);
        if (result != null) {
            setState(result);
        }

        // Both event ids are registered on each bind call; the matching unbind removes them so
        // this view stops receiving updates.
        EventManager.getInstance(getContext()).register(
                "com.baidu.appsearch.cardstore.game.subscribe.state", this);
        EventManager.getInstance(getContext()).register(
                "com.baidu.appsearch.cardstore.game.cancel.subscribe.state", this);
    }

    /**
     * packageName and infoId are kept, so the dialog's confirm action still uses the last bound
     * ids.
     */
    public void unbind() {
        activity = null;
        listener = null;
        EventManager.getInstance(getContext()).unregister(
                "com.baidu.appsearch.cardstore.game.subscribe.state", this);
        EventManager.getInstance(getContext()).unregister(
                "com.baidu.appsearch.cardstore.game.cancel.subscribe.state", this);
    }

    @Override
    public void onEvent(String eventId, Bundle bundle) {
        // Events for other packages are ignored. The bundle must be non-null and carry the package
        // id under "packageid"; a missing "info" keeps the previous state, which is still reported
        // and redrawn.
        String packageid = (String) bundle.getSerializable("packageid");
        OrderStateInfo info = (OrderStateInfo) bundle.getSerializable("info");
        if (packageName.equals(packageid)) {
            if (eventId.equals("com.baidu.appsearch.cardstore.game.subscribe.state")) {
                if (info != null) {
                    state = info.orderState;
                }
                // The listener hears the new state before the view changes, and hears it on cancel
                // events even when changeStateWhenCancelSubscribe is false.
                if (listener != null) {
                    listener.onStateChanged(state);
                }
                setState(state);
            } else if (eventId.equals("com.baidu.appsearch.cardstore.game.cancel.subscribe.state")) {
                if (info != null) {
                    state = info.orderState;
                }
                if (listener != null) {
                    listener.onStateChanged(state);
                }
                if (changeStateWhenCancelSubscribe) {
                    setState(state);
                }
            }
        }
    }

    /**
     * 取消预约的确认弹出框
     */
    private void showCancelDialog() {
        // A second tap while the dialog is open does nothing, so dialogs are never stacked.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        if (cancelDialog == null) {
            // The dialog is tied to the activity held when it is first created; a later bind with
            // a different activity does not rebuild it.
            CommonDialog.Builder builder = new CommonDialog.Builder(CardStoreModule.getAppContext(), activity);

            cancelDialog = builder.setTitle(CardStoreResources.Strings.cancel_subscribe)
                    .setNegativeButton(CardStoreResources.Strings.cancel_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog; neither the state nor the manager is
                            // touched.
                            cancelDialog.dismiss();
                        }
                    })

                    .setPositiveButton(CardStoreResources.Strings.confirm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the subscribe text is hidden here; the shown text changes when
                            // the cancel event arrives through onEvent, and only if
                            // changeStateWhenCancelSubscribe is true.
                            subscribeText.setVisibility(INVISIBLE);
                            GameSubscribeManager.getInstance().cancelSubscribe(packageName, infoId);
                        }
                    })
                    .setPositiveButtonStyle(2)
                    .setMessage(CardStoreResources.Strings.cancel_subscribe_warning)
                    .build();
        }
        cancelDialog.show();
    }


    /**
     * 预约状态变化时回调
     **/
    public interface SubscribeStateListener {
        /**
         * Receives the orderState value from the event, or the previous state when the event
         * carries no info.
         */
        void onStateChanged(int state);
    }

    public void setSubscribeClickListener(View.OnClickListener subscribeClickListener) {
        this.subscribeClickListener = subscribeClickListener;
    }

    public void setCancelSubscribeClickListener(
            View.OnClickListener cancelSubscribeClickListener) {
        this.cancelSubscribeClickListener = cancelSubscribeClickListener;
    }
}
