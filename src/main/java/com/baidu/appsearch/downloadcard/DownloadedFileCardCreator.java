/*
 * Binds one row of a list of finished downloads in one of two modes, chosen by the DownloadActions
 * given to setData. In normal mode the row's button opens the file. In edit mode a checkbox
 * selects the row and the button deletes its download task. onCreateView runs first to find the
 * child views and to keep the card's adapter when it is a DownloadListAdapter. onBindView then
 * fills the views from a SelectableDownloadInfo each time the row is shown, and the checkbox
 * listener keeps the box, the item's checked flag and the adapter's selected download ids in step.
 */
package com.baidu.appsearch.downloadcard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.download.DownloadInfo;
import com.baidu.appsearch.download2.DownloadListAdapter;
import com.baidu.appsearch.download2.DownloadListContainer;
import com.baidu.appsearch.download2.DownloadTaskManager;
import com.baidu.appsearch.downloadmodel.SelectableDownloadInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class DownloadedFileCardCreator extends BaseCardCreator {

    /**
     * Source of the edit-mode flag and the handle passed to the delete call; while it is null,
     * onBindView returns at once and leaves the views as they were last bound.
     */
    private DownloadListAdapter.DownloadActions data;
    private ImageView iconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView openButton;
    private CheckBox deleteCheckBox;
    View itemView;
    private DownloadListAdapter downloadAdapter;
    /**
     * Copy of the edit-mode flag read at the last bind; only onBindView reads it.
     */
    private boolean selected;
    /**
     * Icon resource id last loaded into iconView, so a reused row reloads its icon only when the
     * file maps to a different icon.
     */
    private int iconKey;
    private LinearLayout checkLayout;


    @Override
    protected int layout() {
        return AppResources.Layout2.file_downloaded_item_creator_layout;
    }

    @Override
    protected int type() {
        return 5111;
    }

    @Override
    protected void onCreateView(View view) {
        itemView = view;
        iconView = (ImageView) view.findViewById(AppResources.Id.appitem_icon);
        fileNameView = (TextView) view.findViewById(AppResources.Id.filename_text);
        fileSizeView = (TextView) view.findViewById(AppResources.Id.file_size_text);
        openButton = (TextView) view.findViewById(AppResources.Id.open_btn);
        deleteCheckBox = (CheckBox) view.findViewById(AppResources.Id.delete_download_file_checkbox);
        checkLayout = (LinearLayout) view.findViewById(AppResources.Id.item_check);
        // For any other adapter type downloadAdapter stays null, and checkbox changes then update
        // only the SelectableDownloadInfo.
        if (getAdapter() instanceof DownloadListAdapter) {
            downloadAdapter = (DownloadListAdapter) getAdapter();
        }
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {

        if (data == null) {
            return;
        }
        // The item data must be a SelectableDownloadInfo; any other type throws ClassCastException
        // here.
        SelectableDownloadInfo selectableDownloadInfo = (SelectableDownloadInfo) commonItemInfo.getItemData();
        final SelectableDownloadInfo selectable = selectableDownloadInfo;
        final DownloadInfo downloadInfo = selectableDownloadInfo.getDownloadInfo();
        fileNameView.setText(DownloadTaskManager.getInstance(getContext())
                .getUniqueFileName(downloadInfo.getFileName()));
        // The formatter's first two elements are joined with no separator to form the size text.
        String[] formatFileSize = Utility.FileSizeFormatter.format(downloadInfo.getTotalBytes(), true);
        fileSizeView.setText(formatFileSize[0] + formatFileSize[1]);
        int icon = DownloadListContainer.getMimeIcon(downloadInfo.getFileName());
        if (iconKey != icon) {
            iconKey = icon;
            ImageLoader2.getInstance().
                    load(icon, iconView);
        }
        selected = data.getEditMode();
        if (selected) {

            checkLayout.setVisibility(View.VISIBLE);
            // Tapping the check area sets the box to the opposite of the stored flag. The bind has
            // just set the box to that same flag, so this is always a real change, and the
            // listener below fires and records it.
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Xray enter and exit calls bracket each handler body, so new handler code
                    // belongs between them.
                    XrayTraceInstrument.enterViewOnClick(this, view);
                    deleteCheckBox.setChecked(!selectable.getChecked());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            deleteCheckBox.setVisibility(View.VISIBLE);
            deleteCheckBox.setEnabled(true);
            deleteCheckBox.setClickable(true);
            // The previous listener is detached before the checkbox state is set, so no listener
            // receives this change.
            deleteCheckBox.setOnCheckedChangeListener(null);
            deleteCheckBox.setChecked(selectable.getChecked());
            // The stored flag is updated first, with or without an adapter; then a checked box
            // adds the download id to the adapter's selection and an unchecked box removes it.
            deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    XrayTraceInstrument.enterCompoundButtonOnCheckChanged(this, compoundButton, isChecked);
                    selectable.setChecked(isChecked);
                    if (downloadAdapter != null) {
                        if (isChecked) {
                            downloadAdapter.selectId(downloadInfo.getDownloadId());
                        } else {
                            downloadAdapter.deselectId(downloadInfo.getDownloadId());
                        }
                    }
                    XrayTraceInstrument.exitCompoundButtonOnCheckChanged();
                }
            });
            // In edit mode the button becomes a delete button, with its own title, a red border
            // and the failure text color.
            openButton.setText(getContext().getString(AppResources.String.clear_cached_apk_dialog_title));
            openButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The statistic is recorded with the current network type name before the task
                    // is deleted; false is passed to deleteDownloadTask, where the downloading
                    // card passes true.
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache(
                            "791732", Utility.NetUtility.getNetworkTypeName(
                                    getContext()));
                    DownloadListAdapter.deleteDownloadTask(downloadInfo, data, itemView, false, getActivity());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            openButton.setBackgroundResource(AppResources.Drawable2.common_red_border_round_bg);
            openButton.setEnabled(true);
            openButton.setTextColor(getContext().getResources().getColor(AppResources.Color2.download_button_fail_color));
        } else {
            // In normal mode the checkbox and its area are removed from the layout, and the button
            // opens the file.
            deleteCheckBox.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            openButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("791711");
                    try {
                        // A false result and any exception end the same way, with the open-failed
                        // toast; the exception is not rethrown.
                        if (!DownloadTaskManager.getInstance(getContext()).openDownloadedFile(downloadInfo)) {
                            Utility.ThemeAttrHelper.showToast(getActivity(), AppResources.String.open_file_failed_hint, false);
                        }
                    } catch (Exception e) {
                        Utility.ThemeAttrHelper.showToast(getActivity(), AppResources.String.open_file_failed_hint, false);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            openButton.setText(getContext().getString(AppResources.String.launcher));
            openButton.setBackgroundResource(AppResources.Drawable2.common_yellow_border_round_bg);
            openButton.setTextColor(getContext().getResources()
                    .getColor(Utility.ThemeAttrHelper.resolveColorAttr(
                            getContext(), AppResources.Attr.custom_attr_border_button_yellow)));
        }
        itemView.setVisibility(View.VISIBLE);
    }

    public void setData(DownloadListAdapter.DownloadActions data) {
        this.data = data;
    }
}
