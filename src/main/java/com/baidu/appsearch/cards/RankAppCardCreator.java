/*
 * Binds one row of a ranked app list: an icon, a title, a download button, a summary line and a
 * rank badge. The summary starts with a single lead part chosen in priority order: heat value,
 * then rise percent, then search count. It then adds size and category, joined by " / ". When a
 * smart update applies, the patch size is used instead of the full size. The bound HeatSearchItem
 * is kept in a field, so the click handler and onGetFocus both act on the most recently bound
 * item.
 */
package com.baidu.appsearch.cards;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.distribute.heatsearch.HeatSearchItem;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.downloadbutton.DownloadButtonFactory;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.AppUpdateNotifier;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class RankAppCardCreator extends BaseCardCreator {

    private RoundImageView icon;
    private TextView titleView;
    /**
     * Controller wrapping the ellipse download view found in onCreateView. It is re-pointed at the
     * current app on every bind and on focus.
     */
    public AppDownloadController2 downloadButton;
    private TextView descView;
    private Context context;
    private TextView topNumView;
    /**
     * Last bound item. The click listener and onGetFocus both read it, so both follow the latest
     * bind.
     */
    private HeatSearchItem appInfo;
    private View itemView;

    @Override
    protected int layout() {
        return R.layout.rank_common_app_list_item;
    }

    @Override
    protected void onCreateView(View view) {
        context = getContext();
        icon = (RoundImageView) view.findViewById(R.id.appitem_icon);
        titleView = (TextView) view.findViewById(R.id.appitem_title);
        EllipseDownloadView downloadView = (EllipseDownloadView) view.findViewById(R.id.app_action);
        // The factory builds a controller for the given button type around the view. The cast
        // assumes that type yields an AppDownloadController2.
        downloadButton = (AppDownloadController2) DownloadButtonFactory.getInstance()
                .createDownloadButton(
                        DownloadButtonFactory.DownloadButtonType.CommonEllipseDownloadButton,
                        downloadView);
        topNumView = (TextView) view.findViewById(R.id.appitem_top_num);
        descView = (TextView) view.findViewById(R.id.rank_app_decs);
        itemView = view.findViewById(R.id.app_item);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {

        // A missing item or item data returns early, leaving the views as an earlier bind set
        // them.
        if (commonItemInfo == null || null == commonItemInfo.getItemData()) {
            return;
        }
        appInfo = (HeatSearchItem) commonItemInfo.getItemData();
        StringBuilder summary = new StringBuilder();

        // Only one lead part is chosen. For example, heatValue 0 with risePercent "12%" picks the
        // rise icon and starts the summary as "12%".
        if (appInfo.heatValue > 0) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.game_rank_app_item_heat_icon);
            descView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            descView.setCompoundDrawablePadding(Utility.themeAttrHelper.dpToPx(context, 4.0F));
            summary.append(appInfo.heatValue);

        } else if (!TextUtils.isEmpty(appInfo.risePercent)) {
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.game_rank_app_item_rise_percent_icon);
            descView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            descView.setCompoundDrawablePadding(Utility.themeAttrHelper.dpToPx(context, 4.0F));
            summary.append(appInfo.risePercent);
        } else if (!TextUtils.isEmpty(appInfo.heatSearch)) {
            // The search-count case clears any icon and padding left on the reused view by a heat
            // or rise bind.
            descView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            descView.setCompoundDrawablePadding(0);
            summary.append(appInfo.heatSearch);
            // For example, heatSearch "3" yields "3万人搜索".
            summary.append("万人搜索");
        }

        if (null != appInfo.getAppInfo()) {
            icon.loadImage(R.drawable.tempicon, appInfo.getAppInfo().getIconUrl(), this);
            titleView.setText(appInfo.getAppInfo().getSname());
            downloadButton.setFromPage("127");
            downloadButton.setShowSizeInfo(false);
            // Listeners from the previously bound app are dropped before the status is set, so
            // they do not react for this row.
            downloadButton.removeAllDownloadButtonListener();
            downloadButton.setDownloadStatus(appInfo.getAppInfo());
            downloadButton.setIconView(icon, getActivity());
            final InstalledAppInfo info = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(appInfo.getAppInfo().getPackageName());
            // The update branch runs when the app is installed, has update info and the installed
            // version is older than the listed one.
            if (info != null && info.getUpdateInfo() != null
                    && !isInstalledUpToDate(context, appInfo)) {
                if (InstalledAppInfo.canSmartUpdate(info)) {
                    // Every "B" is stripped from the formatted size. For example, a formatted "1.2
                    // MB" becomes "1.2 M".
                    String patchsize = Formatter.formatShortFileSize(context,
                            info.getUpdateInfo().getPatchSize())
                            .replace("B", "");
                    // The separator is added only after existing text, so the summary never starts
                    // with " / ". For example, heat 500, size "20MB" and category "Game" give "500
                    // / 20MB / Game".
                    if (summary.length() > 0) {
                        summary.append(" / ");
                    }
                    summary.append(patchsize);
                } else {
                    if (!TextUtils.isEmpty(appInfo.getAppInfo().getSize())) {
                        if (summary.length() > 0) {
                            summary.append(" / ");
                        }
                        summary.append(appInfo.getAppInfo().getSize());
                    }
                }
            } else {
                if (!TextUtils.isEmpty(appInfo.getAppInfo().getSize())) {
                    if (summary.length() > 0) {
                        summary.append(" / ");
                    }
                    summary.append(appInfo.getAppInfo().getSize());
                }
            }
            if (!TextUtils.isEmpty(appInfo.getAppInfo().getCategoryName())) {
                if (summary.length() > 0) {
                    summary.append(" / ");
                }
                summary.append(appInfo.getAppInfo().getCategoryName());
            }
            descView.setText(summary.toString());
        }

        // Each bind replaces the previous listener. The handler reads the appInfo field at click
        // time.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache(appInfo.getVersion());
                AppUpdateNotifier.routeToCardDetail(context, appInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // A rank of 0 or below hides the badge. Ranks 1 to 3 each get their own color with size_1.
        // Ranks 4 to 9 and 10 to 99 use size_10 with the shared color. Ranks 100 to 999 use
        // size_100. Ranks of 1000 or more match no branch, so they are shown with whatever size
        // and color the view already has.
        if (appInfo.getRankingNum() == 0) {
            topNumView.setVisibility(View.GONE);
        } else if (appInfo.getRankingNum() > 0) {
            // Clears any background left on the reused badge view.
            topNumView.setBackgroundDrawable(null);
            String display = String.valueOf(appInfo.getRankingNum());
            SpannableString spannableString = new SpannableString(display);

            if (appInfo.getRankingNum() == 1) {
                topNumView.setTextColor(getContext().getResources().getColor(
                        R.color.appitem_top_num_text_color_one));
                topNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                        R.dimen.appitem_top_num_text_size_1));

            } else if (appInfo.getRankingNum() == 2) {
                topNumView.setTextColor(getContext().getResources().getColor(
                        R.color.appitem_top_num_text_color_two));
                topNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                        R.dimen.appitem_top_num_text_size_1));
            } else if (appInfo.getRankingNum() == 3) {
                topNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                        R.dimen.appitem_top_num_text_size_1));
                topNumView.setTextColor(getContext().getResources().getColor(
                        R.color.appitem_top_num_text_color_three));
            } else if (appInfo.getRankingNum() < 10) {
                topNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                        R.dimen.appitem_top_num_text_size_10));
                // A NORMAL StyleSpan over the whole text sets the typeface style for these ranks.
                // Ranks 1 to 3 get no span.
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, display.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                topNumView.setTextColor(getContext().getResources().getColor(
                        R.color.appitem_top_num_text_color_other));
            } else if (appInfo.getRankingNum() < 100) {
                topNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                        R.dimen.appitem_top_num_text_size_10));
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, display.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                topNumView.setTextColor(getContext().getResources().getColor(
                        R.color.appitem_top_num_text_color_other));
            } else if (appInfo.getRankingNum() < 1000) {
                topNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                        R.dimen.appitem_top_num_text_size_100));
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, display.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                topNumView.setTextColor(getContext().getResources().getColor(
                        R.color.appitem_top_num_text_color_other));
            }

            topNumView.setText(spannableString);
            topNumView.setVisibility(View.VISIBLE);
        } else {
            topNumView.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the installed app by package name in the installed-package map. It returns true
     * only when that app is found and its versionCode is at least the listed one. For example,
     * installed 120 against listed 118 gives true, so the update branch is skipped.
     */
    private boolean isInstalledUpToDate(Context context, AppItemInfo params) {
        InstalledAppInfo installedInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledPnamesList()
                .get(params.getAppInfo().getPackageName());

        return (installedInfo != null)
                && (installedInfo.getVersionCode() >= params.getAppInfo().getVersionCode());
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> style = new SparseArray<IDividerStyle>();
        style.append(5024, DividerStyle.F9F9FB_18DP);
        return style;
    }

    @Override
    protected void onGetFocus() {
        super.onGetFocus();
        // Re-reads the bound app's download status when the card regains focus, so the button
        // shows current state without a rebind.
        downloadButton.setDownloadStatus(appInfo.getAppInfo());
    }

    @Override
    protected int type() {
        // Card type key; dividerWithNextCardVertical uses the same value.
        return 5024;
    }
}
