/*
 * A list card that shows one app entry: its icon, title, download button, badge tags, a brief
 * line, and an info line with size, download count or version, and that opens the app detail page
 * when tapped. onCreateView looks up every child view once and creates the download controller, so
 * it has to run before onBindView. onBindView fills those views from the item's SrvAppInfo and
 * stores the item, so that onResume can refresh the download button later. The info line has two
 * modes: when an installed copy has update info and an older version code than the server copy, it
 * shows sizes and version; otherwise it shows download count and size. detailDownloadHelper is
 * used only when it is set from outside, and it hides the info line while its download is active.
 */
package com.baidu.appsearch.cardstore.cards;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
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

public class AppItemCard extends AbsCardstoreCardCreator {

    public RoundImageView icon;
    TextView title;
    /**
     * Created once per inflated view and reused on every bind, so each bind must clear the
     * listeners that the previous bind registered.
     */
    public AppDownloadController2 downloadHelper;
    EllipseDownloadView downloadView;

    public RelativeLayout itemLayout;
    public LinearLayout infoLine;
    TextView labelView;
    TextView downloadNumView;
    TextView sizeView;
    TextView realSizeView;
    TextView downloadSizeView;
    TextView versionView;
    ImageView yunyingTagView;
    ImageView advTagView;
    ImageView officeTagView;
    ImageView firstAdvTagView;

    TextView giftTagView;

    TextView videoTagView;

    TextView recommendTagView;

    public interface ClickCallback {
        void onItemClicked();
    }

    public TextView editBriefView;

    /**
     * Optional callback run after the route to the detail page; while it is null, a tap only
     * routes and logs.
     */
    ClickCallback clickListener;

    View rootView;

    /**
     * Last item that passed every null check in onBindView; it is null until then and is read by
     * onResume.
     */
    AppItemInfo itemData;

    /**
     * 带折叠动画的下载按钮管理。
     * 下载时折叠下载信息展示面板
     */
    public HorizontalDownloadController detailDownloadHelper;

    @Override
    protected int type() {
        return 9006;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.common_app_item_9;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        // The top-rank number view is hidden here, and no bind path shows it again.
        view.findViewById(CardStoreResources.Ids.appitem_top_num).setVisibility(View.GONE);
        icon = (RoundImageView) view.findViewById(CardStoreResources.Ids.appitem_icon);
        title = (TextView) view.findViewById(CardStoreResources.Ids.appitem_title);
        downloadView = (EllipseDownloadView) view.findViewById(CardStoreResources.Ids.app_action);
        downloadHelper = new AppDownloadController2(downloadView);

        itemLayout = (RelativeLayout) view.findViewById(CardStoreResources.Ids.app_item);

        infoLine = (LinearLayout) view.findViewById(CardStoreResources.Ids.common_app_item_info_line);
        yunyingTagView = (ImageView) view.findViewById(CardStoreResources.Ids.appitem_yunying_tag);
        advTagView = (ImageView) view.findViewById(CardStoreResources.Ids.appitem_adv_tag);

        downloadNumView = (TextView) view.findViewById(CardStoreResources.Ids.app_download_num);
        labelView = (TextView) view.findViewById(CardStoreResources.Ids.app_label);
        sizeView = (TextView) view.findViewById(CardStoreResources.Ids.app_size);

        realSizeView = (TextView) view.findViewById(CardStoreResources.Ids.real_size);
        downloadSizeView = (TextView) view.findViewById(CardStoreResources.Ids.download_size);
        versionView = (TextView) view.findViewById(CardStoreResources.Ids.app_versionname);
        officeTagView = (ImageView) view.findViewById(CardStoreResources.Ids.searchtag_office);
        firstAdvTagView = (ImageView) view.findViewById(CardStoreResources.Ids.searchtag_first_adv);
        editBriefView = (TextView) view.findViewById(CardStoreResources.Ids.edit_brief);

        giftTagView = (TextView) view.findViewById(CardStoreResources.Ids.tag_gift);
        videoTagView = (TextView) view.findViewById(CardStoreResources.Ids.tag_video);
        recommendTagView = (TextView) view.findViewById(CardStoreResources.Ids.tag_recommend);
    }

    /**
     * Gift and video badges follow their boolean flags. A non-empty topRank also hides the brief
     * view, which overrides what bindBriefText set, because onBindView calls this method after it.
     */
    private void bindTags(AppItemInfo data, Context context) {
        if (data.tagGift) {
            giftTagView.setVisibility(View.VISIBLE);
        } else {
            giftTagView.setVisibility(View.GONE);
        }

        if (data.tagVideo) {
            videoTagView.setVisibility(View.VISIBLE);
        } else {
            videoTagView.setVisibility(View.GONE);
        }

        if (!Utility.StringUtility.isEmpty(data.topRank)) {
            recommendTagView.setText(data.topRank);
            recommendTagView.setVisibility(View.VISIBLE);
            editBriefView.setVisibility(View.GONE);
        } else {
            recommendTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the info-line mode from the installed copy found by package name.
     * isInstalledUpToDate repeats the same lookup and compares version codes.
     */
    private void bindDownloadInfo(Context context, AppItemInfo data) {
        InstalledAppInfo localInfo = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(data.getAppInfo().getPackageName());

        String allSize = data.getAppInfo().getSize();
        String sizeText = allSize;

        // Adds a separator when a ranking number is not in play, for example size "12MB" with
        // ranking 0 gives " / 12MB", while ranking 3 leaves "12MB".
        if (!TextUtils.isEmpty(allSize)
                && data.getRankingNum() <= 0) {
            sizeText = " / " + allSize;
        }

        if (localInfo != null
                && localInfo.getUpdateInfo() != null
                && isInstalledUpToDate(context, data.getAppInfo()) == false) {

            // Update mode never shows the download count.
            downloadNumView.setVisibility(View.GONE);
            if (InstalledAppInfo.canSmartUpdate(localInfo)) {
                sizeView.setVisibility(View.GONE);
                // Strips every "B" from the formatted patch size, so "1.5 MB" becomes "1.5 M".
                String patchSize = Formatter.formatShortFileSize(context,
                        localInfo.getUpdateInfo().getPatchSize()).replace("B", "");
                bindRealSize(allSize, patchSize);
                bindVersionInfo(context, data);
            } else {
                realSizeView.setVisibility(View.GONE);
                downloadSizeView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(sizeText)) {
                    sizeView.setVisibility(View.VISIBLE);
                    // Only visibility depends on sizeText here; the text is the raw size, without
                    // the separator.
                    sizeView.setText(data.getAppInfo().getSize());
                } else {
                    sizeView.setVisibility(View.GONE);
                }
                bindVersionInfo(context, data);
            }
        } else {

            if (!TextUtils.isEmpty(data.getAppInfo().getAllDownload())) {
                downloadNumView.setVisibility(View.VISIBLE);
                // For game items the count gets a leading separator, for example " / 10k" instead
                // of "10k".
                if (isGameItem(data)) {
                    downloadNumView.setText(" / " + data.getAppInfo().getAllDownload());
                } else {
                    downloadNumView.setText(data.getAppInfo().getAllDownload());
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
            // Views that only update mode uses are hidden explicitly, because a reused view may
            // still show them from an earlier bind.
            realSizeView.setVisibility(View.GONE);
            downloadSizeView.setVisibility(View.GONE);
            versionView.setVisibility(View.GONE);

        }
    }

    // Full size struck through, followed by the smart-update patch size
    private void bindRealSize(String allSize, String realSize) {
        // An empty full size hides both views, so the patch size is never shown alone.
        if (!TextUtils.isEmpty(allSize)) {
            realSizeView.setVisibility(View.VISIBLE);
            realSizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            realSizeView.setText(allSize);
            downloadSizeView.setVisibility(View.VISIBLE);
            downloadSizeView.setText(realSize);
        } else {
            realSizeView.setVisibility(View.GONE);
            downloadSizeView.setVisibility(View.GONE);
        }
    }

    private boolean isGameItem(AppItemInfo data) {
        // Both a non-empty game tag and the server type "game" are required; null data gives
        // false.
        return data != null && !TextUtils.isEmpty(data.getGameTag()) && "game".equals(data.getAppInfo().getType());
    }

    /**
     * Builds " / " plus the version name plus the version string resource only when a size exists,
     * then appends " / " when a category name exists. With no size but a category, the text is
     * just " / ".
     */
    private void bindVersionInfo(Context context, AppItemInfo data) {
        String content = "";
        if (!TextUtils.isEmpty(data.getAppInfo().getSize())) {
            content = " / "
                    .concat(data.getAppInfo().getVersionName())
                    .concat(context.getString(CardStoreResources.Strings.version));
        }

        if (!TextUtils.isEmpty(data.getAppInfo().getCategoryName())) {
            content = content + " / ";
        }

        if (!TextUtils.isEmpty(content)) {
            versionView.setVisibility(View.VISIBLE);
            versionView.setText(content);
        } else {
            versionView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false when the app is not installed; an equal version code counts as up to date.
     */
    protected boolean isInstalledUpToDate(Context context, SrvAppInfo appinfo) {
        InstalledAppInfo local = CoreInterface.getFactory().getAppManager()
                .getInstalledAppByPackageName(appinfo.getPackageName());
        return local != null
                && local.getVersionCode() >= appinfo.getVersionCode();
    }

    /**
     * Brief line priority: special recommend text first, then a type-1 special operation with a
     * non-empty title, shown in the enabled colour with a prize icon, and otherwise the editor
     * comment.
     */
    private void bindBriefText(AppItemInfo data) {
        if (!TextUtils.isEmpty(data.getSpecialRecommend())) {
            bindSpecialRecommend(data);

        } else if (data.getSpecialOperation() != null &&
                data.getSpecialOperation().type == 1) {

            if (!TextUtils.isEmpty(data.getSpecialOperation().title)) {
                String briefTitle = data.getSpecialOperation().title;
                int briefLength = data.getSpecialOperation().title.length();

                SpannableString span = new SpannableString(briefTitle);
                span.setSpan(new ForegroundColorSpan(editBriefView.getContext().getResources().getColor(CardStoreResources.Colors.common_enable)), 0,
                        briefLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                editBriefView.setText(span);
                editBriefView.setCompoundDrawablesWithIntrinsicBounds(editBriefView.getContext().getResources().getDrawable(CardStoreResources.DividerResources.common_prize), null, null, null);
                editBriefView.setVisibility(View.VISIBLE);
            } else {
                bindEditorComment(data);
            }
        } else {
            bindEditorComment(data);
        }
    }

    private void bindEditorComment(AppItemInfo data) {
        // Clears the left icon that either of the other brief branches may have set on this reused
        // view.
        editBriefView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (!TextUtils.isEmpty(data.getAppInfo().getEditorComment())) {
            editBriefView.setText(data.getAppInfo().getEditorComment());
            editBriefView.setVisibility(View.VISIBLE);
        } else {
            editBriefView.setVisibility(View.GONE);
        }
    }

    private void bindSpecialRecommend(AppItemInfo data) {
        // Empty text leaves the brief view exactly as it was.
        if (TextUtils.isEmpty(data.getSpecialRecommend())) {
            return;
        }

        SpannableString span = new SpannableString(data.getSpecialRecommend());
        int itemLength = data.getSpecialRecommend().length();
        span.setSpan(new ForegroundColorSpan(editBriefView.getContext().getResources().getColor(CardStoreResources.Colors.common_special_recommend_color)), 0,
                itemLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        editBriefView.setText(span);
        editBriefView.setCompoundDrawablesWithIntrinsicBounds(editBriefView.getContext().getResources().getDrawable(CardStoreResources.DividerResources.common_special_recommend_icon), null, null, null);
        editBriefView.setVisibility(View.VISIBLE);
        // Logs a statistic with the app's from-param every time this branch is bound, not only
        // when the user taps.
        CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900104", data.getAppInfo().getFromParam());
    }

    /**
     * Any null in the chain (info, item data or app info) returns early and leaves the views
     * showing the previous bind.
     */
    @Override
    public void onBindView(CommonItemInfo info, int position) {
        if (null == info || info.getItemData() == null) {
            return;
        }
        // The item data must be an AppItemInfo, otherwise the cast throws ClassCastException.
        final AppItemInfo itemData = (AppItemInfo) info.getItemData();
        if (itemData == null) {
            return;
        }

        final SrvAppInfo appInfo = itemData.getAppInfo();
        if (appInfo == null) {
            return;
        }

        icon.loadImage(CardStoreResources.DividerResources.tempicon, appInfo.getIconUrl(), this);
        title.setText(appInfo.getSname());
        downloadHelper.setFromPage("127");
        downloadHelper.setShowSizeInfo(false);
        // Without this, every rebind of a reused view would stack one more touch listener.
        downloadHelper.removeAllDownloadButtonListener();
        downloadHelper.setDownloadStatus(appInfo);
        downloadHelper.setIconView(icon, getActivity());

        downloadHelper.registerDownloadButtonListener(new AppDownloadController.ButtonListener() {
            @Override
            public void onDownloadButtonTouched(AppDownloadController.ButtonEvent event,
                                                AppDownloadController controller) {
                // On touch, asks the download manager for the app's download state.
                CoreInterface.getFactory().getDownloadManager().getSrvAppInfoDownloadState(appInfo);
            }
        });

        /**
         * 带折叠动画的下载按钮状态绑定
         */
        if (detailDownloadHelper != null) {
            detailDownloadHelper.removeAllDownloadButtonListener();
            detailDownloadHelper.setProgressListener(new DownloadActiveState() {
                @Override
                public void setActive(boolean active) {
                    // Hides the info line while the download is active and shows it again when the
                    // download stops.
                    infoLine.setVisibility(active ? View.GONE : View.VISIBLE);
                }
            });
            detailDownloadHelper.setDownloadStatus(appInfo);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Game items log the same event with an extra "game_tag" value.
                if (isGameItem(itemData)) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900103", appInfo.getDocid(), appInfo.getFromParam(), "game_tag");
                } else {
                    CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("900103", appInfo.getDocid(), appInfo.getFromParam());
                }

                // The view's visible area in window coordinates goes to the detail page under
                // "anim_location", together with the app info under "extra_app".
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                RoutInfo rout = new RoutInfo(PageId.APP_DETAIL);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", itemData.getAppInfo());
                bundle.putParcelable("anim_location", rect);
                rout.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), rout);
                if(clickListener != null){
                    clickListener.onItemClicked();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The ad badge takes priority over the new-url badge, so at most one of the two is
        // visible.
        if (!Utility.StringUtility.isEmpty(itemData.adUrl)) {
            advTagView.setVisibility(View.VISIBLE);
            yunyingTagView.setVisibility(View.GONE);
            ImageLoader2.getInstance().load(itemData.adUrl, advTagView);
        } else if (!Utility.StringUtility.isEmpty(itemData.newUrl)) {
            advTagView.setVisibility(View.GONE);
            yunyingTagView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(itemData.newUrl, yunyingTagView);

        } else {
            advTagView.setVisibility(View.GONE);
            yunyingTagView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(itemData.getOfficialIconUrl())) {
            officeTagView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(itemData.getOfficialIconUrl(), officeTagView);
        } else {
            officeTagView.setVisibility(View.GONE);
        }

        if (isGameItem(itemData)) {
            labelView.setText(itemData.getGameTag());
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // bindTags must stay after bindBriefText, because a top rank hides the brief view that
        // bindBriefText may have just shown.
        bindBriefText(itemData);
        bindDownloadInfo(getContext(), itemData);
        bindTags(itemData, getContext());

        // Stored only after a full bind, so onResume refreshes the last item that actually reached
        // the views.
        this.itemData = itemData;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the button from the stored item's current download status, so changes made while
        // the card was paused appear.
        if (downloadHelper != null && itemData != null) {
            downloadHelper.setDownloadStatus(itemData.getAppInfo());
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyles = new SparseArray<IDividerStyle>();
        dividerStyles.put(-1, DividerStyle.F1F1F1_25DP);
        return dividerStyles;
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 8;
    }

}
