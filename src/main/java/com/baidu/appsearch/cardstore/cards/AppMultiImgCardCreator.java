/*
 * Renders one app card with three screenshots and app details, and sends user-experience
 * statistics when it is bound and when it is clicked. onCreateView looks up the views once, and
 * onBindView fills them from the ScreenshotCard in the bound item. bindAppInfo sets the icon,
 * name, brief, score, rating and status label. The params map built in onBindView is shared with
 * the click listener, which adds routing data to it before logging a second event.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources.Attrs;
import com.baidu.appsearch.cardstore.CardStoreResources.Drawables;
import com.baidu.appsearch.cardstore.CardStoreResources.Ids;
import com.baidu.appsearch.cardstore.CardStoreResources.Layout2;
import com.baidu.appsearch.cardstore.CardStoreResources.Strings;
import com.baidu.appsearch.cardstore.model.ScreenshotCard;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.view.StarRatingBar;

import java.util.HashMap;

public class AppMultiImgCardCreator extends AbsCardstoreCardCreator{

    private TextView nameText;
    private RecyclerImageView iconImage;
    private ImageView picView1;
    private ImageView picView2;
    private ImageView picView3;
    private View scoreLayout;

    private RecyclerImageView labelImage;

    private TextView briefText;

    private TextView scoreText;

    private StarRatingBar ratingBar;
    @Override
    protected int layout() {
        return Layout2.app_multi_img_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        // Every view used later is looked up here, once per created view, so onBindView and
        // bindAppInfo can assume these fields are set.
        scoreLayout = view.findViewById(Ids.app_score_layout);
        picView1 = (ImageView) view.findViewById(Ids.app_multi_img_card_pic1);
        picView2 = (ImageView) view.findViewById(Ids.app_multi_img_card_pic2);
        picView3 = (ImageView) view.findViewById(Ids.app_multi_img_card_pic3);
        bindViews(view);
    }

    private void bindViews(View view) {
        iconImage = (RecyclerImageView) view.findViewById(Ids.app_icon);
        nameText = (TextView) view.findViewById(Ids.app_name);
        labelImage = (RecyclerImageView) view.findViewById(Ids.app_label);
        briefText = (TextView) view.findViewById(Ids.app_breif);
        scoreText = (TextView) view.findViewById(Ids.app_score);
        ratingBar = (StarRatingBar) view.findViewById(Ids.app_ratingbar);
    }
    
    @Override
    public void onBindView(CommonItemInfo data, final int position) {
        final ScreenshotCard card = (ScreenshotCard) data.getItemData();
        // Screenshots load only when there are at least three; with fewer, nothing is loaded and
        // the three image views keep whatever they showed before.
        if (card.screenshots != null && card.screenshots.size() >= 3) {
            ImageLoader2.getInstance().load(card.screenshots.get(0), picView1);
            ImageLoader2.getInstance().load(card.screenshots.get(1), picView2);
            ImageLoader2.getInstance().load(card.screenshots.get(2), picView3);
        }
        // The app fields are filled before the statistics map is built, which reads card.app as
        // well.
        bindAppInfo(card);

        // The click listener below captures this map, so each bind makes a new map and a click
        // changes only the map of its own binding.
        final HashMap<String, String> params = new HashMap<String,String>();
        params.put("name", String.valueOf(data.getType()));
        params.put("pid", card.app.getPackageid());
        params.put("f", card.app.getFromParam());
        params.put("pos", String.valueOf(position));
        params.put("tag", String.valueOf(card.statusTag));

        // One exposure event is cached under "20040105" on every bind, carrying type, package id,
        // from-param, position and statusTag.
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20040105",
                        params
                );

        scoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutInfo account;
                // statusTag 3 routes to the game order detail page, and every other value routes
                // to the app detail page.
                if (card.statusTag == 3) {
                    account = new RoutInfo(PageId.GAME_ORDER_DETAIL);
                } else {
                    account = new RoutInfo(PageId.APP_DETAIL);
                }
                // The clicked view's on-screen bounds go into the bundle as "anim_location"
                // together with the app, for the target page to use.
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", card.app);
                bundle.putParcelable("anim_location", rect);
                account.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), account);
                // The shared params map now takes the router's F param in place of the app's own
                // before the click event "20040106" is cached.
                params.put("f", account.getFParam());
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache(
                                "20040106",
                                params
                        );
            }
        });
    }

    private void bindAppInfo(ScreenshotCard card) {
        // Without an app, none of the app views are touched, so they keep the values of an earlier
        // binding.
        if (card.app == null) {
            return;
        }
        iconImage.loadImage(card.app.getIconUrl(), this);
        nameText.setText(card.app.getSname());

        String briefContent = card.app.getManualShortBrief();
        // The short brief is preferred, and the full brief is used when the short one is null or
        // empty.
        if (TextUtils.isEmpty(briefContent)) {
            briefContent = card.app.getManualBrief();
        }
        briefText.setText(briefContent);

        int scoreTextColor = Utility.ThemeAttrHelper.getAttrResId(getContext(),
                Attrs.custom_attr_card_action_text_color);
        TextPaint paint = scoreText.getPaint();

        // A score of 0 shows the no-score text at 12sp in normal weight with an empty rating bar;
        // any other score uses the title text colour, bold and 24sp.
        if (card.app.getScore() == 0) {
            paint.setFakeBoldText(false);
            scoreText.setText(Strings.app_no_score);
            scoreText.setTextSize(12);
            ratingBar.setRating(0);

        } else {
            scoreTextColor = Utility.ThemeAttrHelper.getAttrResId(getContext(),
                    Attrs.custom_attr_card_title_text_color);
            paint.setFakeBoldText(true);
            // The raw score is halved and rounded to one decimal: a score of 87 gives round(43.5)
            // = 44, then 44 / 10 = 4.4, which is shown and also set as the rating.
            float score = Math.round(card.app.getScore() / 2f) / 10f;

            String scoreDesc = getContext().getString(Strings.app_detail_score, score);
            SpannableString spannableString = new SpannableString(scoreDesc);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.375f);
            // The last two characters of the formatted text are shrunk to 0.375 of the 24sp size,
            // so they draw at about 9sp.
            spannableString.setSpan(sizeSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreText.setText(spannableString);
            scoreText.setTextSize(24);
            ratingBar.setRating(score);
        }
        // The theme attribute resolved above, chosen by the score branch, is turned into a colour
        // here.
        scoreText.setTextColor(getContext().getResources().getColor(scoreTextColor));

        // The label is made visible first so that a label hidden by an earlier bind can show
        // again.
        labelImage.setVisibility(View.VISIBLE);
        if (card.statusTag == 3) {
            labelImage.setImageResource(Drawables.order_tag);

        } else {
            InstalledAppInfo installedAppInfo = CoreInterface.getFactory().getAppManager()
                    .getInstalledAppByPackageName(card.app.getPackageName());
            // The update tag shows only when the app is installed, has update info, and that
            // update's key equals the card's app key; otherwise statusTag 1 shows the new-game tag
            // and any other value hides the label.
            if (installedAppInfo != null && installedAppInfo.getUpdateInfo() != null
                    && TextUtils.equals(installedAppInfo.getUpdateInfo().getKey(), card.app.getKey())) {
                labelImage.setImageResource(Drawables.update_tag);

            } else if (card.statusTag == 1) {
                labelImage.setImageResource(Drawables.newgame_tag);
            } else {
                labelImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int type() {
        return 11002;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 0;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> sparseArray = new SparseArray<>();
        // When the next card has type 11005, no vertical divider is drawn between the two.
        sparseArray.put(11005, DividerStyle.NONE);
        return sparseArray;
    }
}
