/*
 * Builds and binds a list card that shows one app's name (with its category appended when it has
 * one), its icon and a download button, and opens the app detail page when the card is tapped.
 * onCreateView looks up the views once and wraps the download view in a FeedDownloadButton.
 * onBindView fills those views from the AppItemData and keeps its SrvAppInfo in a field that the
 * click handler and onResume read later. onResume refreshes the button state from that stored app.
 * A download click is logged only when the adapter's container is a DistributeListFragment.
 */
package com.baidu.appsearch.distribute.cards;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.data.AppItemData;
import com.baidu.appsearch.distribute.appupdate.DistributeListFragment;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.FeedDownloadButton;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;

/**
 * 今日应用下载卡片
 */

public class TodayAppDownloadCardCreator extends BaseCardCreator {

    /**
     * Root view of the card, kept so onBindView can attach the click listener that opens the
     * detail page.
     */
    private View itemView;
    private TextView nameView;
    private RoundImageView iconView;
    /**
     * Created once per view in onCreateView and pointed at each newly bound app, so onCreateView
     * must run before onBindView.
     */
    private FeedDownloadButton downloadController;
    /**
     * Most recently bound app. It stays null until the first onBindView, which is why onResume
     * checks it.
     */
    private SrvAppInfo appInfo;

    @Override
    protected int layout() {
        return AppResources.Layout2.today_app_download_layout;
    }

    @Override
    protected void onCreateView(View view) {
        this.itemView = view;
        nameView = (TextView) view.findViewById(AppResources.Id.name);
        iconView = (RoundImageView) view.findViewById(AppResources.Id.icon);
        EllipseDownloadView dlbtn = (EllipseDownloadView) view.findViewById(AppResources.Id.download_btn);

        // The button and the EllipseDownloadView are linked both ways: the button wraps the view,
        // and the view is given the button as its download controller.
        downloadController = new FeedDownloadButton(dlbtn);
        if (downloadController != null) {
            dlbtn.setDownloadController(downloadController);
        }
    }

    @Override
    public void onBindView(final CommonItemInfo data, int position) {
        final AppItemData itemData = (AppItemData) data.getItemData();
        // Example: short name "Foo" with category "Tools" shows "Foo - Tools"; an empty or null
        // category shows just "Foo".
        if (!TextUtils.isEmpty(itemData.appInfo.getCategoryName())) {
            nameView.setText(itemData.appInfo.getSname() + " - " + itemData.appInfo.getCategoryName());
        } else {
            nameView.setText(itemData.appInfo.getSname());
        }
        // The tempicon drawable is used as the placeholder while the icon URL loads.
        iconView.loadImage(
                AppResources.Drawable2.tempicon,
                itemData.appInfo.getIconUrl(),
                this);
        // Stored in a field because the click listener and onResume read it after this call
        // returns. The listener reads the field at click time, so it uses whichever app was bound
        // last.
        appInfo = itemData.appInfo;

        downloadController.setDownloadStatus(itemData.appInfo);
        downloadController.setIconView(iconView, getActivity());
        downloadController.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent event, AppDownloadController downloadController) {
                // Touches on cards hosted outside a DistributeListFragment are ignored, because
                // the source value below is read from that fragment's requestor through a cast.
                if (!(getAdapter().getContainer() instanceof DistributeListFragment)) {
                    return;
                }
                // Only DownloadClick events are logged. The cached statistic carries the item's
                // data source type, the requestor's source and the item index, each converted to a
                // string.
                if (AppDownloadController.ButtonEvent.DownloadClick == event) {
                    int source = ((DistributeListFragment) getAdapter().getContainer()).getRequestor().source;
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791305", String.valueOf(itemData.dataSourceType),
                            String.valueOf(source), String.valueOf(itemData.index));
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page by route and passes the stored app under "extra_app", the
                // same key that AppDetailLauncher.launchFromRoute reads back.
                RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", appInfo);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), routInfo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until the button exists and an app has been bound, because a resume can arrive
        // before any onBindView.
        if (downloadController != null && appInfo != null) {
            downloadController.setDownloadStatus(appInfo);
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Holds a single entry, keyed by 5014, that asks for no divider; no other key is present
        // in the map.
        SparseArray<IDividerStyle> dividers = new SparseArray<>();
        dividers.put(5014, DividerStyle.NONE);
        return dividers;
    }

    @Override
    protected int type() {
        // Fixed card type id returned for this creator.
        return 5033;
    }
}
