/*
 * Shows one recommended app from an AppRecommendData: icon, name, a brief line, a score with
 * stars, a label and a title. onBindView stores appData and appInfo in fields.
 * onFirstViewAttachedToWindow (statistic 20030004) and AppClickListener (route to the app detail
 * page, statistic 20030005) read those fields later, so both rely on a bind having run first. The
 * right button is hidden on every bind.
 */
package com.baidu.sowhat.cards;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.core.view.RecyclerImageView;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.community.AppRecommendData;
import com.baidu.sowhat.view.StarRatingBar;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

/**
 * SingleAppCard  单个app的位置card
 */

public class SingleAppCard extends AbsCardstoreCardCreator {

    private RecyclerImageView iconView;

    private TextView nameView;

    private TextView briefView;

    private RecyclerImageView labelView;

    private TextView titleView;

    private View itemRootView;

    private TextView rightButton;

    private TextView scoreView;

    private StarRatingBar ratingBar;

    /**
     * Set in onBindView and read by the exposure statistic and the click listener.
     */
    private AppRecommendData appData;

    private SrvAppInfo appInfo;

    @Override
    protected int layout() {
        return AppResources.Layout2.recommend_single_app_card_layout;
    }

    @Override
    protected void onCreateView(View view) {
        iconView = (RecyclerImageView) view.findViewById(AppResources.Id.app_icon);
        nameView = (TextView) view.findViewById(AppResources.Id.app_name);
        briefView = (TextView) view.findViewById(AppResources.Id.app_breif);
        labelView = (RecyclerImageView) view.findViewById(AppResources.Id.app_label);
        titleView = (TextView) view.findViewById(AppResources.Id.title);
        itemRootView = view.findViewById(AppResources.Id.app_item_root);
        rightButton = (TextView) view.findViewById(AppResources.Id.rightbtn);
        scoreView = (TextView) view.findViewById(AppResources.Id.app_score);
        ratingBar = (StarRatingBar) view.findViewById(AppResources.Id.app_ratingbar);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        appData = (AppRecommendData) commonItemInfo.getItemData();
        appInfo = appData.getAppInfo();

        iconView.loadImage(appInfo.getIconUrl(), this);
        nameView.setText(appInfo.getSname());
        titleView.setText(appData.getTitle());
        rightButton.setVisibility(View.GONE);

        // The resource string is a format template, filled with the download count and then the
        // category name.
        String briefText = String.format(getContext().getResources().getString(AppResources.String.app_single_recommend_txt),
                appInfo.getAllDownload(), appInfo.getCategoryName());

        briefView.setText(briefText);

        final TextPaint paint = scoreView.getPaint();

        // A score of exactly 0 counts as no score: the app_no_score text at 11sp, no bold, and an
        // empty rating bar.
        if (appInfo.getScore() == 0.0) {
            paint.setFakeBoldText(false);
            scoreView.setText(AppResources.String.app_no_score);
            scoreView.setTextSize(11f);
            ratingBar.setRating(0f);
        } else {
            paint.setFakeBoldText(true);
            // The raw score is halved, rounded to an integer, then divided by 10: for example 85 →
            // 42.5 → 43 → 4.3. The same value fills both the score text and the rating bar.
            float scoreParsed = ((float) Math.round(appInfo.getScore() / 2f)) / 10f;
            SpannableString ss = new SpannableString(getContext().
                    getString(AppResources.String.app_detail_score, scoreParsed));
            //缩小分数文字末尾两个字符
            ss.setSpan(new RelativeSizeSpan(0.375f), ss.length() - 2, ss.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreView.setText(ss);

            ratingBar.setRating(scoreParsed);
        }

        // The label is made visible first, so a label hidden on an earlier bind shows again; only
        // the final branch hides it.
        labelView.setVisibility(View.VISIBLE);
        // Tag 3 shows order_tag. Otherwise, an update for the installed package whose key matches
        // appInfo's key shows update_tag; failing that, tag 1 shows newgame_tag. A pending update
        // therefore wins over tag 1 but not over tag 3.
        if (appData.getTag() == 3) {
            labelView.setImageResource(CardStoreResources.DividerResources.order_tag);
        } else {
            final InstalledAppInfo installedAppByPackageName = CoreInterface.getFactory().getAppManager().getInstalledAppByPackageName(appInfo.getPackageName());
            if (installedAppByPackageName != null
                    && installedAppByPackageName.getUpdateInfo() != null
                    && TextUtils.equals(installedAppByPackageName.getUpdateInfo().getKey(), appInfo.getKey())) {
                labelView.setImageResource(CardStoreResources.DividerResources.update_tag);
            } else if (appData.getTag() == 1) {
                labelView.setImageResource(CardStoreResources.DividerResources.newgame_tag);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
        // A new listener is set on each bind; it reads appData and appInfo only when clicked.
        itemRootView.setOnClickListener(new AppClickListener());
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        HashMap<String, String> data = new HashMap<>();
        data.put("pid", appInfo.getPackageid());
        data.put("doc_id", appInfo.getDocid());
        data.put("f", appInfo.getFromParam());
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030004", data);
    }

    @Override
    public int getRequiredInterfaceVersion() {
        // Declares interface version 7 as what this card needs.
        return 7;
    }

    @Override
    protected int type() {
        return 11014;
    }

    @Instrumented
    private class AppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
            Rect rect = new Rect();
            // The clicked view's visible bounds on screen go into the bundle as "anim_location",
            // next to the app info.
            v.getGlobalVisibleRect(rect);
            final Bundle bundle = new Bundle();
            bundle.putSerializable("extra_app", appData.getAppInfo());
            bundle.putParcelable("anim_location", rect);
            routInfo.setBundle(bundle);
            CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
            HashMap<String, String> data = new HashMap<>();
            data.put("pid", appInfo.getPackageid());
            data.put("doc_id", appInfo.getDocid());
            data.put("f", appInfo.getFromParam());
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("20030005", data);
            XrayTraceInstrument.exitViewOnClick();
        }
    }

}
