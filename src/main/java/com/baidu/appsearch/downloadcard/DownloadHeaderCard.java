/*
 * Binds one reusable section-header row in the download and update management lists, choosing its
 * title, its two action buttons and its click handlers from the bound item's type code.
 * onCreateView caches the header views once; each onBindView resets them and then branches on
 * itemData.getType(), with codes 0 through 5 handled and others left in the reset state. The work
 * is delegated to whichever action interfaces were injected through the three setters, and at
 * least one must be set before binding. The fields downloading and allDownloaded copy the
 * adapter's select-all or edit-mode flag on bind, and click handlers flip both the adapter and the
 * field so the next bind stays consistent.
 */
package com.baidu.appsearch.downloadcard;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download2.DownloadListAdapter;
import com.baidu.appsearch.download2.DownloadTaskManager;
import com.baidu.appsearch.downloadmodel.DownloadHeaderData;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.myapp.UpdateListAdapter;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 下载界面列表header的显示，添加 下载， 已下载，应用升级 自定义类型
 */
public class DownloadHeaderCard extends BaseCardCreator {
    /**
     * Copy of the edit-mode flag read from the injected download adapter on bind; click handlers
     * set it together with the adapter so a later rebind agrees with it.
     */
    private boolean allDownloaded = false;
    /**
     * For type 0 headers, holds whether every item is checked or selected; reloaded from the
     * adapter on each bind and inverted by the secondary action's click handler.
     */
    private boolean downloading = false;
    /**
     * Replaced on every bind; click handlers read it when clicked, so they act on the type of the
     * most recently bound item, not the one bound when the listener was made.
     */
    private DownloadHeaderData itemData;

    private TextView titleText;
    private TextView subTitleText;
    private TextView secondaryActionView;
    private TextView primaryActionView;
    private View sectionHeaderView;
    // 管理界面相关
    private UpdateListAdapter.UpdateActions appOperator;
    /**
     * Alternative download action interface. Most branches try appDownloadGroup first and fall
     * back to this one only when appDownloadGroup is null.
     */
    private DownloadListAdapter.DownloadActions downloadGroup;
    private com.baidu.appsearch.myapp.DownloadListAdapter.DownloadActions appDownloadGroup;

    /**
     * Lets showCleanState record its exposure statistic once per creator instance rather than on
     * every rebind.
     */
    private boolean firstShow = true;
    @Override
    protected int type() {
        return 5109;
    }

    @Override
    protected void onCreateView(View view) {
        // All later binding assumes these four child views exist inside the section header of the
        // layout returned by layout().
        sectionHeaderView = view.findViewById(AppResources.Id.downloading_section_header);
        titleText = (TextView) sectionHeaderView.findViewById(AppResources.Id.downloading_title);
        subTitleText = (TextView) sectionHeaderView.findViewById(AppResources.Id.downloading_sub_title);
        secondaryActionView = (TextView) sectionHeaderView.findViewById(AppResources.Id.title_action2);
        primaryActionView = (TextView) sectionHeaderView.findViewById(AppResources.Id.downloading_title_action);
    }

    @Override
    protected int layout() {
        return AppResources.Layout2.download_mgr_headers;
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int index) {
        // Views are reused across item types, and type 5 makes the whole header clickable, so
        // visibility, the header click listener, clickability and the subtitle are reset before
        // any branch runs.
        itemData = (DownloadHeaderData) commonItemInfo.getItemData();
        sectionHeaderView.setVisibility(View.VISIBLE);
        sectionHeaderView.setOnClickListener(null);
        sectionHeaderView.setClickable(false);
        subTitleText.setVisibility(View.GONE);
        // With no action interface injected the row keeps only the reset state above; title and
        // buttons keep whatever a previous bind left in them.
        if (downloadGroup == null && appDownloadGroup == null && appOperator == null) {
            return;
        }

        // The first row gets no top margin; later rows get 7dp converted to pixels, for example 14
        // px at density 2.0 after the int cast.
        if (index == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sectionHeaderView.getLayoutParams();
            params.topMargin = 0;
        } else {
            int dividerPadding = (int) (7 * getContext().getResources().getDisplayMetrics().density); //pixel
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sectionHeaderView.getLayoutParams();
            params.topMargin = dividerPadding;
        }

        // Type 0: header above in-progress items, with a select-all toggle and a start-all or
        // pause-all button.
        if (itemData.getType() == 0) {
            titleText.setVisibility(View.VISIBLE);
            if (appDownloadGroup != null) {
                // The count is inserted with String.format and the result parsed as HTML, so the
                // resource strings may carry markup; appDownloadGroup chooses the downloading
                // title, otherwise the file-download title is used.
                Spanned spanned = Html.fromHtml(String.format(getContext().getResources().getString(AppResources.Strings.downloading_title),itemData.getCount()));
                titleText.setText(spanned);
            } else {
                Spanned spanned = Html.fromHtml(String.format(getContext().getResources().getString(AppResources.Strings.download_manager_file_title),itemData.getCount()));
                titleText.setText(spanned);
            }
            subTitleText.setVisibility(View.GONE);
            primaryActionView.setVisibility(View.VISIBLE);
            // Pulls the current select-all state from the adapter; if neither download adapter is
            // set, the previous field value is kept.
            if (appDownloadGroup != null) {
                downloading = appDownloadGroup.isAllChecked();
            } else if (downloadGroup != null) {
                downloading = downloadGroup.getSelectAll();
            }

            secondaryActionView.setVisibility(View.VISIBLE);
            // Right-aligns the secondary button with a 13dp top and 75dp right margin, leaving
            // room for the visible primary button; the type 1 non-edit path uses 19dp because the
            // primary button is hidden there.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondaryActionView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, Utility.ThemeAttrHelper.dp2px(getContext(), 13), Utility.ThemeAttrHelper.dp2px(getContext(), 75), 0);
            secondaryActionView.setLayoutParams(layoutParams);

            // While everything is selected the toggle offers cancel in yellow and the primary
            // button is disabled; otherwise it offers select in the theme's action color and
            // re-enables the primary button.
            if (downloading) {
                secondaryActionView.setText(AppResources.Strings.downloaded_title_action_cancel);
                secondaryActionView.setTextColor(getContext().getResources().getColor(AppResources.Colors.common_yellow_color));
                primaryActionView.setEnabled(false);
            } else {
                secondaryActionView.setText(AppResources.Strings.downloaded_title_action_clean);
                secondaryActionView.setTextColor(getContext().getResources().getColor(Utility.ThemeAttrHelper.resolveAttrResId(getContext(), AppResources.Attr.custom_attr_card_action_text_color)));
                primaryActionView.setEnabled(true);
            }

            // Inverts the selection on the adapter and in the field and logs a statistic with the
            // network type name; the button text here is not redrawn, so it changes only when the
            // row is bound again.
            secondaryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (downloading) {
                        if (appDownloadGroup != null) {
                            appDownloadGroup.setAllChecked(false);
                        } else if (downloadGroup != null) {
                            downloadGroup.setSelectAll(false);
                        }
                        downloading = false;
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791721", Utility.NetUtility.getNetworkTypeName(getContext()));
                    } else {
                        if (appDownloadGroup != null) {
                            appDownloadGroup.setAllChecked(true);
                        } else if (downloadGroup != null) {
                            downloadGroup.setSelectAll(true);
                        }
                        downloading = true;
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791720", Utility.NetUtility.getNetworkTypeName(getContext()));
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            if (appDownloadGroup != null || downloadGroup != null) {
                // If either adapter reports paused downloads the primary button starts everything,
                // otherwise it pauses everything; when only appOperator is set neither runs and
                // the primary button keeps its earlier text and listener.
                if ((appDownloadGroup != null && appDownloadGroup.hasPausedDownloads()) || (downloadGroup != null && downloadGroup.hasPaused())) {
                    //全部开始下载状态
                    bindDownloadAllState();
                } else {
                    //全部暂停下载状态
                    bindPauseAllState();
                }
            }

        } else if (itemData.getType() == 1) {
            // Type 1: downloaded-items header whose layout depends on the adapter's edit mode.
            if (appDownloadGroup != null) {
                allDownloaded = appDownloadGroup.isEditMode();
            } else if (downloadGroup != null) {
                allDownloaded = downloadGroup.getEditMode();
            }


            titleText.setText(getContext().getResources().getString(AppResources.Strings.characteristic_column_all_downloaded));
            subTitleText.setVisibility(View.GONE);

            // Outside edit mode the secondary button enters edit mode after a 30 ms vibration and
            // the primary button is hidden.
            if (!allDownloaded) {
                secondaryActionView.setText(AppResources.Strings.downloaded_title_action_clean);
                secondaryActionView.setTextColor(getContext().getResources().getColor(AppResources.Colors.common_subtitle_color));
                secondaryActionView.setVisibility(View.VISIBLE);
                secondaryActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        ((Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(30);
                        if (appDownloadGroup != null) {
                            appDownloadGroup.setEditMode(true);
                        } else if (downloadGroup != null) {
                            downloadGroup.setEditMode(true);
                        }
                        allDownloaded = true;
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791723", Utility.NetUtility.getNetworkTypeName(getContext()));
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });


                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondaryActionView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, Utility.ThemeAttrHelper.dp2px(getContext(), 13), Utility.ThemeAttrHelper.dp2px(getContext(), 19), 0);
                secondaryActionView.setLayoutParams(layoutParams);

                primaryActionView.setVisibility(View.GONE);

            } else {
                // In edit mode the primary button shows the selected count via
                // updateCleanAllState, and its click opens the delete confirmation for the
                // selected ids only when downloadGroup is set.
                updateCleanAllState();
                primaryActionView.setVisibility(View.VISIBLE);
                primaryActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791725", Utility.NetUtility.getNetworkTypeName(getContext()));
                        if (downloadGroup != null) {
                            DownloadListAdapter.showDeleteConfirm(downloadGroup.getSelectedIdList(),downloadGroup, null,false,getActivity());
                        }
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });

                secondaryActionView.setText(AppResources.Strings.downloaded_title_action_cancel);
                secondaryActionView.setTextColor(getContext().getResources().getColor(AppResources.Colors.common_yellow_color));
                secondaryActionView.setVisibility(View.VISIBLE);

                // Cancel leaves edit mode on the adapter and clears the field, so the next bind
                // shows the non-edit layout.
                secondaryActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791724", Utility.NetUtility.getNetworkTypeName(getContext()));
                        if (appDownloadGroup != null) {
                            appDownloadGroup.setEditMode(false);
                        } else if (downloadGroup != null) {
                            downloadGroup.setEditMode(false);
                        }
                        allDownloaded = false;
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondaryActionView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, Utility.ThemeAttrHelper.dp2px(getContext(), 13), Utility.ThemeAttrHelper.dp2px(getContext(), 75), 0);
                secondaryActionView.setLayoutParams(layoutParams);

                primaryActionView.setVisibility(View.VISIBLE);
            }

        } else if (itemData.getType() == 2) {
            // Type 2 is handled only through appDownloadGroup; types 3 and 4 are update sections,
            // type 5 the file-download entry.
            bindDownloadedState();
        } else if(itemData.getType() == 3 || itemData.getType() == 4){
            bindUpdateState();
        } else if(itemData.getType() == 5){
            showCleanState();
        }
    }

    /**
     * Page-route bundle in JSON, handed to the page router when the type 5 header is tapped.
     */
    String routeJson = "{\"page\":{\"type\":1003,\"data\":{\"key\":\"filedownload\",\"list\":[{\"type\":2004,\"data\":{\"title\":\"文件下载\",\"show_search_icon\":false,\"show_download_button\":false}},{\"type\":21006,\"data\":{\"f\":\"personalcenter\"}}]}}}";
    /**
     * 显示文件下载入口及下载数量
     */
    private void showCleanState() {
        // Recorded on the first type 5 bind of this instance only.
        if(firstShow){
            firstShow = false;
            CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20070906");
        }
        subTitleText.setVisibility(View.GONE);
        secondaryActionView.setVisibility(View.GONE);
        primaryActionView.setVisibility(View.VISIBLE);
        // Counts come from the DownloadTaskManager singleton at bind time, so they are only as
        // fresh as the last rebind.
        int totalCount = DownloadTaskManager.getInstance(getContext()).getTotalCount();
        int downloadingCount = DownloadTaskManager.getInstance(getContext()).getDownloadingCount();
        int finishedCount = DownloadTaskManager.getInstance(getContext()).getFinishedCount();
        Spanned spanned = Html.fromHtml(String.format(getContext().getResources().getString(AppResources.Strings.download_manager_file_title),totalCount));
        titleText.setText(spanned);

        // Shows the in-progress count when any exist, else the finished count: 2 running and 5
        // finished gives "2个正在下载"; 0 running and 5 finished gives "5个已下载".
        if (downloadingCount > 0) {
            primaryActionView.setText(downloadingCount + "个正在下载");
        } else {
            primaryActionView.setText(finishedCount + "个已下载");
        }

        // setCompoundDrawables uses the drawable's own bounds, so they are set first to a 6dp by
        // 11dp arrow.
        Drawable drawable = getContext().getResources().getDrawable(AppResources.Drawables.card_more);
        drawable.setBounds(0, 0, Utility.ThemeAttrHelper.dp2px(getContext(), 6), Utility.ThemeAttrHelper.dp2px(getContext(), 11));
        primaryActionView.setCompoundDrawables(null, null, drawable, null);
        primaryActionView.setCompoundDrawablePadding(Utility.ThemeAttrHelper.dp2px(getContext(), 8));
        // Setting a click listener makes the header clickable, which the reset in onBindView
        // undoes for other types; routing exceptions are caught and printed so a failed jump does
        // not propagate out of the click.
        sectionHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("20070907");
                try {
                    RoutInfo info = new RoutInfo(PageId.COMMON_TAB_ACTIVITY);
                    info.setBundleJsonStr(routeJson);
                    CoreInterface.getFactory().getPageRouter().routTo(getContext(), info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }


    /**
     * 显示升级的状态
     */
    private void bindUpdateState(){
        // Update headers need appOperator; without it the reset state is left as is.
        if (appOperator == null) {
            return;
        }
        // Status from appOperator for this type: 1 shows pause, 0 shows update, 2 shows install;
        // any other value leaves the primary button's previous text and listener.
        int status = appOperator.getUpdateStatus(itemData.getType());
        // Type 3 gets the general update title; type 4, the only other value reaching here, gets
        // the system-app title.
        if(itemData.getType() == 3){
            titleText.setText(AppResources.Strings.update_general_update);
        } else {
            titleText.setText(AppResources.Strings.update_sysapp_update);
        }
        subTitleText.setVisibility(View.GONE);
        secondaryActionView.setVisibility(View.GONE);
        primaryActionView.setVisibility(View.VISIBLE);
        primaryActionView.setTextColor(getContext().getResources().getColor(AppResources.Colors.common_subtitle_color));
        if(status == 1){
            bindOneKeyPause();
        } else if(status == 0){
            bindOneKeyUpdate();
        } else if(status == 2){
            bindOneKeyInstall();
        }
    }

    /**
     * 一键安装按钮
     */
    private void bindOneKeyInstall(){
        // Install is delegated to appOperator with the item type read when clicked.
        primaryActionView.setText(AppResources.Strings.myapp_onekey_install);
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                appOperator.installByType(itemData.getType());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 一键更新按钮
     */
    private void bindOneKeyUpdate() {
        // Update passes the item type and the hosting activity to appOperator.
        primaryActionView.setText(AppResources.Strings.myapp_onekey_update);
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                appOperator.updateSelectedApps(itemData.getType(), getActivity());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 一键暂停按钮
     */
    private void bindOneKeyPause() {
        // Pause is delegated to appOperator for the item type read when clicked.
        primaryActionView.setText(AppResources.Strings.myapp_onekey_pause);
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                appOperator.pauseByType(itemData.getType());
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 显示已下载的状态
     */
    private void bindDownloadedState(){
        // Edit mode is read only from appDownloadGroup; if only downloadGroup is set,
        // allDownloaded keeps its earlier value.
        if (appDownloadGroup != null) {
            allDownloaded = appDownloadGroup.isEditMode();
        }

        secondaryActionView.setVisibility(View.VISIBLE);
        // getString fills the count as a format argument before HTML parsing.
        Spanned spanned = Html.fromHtml(getContext().getResources().getString(AppResources.Strings.downloaded_title,itemData.getCount()));
        titleText.setText(spanned);
        subTitleText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) secondaryActionView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, Utility.ThemeAttrHelper.dp2px(getContext(), 13), Utility.ThemeAttrHelper.dp2px(getContext(), 75), 0);
        secondaryActionView.setLayoutParams(layoutParams);

        primaryActionView.setVisibility(View.VISIBLE);

        // Outside edit mode the secondary button enters edit mode with a 30 ms vibration, and the
        // primary button asks to install all downloaded items.
        if (!allDownloaded) {
            secondaryActionView.setText(AppResources.Strings.downloaded_title_action_clean);
            secondaryActionView.setTextColor(getContext().getResources().getColor(Utility.ThemeAttrHelper.resolveAttrResId(getContext(), AppResources.Attr.custom_attr_card_action_text_color)));
            secondaryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    ((Vibrator) getContext().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(30);
                    if (appDownloadGroup != null) {
                        appDownloadGroup.setEditMode(true);
                    }
                    allDownloaded = true;
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            primaryActionView.setText(getContext().getString(AppResources.Strings.myapp_install_all));
            primaryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    com.baidu.appsearch.myapp.DownloadListAdapter.confirmInstallAll(appDownloadGroup, getActivity());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            // In edit mode the primary button opens the clean-downloaded confirmation and the
            // secondary button cancels edit mode.
            primaryActionView.setText(getContext().getString(AppResources.Strings.downloaded_title_action_clean_all));
            primaryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791725", Utility.NetUtility.getNetworkTypeName(getContext()));
                    if (appDownloadGroup != null) {
                        com.baidu.appsearch.myapp.DownloadListAdapter.confirmCleanDownloaded(null, getContext(), appDownloadGroup, getActivity());
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            secondaryActionView.setText(AppResources.Strings.downloaded_title_action_cancel);
            secondaryActionView.setTextColor(getContext().getResources().getColor(AppResources.Colors.common_yellow_color));
            secondaryActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791724", Utility.NetUtility.getNetworkTypeName(getContext()));
                    if (appDownloadGroup != null) {
                        appDownloadGroup.setEditMode(false);
                    }
                    allDownloaded = false;
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

    }

    /**
     * 设置一键下载按钮状态，用于下载全部状态
     */
    private void bindDownloadAllState() {
        // With appDownloadGroup the start goes through a confirmation call; otherwise
        // startAllDownloads is called directly with downloadGroup, even if that is null.
        primaryActionView.setText(AppResources.Strings.downloading_title_action_downloadall);
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791712", Utility.NetUtility.getNetworkTypeName(getContext()));
                if (appDownloadGroup != null) {
                    com.baidu.appsearch.myapp.DownloadListAdapter.confirmStartAll(appDownloadGroup, getActivity());
                } else {
                    DownloadListAdapter.startAllDownloads(downloadGroup, getActivity());
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 设置一键下载按钮状态，用于暂停全部状态
     */
    private void bindPauseAllState() {
        // Pauses every download on whichever adapter is set, preferring appDownloadGroup.
        primaryActionView.setText(AppResources.Strings.downloading_title_action_pauseall);
        primaryActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("791722", Utility.NetUtility.getNetworkTypeName(getContext()));
                if (appDownloadGroup != null) {
                    appDownloadGroup.pauseAll();
                } else if (downloadGroup != null) {
                    downloadGroup.pauseAll();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

    }

    /**
     * 全部清理按钮会根据已下载条目的变化而更新自己的ui
     */
    private void updateCleanAllState() {
        // With selected items the button shows the clean-all string formatted with the count, for
        // example 3 selected gives that string with 3, and is enabled; only the downloadGroup path
        // also sets the failure color. With nothing selected it is disabled and shows a dialog
        // title string.
        if (appDownloadGroup != null && appDownloadGroup.getSelectedIds().size() > 0) {
            primaryActionView.setText(this.getContext().getString(AppResources.Strings.downloaded_title_action_clean_all_file, appDownloadGroup.getSelectedIds().size()));
            primaryActionView.setEnabled(true);
        } else if (downloadGroup != null && downloadGroup.getSelectedIdList().size() > 0) {
            primaryActionView.setText(this.getContext().getString(AppResources.Strings.downloaded_title_action_clean_all_file, downloadGroup.getSelectedIdList().size()));
            primaryActionView.setTextColor(this.getContext().getResources().getColor(AppResources.Colors.download_button_fail_color));
            primaryActionView.setEnabled(true);
        } else {
            primaryActionView.setEnabled(false);
            primaryActionView.setText(AppResources.Strings.clear_cached_apk_dialog_title);
        }
    }

    /**
     * 设置APP升级更新的相关操作接口
     */
    public void setAppOperator(UpdateListAdapter.UpdateActions appOperator) {
        // Must be set before binding update rows; onBindView returns early when all three
        // interfaces are null.
        this.appOperator = appOperator;
    }

    /**
     * 设置下载的相关操作接口
     */
    public void setDownloadGroup(DownloadListAdapter.DownloadActions downloadGroup) {
        // Used for type 0, type 1 and delete or start-all actions when appDownloadGroup is not
        // set.
        this.downloadGroup = downloadGroup;
    }

    /**
     * 设置APP下载的相关操作接口
     */
    public void setAppDownloadGroup(com.baidu.appsearch.myapp.DownloadListAdapter.DownloadActions downloadGroup) {
        // Takes precedence over downloadGroup in most branches and is the only adapter used by
        // type 2 headers.
        this.appDownloadGroup = downloadGroup;
    }
}
