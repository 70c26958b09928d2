/*
 * Renders one gift card with an icon, title and description from a GiftCardInfo, and makes the
 * whole card open that info's route when tapped. onCreateView caches the child views once, and
 * onBindView fills those cached views for each bound item.
 */
package com.baidu.appsearch.gift;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class AppDetailGiftCreator extends BaseCardCreator{
    private RoundImageView iconView;
    private TextView titleView,descView;
    private View rootView;
    
    @Override
    protected int layout() {
        return AppResources.Layout2.card_app_detail_gift;
    }
    
    @Override
    protected void onCreateView(View v) {
        rootView = v;
        iconView = (RoundImageView) v.findViewById(AppResources.Id.gift_icon);
        titleView = (TextView) v.findViewById(AppResources.Id.tv_gift_title);
        descView = (TextView) v.findViewById(AppResources.Id.tv_gift_desc);
    }

    
    @Override
    public void onBindView(CommonItemInfo itemInfo, int cardType) {
        // The item data is cast without a check, so this creator must only be bound to items whose
        // data is a GiftCardInfo, or a ClassCastException is thrown.
        final GiftCardInfo cardInfo = (GiftCardInfo) itemInfo.getItemData();
        iconView.setImageUrl(cardInfo.getIcon(),this);
        descView.setText(cardInfo.getDesc());
        titleView.setText(cardInfo.getTitle());
        // The listener is replaced on every bind and captures this bind's cardInfo, so a recycled
        // view routes to the card it currently shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // GiftCardInfo.parse rejects cards without a RoutInfo, so parsed cards always have
                // a route to pass here.
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), cardInfo.getRoutInfo());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividers = new SparseArray<IDividerStyle>();
        // One entry is added, under key -1, and it asks for no divider toward the next card.
        dividers.append(-1, DividerStyle.NONE);
        return dividers;
    }
    @Override
    protected int type() {
        return 14004;
    }
}
