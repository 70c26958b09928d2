/*
 * Builds a card with one large background picture above an app row that shows the icon, name,
 * brief, score, star rating and a status label, and it records view and click statistics.
 * onCreateView looks up the views once. onBindView then loads the picture, fills the app row
 * through bindData, records an impression event and sets a click listener that opens either the
 * order-detail page or the app-detail page. The click listener captures the statistic map built
 * during the bind, so the click event reuses the impression fields and replaces only "f" with the
 * route's parameter.
 */
package com.baidu.appsearch.cardstore.cards;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.DetailBackgroundCard;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.core.view.RoundCornerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.view.StarRatingBar;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class SingleImageCardCreator extends AbsCardstoreCardCreator {

    /**
     * Root of the inflated layout, kept from onCreateView.
     */
    private View rootView;
    /**
     * The whole card area; onBindView sets the detail-page click listener on it.
     */
    private LinearLayout cardLayout;
    /**
     * Large picture, loaded from the card's detailBackground on each bind.
     */
    private RoundCornerImageView picImage;

    /**
     * The app-row views below are found in initViews and filled by bindData.
     */
    private RecyclerImageView iconImage;
    private TextView nameText;
    private ImageView labelImage;
    private TextView briefText;
    private TextView scoreText;
    private StarRatingBar ratingBar;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_single_img_card_layout;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;
        cardLayout = (LinearLayout) this.rootView.findViewById(CardStoreResources.Ids
                .app_single_img_card);
        picImage = (RoundCornerImageView) this.rootView.findViewById(CardStoreResources.Ids
                .app_single_img_card_pic);
        initViews(rootView);
    }

    /**
     * Looks up the app-row views by id; this must run before any bind, because bindData writes to
     * these fields directly.
     */
    private void initViews(View rootView) {
        iconImage = (RecyclerImageView) rootView.findViewById(CardStoreResources.Ids.app_icon);
        nameText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_name);
        labelImage = (ImageView) rootView.findViewById(CardStoreResources.Ids.app_label);
        briefText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_breif);
        scoreText = (TextView) rootView.findViewById(CardStoreResources.Ids.app_score);
        ratingBar = (StarRatingBar) rootView.findViewById(CardStoreResources.Ids.app_ratingbar);
    }

    @Override
    public void onBindView(final CommonItemInfo commonItemInfo, int position) {
        // Casts the item data to DetailBackgroundCard, so an item of any other type throws
        // ClassCastException here.
        final DetailBackgroundCard detail = (DetailBackgroundCard) commonItemInfo.getItemData();
        picImage.loadImage(detail.detailBackground, this);
        bindData(detail);
        // The impression fields are card type, package id, from parameter, adapter position and
        // status tag; the click listener below captures and changes this same map.
        final HashMap<String, String> statMap = new HashMap<>();
        statMap.put("name", String.valueOf(commonItemInfo.getType()));
        statMap.put("pid", detail.app.getPackageid());
        statMap.put("f", detail.app.getFromParam());
        statMap.put("pos", String.valueOf(position));
        statMap.put("tag", String.valueOf(detail.statusTag));
        // Records the impression under its fixed event key in the statistic cache.
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20040105", statMap);
        // Each bind replaces the listener, so a click always uses the detail and map from the
        // latest bind.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Rect location;
                RoutInfo routInfo;
                // Status tag 3 opens the order-detail page; every other tag opens the ordinary
                // app-detail page.
                if (detail.statusTag == 3) {
                    routInfo = new RoutInfo(PageId.GAME_ORDER_DETAIL);
                } else {
                    routInfo = new RoutInfo(PageId.APP_DETAIL);
                }
                // The clicked view's visible rectangle in screen coordinates goes into the bundle
                // as anim_location, next to the app under extra_app.
                location = new Rect();
                v.getGlobalVisibleRect(location);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", detail.app);
                bundle.putParcelable("anim_location", location);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                // Replaces f in the captured map with the route's parameter before the click event
                // is recorded, so the click event carries the routed value instead of the app's
                // from parameter.
                statMap.put("f", routInfo.getFParam());
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20040106", statMap);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Returns with the app row untouched when the card has no app, so a recycled view keeps the
     * values from its previous bind.
     */
    private void bindData(DetailBackgroundCard detail) {
        if (detail.app == null) {
            return;
        }
        iconImage.loadImage(detail.app.getIconUrl(), this);
        nameText.setText(detail.app.getSname());


        // Prefers the short manual brief and falls back to the full brief when the short one is
        // null or empty.
        String briefStr = detail.app.getManualShortBrief();
        if (TextUtils.isEmpty(briefStr)) {
            briefStr = detail.app.getManualBrief();
        }
        briefText.setText(briefStr);
        TextPaint paint = scoreText.getPaint();
        // The text colour starts as the action colour and switches to the title colour only when a
        // score exists.
        int id = Utility.ThemeAttrHelper.getAttrResourceId(getContext(),
                CardStoreResources.Attrs.custom_attr_card_action_text_color);
        // A zero score shows the no-score text at 12sp, not bold, with an empty rating bar.
        if (detail.app.getScore() == 0) {
            paint.setFakeBoldText(false);
            scoreText.setText(CardStoreResources.Strings.app_no_score);
            scoreText.setTextSize(12);
            ratingBar.setRating(0);
        } else {
            id = Utility.ThemeAttrHelper.getAttrResourceId(getContext(),
                    CardStoreResources.Attrs.custom_attr_card_title_text_color);
            paint.setFakeBoldText(true);
            // Halves the raw score, rounds it and divides by ten. A raw score of 87 gives
            // round(43.5) = 44, so 4.4 is shown and also fills the star bar.
            int score = Math.round(detail.app.getScore() / 2.0F);
            float result = score / 10.0F;
            String text = getContext()
                    .getString(CardStoreResources.Strings.app_detail_score, result);
            SpannableString spannableString = new SpannableString(text);
            // The last two characters of the formatted text are drawn at 0.375 of the 24sp size,
            // which is 9sp; the formatted text needs at least two characters, or setSpan throws.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.375f);
            spannableString.setSpan(sizeSpan, text.length() - 2, text.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreText.setText(spannableString);
            scoreText.setTextSize(24);
            ratingBar.setRating(result);
        }
        // Runs after both branches, so the colour matches whichever branch ran.
        scoreText.setTextColor(getContext().getResources().getColor(id));

        // Reset to VISIBLE before the label is chosen, because a recycled view may have been
        // hidden on an earlier bind.
        labelImage.setVisibility(View.VISIBLE);
        // Label priority: order tag for status 3, then the update tag when the installed copy has
        // an update whose key equals this app's key, then the new-game tag for status 1; otherwise
        // the label is hidden.
        if (detail.statusTag == 3) {
            labelImage.setImageResource(CardStoreResources.DividerResources.order_tag);
        } else {
            // Looks up the installed copy by package name; a null result means the update check
            // fails and the status-1 test decides.
            InstalledAppInfo installAppInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(detail.app.getPackageName());
            if (installAppInfo != null && installAppInfo.getUpdateInfo() != null
                    && TextUtils.equals(installAppInfo.getUpdateInfo().getKey(),
                    detail.app.getKey())) {

                //单图卡片检查更新
                labelImage.setImageResource(CardStoreResources.DividerResources.update_tag);
            } else if (detail.statusTag == 1) {
                labelImage.setImageResource(CardStoreResources.DividerResources.newgame_tag);
            } else {
                labelImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Holds one entry, under key -1, that selects DEE1E7_MARGIN13DP_HEIGHT0_5DP as the divider
        // toward the next card.
        SparseArray<IDividerStyle> dividers = new SparseArray<>();
        dividers.append(-1,
                DividerStyle.DEE1E7_MARGIN13DP_HEIGHT0_5DP);
        return dividers;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected int type() {
        return 11001;
    }
}
