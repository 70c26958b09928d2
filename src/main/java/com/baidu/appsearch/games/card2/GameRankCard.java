/*
 * Draws one ranked order entry (view type 8008) from an OrderAppInfo: name, icon, an order-count
 * and tag line, a styled rank number and a subscribe button. onBindView stores the model in
 * appInfo, and the click listeners and the attach callback read that field later, so a bind must
 * come before attach. The subscribe state shown comes from the GameSubscribeManager cache when it
 * has an entry for the package, otherwise from the model. onViewAttachedToWindow binds the
 * SubscribeView to the package and writes each state change back into appInfo, and
 * onViewDetachedFromWindow unbinds it.
 */
package com.baidu.appsearch.games.card2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.appdetail.subscribe.GameSubscribeManager;
import com.baidu.appsearch.cardstore.views.SubscribeView;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.games.R;
import com.baidu.appsearch.games.model.OrderAppInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.ui.RoundImageView;
import com.baidu.appsearch.util.Utility;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GameRankCard extends BaseCardCreator {
    private ConstraintLayout appItemLayout;
    private TextView titleView;
    private RoundImageView icon;
    private TextView downloadNumView;
    private TextView rankView;
    private SubscribeView subscribeView;

    /**
     * Holds the model from the most recent bind. Both click listeners and the attach callback read
     * this field at the time they run, not at the time they were set.
     */
    private OrderAppInfo appInfo;

    @Override
    protected int layout() {
        return R.layout.game_rank_order_card_item;
    }

    @Override
    protected void onCreateView(View inflatedView) {
        appItemLayout = (ConstraintLayout)inflatedView.findViewById(R.id.app_item);
        titleView = (TextView)inflatedView.findViewById(R.id.appitem_title);
        downloadNumView = (TextView)inflatedView.findViewById(R.id.app_download_num);
        rankView = (TextView)inflatedView.findViewById(R.id.appitem_rank_left_num);
        icon = (RoundImageView)inflatedView.findViewById(R.id.appitem_icon);
        subscribeView = (SubscribeView) inflatedView.findViewById(R.id.app_action);
    }

    @Override
    protected int type() {
        return 8008;
    }

    @Override
    public void onBindView(CommonItemInfo model, int position) {
        // On a null model or null data the method returns at once, so the views keep whatever an
        // earlier bind put in them.
        if (model == null || model.getItemData() == null) {
            return;
        }
        appInfo = (OrderAppInfo) model.getItemData();
        titleView.setText(appInfo.getAppInfo().getSname());
        icon.loadImage(R.drawable.tempicon, appInfo.getAppInfo().getIconUrl(), this);
        // A new listener replaces the old one on every bind. It reads appInfo when clicked, so it
        // always uses the item that was bound last.
        appItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // Opens the order detail page and passes the whole model as a Serializable under
                // "extra_app".
                RoutInfo routInfo = new RoutInfo(PageId.GAME_ORDER_DETAIL);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_app", appInfo);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(view.getContext(), routInfo);
                // The statistic records the package id and the subscribe state as it stands at
                // click time.
                String packageid = appInfo.getAppInfo().getPackageid();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("0114411", packageid, String.valueOf(appInfo.subscribeState));
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // A non-null cached state overrides the parsed value and is written into the model, so the
        // click statistics below report it. Null means the manager has no entry, and the parsed
        // value stays.
        Integer state = GameSubscribeManager.getInstance().getState(appInfo.getAppInfo().getPackageid());//订阅状态转化
        if (state != null) {
            appInfo.subscribeState = state;
        }
        subscribeView.setState(appInfo.subscribeState);
        // This listener only records two statistic entries. Nothing in it changes subscribeState.
        subscribeView.setSubscribeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                String packageid = appInfo.getAppInfo().getPackageid();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("0114410", packageid, String.valueOf(appInfo.subscribeState));

                // The second entry carries the same package id and state, plus the first key as an
                // extra value.
                CoreInterface.getFactory().getUEStatisticProcesser().addValueListUEStatisticCache("0114428",packageid,
                        String.valueOf(appInfo.subscribeState),"0114410");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The text stays empty unless orderNum is positive. For example, 150000 is 100000 or more,
        // so it is formatted with order_num_desc_unit, while 5000 uses order_num_desc.
        String downloadText = "";
        if (appInfo.orderNum > 0) {
            String num = Utility.NumberUtility.formatCount(appInfo.orderNum);
            if (appInfo.orderNum >= 100000) {
                downloadText = getContext().getString(R.string.order_num_desc_unit, num);
            } else {
                downloadText = getContext().getString(R.string.order_num_desc, num);
            }
        }
        // A non-empty tag is appended after " / ". With no order count, the text becomes " / tag".
        if (!TextUtils.isEmpty(appInfo.tag)) { //标签
            downloadText = downloadText.concat(" / ").concat(appInfo.tag);
        }
        downloadNumView.setText(downloadText);
        // The line is made visible even when downloadText is empty.
        downloadNumView.setVisibility(View.VISIBLE);

        // A rank of 0 or less hides the number. A positive rank clears the background before the
        // text is styled.
        if (appInfo.getRank()>0) {
            rankView.setBackgroundDrawable(null);
            String firstString = String.valueOf(appInfo.getRank());
            SpannableString resultFirst = new SpannableString(firstString);
            // Ranks 1 to 3 get bold italic, a colour of their own each and the size_1 dimension.
            // Ranks 4 to 99 get normal style, the shared colour and size_10. Ranks 100 to 999 use
            // size_100. A rank of 1000 or more matches no branch, so the text gets no span and
            // keeps the size and colour the view already had.
            if (appInfo.getRank() == 1) {
                // The span covers the whole number string, from 0 to its length.
                resultFirst.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setTextColor(getContext().getResources().getColor(R.color.orderitem_top_num_text_color_one));
                // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
                // dimension to pixels.
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen
                        .game_rank_appitem_top_num_text_size_1));
            } else if (appInfo.getRank() == 2) {
                resultFirst.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setTextColor(getContext().getResources().getColor(R.color.orderitem_top_num_text_color_two));
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen
                        .game_rank_appitem_top_num_text_size_1));
            } else if (appInfo.getRank() == 3) {
                resultFirst.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setTextColor(getContext().getResources().getColor(R.color.orderitem_top_num_text_color_three));
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen
                        .game_rank_appitem_top_num_text_size_1));
            } else if (appInfo.getRank() < 10) {
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen
                        .game_rank_appitem_top_num_text_size_10));
                resultFirst.setSpan(new StyleSpan(Typeface.NORMAL), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setTextColor(getContext().getResources().getColor(R.color.orderitem_top_num_text_color_other));
            } else if (appInfo.getRank() < 100) {
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen
                        .game_rank_appitem_top_num_text_size_10));
                resultFirst.setSpan(new StyleSpan(Typeface.NORMAL), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setTextColor(getContext().getResources().getColor(R.color.orderitem_top_num_text_color_other));
            } else if (appInfo.getRank() < 1000) {
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen
                        .game_rank_appitem_top_num_text_size_100));
                resultFirst.setSpan(new StyleSpan(Typeface.NORMAL), 0, firstString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setTextColor(getContext().getResources().getColor(R.color.orderitem_top_num_text_color_other));
            }
            rankView.setText(resultFirst);
            rankView.setVisibility(View.VISIBLE);
        } else {
            rankView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Binds the button to this package and its from parameter. The listener keeps
        // appInfo.subscribeState in step with the view.
        subscribeView.bind(getActivity(), appInfo.getAppInfo().getPackageid(), appInfo.getAppInfo().getFromParam(), new SubscribeView.SubscribeStateListener() {
            @Override
            public void onStateChanged(int state) {
                // Writing the new state into the model means a later rebind and the click
                // statistics both see it. State 1 and state 0 each record their own key, and any
                // other value records nothing.
                appInfo.subscribeState = state;
                if (appInfo.subscribeState == 1) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061403");
                } else if (appInfo.subscribeState == 0) {
                    CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("061405");
                }

            }
        });

    }

    @Override
    protected void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Pairs with the bind in onViewAttachedToWindow.
        subscribeView.unbind();
    }
}
