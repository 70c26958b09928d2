/*
 * Builds an article-feed card for one app, showing its icon, name, a shortened editor comment and
 * a download button. The bound app info is stored as the root view's tag. The root click listener
 * reads that tag to open the app detail page, and onResume reads it to refresh the button state. A
 * button listener registered on each bind acts only when the card's container is a
 * DistributeListFragment: it scrolls the list to the requestor's head index when a download
 * starts, and reports the requestor's item index when the button is clicked.
 */
package com.baidu.appsearch.distribute.cards;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.view.HeaderFooterAdapter;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.distribute.appupdate.DistributeListFragment;
import com.baidu.appsearch.distribute.data.AppItemData;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.FeedDownloadButton;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class DownloadArticleCardCreator extends BaseCardCreator {
    private View rootView;
    private RecyclerImageView iconView;
    private TextView nameView;
    private TextView briefView;
    private FeedDownloadButton downloadHelper;

    @Override
    protected int type() {
        return 5016;
    }

    @Override
    protected int layout() {
        return AppResources.layout2.feed_article_download;
    }

    @Override
    protected void onCreateView(View layout) {
        rootView = layout.findViewById(AppResources.id.root);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Before the first bind the tag is not an app info, so a tap does nothing but the
                // trace calls.
                if (v.getTag() instanceof SrvAppInfo) {
                    SrvAppInfo appInfo = (SrvAppInfo) v.getTag();
                    RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                    Bundle bundle = new Bundle();
                    // The app info goes to the detail page in the bundle under the "extra_app"
                    // key.
                    bundle.putSerializable("extra_app", appInfo);
                    routInfo.setBundle(bundle);
                    CoreInterface.getFactory().getPageRouter()
                        .routTo(v.getContext(), routInfo);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        iconView = (RecyclerImageView) layout.findViewById(AppResources.id.icon);
        nameView = (TextView) layout.findViewById(AppResources.id.name);
        briefView = (TextView) layout.findViewById(AppResources.id.brief);
        EllipseDownloadView downButton = (EllipseDownloadView) layout.findViewById(AppResources.id.download_btn);
        // The helper wraps the download view and is then set as that view's controller, so button
        // presses go through it.
        downloadHelper = new FeedDownloadButton(downButton);
        if (null != downloadHelper) {
            downButton.setDownloadController(downloadHelper);
            downloadHelper.setIconView(iconView, getActivity());
            Resources resources = layout.getResources();
            // The dimension is read as a whole pixel value and applied with a pixel unit, so it is
            // not scaled a second time.
            int textSize = resources
                .getDimensionPixelOffset(AppResources.dimen.feed_article_download_info_button_text_size);
            downloadHelper.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        final AppItemData itemData = (AppItemData) commonItemInfo.getItemData();
        // Stored as the tag so the click listener and onResume can reach the currently bound app
        // without a separate field.
        rootView.setTag(itemData.appInfo);
        iconView.loadImage(AppResources.drawable2.tempicon, itemData.appInfo.getIconUrl(), this);
        nameView.setText(itemData.appInfo.getSname());

        String briefe = itemData.appInfo.getEditorComment();
        // Comments longer than 35 characters keep their first 34 characters plus "...". For
        // example, a 40-character comment is shown as 37 characters.
        if (briefe.length() > 35) {
            briefe = briefe.substring(0, 34) + "...";
        }
        briefView.setText(briefe);

        // The button state is taken from the newly bound app, and the icon view is linked again
        // for this bind.
        downloadHelper.setDownloadStatus(itemData.appInfo);
        downloadHelper.setIconView(iconView, getActivity());
        downloadHelper.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent buttonEvent,
                                                AppDownloadController controller) {
                // Outside a DistributeListFragment there is no requestor to read, so button events
                // are ignored.
                if (!(getAdapter().getContainer() instanceof DistributeListFragment)) {
                    return;
                }
                if (buttonEvent == AppDownloadController.ButtonEvent.DownloadStart) {
                    int pos = ((DistributeListFragment) getAdapter().getContainer())
                            .getRequestor().headIndex;
                    // A head index of -1 means there is nothing to scroll to.
                    if (pos != -1) {
                        RecyclerView view = getRecyclerView();
                        // With a HeaderFooterAdapter, two is added to the position to step past
                        // the rows it adds ahead of the data. For example, 5 becomes 7.
                        pos = (view.getAdapter() instanceof HeaderFooterAdapter) ? pos + 2 : pos;
                        view.smoothScrollToPosition(pos);
                    }
                }
                if (buttonEvent == AppDownloadController.ButtonEvent.DownloadClick) {
                    // The item index comes from the fragment's requestor, not from the adapter
                    // position given to onBindView.
                    final int position = ((DistributeListFragment) getAdapter().getContainer())
                            .getRequestor().itemIndex;
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "791306", String.valueOf(position));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refreshed on resume only once an app has been bound; before that the tag is
        // not an app info.
        if (rootView.getTag() instanceof SrvAppInfo) {
            if (null != downloadHelper) {
                downloadHelper.setDownloadStatus((SrvAppInfo) rootView.getTag());
            }
        }
    }
}
