/*
 * Binds one row of a list of downloads that are in progress or finished, showing the file name, a
 * horizontal progress view and an elliptical download button. Each download view is driven by a
 * helper bound to the row's DownloadInfo. onCreateView finds the views and wraps the two download
 * views in their helpers once per view. onBindView rebinds those helpers each time the row is
 * shown, and it returns at once until setData has supplied the DownloadActions. The select-all
 * flag of that DownloadActions swaps the download button for a delete button that removes the
 * task.
 */
package com.baidu.appsearch.downloadcard;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.ThrottledClickListener;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.download.DownloadActiveState;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.download.HorizontalDownloadView;
import com.baidu.appsearch.download2.DownloadListAdapter;
import com.baidu.appsearch.download2.DownloadListContainer;
import com.baidu.appsearch.downloadmodel.SelectableDownloadInfo;
import com.baidu.appsearch.downloadbutton.EllipseDownloadButton;
import com.baidu.appsearch.downloadbutton.HorizontalDownloadButton;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.lib.ui.AlwaysMarqueeTextView;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

public class DownloadingCardCreator extends BaseCardCreator {

    ImageView iconView;
    TextView titleView;
    TextView appSizeView;
    Button deleteButton;
    View itemView;
    AlwaysMarqueeTextView updateDateView;
    HorizontalDownloadButton horizontalDownloadHelper;
    EllipseDownloadButton downloadButtonHelper;
    EllipseDownloadView ellipseDownloadView;
    /**
     * Holds the DownloadActions given to setData; it supplies the select-all flag and is passed to
     * the delete call.
     */
    private DownloadListAdapter.DownloadActions downloadAdapter;
    private boolean actionVisible;
    /**
     * Icon resource id last loaded, so reused rows skip reloading an unchanged icon.
     */
    private int iconKey;

    @Override
    protected int layout() {
        return AppResources.Layout2.downloading_item_card;
    }

    @Override
    protected int type() {
        return 5110;
    }

    /**
     * Asks for the F1F1F1_5DP divider when the card below has view type 5109; other following
     * types have no entry in the map.
     */
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> map = new SparseArray<IDividerStyle>();
        map.append(5109, DividerStyle.F1F1F1_5DP);
        return map;
    }

    @Override
    protected void onCreateView(View view) {
        itemView = view;
        iconView = (ImageView) view.findViewById(AppResources.Id.appitem_icon);
        titleView = (TextView) view.findViewById(AppResources.Id.appitem_title);
        appSizeView = (TextView) view.findViewById(AppResources.Id.appitem_appsize);
        deleteButton = (Button) view.findViewById(AppResources.Id.deletebtn);
        updateDateView = (AlwaysMarqueeTextView) view.findViewById(AppResources.Id.appitem_update_date);
        HorizontalDownloadView horizontalDownload = (HorizontalDownloadView) view.findViewById(AppResources.Id.app_download_info);
        // The helpers are created once per view and rebound on every onBindView, so one pair of
        // helpers serves each reused row.
        horizontalDownloadHelper = new HorizontalDownloadButton(horizontalDownload);
        ellipseDownloadView = (EllipseDownloadView) view.findViewById(AppResources.Id.app_action);
        downloadButtonHelper = new EllipseDownloadButton(ellipseDownloadView);

    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        if (downloadAdapter == null) {
            return;
        }
        // The item data must be a SelectableDownloadInfo; this card does not use its checked flag.
        final DownloadInfo downloadInfo = ((SelectableDownloadInfo) commonItemInfo.getItemData()).getDownloadInfo();
        // the file's own name: getUniqueFileName gives a digest of the path
        titleView.setText(new java.io.File(downloadInfo.getFileName()).getName());
        updateDateView.setVisibility(View.GONE);
        // The size text is hidden while the horizontal progress reports active, and shown again
        // when it is not; the listener is set before binding, so the first bind reports too.
        horizontalDownloadHelper.setStatusListener(new DownloadActiveState() {
            @Override
            public void setActive(boolean active) {
                if (appSizeView != null) {
                    appSizeView.setVisibility(active ? View.GONE : View.VISIBLE);
                }
            }
        });
        horizontalDownloadHelper.bindDownloadInfo(downloadInfo);
        downloadButtonHelper.bindDownloadInfo(downloadInfo);
        int icon = DownloadListContainer.getMimeIcon(downloadInfo.getFileName());
        if (iconKey != icon) {
            iconKey = icon;
            ImageLoader2.getInstance().
                    load(icon, iconView);
        }
        // Only a finished download gets the gray size text set here; for other states this method
        // does not set the text.
        if (downloadInfo.getState() == DownloadInfo.DownloadState.DOWNLOAD_FINISH) {
            appSizeView.setTextColor(getContext().getResources().getColor(AppResources.Color2.libui_custom_light_gray));
            String[] fileSize = Utility.FileSizeFormatter.format(downloadInfo.getTotalBytes(), false);
            appSizeView.setText(fileSize[0] + fileSize[1]);
        }
        // When select-all is on, the delete button shows and the download button is hidden.
        // INVISIBLE rather than GONE keeps the space of both slots, so the row does not shift when
        // the mode switches.
        actionVisible = downloadAdapter.getSelectAll();
        if (actionVisible) {
            deleteButton.setVisibility(View.VISIBLE);
            ellipseDownloadView.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            ellipseDownloadView.setVisibility(View.VISIBLE);
        }
        // Each bind installs a new throttled listener, so a click deletes the task of the row's
        // current DownloadInfo. True is passed to deleteDownloadTask, and the statistic is
        // recorded after the delete call.
        deleteButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                DownloadListAdapter.deleteDownloadTask(downloadInfo, downloadAdapter, itemView, true, getActivity());
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791713",
                        Utility.NetUtility.getNetworkTypeName(
                                getContext()));
            }
        });

        itemView.setVisibility(View.VISIBLE);
    }


    public void setData(DownloadListAdapter.DownloadActions data) {
        downloadAdapter = data;
    }
}
