/*
 * A bottom bar for a game detail page with three overlapping buttons: subscribe, subscribed and
 * subscribing. updateButtonState shows one of them for each state. Tapping subscribe shows the
 * subscribing button and asks GameSubscribeManager to subscribe. Tapping subscribed opens a
 * confirm dialog whose positive button cancels the subscription. Results arrive as events under
 * two names, filtered by package id, and update data.subscribeState, which onResume also
 * reapplies. Listeners are added in onCreateView and removed in onDestroyView.
 */
package com.baidu.appsearch.cardstore.appdetail.container;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.appdetail.subscribe.GameSubscribeManager;
import com.baidu.appsearch.cardstore.model.OrderStateInfo;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.lib.ui.CommonDialog;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 游戏预约Container
 */
public class GameSubscribeContainer extends BaseContainer implements EventListener{
    private View bottomView;
    private TextView subscribeButton;
    private TextView subscribedButton;
    private TextView subscribingButton;
    /**
     * The container's info data; this class changes its subscribeState in place.
     */
    private GameSubscribeData data;

    @Override
    public View onCreateView(Bundle bundle) {
        // The info data must be a GameSubscribeData.
        data = (GameSubscribeData) mInfo.getData();
        bottomView = LayoutInflater.from(getContext())
                .inflate(CardStoreResources.Layout2.game_subscribe_detail_bottom, null);
        subscribeButton =
                (TextView) bottomView.findViewById(CardStoreResources.Ids.game_subscribe_detail_btn);
        subscribedButton =
                (TextView) bottomView.findViewById(CardStoreResources.Ids.game_subscribed_detail_btn);
        subscribingButton =
                (TextView) bottomView.findViewById(CardStoreResources.Ids.game_subscribing_detail_btn);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The subscribing button shows until a state event sets the final button.
                subscribingButton.setVisibility(View.VISIBLE);
                subscribeButton.setVisibility(View.INVISIBLE);
                // These handlers read data.appInfo; when it is null the buttons are disabled
                // below.
                GameSubscribeManager.getInstance()
                        .subscribe(data.appInfo.getPackageid(), data.appInfo.getFromParam());
                // Records a fixed statistics key for the tap.
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061201");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        subscribedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // One listener serves both dialog buttons, and only the positive button cancels;
                // the negative button does nothing here.
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            GameSubscribeManager.getInstance()
                                    .cancelSubscribe(data.appInfo.getPackageid(), data.appInfo.getFromParam());
                        }
                    }
                };
                CommonDialog dialog = new CommonDialog.Builder(getContext(), getActivity())
                        .setNegativeButton(CardStoreResources.Strings.cancel_confirm, onClickListener)
                        .setTitle(CardStoreResources.Strings.cancel_subscribe)
                        .setPositiveButton(CardStoreResources.Strings.confirm_ok, onClickListener)
                        .setPositiveButtonStyle(2)
                        .setMessage(CardStoreResources.Strings.cancel_subscribe_warning)
                        .build();
                dialog.show();
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061203");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        if (data.appInfo == null) {
            subscribeButton.setEnabled(false);
            subscribedButton.setEnabled(false);
            subscribingButton.setEnabled(false);
        }
        // Each call adds both listeners, and onDestroyView removes them.
        EventManager.getInstance(getContext()).
                addListener("com.baidu.appsearch.cardstore.game.subscribe.state", this);
        EventManager.getInstance(getContext()).
                addListener("com.baidu.appsearch.cardstore.game.cancel.subscribe.state", this);
        return bottomView;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Reads the params the parent assigned and sets full width plus a height from a dimension
        // resource. Bottom-center placement is added only for Frame, Relative or Linear params;
        // other types keep just width and height.
        ViewGroup.LayoutParams lp = bottomView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Context context = getContext();
        lp.height = context.getResources().getDimensionPixelOffset(
                CardStoreResources.Dimen.appdetail_bottom_height);
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }
        bottomView.setLayoutParams(lp);
    }

    /**
     * Only 0, 1 and 2 are handled; any other value, such as the parsed default -1, leaves
     * visibility unchanged.
     */
    private void updateButtonState(int state) {
        //已预约
        if (state == 1) {
            subscribeButton.setVisibility(View.INVISIBLE);
            subscribingButton.setVisibility(View.INVISIBLE);
            subscribedButton.setVisibility(View.VISIBLE);
            //未预约
        } else if (state == 0) {
            subscribedButton.setVisibility(View.INVISIBLE);
            subscribingButton.setVisibility(View.INVISIBLE);
            subscribeButton.setVisibility(View.VISIBLE);
            //预约中
        } else if (state == 2) {
            subscribedButton.setVisibility(View.INVISIBLE);
            subscribingButton.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming applies the stored state again, which undoes any button shown before a pending
        // result arrived.
        updateButtonState(data.subscribeState);
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        // The event bundle carries the package id and an OrderStateInfo. Events for another
        // package, or any event while appInfo is null, are ignored.
        String pkgName = (String) bundle.getSerializable("packageid");
        OrderStateInfo info = (OrderStateInfo) bundle.getSerializable("info");
        if (data.appInfo != null && TextUtils.equals(data.appInfo.getPackageid(), pkgName)) {
            if (event.equals("com.baidu.appsearch.cardstore.game.subscribe.state")) {
                if (info != null) {
                    // A statistics key is recorded only when the state actually changes: one key
                    // for a change to 0 and another for any other value. Example: stored 0, event
                    // state 1 records the second key, stores 1 and shows subscribed.
                    if (data.subscribeState != info.orderState){
                        if (info.orderState == 0) {
                            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061204");
                        } else {
                            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061202");
                        }
                    }
                    data.subscribeState = info.orderState;
                }
                // Runs even when info is null. Example: stored 0, subscribe tapped so subscribing
                // shows, then an event without info shows subscribe again.
                updateButtonState(data.subscribeState);
            } else if (event.equals("com.baidu.appsearch.cardstore.game.cancel.subscribe.state")) {
                if (info != null) {
                    data.subscribeState = info.orderState;
                    // Unlike the subscribe event, this key is recorded without checking whether
                    // the state changed.
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061204");
                }
                updateButtonState(data.subscribeState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the two registrations made in onCreateView.
        EventManager.getInstance(getContext())
                .removeListener("com.baidu.appsearch.cardstore.game.subscribe.state",
                        this);
        EventManager.getInstance(getContext()).
                removeListener("com.baidu.appsearch.cardstore.game.cancel.subscribe.state", this);
    }
}
