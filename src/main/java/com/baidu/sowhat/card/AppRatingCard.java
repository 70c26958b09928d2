/*
 * Shows an app's overall rating and a five-row star distribution taken from a CommentScoreInfo.
 * onCreateView looks up the views and builds the rows once. onBindView then fills the score text,
 * the main star bar and each row's star count and percentage. The lists starBars and progressBars
 * run in parallel, indexed top to bottom, and are filled before any bind reads them.
 */
package com.baidu.sowhat.card;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.cardstore.util.DensityUtils2;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.item.CommentScoreInfo;
import com.baidu.sowhat.view.StarRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * app 评分卡片
 *
 */

public class AppRatingCard extends AbsCardstoreCardCreator {


    /**
     * Main star bar; it receives the same rounded score that the text shows.
     */
    private StarRatingBar ratingBar;
    /**
     * 分数文字
     */
    private TextView scoreText;
    /**
     * 评论卡片数据
     */
    private CommentScoreInfo cardData;
    /**
     * 评分组件StarRatingbar
     */
    private List<StarRatingBar> starBars;
    /**
     * Progress bars paired by index with starBars; entry i belongs to the same inflated row as
     * starBars entry i.
     */
    private List<ProgressBar> progressBars;
    /**
     * 评分和分布布局
     */
    private LinearLayout distributionLayout;


    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.app_detail_rating;
    }

    @Override
    protected void onCreateView(View rootView) {

        ratingBar = (StarRatingBar) rootView.findViewById(CardStoreResources.Ids.app_ratingbar);
        scoreText = (TextView) rootView.findViewById(CardStoreResources.Ids.rating_score_text);
        distributionLayout = (LinearLayout) rootView.findViewById(CardStoreResources.Ids.rating_score_distribution);
        initRatingViews();
    }

    /**
     * Inflates five distribution rows into distributionLayout, giving every row after the first a
     * 6dp top margin. It stores each row's star bar and progress bar at matching list positions.
     * It reads distributionLayout, so it runs only after onCreateView has found that view.
     */
    private void initRatingViews() {
        starBars = new ArrayList<StarRatingBar>(5);
        progressBars = new ArrayList<ProgressBar>(5);

        for (int j = 0; j < 5; j++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (j > 0) {
                params.setMargins(0, DensityUtils2.dip2px(getContext(), 6.0f), 0,
                        0);
            }

            View view = LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.app_detail_rating_distribution_item, null, false);
            distributionLayout.addView(view, params);
            StarRatingBar starBar = (StarRatingBar) view.findViewById(CardStoreResources.Ids.app_detail_rating_bar);
            ProgressBar progressBar = (ProgressBar) view.findViewById(CardStoreResources.Ids.app_detail_rating_progressbar);
            starBars.add(starBar);
            progressBars.add(progressBar);

        }
    }


    @Override
    public void onBindView(CommonItemInfo cardInfo, int position) {

        cardData = (CommentScoreInfo) cardInfo.getItemData();
        // Halves displayScore, then keeps two decimals of a tenth of it: 87 becomes 43.5,
        // round(435) is 435, and 435/100f gives 4.35.
        float score = cardData.displayScore / 2f;
        score = Math.round(score * 10) / 100f;

        // 缩小小数位的文字
        SpannableString ss = new SpannableString(getContext().getString(CardStoreResources.Strings.app_detail_score, score));
        // Draws the last two characters of the formatted score at 0.375 of the normal text size.
        ss.setSpan(new RelativeSizeSpan(0.375f),
                ss.length() - 2, ss.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        scoreText.setText(ss);

        ratingBar.setRating(score);
        // Row i shows 5 - i stars and the rounded share of scoreDistribution[4 - i] in scoreTotal,
        // so the top row is five stars; 30 of 120 sets its bar to 25. scoreDistribution needs at
        // least five entries.
        for (int i = 0; i < 5; i++) {
            int reverseI = 5 - i - 1;
            long progress = Math.round(cardData.scoreDistribution[reverseI] * 100.00 / cardData.scoreTotal);
            starBars.get(i).setNumStars(reverseI + 1);
            progressBars.get(i).setProgress((int) progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    @Override
    protected int type() {
        return 5055;
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyles = new SparseArray<IDividerStyle>();
        dividerStyles.append(-1, DividerStyle.F9F9FB_18DP);
        return dividerStyles;
    }
}
