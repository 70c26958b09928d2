/*
 * Renders one game search result: icon, name, short description, a download and category line, a
 * score with star rating, and an optional subscribe label, all taken from the SrvAppInfo inside an
 * AppTagInfo item. onCreateView looks up the child views and resolves two theme colors once.
 * onBindView fills the views for each item and stores the app in a field that the click listener
 * reads. Tapping the card opens the app detail page with the app and the card's on-screen bounds.
 */
package com.baidu.sowhat.card;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.R;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.community.AppTagInfo;
import com.baidu.sowhat.view.StarRatingBar;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GameResultCard extends BaseCardCreator {

    private View rootView;
    private RoundImageView iconView;
    private TextView scoreView;
    private StarRatingBar ratingBar;
    private TextView nameView;
    private TextView labelView;
    private TextView briefView;
    private TextView infoView;
    /**
     * Overwritten on every bind; the click listener reads this field rather than a captured local,
     * so a tap opens the app from the latest bind.
     */
    private SrvAppInfo appInfo;

    /**
     * Theme attribute results are resolved once in onCreateView, and onBindView passes them to
     * getColor as color resource ids. The title color is used for a real score and the action
     * color for the no-score text.
     */
    private int titleColor;
    private int actionColor;


    @Override
    protected int layout() {
        return R.layout.card_search_result_game;
    }

    @Override
    protected void onCreateView(View rootView) {
        this.rootView = rootView;

        iconView = (RoundImageView) this.rootView.findViewById(R.id.app_icon);
        scoreView = (TextView) this.rootView.findViewById(R.id.app_score);
        ratingBar = (StarRatingBar) this.rootView.findViewById(R.id.app_ratingbar);
        nameView = (TextView) this.rootView.findViewById(R.id.app_name);
        labelView = (TextView) this.rootView.findViewById(R.id.app_label);
        briefView = (TextView) this.rootView.findViewById(R.id.app_breif);
        infoView = (TextView) this.rootView.findViewById(R.id.tv_app_info);

        titleColor = Utility.ThemeAttrHelper.resolveAttr(getContext(), R.attr.custom_attr_card_title_text_color);
        actionColor = Utility.ThemeAttrHelper.resolveAttr(getContext(), R.attr.custom_attr_card_action_text_color);
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        AppTagInfo appTagInfo = (AppTagInfo)commonItemInfo.getItemData();
        appInfo = appTagInfo.getAppInfo();

        iconView.loadImage(appInfo.getIconUrl(), this);
        nameView.setText(appInfo.getSname());

        // Prefers the manual short brief and falls back to the full manual brief only when the
        // short one is null or empty.
        String shortBrief = appInfo.getManualShortBrief();
        String briefText;
        if(TextUtils.isEmpty(shortBrief)){
            briefText = appInfo.getManualBrief();
        }else{
            briefText = shortBrief;
        }
        briefView.setText(briefText);

        // Joins downloads and category with " / ". With only a category the text starts with the
        // separator, and with neither the text is empty.
        StringBuilder infos = new StringBuilder();

        if(!TextUtils.isEmpty(appInfo.getAllDownload())) {
            infos.append(appInfo.getAllDownload());
        }

        if(!TextUtils.isEmpty(appInfo.getCategoryName())) {
            infos.append(" / ").append(appInfo.getCategoryName());
        }
        infoView.setText(infos.toString());

        scoreView.getPaint();
        // A score of exactly zero is treated as unrated: placeholder text at 12sp and an empty
        // rating bar.
        if(appInfo.getScore() == 0.0f){
            scoreView.setText(R.string.app_no_score);
            scoreView.setTextColor(getContext().getResources().getColor(actionColor));
            scoreView.setTextSize(12.0f);
            ratingBar.setRating(0.0f);
        }else{
            //兼容5分制的逻辑
            float score = (float)Math.round((appInfo.getScore() / 2.0f)) / 10.0f;
            // The raw score is halved, rounded to an integer and divided by 10, giving one
            // decimal. For example, a raw 87 becomes 43.5, rounds to 44 and ends as 4.4, which
            // both the label and the rating bar use.
            SpannableString sString = new SpannableString(getContext().getString(R.string.app_detail_score, score));
            // The last two characters of the formatted score are drawn at 37.5% of the 21sp size,
            // so the leading digits stand out.
            sString.setSpan(new RelativeSizeSpan(0.375f), sString.length() - 2, sString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreView.setText(sString);
            scoreView.setTextSize(21);
            scoreView.setTextColor(getContext().getResources().getColor(titleColor));

            ratingBar.setRating(score);
        }
        // Only tag value 3 shows the subscribe label. Any other value hides it, so a view bound
        // earlier with tag 3 does not keep showing it.
        if(appTagInfo.getTag() == 3){
            labelView.setText(R.string.app_recommend_subscribe_tag);
            labelView.setVisibility(View.VISIBLE);
        }else{
            labelView.setVisibility(View.GONE);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                RoutInfo routInfo = new RoutInfo(PageId.APP_DETAIL);
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                Bundle bundle = new Bundle();
                // The detail page receives the app under "extra_app" and the tapped view's global
                // visible rectangle under "anim_location".
                bundle.putSerializable("extra_app", appInfo);
                bundle.putParcelable("anim_location", rect);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        // Maps key 11020 to the F9F9FB_9DP divider and key -1 to no divider.
        SparseArray<IDividerStyle> dividerCards = new SparseArray<IDividerStyle>();
        dividerCards.append(-1, DividerStyle.NONE);
        dividerCards.append(11020, DividerStyle.F9F9FB_9DP);
        return dividerCards;
    }


    @Override
    protected int type() {
        return 11017;
    }
}
