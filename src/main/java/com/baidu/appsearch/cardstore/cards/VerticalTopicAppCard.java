/*
 * Binds one app row from a SingleAppItem in the vertical topic layout. The row shows an icon,
 * name, download count and size, an optional category, the editor comment and a download button.
 * onCreateView wires an AppDownloadController2 to the EllipseDownloadView once per view.
 * onBindView gives the controller the bound SrvAppInfo, and onResume gives it the same info again
 * from the stored topicData. A tap opens the app detail page with the app info in a Bundle and
 * records key "791219" with the app's from-param.
 */
package com.baidu.appsearch.cardstore.cards;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.SingleAppItem;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 纵滑布局用，专题app的卡片样式
 */
public class VerticalTopicAppCard extends AbsCardstoreCardCreator {

    private View rootView;
    private RoundImageView iconView;
    private TextView nameView;
    private TextView infoView;
    private TextView cateView;
    private TextView descView;


    /**
     * Created once in onCreateView and reused across binds. Its status is refreshed in onBindView
     * and again in onResume.
     */
    private AppDownloadController2 downloadStatusController;

    /**
     * Kept so that onResume can read appInfo again. It is null before the first bind.
     */
    private SingleAppItem topicData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.topic_card_vertical_layout_item;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        iconView = (RoundImageView) view.findViewById(CardStoreResources.Ids.app_icon);
        nameView = (TextView) view.findViewById(CardStoreResources.Ids.app_name);
        infoView = (TextView) view.findViewById(CardStoreResources.Ids.app_info);
        cateView = (TextView) view.findViewById(CardStoreResources.Ids.app_cate);
        descView = (TextView) view.findViewById(CardStoreResources.Ids.app_desc);
        // The button and the controller reference each other: the controller gets the view in its
        // constructor, and the view gets the controller through setDownloadController. Size info
        // is turned off for this row.
        EllipseDownloadView downView = (EllipseDownloadView) view.findViewById(CardStoreResources.Ids.app_download_btn);
        downloadStatusController = new AppDownloadController2(downView);
        downView.setDownloadController(downloadStatusController);
        downloadStatusController.setShowSizeInfo(false);

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        topicData = (SingleAppItem) commonItemInfo.getItemData();
        final SrvAppInfo appInfo = topicData.appInfo;
        // Clears the previous drawable first, so a recycled row does not show the last app's icon
        // while the new one loads.
        iconView.setImageDrawable(null);
        iconView.loadImage(CardStoreResources.Drawable.tempicon, appInfo.getIconUrl(), this);
        nameView.setText(appInfo.getSname());

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // The detail page gets the SrvAppInfo under the key "extra_app" through
                // putSerializable.
                RoutInfo entity = new RoutInfo(PageId.APP_DETAIL);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", appInfo);
                entity.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter()
                        .routTo(getActivity(), entity);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791219", appInfo.getFromParam());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // With a category, the info line ends in " / " and the category view follows it, for
        // example "1000 / 20MB / " then "Games". Without a category, the trailing separator is
        // left out.
        if (TextUtils.isEmpty(appInfo.getCategoryName())) {
            infoView.setText(appInfo.getAllDownload() + " / " + appInfo.getSize());
            // Cleared so that no earlier item's category stays on a recycled view.
            cateView.setText("");
        } else {
            infoView.setText(appInfo.getAllDownload() + " / " + appInfo.getSize() + " / ");
            cateView.setText(appInfo.getCategoryName());
        }

        descView.setText(appInfo.getEditorComment());

        // Sets the button state from the bound app before giving the controller the icon view and
        // the activity.
        downloadStatusController.setDownloadStatus(appInfo);
        downloadStatusController.setIconView(iconView, getActivity());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run before any bind, so each link from the controller to appInfo is checked
        // before the button state is refreshed.
        if (downloadStatusController != null && topicData != null && topicData.appInfo != null) {
            downloadStatusController.setDownloadStatus(topicData.appInfo);
        }
    }

    @Override
    protected int type() {
        return 5052;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // The -1 entry maps to a 5dp F1F1F1 divider, and keys 12001 and 5046 map to no divider.
        SparseArray<IDividerStyle> result = new SparseArray<>();
        result.put(-1, DividerStyle.F1F1F1_5DP);
        result.put(12001, DividerStyle.NONE);
        result.put(5046, DividerStyle.NONE);
        return result;
    }

    @Override
    protected IDividerStyle dividerAtLastPositionVertical() {
        return DividerStyle.NONE;
    }

}
