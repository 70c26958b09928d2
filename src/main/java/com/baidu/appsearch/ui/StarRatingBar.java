package com.baidu.appsearch.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.appsearch.R;

/**
 * 五星评分条：在给定的容器中放入五颗星，点击第n颗星即评n星。
 */
public class StarRatingBar {
    private static final int STAR_COUNT = 5;

    private ImageView[] stars;
    private int rating;
    private OnRatingChangeListener listener;

    /**
     * 评分变化时回调
     */
    public interface OnRatingChangeListener {
        void onRatingChanged(int starCount);
    }

    /**
     * @param spacing 相邻两星的间距，按星宽的比例
     */
    public void init(Context context, ViewGroup root, float spacing) {
        // Clears the container so a repeated init does not stack extra stars.
        root.removeAllViews();
        stars = new ImageView[STAR_COUNT];
        // The gap is a fraction of the grey star's width. For a 40 px star and spacing 0.25, the
        // gap is 10 px.
        int gap = (int) (context.getResources().getDrawable(R.drawable.rating_detail_big_star_grey)
                .getIntrinsicWidth() * spacing);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i sets a rating of i+1, so tapping the first star gives 1.
            final int starCount = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rating_detail_big_star_grey);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(starCount);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // No margin before the first star.
            if (i > 0) {
                lp.leftMargin = gap;
            }
            root.addView(star, lp);
            stars[i] = star;
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        // Clamped to 0..5: 7 gives 5 and -1 gives 0. The listener fires even when the value is
        // unchanged.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        // Before init only the value is stored. init does not redraw it.
        if (stars != null) {
            for (int i = 0; i < stars.length; i++) {
                stars[i].setImageResource(i < this.rating ? R.drawable.rating_detail_big_star_yellow
                        : R.drawable.rating_detail_big_star_grey);
            }
        }
        if (listener != null) {
            listener.onRatingChanged(this.rating);
        }
    }

    /**
     * 延迟delayMillis后再设置评分
     */
    public void setRatingDelayed(final int rating, long delayMillis) {
        // Before init there is no view to post on, so the rating is applied at once.
        if (stars == null) {
            setRating(rating);
            return;
        }
        // Posted on the first star's view, so it runs on the UI thread after the delay.
        stars[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                setRating(rating);
            }
        }, delayMillis);
    }
}
