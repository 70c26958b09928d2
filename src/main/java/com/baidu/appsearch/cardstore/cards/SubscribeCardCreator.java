/*
 * Builds a card for a game open for subscription, with icon, name, online time, subscriber count,
 * gift text and a subscribe button. onBindView fills the views and sets listeners: a tap on the
 * card opens the order-detail page, and the button listeners record statistic keys.
 * onViewAttachedToWindow binds the SubscribeView to the app's package id and from parameter. It
 * passes a listener that writes each new state back into itemData.subscribeState, and
 * onViewDetachedFromWindow unbinds the view. Because the state is kept in the item data, the next
 * bind of the same item starts the button from the last state reported.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.SubscribeCard;
import com.baidu.appsearch.cardstore.views.SubscribeView;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.GlideImageView;
import com.baidu.appsearch.imageloaderframework.transform.RoundedCornersTransformation.CornerType;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class SubscribeCardCreator extends AbsCardstoreCardCreator {
    private View rootView;

    private GlideImageView iconImage;
    private TextView nameText;
    private TextView onlineTimeText;
    private TextView subscribeNumText;
    private TextView giftText;
    private TextView giftTagText;
    private SubscribeView subscribeView;

    /**
     * Set in onBindView and read by the card listener and by the listener given at attach, so
     * attach expects a bind to have run first.
     */
    private SubscribeCard itemData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_subscribe_common_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;

        iconImage = (GlideImageView) rootView.findViewById(CardStoreResources.Ids.icon);
        nameText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_name);
        onlineTimeText = (TextView) rootView.findViewById(CardStoreResources.Ids.online_time);
        subscribeNumText = (TextView) rootView.findViewById(CardStoreResources.Ids.subscribe_num);
        giftTagText = (TextView) rootView.findViewById(CardStoreResources.Ids.gift_tag);
        giftText = (TextView) rootView.findViewById(CardStoreResources.Ids.gift);
        subscribeView = (SubscribeView) rootView.findViewById(CardStoreResources.Ids.subscribe_view);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {

        itemData = (SubscribeCard) commonItemInfo.getItemData();
        // A tap anywhere on the card opens the order-detail page with the app info under
        // extra_app, then records a key-only event.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                RoutInfo routInfo = new RoutInfo(PageId.GAME_ORDER_DETAIL);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", itemData.app.getAppInfo());
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "061406");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Rounds all four icon corners by 10 and shows the placeholder icon until the image loads.
        iconImage.setRoundedCorners(10, CornerType.ALL).setPlaceholder(CardStoreResources.DividerResources
                .tempicon).load(itemData.app.getAppInfo().getIconUrl());
        nameText.setText(itemData.app.getAppInfo().getSname());
        onlineTimeText.setText(itemData.onlineTime);

        // A count of zero or less hides the text with INVISIBLE, which keeps its space in the
        // layout.
        if (itemData.subscribeNum > 0) {
            String number = Utility.NumberFormatHelper.formatNumber(itemData.subscribeNum);
            String text;
            // Chooses the format string by the raw count: 99999 uses subscribe_num_desc and 100000
            // uses subscribe_num_desc_unit. Both receive the number as formatted by formatNumber.
            if (itemData.subscribeNum >= 100000) {
                text = getContext().getResources().getString(
                        CardStoreResources.Strings.subscribe_num_desc_unit, number);
            } else {
                text = getContext().getResources().getString(
                        CardStoreResources.Strings.subscribe_num_desc, number);
            }
            subscribeNumText.setText(text);
            subscribeNumText.setVisibility(View.VISIBLE);
        } else {
            subscribeNumText.setVisibility(View.INVISIBLE);
        }
        // The gift tag and the gift text are shown or hidden together, depending on whether the
        // gift text is null or empty.
        if (TextUtils.isEmpty(itemData.subscribeGift)) {
            giftTagText.setVisibility(View.INVISIBLE);
            giftText.setVisibility(View.INVISIBLE);
        } else {
            giftTagText.setVisibility(View.VISIBLE);
            giftText.setVisibility(View.VISIBLE);
            giftText.setText(itemData.subscribeGift);
        }
        // Shows the stored state. The two listeners set below only record statistic keys; state
        // changes arrive through the listener given at attach.
        subscribeView.setState(itemData.subscribeState);
        subscribeView.setSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "061402");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        subscribeView.setCancelSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache(
                        "061404");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Binds with the app's package id and from parameter; the listener passed here receives
        // each new state.
        subscribeView.bind(getActivity(),
                itemData.app.getAppInfo().getPackageid(),
                itemData.app.getAppInfo().getFromParam(),
                new SubscribeView.SubscribeStateListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // Stores the state so that a later bind of this item shows it. State 1 and
                        // state 0 each record their own key; other states record nothing.
                        itemData.subscribeState = state;
                        if (itemData.subscribeState == 1) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticCache("061403");
                        } else if (itemData.subscribeState == 0) {
                            CoreInterface.getFactory().getUEStatisticProcesser()
                                    .addOnlyKeyUEStatisticCache("061405");
                        }
                    }
                });
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Unbinds after the base detach, matching the bind made at attach.
        subscribeView.unbind();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 5143;
    }
}
