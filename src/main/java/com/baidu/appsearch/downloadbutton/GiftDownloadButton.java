/*
 * Drives a gift button's icon, label, click handler and enabled flag from a bound GiftInfo,
 * reusing the round button and text of its TextAndImageButton parent. bindGift stores the activity
 * and gift and immediately calls onComplete, which picks one visual state from the gift's state,
 * code, stock and order flags. The two click listeners pass those same stored fields to
 * GiftActions, with this button as the callback. Most download-progress callbacks inherited from
 * the parent are left empty. onViewInvisible stops the loading spinner that onComplete starts for
 * pending states.
 */
package com.baidu.appsearch.downloadbutton;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.app.SrvAppInfo;
import com.baidu.appsearch.download.AbsDownloadView;
import com.baidu.appsearch.gift.GiftActions;
import com.baidu.appsearch.gift.GiftInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 礼包相关的按钮
 */
public class GiftDownloadButton extends TextAndImageButton implements GiftActions.Callback2 {

    /**
     * Gift whose fields decide the button's look. It stays null until bindGift, and while null
     * onComplete returns without touching the view.
     */
    private GiftInfo giftInfo;

    /**
     * Activity handed to GiftActions by both click listeners. It is set together with giftInfo in
     * bindGift.
     */
    private Activity activity;

    /**
     * Style 1 selects the white icon set and a white label color. Any other value uses the default
     * drawables.
     */
    private int buttonStyle;

    /**
     * Read only in onComplete, and only when giftInfo.isOrdered is true. In that case true shows a
     * cancel-order action, and false shows a disabled "ordered" state.
     */
    public boolean isOrdered;

    public GiftDownloadButton(AbsDownloadView view) {
        super(view);
    }

    /**
     * Only style 1 changes the text color here. Icons are chosen from buttonStyle inside
     * onComplete, so set the style before bindGift or the icons keep the old style until
     * onComplete runs again.
     */
    public void setButtonStyle(int style) {
        buttonStyle = style;
        if (buttonStyle == 1) {
            setButtonTextColor(mRoundButton.getResources().getColor(
                    AppResources.Color2.common_white));
        }
    }

    @Override
    public void onWillDownload(SrvAppInfo info) {

    }

    @Override
    public void onViewVisible() {

    }

    /**
     * Clears the rotation that onComplete starts for pending states, so the spinner stops while
     * the view is hidden.
     */
    @Override
    public void onViewInvisible() {
        mRoundButton.rotateProgress.clearAnimation();
    }


    @Override
    public void onUpdate(SrvAppInfo info) {

    }

    @Override
    public void onPacking() {

    }

    @Override
    public void onPackingFail(SrvAppInfo info) {

    }

    @Override
    public void onWaitingDownload(SrvAppInfo info) {

    }

    @Override
    public void onWifiOrderDownload(SrvAppInfo info) {

    }

    @Override
    public void onDownloading(SrvAppInfo info) {

    }

    @Override
    public void onPaused(SrvAppInfo info) {

    }

    @Override
    public void onDownloadError(SrvAppInfo info) {

    }

    @Override
    public void onDownloadFinish(SrvAppInfo info) {

    }

    @Override
    public void onInstalled(SrvAppInfo info) {

    }

    /**
     * Installed only when onComplete offers ordering or cancelling an order. GiftActions receives
     * this button as its callback.
     */
    private View.OnClickListener giftOrderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            GiftActions.orderGift(activity, giftInfo, mFromPage, GiftDownloadButton.this);
            XrayTraceInstrument.exitViewOnClick();
        }
    };
    /**
     * Default listener, installed at the start of every onComplete. It also passes the view's
     * window token to GiftActions.getGift.
     */
    private View.OnClickListener giftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            GiftActions.getGift(activity, giftInfo, mFromPage, GiftDownloadButton.this,
                    v.getApplicationWindowToken());
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * Rebuilds icon, text, click target and enabled state from giftInfo.state, hasOrdered,
     * isOrdered, giftCode and expired.
     */
    @Override
    public void onComplete() {
        // With no gift bound, the button keeps whatever it showed before.
        if (giftInfo == null) {
            return;
        }
        // Reset to the get/use listener and the enabled state. The branches below override both
        // where needed.
        mRoundButton.setOnClickListener(giftClickListener);
        mRoundButton.setEnabled(true);
        // states 1, 3 and 4 are pending requests (get, order, cancel order)
        if (giftInfo.state == 1
                || giftInfo.state == 3
                || giftInfo.state == 4) {
            // Disabled while a request is pending, so clicks are ignored until a later onComplete
            // shows a settled state.
            mRoundButton.setEnabled(false);
            if (buttonStyle == 1) {
                setProgressImageResource(AppResources.Drawable2.common_btn_loading_white);
            } else {
                setProgressImageResource(AppResources.Drawable2.common_btn_loading);
            }

            if (giftInfo.state == 1) {
                setTextViewText(AppResources.String.gift_requesting);
            } else if (giftInfo.state == 3) {
                setTextViewText(AppResources.String.gift_order_requesting);
            } else {
                setTextViewText(AppResources.String.gift_cancel_order_requesting);
            }
            // A fresh rotation is loaded on each call. Both onViewInvisible and any non-pending
            // state clear it.
            Animation anim = AnimationUtils.loadAnimation(this.mRoundButton.getContext(),
                    AppResources.AnimRes.media_control_loading);
            mRoundButton.rotateProgress.startAnimation(anim);
        } else if (giftInfo.state == 2) {
            // In state 2 no get action is offered. The branch shows order, cancel-order or a
            // disabled "ordered" mark, chosen by giftInfo.isOrdered and then this button's
            // isOrdered.
            mRoundButton.rotateProgress.clearAnimation();
            if (!giftInfo.isOrdered) {
                setProgressImageResource(AppResources.Drawable2.gift_order_icon);
                setTextViewText(AppResources.String.gift_order);
                mRoundButton.setOnClickListener(giftOrderClickListener);
            } else if (isOrdered) {
                if (buttonStyle == 1) {
                    setProgressImageResource(AppResources.Drawable2.mygiftlottery_cancle);
                } else {
                    setProgressImageResource(AppResources.Drawable2.common_cancel_download);
                }
                setTextViewText(AppResources.String.gift_cancel_order);
                mRoundButton.setOnClickListener(giftOrderClickListener);
            } else {
                mRoundButton.setEnabled(false);
                setProgressImageResource(AppResources.Drawable2.common_box_choose_yes_xh);
                setTextViewText(AppResources.String.gift_ordered);
            }
        } else {
            // In every other state the label depends on whether a code has already been received
            // and on remaining stock.
            mRoundButton.setEnabled(true);
            mRoundButton.rotateProgress.clearAnimation();
            // With no code, the button shows get when stock remains or a vipAppInfo exists.
            // Otherwise it falls back to the same order choices as state 2. Example: remainNum 0,
            // vipAppInfo null and isOrdered false give the order icon and the order listener.
            if (TextUtils.isEmpty(giftInfo.code)) {
                if (giftInfo.remainNum > 0 || giftInfo.vipAppInfo != null) {
                    if (buttonStyle == 1) {
                        setProgressImageResource(AppResources.Drawable2.common_gift_white);
                    } else {
                        setProgressImageResource(AppResources.Drawable2.common_gift);
                    }
                    setTextViewText(AppResources.String.gift_get);
                } else {
                    if (!giftInfo.isOrdered) {
                        setProgressImageResource(AppResources.Drawable2.gift_order_icon);
                        setTextViewText(AppResources.String.gift_order);
                        mRoundButton.setOnClickListener(giftOrderClickListener);
                    } else if (isOrdered) {
                        if (buttonStyle == 1) {
                            setProgressImageResource(AppResources.Drawable2.mygiftlottery_cancle);
                        } else {
                            setProgressImageResource(AppResources.Drawable2.common_cancel_download);
                        }
                        setTextViewText(AppResources.String.gift_cancel_order);
                        mRoundButton.setOnClickListener(giftOrderClickListener);
                    } else {
                        mRoundButton.setEnabled(false);
                        setProgressImageResource(AppResources.Drawable2.common_box_choose_yes_xh);
                        setTextViewText(AppResources.String.gift_ordered);
                    }
                }
            } else {
                // When a code exists, the button shows use until the gift times out. After that it
                // is disabled with the timeout label.
                if (!giftInfo.isTimeout) {
                    if (buttonStyle == 1) {
                        setProgressImageResource(AppResources.Drawable2.mygift_lottery_use);
                    } else {
                        setProgressImageResource(AppResources.Drawable2.common_open);
                    }
                    setTextViewText(AppResources.String.gift_use);
                } else {
                    mRoundButton.setEnabled(false);
                    if (buttonStyle == 1) {
                        setProgressImageResource(AppResources.Drawable2.gift_timeout_icon_white);
                    } else {
                        setProgressImageResource(AppResources.Drawable2.gift_timeout_icon);
                    }
                    setTextViewText(AppResources.String.gift_timeout);
                }
            }
        }
    }

    @Override
    public void updateOneProgressView(SrvAppInfo info) {

    }

    /**
     * Binds the data and renders at once. The activity must be stored here because both click
     * listeners read it when clicked.
     */
    public void bindGift(Activity activity, GiftInfo giftInfo) {
        this.activity = activity;
        this.giftInfo = giftInfo;
        onComplete();

    }

    /**
     * Changes only the action text color; icons are picked separately in onComplete.
     */
    protected void setButtonTextColor(int color) {
        mRoundButton.actionText.setTextColor(color);
    }

}
