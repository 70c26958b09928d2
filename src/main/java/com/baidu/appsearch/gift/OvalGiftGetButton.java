/*
 * A compound view, inflated from oval_gift_get_button, that shows a gift's current action and
 * attaches the matching click handler. The action can be claim, order, cancel order, copy or use
 * code, in progress, ordered or expired. bind stores the activity and gift and calls onComplete,
 * which sets the background, text colour, label, enabled flag and listener. It derives these from
 * the gift's state, code, remainNum, vipAppInfo, isOrdered and isTimeout, and from canCancel. The
 * listeners pass the stored activity, gift and fromPage to GiftActions.orderGift or getGift, with
 * this view as the Callback2, and the callback's onComplete redraws the button the same way.
 */
package com.baidu.appsearch.gift;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class OvalGiftGetButton extends RelativeLayout implements GiftActions.Callback2 {

    /**
     * Set by bind and handed to GiftActions by both listeners.
     */
    private Activity activity;

    private String fromPage;
    private GiftInfo giftInfo;
    private View rootView;

    private TextView textView;
    private LayoutInflater inflater;

    /**
     * For a gift that is already ordered, decides between a clickable "cancel order" button and a
     * disabled "ordered" label. It takes effect on the next onComplete, so set it before bind.
     */
    public boolean canCancel;

    /**
     * Serves both ordering and cancelling an order; GiftActions.orderGift receives the same
     * arguments in either case.
     */
    private OnClickListener orderListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            GiftActions.orderGift(activity, giftInfo, fromPage, OvalGiftGetButton.this);
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * The statistic records giftInfo.fromPage, while getGift receives this view's fromPage field,
     * which setFromPage sets separately. The window token of the clicked view is passed along as
     * well.
     */
    private OvalGiftGetButton.OnClickListener getListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            CoreInterface.getFactory().getUEStatisticProcesser()
                    .addValueListUEStatisticCache("900072", giftInfo.fromPage, giftInfo.giftId);
            GiftActions.getGift(activity, giftInfo, fromPage, OvalGiftGetButton.this, v.getApplicationWindowToken());
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    public OvalGiftGetButton(Context context) {
        super(context);
        initView(context);
    }

    public OvalGiftGetButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public OvalGiftGetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The child lookups happen right after the layout is inflated here, and again in
     * onFinishInflate when this view is inflated from XML. The text and background setters
     * depend on those lookups.
     */
    private void initView(Context context) {
        // In the layout editor preview nothing is inflated.
        if (isInEditMode()) {
            return;
        }
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the child lookups below find its root_view and
        // text.
        inflater.inflate(AppResources.Layout2.oval_gift_get_button, this, true);
        rootView = findViewById(AppResources.Id.root_view);
        textView = (TextView) findViewById(AppResources.Id.text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView = findViewById(AppResources.Id.root_view);
        textView = (TextView) findViewById(AppResources.Id.text);
    }
    
    public void setFromPage(String fromPage){
        this.fromPage = fromPage;
    }

    @Override
     public void setPressed(boolean pressed) {
        // A press is ignored while the parent is already pressed, so tapping the row does not also
        // light up the button; releases always pass through.
        if (pressed && getParent() != null && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    public void setTextViewText(int resid) {
        textView.setText(resid);
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color){
        textView.setTextColor(color);
    }

    public void setProgressImageResource(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void bind(Activity activity, GiftInfo giftInfo, ImageLoader2 imageloader) {
        this.activity = activity;
        this.giftInfo = giftInfo;
        onComplete();
    }
    
    @Override
    public void onComplete() {
        // Does nothing until bind has supplied a gift.
        if(giftInfo == null){
            return;
        }
        // The get listener and the enabled flag are reset on every call. Later branches override
        // only what differs, so a recycled button never keeps an earlier order listener.
        setOnClickListener(getListener);
        setEnabled(true);
        // states 1, 3 and 4 are requests in progress, state 2 is the order state
        if (giftInfo.state == 1 || giftInfo.state == 3
                || giftInfo.state == 4) {
            // All in-progress states are disabled and share the grey "subscribed" look; only the
            // label differs.
            setEnabled(false);
            setProgressImageResource(AppResources.Drawable2.shape_has_subcribe_bg);
            int has_subscribe_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                    AppResources.Attr.custom_attr_has_subscribe_text_color);
            setTextColor(getContext().getResources().getColor(has_subscribe_text_color));
            if(giftInfo.state == 1){
                setTextViewText(AppResources.String.gift_requesting_now);
            }else if(giftInfo.state == 3){
                setTextViewText(AppResources.String.gift_order_requesting_now);
            }else{
                setTextViewText(AppResources.String.gift_cancel_order_requesting_now);
            }
        } else if (giftInfo.state == 2) {
            // An unordered gift offers "order". An ordered gift offers "cancel order" when
            // canCancel is set, and otherwise shows a disabled "ordered" label.
            if(!giftInfo.isOrdered){
                setProgressImageResource(AppResources.Drawable2.common_yellow_round_bg);
                int subscribe_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                        AppResources.Attr.custom_attr_subscribe_text_color);
                setTextColor(getContext().getResources().getColor(subscribe_text_color));
                setTextViewText(AppResources.String.gift_order);
                setOnClickListener(orderListener);
            }else{
                if(canCancel){
                    setProgressImageResource(AppResources.Drawable2.common_yellow_border_round_bg);
                    int attr = Utility.ThemeAttrHelper.getResourceId(getContext(),
                            AppResources.Attr.custom_attr_border_button_yellow);
                    setTextColor(getContext().getResources().getColor(attr));
                    setTextViewText(AppResources.String.gift_cancel_order);
                    setOnClickListener(orderListener);
                }else{
                    setEnabled(false);
                    setProgressImageResource(AppResources.Drawable2.shape_has_subcribe_bg);
                    int has_subscribe_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                            AppResources.Attr.custom_attr_has_subscribe_text_color);
                    setTextColor(getContext().getResources().getColor(has_subscribe_text_color));
                    setTextViewText(AppResources.String.gift_ordered);
                }
            }
        } else {
            setEnabled(true);
            // Without a code, a non-VIP gift with nothing left follows the same order, cancel or
            // ordered flow as state 2; anything else shows "get". For example, remainNum 0, no
            // vipAppInfo and isOrdered false shows "order" with orderListener, while the same gift
            // with vipAppInfo shows "get".
            if (TextUtils.isEmpty(giftInfo.code)) {
                if (giftInfo.remainNum <= 0 && giftInfo.vipAppInfo == null) {
                    if(!giftInfo.isOrdered){
                        setProgressImageResource(AppResources.Drawable2.common_yellow_round_bg);
                        int subscribe_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                                AppResources.Attr.custom_attr_subscribe_text_color);
                        setTextColor(getContext().getResources().getColor(subscribe_text_color));
                        setTextViewText(AppResources.String.gift_order);
                        setOnClickListener(orderListener);
                    }else{
                        if(canCancel){
                            setProgressImageResource(AppResources.Drawable2.common_yellow_border_round_bg);
                            int attr = Utility.ThemeAttrHelper.getResourceId(getContext(),
                                    AppResources.Attr.custom_attr_border_button_yellow);
                            setTextColor(getContext().getResources().getColor(attr));
                            setTextViewText(AppResources.String.gift_cancel_order);
                            setOnClickListener(orderListener);
                        }else{
                            setEnabled(false);
                            setProgressImageResource(AppResources.Drawable2.shape_has_subcribe_bg);
                            int has_subscribe_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                                    AppResources.Attr.custom_attr_has_subscribe_text_color);
                            setTextColor(getContext().getResources().getColor(has_subscribe_text_color));
                            setTextViewText(AppResources.String.gift_ordered);
                        }
                    }
                } else {
                    setProgressImageResource(AppResources.Drawable2.common_yellow_round_bg);
                    int subscribe_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                            AppResources.Attr.custom_attr_subscribe_text_color);
                    setTextColor(getContext().getResources().getColor(subscribe_text_color));
                    setTextViewText(AppResources.String.gift_get);
                }
            } else if (!giftInfo.isTimeout) {
                // A valid code keeps getListener and the enabled flag. The label reads "use" for
                // VIP gifts and "copy" for others.
                if (giftInfo.vipAppInfo != null) {
                    setTextViewText(AppResources.String.gift_use);
                } else {
                    setTextViewText(AppResources.String.gift_copy);
                }

                setProgressImageResource(AppResources.Drawable2.common_yellow_border_round_bg);
                int attr = Utility.ThemeAttrHelper.getResourceId(getContext(),
                        AppResources.Attr.custom_attr_border_button_yellow);
                setTextColor(getContext().getResources().getColor(attr));
            } else {
                // A code that has timed out leaves the button disabled in the expired style.
                setEnabled(false);
                setProgressImageResource(AppResources.Drawable2.shape_gift_timeout_bg);
                int timeout_text_color = Utility.ThemeAttrHelper.getResourceId(getContext(),
                        AppResources.Attr.custom_attr_card_action_text_color);
                setTextColor(getContext().getResources().getColor(timeout_text_color));
                setTextViewText(AppResources.String.gift_timeout);
            }
        }
    }

}
