/*
 * Shows a countdown as three two-digit fields with unit labels, treating the remaining time as
 * seconds. setCountDownTime splits it into hours, minutes and seconds, or into days, hours and
 * minutes once 100 hours or more remain, and showTime sets the labels and fields for that mode.
 * While the public isShowing flag is false, both methods return without change. Detach, visibility
 * and window-focus callbacks and setShowing each overwrite the flag, so whichever ran last decides
 * it.
 */
package com.baidu.appsearch.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;

import java.util.Locale;

public class SaturadyPrimeTimerView extends LinearLayout {

    public SaturadyPrimeTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView hourLabel;
    private TextView minuteLabel;
    private TextView secondLabel;
    // 是否正在显示，可以通过setShowing()赋值
    public boolean isShowing = true;

    private void initViews() {
        // Inflates with this view as the attached root, so the ids looked up below are found among
        // its own children.
        LayoutInflater.from(getContext()).inflate(AppResources.Layout2.saturday_prime_timer_view,
                this);
        hourView = (TextView) findViewById(AppResources.Id.time_hour);
        minuteView = (TextView) findViewById(AppResources.Id.time_minute);
        secondView = (TextView) findViewById(AppResources.Id.time_second);

        hourLabel = (TextView) findViewById(AppResources.Id.hour_txt);
        minuteLabel = (TextView) findViewById(AppResources.Id.minute_txt);
        secondLabel = (TextView) findViewById(AppResources.Id.second_txt);
    }

    /**
     * Zero or negative input shows 00 in every field. Example: 3725 gives hour 1, remainder 125,
     * minute 2, second 5, shown as 01, 02, 05.
     */
    public void setCountDownTime(long time) {
        if (!isShowing) {
            return;
        }
        if (time <= 0) {
            showTime("00", "00", "00", false);
        } else {
            long hour = time / 3600;
            String hourStr, minuteStr, secondStr;
            // 显示天、时、分
            if (hour >= 100) {
                // Example: 400000 gives 4 days, remainder 54400 gives 15 hours, remainder 400
                // gives 6 minutes, shown as 04, 15, 06 with day, hour and minute labels; seconds
                // are dropped. %02d only pads, so 100 days or more shows three digits.
                hourStr = String.format(Locale.getDefault(), "%1$02d", time / (60 * 60 * 24));
                time = time % (60 * 60 * 24);
                minuteStr = String.format(Locale.getDefault(), "%1$02d", time / 3600);
                time = time % (3600);
                secondStr = String.format(Locale.getDefault(), "%1$02d", time / 60);
                showTime(hourStr, minuteStr, secondStr, true);
            } else {
                // 显示时分秒
                hourStr = String.format(Locale.getDefault(), "%1$02d", hour);
                time = time % 3600;
                minuteStr = String.format(Locale.getDefault(), "%1$02d", time / 60);
                time = time % 60;
                secondStr = String.format(Locale.getDefault(), "%1$02d", time);
                showTime(hourStr, minuteStr, secondStr, false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        isShowing = false;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        isShowing = true;
    }

    /**
     * changedView may be this view or an ancestor; INVISIBLE and GONE both stop updates.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            isShowing = true;
        } else {
            isShowing = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            isShowing = true;
        } else {
            isShowing = false;
        }
    }

    /**
     * The empty-string fallbacks never fire from setCountDownTime, whose formatted strings always
     * hold at least two digits.
     */
    private void showTime(String hourStr, String minuteStr, String secondStr, boolean isMoreThanOneDay) {
        if (!isShowing) {
            return;
        }
        if (isMoreThanOneDay) {
            hourLabel.setText(AppResources.String.time_day);
            minuteLabel.setText(AppResources.String.time_hour);
            secondLabel.setText(AppResources.String.time_minute);
        } else {
            hourLabel.setText(AppResources.String.time_hour);
            minuteLabel.setText(AppResources.String.time_minute);
            secondLabel.setText(AppResources.String.time_second);
        }

        if (TextUtils.isEmpty(hourStr)) {
            hourView.setText("00");
        } else {
            hourView.setText(hourStr);
        }

        if (TextUtils.isEmpty(minuteStr)) {
            minuteView.setText("00");
        } else {
            minuteView.setText(minuteStr);
        }

        if (TextUtils.isEmpty(secondStr)) {
            secondView.setText("00");
        } else {
            secondView.setText(secondStr);
        }
    }

    /**
     * The value lasts until the next detach, visibility or focus callback overwrites it.
     */
    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }
}
