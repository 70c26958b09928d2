/*
 * Binds one GiftInfo into a gift list row: a VIP badge, a fixed gift icon, the title, a line
 * showing either the intro or the redeemed code, and an OvalGiftGetButton that handles claiming
 * and ordering. Tapping the row opens GiftDetailActivity and records a statistic whose key depends
 * on whether the gift is VIP. onBindView stores giftId and fromPage in fields, so
 * onFirstViewAttachedToWindow can report an exposure statistic for the bound gift later.
 */
package com.baidu.appsearch.gift;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * an App gift item creator
 */
public class AppGiftItemCreator extends BaseCardCreator{
    private ImageView iconView;
    private TextView titleView, introView, codeView;
    private OvalGiftGetButton actionButton;
    private View vipView;

    /**
     * Receives the row click listener set in onBindView.
     */
    public View rootView;
    
    /**
     * Saved by onBindView and read by onFirstViewAttachedToWindow for the exposure statistic.
     */
    private String giftId;
    private String fromPage;
    
    @Override
    protected int layout() {
        return AppResources.Layout2.app_gift_item_layout;
    }

    @Override
    protected void onCreateView(View v) {
        rootView = v;
        vipView = v.findViewById(AppResources.Id.gift_item_vip);
        iconView = (ImageView) v.findViewById(AppResources.Id.gift_item_icon);
        titleView = (TextView) v.findViewById(AppResources.Id.gift_item_title);
        introView = (TextView) v.findViewById(AppResources.Id.gift_item_intro);
        codeView = (TextView) v.findViewById(AppResources.Id.gift_item_code);
        actionButton = (OvalGiftGetButton) v.findViewById(AppResources.Id.gift_item_action);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final GiftInfo giftInfo = (GiftInfo) commonItemInfo.getItemData();
        // Both branches set the visibility, so a recycled row never keeps the badge state of the
        // gift it showed before.
        if(giftInfo.vipAppInfo != null){
            vipView.setVisibility(View.VISIBLE);
        }else{
            vipView.setVisibility(View.GONE);
        }
        iconView.setImageResource(AppResources.Drawable2.app_detail_gift_normal);
        titleView.setText(giftInfo.title);
        // bind stores the activity and gift and at once redraws the button from the gift's state,
        // code and order flags.
        actionButton.bind(getActivity(), giftInfo, ImageLoader2.getInstance());

        // An empty fromPage leaves both the button's value and this creator's field as they were.
        if (!TextUtils.isEmpty(giftInfo.fromPage)) {
            actionButton.setFromPage(giftInfo.fromPage);
            fromPage = giftInfo.fromPage;
        }

        giftId = giftInfo.giftId;
        Resources resources = getContext().getResources();
        // There are three outcomes. A code that has not timed out on a normal gift shows the "gift
        // code" label and the code. The same on a VIP gift shows a yellow hint and hides the code.
        // No code, or an expired one, shows the intro text. For example, code "ABC" with isTimeout
        // false and no vipAppInfo shows the label and "ABC".
        if (!TextUtils.isEmpty(giftInfo.code) && !giftInfo.isTimeout) {
            if(giftInfo.vipAppInfo == null){//普通游戏礼包
                introView.setText(resources.getString(AppResources.String.gift_code));
                // The theme attribute is resolved to a resource id at run time, so the label
                // colour follows the current theme.
                int attr = Utility.ThemeAttrHelper.getResourceId(getContext(),
                        AppResources.Attr.custom_attr_card_action_text_color);
                introView.setTextColor(resources.getColor(attr));
                codeView.setText(giftInfo.code);
                codeView.setVisibility(View.VISIBLE);
            }else{//vip专享礼包
                introView.setText(resources.getString(AppResources.String.gift_copy_hint_title_vip));
                introView.setTextColor(resources.getColor(AppResources.Color2.common_yellow_color));
                codeView.setVisibility(View.GONE);
            }
            
        } else {
            introView.setText(giftInfo.intro);
            int attr = Utility.ThemeAttrHelper.getResourceId(getContext(),
                    AppResources.Attr.custom_attr_card_action_text_color);
            introView.setTextColor(resources.getColor(attr));
            codeView.setVisibility(View.GONE);
        }
        
        rootView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                GiftDetailActivity.start(getContext(), giftInfo, 2);
                // VIP and normal gift clicks are counted under different event keys; both carry
                // fromPage and giftId.
                if(giftInfo.vipAppInfo != null){
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("0112309", giftInfo.fromPage, giftInfo.giftId);
                
                }else{
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("0112303", giftInfo.fromPage, giftInfo.giftId);
                
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }


    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Falls back to the class name when no fromPage was bound, so the exposure statistic
        // always carries a non-empty source.
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = "AppGiftItemCreator";
        }
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("060522", fromPage, giftId);
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividers = new SparseArray<IDividerStyle>();
        // One entry is added, under key -1, and it requests the F1F1F1_25DP divider style.
        dividers.append(-1, DividerStyle.F1F1F1_25DP);
        return dividers;
    }

    @Override
    protected int type() {
        return 336;
    }
}
