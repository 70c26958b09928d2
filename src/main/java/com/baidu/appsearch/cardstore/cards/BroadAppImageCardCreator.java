/*
 * Shows an image together with an app list item placed in a frame. onCreateView finds the frame
 * and the image and makes an AppListItemCreator. On the first bind that creator's view is inflated
 * into the frame and registered as a combined creator, and every bind then feeds it the card's app
 * data. Clicking the image routes through the card's route info with the app attached and records
 * a statistic with the app's package id. The first attach of the view records another such
 * statistic.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppJumpCard;
import com.baidu.appsearch.core.card.base.ConbinativeCardCreator;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**广告内容卡片(5065)*/
public class BroadAppImageCardCreator extends ConbinativeCardCreator implements IVersionLimit {

    private FrameLayout itemLayout;
    private RecyclerImageView image;
    private AppListItemCreator subCreator;
    View subCardView;
    /**
     * Set on each bind and read by both the image click listener and onFirstViewAttachedToWindow.
     */
    private SrvAppInfo appInfo;

    @Override
    protected int type() {
        return 5065;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.broad_app_image_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        itemLayout = (FrameLayout) view.findViewById(CardStoreResources.Ids.app_item_layout);
        image = (RecyclerImageView) view.findViewById(CardStoreResources.Ids.broad_app_below_img);
        subCreator = new AppListItemCreator();
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final AppJumpCard appJump = (AppJumpCard) commonItemInfo.getItemData();
        appInfo = appJump.getAppInfo().getAppInfo();
        image.loadImage(appJump.getBelowImg(), this);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Bundle bundle = new Bundle();
                // The bundle is attached to the card's own RoutInfo object right before routing
                // with it.
                bundle.putSerializable("extra_srv_app", appInfo);
                appJump.getRoutInfo().setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), appJump.getRoutInfo());
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791226", appInfo.getPackageid());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The sub view is created and added only once per card view, and later binds reuse it.
        // This way the frame holds a single copy and the sub creator is registered once.
        if (subCardView == null) {
            subCardView = createSubCreaterView(subCreator, LayoutInflater.from(getContext()), itemLayout);
            itemLayout.addView(subCardView);
            addConbinationCreator(subCreator);
        }
        // The sub creator takes a CommonItemInfo, so the card's app data is wrapped in a fresh one
        // at position 0 on each bind.
        CommonItemInfo subItemInfo = new CommonItemInfo(0);
        subItemInfo.setItemData(appJump.getAppInfo());
        subCreator.onBindView(subItemInfo, 0);
        // Margins are cleared after binding, so the sub view sits in the frame with zero margins
        // whatever its layout params carried.
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) subCardView.getLayoutParams();
        fl.setMargins(0, 0, 0, 0);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 2;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // appInfo stays null until the first bind, so nothing is recorded if the view attaches
        // before that.
        if (null != appInfo) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791225", appInfo.getPackageid());
        }
    }
}
