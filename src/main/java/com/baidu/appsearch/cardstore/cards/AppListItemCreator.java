/*
 * Fills one app row of a list card from an AppItemInfo. onCreateView looks up the child views once
 * and wraps the action button in an AppDownloadController2. onBindView then fills the icon, title,
 * tags, rank badge and download state for each item, and hands the attribute labels, size row and
 * promotion row to private helpers that share those view fields. onCreateView must therefore run
 * before any bind. Some views are null-checked so that a layout chosen through setLayoutRes can
 * leave them out. currentItemData remembers the last bound item so that onResume can refresh its
 * download state.
 */
package com.baidu.appsearch.cardstore.cards;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.R;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.download.AppDownloadController;
import com.baidu.appsearch.download.AppDownloadController2;
import com.baidu.appsearch.download.DownloadActiveState;
import com.baidu.appsearch.download.EllipseDownloadView;
import com.baidu.appsearch.download.HorizontalDownloadController;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 应用列表样式卡片
 */
public class AppListItemCreator extends AbsCardstoreCardCreator {
    /**
     * Only ever hidden here, in onBindView, when the item has no extra flag; nothing in this class
     * makes it visible.
     */
    private FrameLayout recommendAppsLayout;
    public RoundImageView icon;
    TextView title;
    EllipseDownloadView downloadView;
    /**
     * Created in onCreateView around downloadView. Each bind clears its button listeners before
     * registering a new one, so a reused row does not pile up listeners from earlier items.
     */
    public AppDownloadController2 downloadHelper;
    public RelativeLayout itemLayout;
    public LinearLayout infoLine;
    TextView labelView;
    TextView downloadNumView;
    TextView sizeView;
    TextView realSizeView;
    TextView downloadSizeView;
    TextView versionNameView;
    ImageView yunyingTagView;
    ImageView officeTagView;
    ImageView firstAdvTagView;
    ImageView firstAdvIconView;
    public TextView categoryView;
    public TextView briefView;
    TextView topNumView;
    LinearLayout attrLabelLayout;
    TextView discountTitleView;
    TextView discountInfoView;
    LinearLayout serviceLabelLayout;
    View itemView;
    /**
     * Set only at the end of an onBindView that did not return early; while it is null, onResume
     * skips the download refresh.
     */
    AppItemInfo currentItemData;
    /**
     * Treats the TextViews inside attrLabelLayout as a reusable pool: children are only added,
     * never removed, and those beyond the count to show are hidden. Example: binding 3 labels into
     * a layout holding 1 child adds 2; a later item with 1 label fills child 0 and hides children
     * 1 and 2.
     */
    private void bindAttrLabels(AppItemInfo itemInfo, Context context) {
        if (attrLabelLayout == null) {
            return;
        }

        if (itemInfo.getAttrLabels() == null || itemInfo.getAttrLabels().size() == 0) {
            attrLabelLayout.setVisibility(View.GONE);
        } else {
            attrLabelLayout.setVisibility(View.VISIBLE);

            // Zero or negative when the pool already holds enough children, so the loop then adds
            // nothing.
            int count = itemInfo.getAttrLabels().size() - attrLabelLayout.getChildCount();
            for (int i = 0; i < count; ++i) {
                TextView attrText = new TextView(context);

                int lpadding = Utility.ThemeAttrHelper.dipToPx(context, 3.0F);
                int tpadding = 0;
                int rpadding = Utility.ThemeAttrHelper.dipToPx(context, 3.0F);
                int bpadding = 0;

                LinearLayout.LayoutParams attrLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                int mright = Utility.ThemeAttrHelper.dipToPx(context, 4.0F);
                attrLp.setMargins(0, 0, mright, 0);
                attrText.setLayoutParams(attrLp);
                attrText.setPadding(lpadding, tpadding, rpadding, bpadding);
                attrText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.common_app_attr_text_size));
                attrText.setIncludeFontPadding(false);
                attrText.setGravity(Gravity.CENTER);
                attrText.setSingleLine(true);
                attrLabelLayout.addView(attrText);
            }

            int maxCount = itemInfo.getAttrLabels().size();

            // On density level 2 or lower, at most one label is shown; the loop below hides the
            // rest.
            if (DensityUtils.getDensityLevel(context) <= 2) {
                maxCount = Math.min(1, itemInfo.getAttrLabels().size());
            }

            for (int i = 0; i < attrLabelLayout.getChildCount(); ++i) {
                TextView attrText = (TextView)attrLabelLayout.getChildAt(i);

                if (i >= maxCount) {
                    attrText.setVisibility(View.GONE);

                    continue;
                }

                attrText.setText(itemInfo.getAttrLabels().get(i).getName());

                // A label whose name equals the game_gift string gets the yellow background, every
                // other label the blue one; getName() must not be null here.
                if (itemInfo.getAttrLabels().get(i).getName()
                        .equals(context.getString(R.string.game_gift))) {
                    attrText.setBackground(context.getResources().getDrawable(
                            R.drawable.app_lable_bg_yellow));
                } else {
                    attrText.setBackground(context.getResources().getDrawable(
                            R.drawable.app_lable_bg_blue));
                }

                attrText.setTextColor(itemInfo.getAttrLabels().get(i).getColor());
                attrText.setVisibility(View.VISIBLE);
            }
        }
    }




/**
 * Same pooling as bindAttrLabels but with no density cap. It dereferences serviceLabelLayout and
 * the label list without checks, relying on bindPromotion to call it only when both exist and the
 * list is non-empty.
 */
private void bindServiceLabels(AppItemInfo itemInfo, Context context) {
    serviceLabelLayout.setVisibility(View.VISIBLE);

    int count = itemInfo.getServiceLabels().size() - serviceLabelLayout.getChildCount();

    for (int i = 0; i < count; ++i) {
        TextView serviceText = new TextView(context);

        LinearLayout.LayoutParams serviceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        serviceLp.setMargins(0, 0, context.getResources().getDimensionPixelSize(
                R.dimen.common_app_attr_text_margin_right), 0);

        serviceText.setLayoutParams(serviceLp);

        serviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(
                        R.dimen.common_app_service_text_size));
        serviceText.setIncludeFontPadding(false);
        serviceText.setGravity(Gravity.CENTER);
        serviceText.setSingleLine(true);
        serviceText.setTextColor(context.getResources().getColor(android.R.color.white));
        serviceLabelLayout.addView(serviceText);
    }

    // Every pooled child is visited, so children left over from an item with more labels get
    // hidden.
    for (int i = 0; i < serviceLabelLayout.getChildCount(); ++i) {
        TextView serviceText = (TextView)serviceLabelLayout.getChildAt(i);

        if (i >= itemInfo.getServiceLabels().size()) {
            serviceText.setVisibility(View.GONE);
            continue;
        }

        // A label with an empty name is passed over, and its child keeps whatever text, color and
        // visibility an earlier bind gave it.
        if (TextUtils.isEmpty(itemInfo.getServiceLabels().get(i).getName())) {
            continue;
        }

        // mutate() gives this label its own drawable state, so setting one label's stroke color
        // does not recolor the other labels loaded from the same resource.
        GradientDrawable gd = (GradientDrawable)context.getResources().getDrawable(
                R.drawable.common_app_service_label_bg).mutate();
            gd.setStroke(context.getResources().getDimensionPixelSize(
                    R.dimen.common_app_service_text_stroke_size),
                    itemInfo.getServiceLabels().get(i).getColor());

        serviceText.setText(itemInfo.getServiceLabels().get(i).getName());
        serviceText.setTextColor(itemInfo.getServiceLabels().get(i).getColor());
        serviceText.setBackgroundDrawable(gd);
        serviceText.setVisibility(View.VISIBLE);
    }
}

/**
 * Chooses between three forms of the size row. If the app is installed with update info and an
 * older version code, the smart-update case shows the crossed-out full size, the patch size and
 * the version; any other update shows the plain size and the version. Otherwise (not installed, no
 * update info, or already current) it shows the download count and sizeText and hides the update
 * views.
 */
private void bindSizeInfo(Context context, AppItemInfo itemInfo) {
    String separator = "";
    InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
            .getInstalledAppByPackageName(itemInfo.getAppInfo().getPackageName());

    String appSize = itemInfo.getAppInfo().getSize();
    String sizeText;

    // The leading separator is added only for unranked items. Example: size "12MB", rank 0, with a
    // category gives " / 12MB / "; the same item at rank 5 gives "12MB / ".
    if (!TextUtils.isEmpty(appSize) && itemInfo.getRankingNum() <= 0) {
        sizeText = " / ".concat(appSize);
    } else {
        sizeText = appSize;
    }

    if (sizeText != null && !TextUtils.isEmpty(itemInfo.getAppInfo().getCategoryName())) {
        // Skipped when appSize is null, since sizeText is then null.
        sizeText = sizeText.concat(" / ");
    }

    // isLatestVersionInstalled repeats the installed-app lookup made above for the same package.
    if (installedAppInfo != null && installedAppInfo.getUpdateInfo() != null
            && !isLatestVersionInstalled(context, itemInfo.getAppInfo())) {
        downloadNumView.setVisibility(View.GONE);

        if (InstalledAppInfo.canSmartUpdate(installedAppInfo)) {
            sizeView.setVisibility(View.GONE);

            // Formats the patch size as short text and strips every "B", so for example "1.2 MB"
            // becomes "1.2 M".
            String patchSize = Formatter.formatShortFileSize(context,
                    installedAppInfo.getUpdateInfo().getPatchSize()).replace("B", "");
            bindRealSize(appSize, patchSize);

            bindVersionName(context, itemInfo);
        } else {
            realSizeView.setVisibility(View.GONE);
            downloadSizeView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(sizeText)) {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(appSize);
            } else {
                sizeView.setVisibility(View.GONE);
            }

            bindVersionName(context, itemInfo);
        }
    } else {
        if (!TextUtils.isEmpty(itemInfo.getAppInfo().getAllDownload())) {
            downloadNumView.setVisibility(View.VISIBLE);

            // Game items prefix the download count with the same " / " separator used in the size
            // text.
            if (isGameItem(itemInfo)) {
                separator = " / ";
                downloadNumView.setText(separator + itemInfo.getAppInfo().getAllDownload());
            } else {
                downloadNumView.setText(itemInfo.getAppInfo().getAllDownload());
            }
        } else {
            downloadNumView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sizeText)) {
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(sizeText);
        } else {
            sizeView.setVisibility(View.GONE);
        }

        realSizeView.setVisibility(View.GONE);
        downloadSizeView.setVisibility(View.GONE);
        versionNameView.setVisibility(View.GONE);
    }
}

/**
 * Shows the full package size crossed out next to the patch size; both views are hidden when no
 * full size is known.
 */
private void bindRealSize(String appSize, String patchSize) {
    if (!TextUtils.isEmpty(appSize)) {
        realSizeView.setVisibility(View.VISIBLE);
        realSizeView.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        realSizeView.setText(appSize);

        downloadSizeView.setVisibility(View.VISIBLE);
        downloadSizeView.setText(patchSize);
    } else {
        realSizeView.setVisibility(View.GONE);
        downloadSizeView.setVisibility(View.GONE);
    }
}

/**
 * True only when a game tag is present and the app type is exactly "game"; a null item gives
 * false.
 */
private boolean isGameItem(AppItemInfo appItemInfo) {
    if (appItemInfo != null && !TextUtils.isEmpty(appItemInfo.getGameTag())
            && "game".equals(appItemInfo.getAppInfo().getType())) {
        return true;
    }
    
    return false;
}

/**
 * Builds the version text from the same separators as the size row. Example: size present, version
 * "2.1", category present gives " / 2.1" plus the version string plus " / ". With no size but a
 * category, it gives just " / ".
 */
private void bindVersionName(Context context, AppItemInfo itemInfo) {
    String versionNameInfo = "";
    if (!TextUtils.isEmpty(itemInfo.getAppInfo().getSize())) {
        versionNameInfo = " / ".concat(itemInfo.getAppInfo().getVersionName())
                .concat(context.getString(R.string.version));
    }

    if (!TextUtils.isEmpty(itemInfo.getAppInfo().getCategoryName())) {
        versionNameInfo = versionNameInfo + " / ";
    }

    if (!TextUtils.isEmpty(versionNameInfo)) {
        versionNameView.setVisibility(View.VISIBLE);
        versionNameView.setText(versionNameInfo);
    } else {
        versionNameView.setVisibility(View.GONE);
    }
}

/**
 * Compares version codes only; an equal code counts as latest, and an app that is not installed
 * gives false.
 */
protected boolean isLatestVersionInstalled(
        Context context, SrvAppInfo appInfo) {
    InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
            .getInstalledAppByPackageName(appInfo.getPackageName());
    if (installedAppInfo != null) {
        if (installedAppInfo.getVersionCode() >= appInfo.getVersionCode()) {
            return true;
        }
    }
    return false;
}
    /**
     * First hides the discount, brief and service views so nothing from the previously bound item
     * stays shown. It then shows one group: the discount pair if both texts exist, else the
     * service labels, else the brief. The category is bound separately, whichever branch runs.
     */
    private void bindPromotion(AppItemInfo itemInfo, Context context) {
        if (discountTitleView != null) {
            discountTitleView.setVisibility(View.GONE);
        }

        if (discountInfoView != null) {
            discountInfoView.setVisibility(View.GONE);
        }

        if (briefView != null) {
            briefView.setVisibility(View.GONE);
        }

        if (serviceLabelLayout != null) {
            serviceLabelLayout.setVisibility(View.GONE);
        }
        bindCategory(itemInfo);


        if ((discountTitleView != null) && (discountInfoView != null)
                && !TextUtils.isEmpty(itemInfo.getDiscountTitle()) && !
                TextUtils.isEmpty(itemInfo.getDiscountInfo())) {
            discountTitleView.setVisibility(View.VISIBLE);
            discountInfoView.setVisibility(View.VISIBLE);
            // The discount title is wrapped in angle brackets before display.
            discountTitleView.setText("<" + itemInfo.getDiscountTitle() + ">");
            discountInfoView.setText(itemInfo.getDiscountInfo());
        } else if ((serviceLabelLayout != null) && (itemInfo.getServiceLabels() != null)
                && (itemInfo.getServiceLabels().size() > 0)) {
            bindServiceLabels(itemInfo, context);
        } else {
            bindBrief(itemInfo);
        }
    }

    /**
     * Chooses the brief text in priority order: special recommendation, then a type-1 special
     * operation with a subtitle (shown with the prize icon), then the editor comment. briefView is
     * used without a null check.
     */
    private void bindBrief(AppItemInfo itemInfo) {
        if (!TextUtils.isEmpty(itemInfo.getSpecialRecommend())) {
            bindRecommendText(itemInfo);
        } else if ((itemInfo.getSpecialOperation() != null) && (itemInfo.getSpecialOperation().type == 1)) {
            if (!TextUtils.isEmpty(itemInfo.getSpecialOperation().subtitle)) {
                String awardText = itemInfo.getSpecialOperation().subtitle;
                int size = itemInfo.getSpecialOperation().subtitle.length();

                SpannableString content = new SpannableString(awardText);
                // The span covers the whole subtitle, so all of it takes the enabled color.
                content.setSpan(new ForegroundColorSpan(briefView.getContext().getResources()
                                .getColor(R.color.common_enable)), 0, size,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                briefView.setText(content);

                Drawable startIcon = briefView.getContext().getResources().getDrawable(
                        R.drawable.common_prize);
                briefView.setCompoundDrawablesWithIntrinsicBounds(startIcon, null, null, null);
            } else {
                bindEditorComment(itemInfo);
            }

            briefView.setVisibility(View.VISIBLE);
        } else {
            bindEditorComment(itemInfo);
        }
    }

    /**
     * Clears any left-side icon first, so a prize or recommendation icon from an earlier bind does
     * not stay next to plain editor text.
     */
    private void bindEditorComment(AppItemInfo itemInfo) {
        briefView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (!TextUtils.isEmpty(itemInfo.getAppInfo().getEditorComment())) {
            briefView.setText(itemInfo.getAppInfo().getEditorComment());
            briefView.setVisibility(View.VISIBLE);
        } else {
            briefView.setVisibility(View.GONE);
        }
    }

/**
 * When there is no category name, the view is hidden and its click listener is removed.
 */
private void bindCategory(AppItemInfo itemInfo) {
    if (!TextUtils.isEmpty(itemInfo.getAppInfo().getCategoryName())) {
        categoryView.setText(itemInfo.getAppInfo().getCategoryName());

        categoryView.setVisibility(View.VISIBLE);
    } else {
        categoryView.setOnClickListener(null);
        categoryView.setVisibility(View.GONE);
    }
}
    /**
     * Shows the special recommendation in its own color with a leading icon. Each time it runs, it
     * also records a statistic carrying the app's from-param.
     */
    private void bindRecommendText(AppItemInfo itemInfo) {
        if (TextUtils.isEmpty(itemInfo.getSpecialRecommend())) {
            return;
        }
        SpannableString content = new SpannableString(itemInfo.getSpecialRecommend());
        int contentLen = itemInfo.getSpecialRecommend().length();
        content.setSpan(new ForegroundColorSpan(briefView.getContext().getResources().getColor(
                        R.color.common_special_recommend_color)),
                0, contentLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        briefView.setText(content);
        Drawable startIcon = briefView.getContext().getResources()
                .getDrawable(R.drawable.common_special_recommend_icon);
        briefView.setCompoundDrawablesWithIntrinsicBounds(startIcon, null, null, null);
        briefView.setVisibility(View.VISIBLE);
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueListUEStatisticCache("0117017",
                        itemInfo.getAppInfo().getFromParam());
    }

    /**
     * Default row layout. layout() returns whatever value this field holds at the moment it is
     * called.
     */
    @LayoutRes
    private int layoutRes = R.layout.common_app_list_item_new;

    @Override
    protected int layout() {
        return layoutRes;
    }

    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Optional callback, run after the detail page has been requested on a row click.
     */
    ItemClickListener clickListener;

    /**
     * Looks up all child views. An id missing from the chosen layout leaves its field null, and
     * only some fields are null-checked later.
     */
    @Override
    protected void onCreateView(View view) {
        itemView = view;
        icon = (RoundImageView) view.findViewById(R.id.appitem_icon);
        title = (TextView) view.findViewById(R.id.appitem_title);
        downloadView = (EllipseDownloadView) view.findViewById(R.id.app_action);
        downloadHelper = new AppDownloadController2(downloadView);
        itemLayout = (RelativeLayout) view.findViewById(R.id.app_item);
        recommendAppsLayout = (FrameLayout) view.findViewById(R.id.recommend_apps);
        infoLine = (LinearLayout) view.findViewById(R.id.common_app_item_info_line);
        yunyingTagView = (ImageView) view.findViewById(R.id.appitem_yunying_tag);
        downloadNumView = (TextView) view.findViewById(R.id.app_download_num);
        labelView = (TextView) view.findViewById(R.id.app_label);
        sizeView = (TextView) view.findViewById(R.id.app_size);
        realSizeView = (TextView) view.findViewById(R.id.real_size);
        downloadSizeView = (TextView) view.findViewById(R.id.download_size);
        versionNameView = (TextView) view.findViewById(R.id.app_versionname);
        officeTagView = (ImageView) view.findViewById(R.id.searchtag_office);
        firstAdvTagView = (ImageView) view.findViewById(R.id.searchtag_first_adv);
        categoryView = (TextView) view.findViewById(R.id.category);
        briefView = (TextView) view.findViewById(R.id.edit_brief);
        topNumView = (TextView) view.findViewById(R.id.appitem_top_num);
        attrLabelLayout = (LinearLayout) view.findViewById(R.id.app_attr_label);
        discountTitleView = (TextView) view.findViewById(R.id.app_discount_title);
        discountInfoView = (TextView) view.
                findViewById(R.id.app_discount_info);
        serviceLabelLayout = (LinearLayout) view.findViewById(R.id.app_service_label);
        firstAdvIconView = (ImageView) view.findViewById(R.id.searchtag_first_adv_icon);

    }

    /**
     * Returns without touching any view when the item, its data or its app info is null, so
     * currentItemData keeps the previous item.
     */
    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int index) {
        if (commonItemInfo == null || commonItemInfo.getItemData() == null) {
            return;
        }
        // Assumes the item data is an AppItemInfo; any other type throws ClassCastException.
        final AppItemInfo appItemInfo = (AppItemInfo)commonItemInfo.getItemData();
        if (appItemInfo == null) {
            return;
        }
        final SrvAppInfo appInfo = appItemInfo.getAppInfo();
        if (appInfo == null) {
            return;
        }
        // Shows the tempicon placeholder until the icon URL has loaded.
        icon.loadImage(R.drawable.tempicon, appInfo.getIconUrl(), this);
        // 应用标题
        title.setText(appInfo.getSname());

        // 应用状态
        downloadHelper.setFromPage("127");
        downloadHelper.setShowSizeInfo(false);
        downloadHelper.removeAllDownloadButtonListener();
        downloadHelper.setDownloadStatus(appInfo);

        downloadHelper.setIconView(icon, getActivity());

        // On each button touch, the listener asks the download manager for this app's download
        // state.
        downloadHelper.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent event,
                                                AppDownloadController uiController) {

                CoreInterface.getFactory().getDownloadManager().getSrvAppInfoDownloadState(appInfo);
            }

        });
        // downloadStatusHelper is assigned from outside. When present, it hides infoLine while a
        // download is active and shows it again otherwise.
        if (downloadStatusHelper != null) {
            downloadStatusHelper.removeAllDownloadButtonListener();
            downloadStatusHelper.setProgressListener(new DownloadActiveState() {

                @Override
                public void setActive(boolean isActive) {
                    infoLine.setVisibility(isActive ? View.GONE : View.VISIBLE);
                }
            });
            downloadStatusHelper.setDownloadStatus(appInfo);
        }
        if (recommendAppsLayout != null && (!appItemInfo.hasExtraFlag)) {
            recommendAppsLayout.setVisibility(View.GONE);
        }

        // Click handling records a statistic (game items add an extra "game_tag" value) and
        // captures the row's on-screen rectangle. It then routes to the app detail page with the
        // app info and that rectangle, and finally notifies clickListener. The Xray enter and exit
        // calls wrap the whole handler.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                if (AppListItemCreator.this.isGameItem(appItemInfo)) {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("20010107",
                                    appInfo.getDocid(), appInfo.getFromParam(), "game_tag");
                } else {
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueListUEStatisticCache("20010107",
                                    appInfo.getDocid(), appInfo.getFromParam());
                }
                // getGlobalVisibleRect fills srcRect with the visible part of the row in root-view
                // coordinates, passed on as "anim_location".
                Rect srcRect = new Rect();
                view.getGlobalVisibleRect(srcRect);

                RoutInfo appDetailInfo = new RoutInfo(PageId.APP_DETAIL);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", appItemInfo.getAppInfo());
                bundle.putParcelable("anim_location", srcRect);
                appDetailInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), appDetailInfo);
                if (clickListener != null) {
                    clickListener.onItemClicked();
                }

                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // A type-2 special operation hides the operation tag even when a tag URL is present.
        if ((appItemInfo.getSpecialOperation() != null) && (appItemInfo.getSpecialOperation().type == 2)) {
            yunyingTagView.setVisibility(View.GONE);
        } else  if (!TextUtils.isEmpty(appItemInfo.getYunyingTagUrl())) {
            yunyingTagView.setVisibility(View.VISIBLE);

            ImageLoader2.getInstance().load(appItemInfo.getYunyingTagUrl(), yunyingTagView);
        } else {
            yunyingTagView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(appItemInfo.getOfficialIconUrl())) {
            officeTagView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(appItemInfo.getOfficialIconUrl(), officeTagView);
        } else {
            officeTagView.setVisibility(View.GONE);
        }

        // Two layout variants. When firstAdvIconView exists, the ad icon shows only if the
        // operation tag is hidden; otherwise firstAdvTagView shows whenever an ad icon URL exists.
        // In both cases the image comes from a theme attribute, and the URL only decides
        // visibility. The extra left margin applies when the official tag is also shown, and
        // assumes a LinearLayout parent.
        if (firstAdvIconView != null) {
            if (yunyingTagView.getVisibility() == View.GONE && !TextUtils.isEmpty(appItemInfo.getFirstAdvIconUrl())) {
                firstAdvIconView.setVisibility(View.VISIBLE);
                firstAdvIconView.setImageResource(
                        Utility.ThemeAttrHelper.getAttrResourceId(getContext(), R.attr.custom_attr_adv_icon));
                if (!TextUtils.isEmpty(appItemInfo.getOfficialIconUrl())) {
                    ((LinearLayout.LayoutParams) firstAdvIconView.getLayoutParams()).leftMargin =
                            getContext().getResources().getDimensionPixelSize(R.dimen.search_result_app_card_tags_margin);
                }
            } else {
                firstAdvIconView.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(appItemInfo.getFirstAdvIconUrl())) {
                firstAdvTagView.setVisibility(View.VISIBLE);
                firstAdvTagView.setImageResource(
                        Utility.ThemeAttrHelper.getAttrResourceId(getContext(), R.attr.custom_attr_adv_icon));
                if (!TextUtils.isEmpty(appItemInfo.getOfficialIconUrl())) {
                    ((LinearLayout.LayoutParams) firstAdvTagView.getLayoutParams()).leftMargin =
                            getContext().getResources().getDimensionPixelSize(R.dimen.search_result_app_card_tags_margin);
                }
            } else {
                firstAdvTagView.setVisibility(View.GONE);
            }
        }

        if (isGameItem(appItemInfo)) {
            labelView.setText(appItemInfo.getGameTag());
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // bindSizeInfo runs before the ranking block, so a ranked item can still hide the download
        // count that bindSizeInfo may have shown.
        bindAttrLabels(appItemInfo, getContext());
        bindSizeInfo(getContext(), appItemInfo);
        bindPromotion(appItemInfo, getContext());

        // Picks the badge style by rank. Example: rank 2 uses the top-3 background with white
        // text, rank 57 the regular one, and rank 120 the three-digit one.
        if (appItemInfo.getRankingNum() > 0) {
            if (appItemInfo.getRankingNum() <= 3) {
                topNumView.setBackgroundResource(R.drawable.ranking_top3);
                topNumView.setTextColor(getContext().getResources().getColor(R.color.common_white));
            } else if (appItemInfo.getRankingNum() >= 100) {
                topNumView.setBackgroundResource(R.drawable.ranking_threenums);
                topNumView.setTextColor(getContext().getResources().getColor(R.color.common_enable));
            } else {
                topNumView.setBackgroundResource(R.drawable.ranking_others);
                topNumView.setTextColor(getContext().getResources().getColor(R.color.common_enable));
            }

            topNumView.setText(String.valueOf(appItemInfo.getRankingNum()));
            topNumView.setVisibility(View.VISIBLE);
            downloadNumView.setVisibility(View.GONE);
        } else {
            topNumView.setVisibility(View.GONE);
            // The download count keeps the visibility that bindSizeInfo set for this item.
        }
        currentItemData = appItemInfo;
    }

    /**
     * Reapplies the download status of the last bound item whenever the card resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downloadHelper !=null&&currentItemData!=null){
            downloadHelper.setDownloadStatus(currentItemData.getAppInfo());
        }
    }

    /**
     * Null unless set from outside; onBindView reads it again on every bind.
     */
    public HorizontalDownloadController downloadStatusHelper;
    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerSparseArray = new SparseArray<>();
        dividerSparseArray.put(5116, DividerStyle.F1F1F1_5DP);
        return dividerSparseArray;
    }

    @Override
    protected int type() {
        return 1;
    }



    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
    }

    /**
     * Holds one listener at a time; a new call replaces the old one, and null turns the callback
     * off.
     */
    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * Callback run after a row click, once the detail page has been requested.
     */
    public interface ItemClickListener {
        void onItemClicked();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}
