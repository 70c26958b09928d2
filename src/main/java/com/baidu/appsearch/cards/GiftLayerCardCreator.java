/*
 * Shows one app inside a gift layer: icon, name, category and a blue ellipse download button.
 * onCreateView wraps the ellipse view in a download controller obtained from
 * DownloadButtonFactory. Each onBindView fills the texts, starts the icon load and wires the
 * container click to the app detail page with a statistic. Finally it points the controller at the
 * bound app so the button reflects that app.
 */
package com.baidu.appsearch.cards;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.distribute.container.AppDetailLauncher;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.DownloadButtonFactory;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GiftLayerCardCreator extends BaseCardCreator {

    private ImageView appIconView;
    private TextView appNameView, appCategoryView;
    private AppDownloadController2 downloadButton;
    private View containerView;

    @Override
    protected int layout() {
        return AppResources.Layout2.all_gift_layer;
    }

    @Override
    public void onCreateView(View rootView) {
        appIconView = (ImageView) rootView.findViewById(AppResources.Id.gift_detail_app_icon);
        appNameView = (TextView) rootView.findViewById(AppResources.Id.gift_detail_app_name);
        appCategoryView = (TextView) rootView.findViewById(AppResources.Id.gift_detail_app_cate);
        EllipseDownloadView ellipseDownloadView = (EllipseDownloadView) rootView.findViewById(AppResources.Id.gift_detail_app_btn);
        // The factory builds the controller around the ellipse view found above; the cast expects
        // the BlueEllipseDownloadButton type to yield an AppDownloadController2.
        downloadButton = (AppDownloadController2) DownloadButtonFactory.getInstance()
                .createDownloadButton(
                        DownloadButtonFactory.DownloadButtonType.BlueEllipseDownloadButton,
                        ellipseDownloadView);
        containerView = rootView.findViewById(AppResources.Id.gift_detail_app_container);

    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pagerPosition) {
        // The item data must be an AppItemInfo; its SrvAppInfo feeds every view, the click and the
        // download button.
        final SrvAppInfo appInfo = ((AppItemInfo) cardInfo.getItemData()).getAppInfo();

        appNameView.setText(appInfo.getSname());
        appCategoryView.setText(appInfo.getCategoryName());

        // The placeholder is set before any load, so an empty icon URL still clears the previous
        // icon of a recycled view.
        appIconView.setImageResource(AppResources.Drawable2.tempicon);
        String iconUrl = appInfo.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader2.getInstance().load(iconUrl, appIconView);
        }

        containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Logs the statistic with the app's from-param, its docid and the from-param
                // again, before opening the detail page.
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("011154",
                                appInfo.getFromParam(),
                                appInfo.getDocid(),
                                appInfo.getFromParam());
                AppDetailLauncher.launchFromApp(getContext(), appInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The download view is tagged with the bound app and re-enabled on every bind.
        downloadButton.getDownloadView().setTag(appInfo);
        downloadButton.getDownloadView().setEnabled(true);
        downloadButton.setFromPage(appInfo.getFromParam());
        // The tag, enabled flag and from-page are set before setDownloadStatus receives the same
        // app of this bind.
        downloadButton.setDownloadStatus(appInfo);
        // Hands the controller the app icon view and the host activity.
        downloadButton.setIconView(appIconView, getActivity());

    }

    @Override
    protected int type() {
        return 332;
    }

}
