/*
 * Renders one gift row with a background that follows the used state and a title with any leading
 * tag stripped. It adds a status line built from code, remaining count and price, a validity text
 * derived from the expiry time, and a get-gift button. onBindView casts the item to GiftInfo and
 * passes it to bindGift, which sets each view in turn and ends by wiring the row click to the gift
 * detail page. The button is created once in onCreateView from DownloadButtonFactory and rebound
 * to each gift.
 */
package com.baidu.appsearch.cards;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.download.RoundDownloadView;
import com.baidu.appsearch.downloadbutton.DownloadButtonFactory;
import com.baidu.appsearch.downloadbutton.GiftDownloadButton;
import com.baidu.appsearch.gift.GiftDetailActivity;
import com.baidu.appsearch.gift.GiftInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GiftListCardCreator extends BaseCardCreator {

    private View itemView;
    private ImageView iconView, hotTagView;
    private TextView titleView, introView;
    private GiftDownloadButton downloadButton;
    private ImageView appIconView;
    private TextView appNameView, validDateView;
    @Override
    protected int layout() {
        return AppResources.Layout2.gift_list_item;
    }

    @Override
    protected void onCreateView(View view) {
        itemView = view.findViewById(AppResources.Id.gift_app_item);
        iconView = (ImageView) view.findViewById(AppResources.Id.gift_item_icon);
        hotTagView = (ImageView) view.findViewById(AppResources.Id.gift_item_hot_tag);
        titleView = (TextView) view.findViewById(AppResources.Id.gift_item_title);
        appNameView = (TextView) view.findViewById(AppResources.Id.app_name);
        appIconView = (ImageView) view.findViewById(AppResources.Id.app_icon);
        introView= (TextView) view.findViewById(AppResources.Id.gift_item_intro);
        RoundDownloadView downloadView = (RoundDownloadView) view.findViewById(AppResources.Id.gift_item_action);
        downloadButton = (GiftDownloadButton) DownloadButtonFactory.getInstance().createDownloadButton(
                DownloadButtonFactory.DownloadButtonType.GiftGetDownloadButton, downloadView);
        validDateView = (TextView) view.findViewById(AppResources.Id.valid_date);
    }
    @Override
    public void onBindView(CommonItemInfo cardInfo, int pagerPosition) {
        // The item data must be a GiftInfo with a non-null title, since bindGift calls startsWith
        // on it without a check.
        GiftInfo giftInfo = (GiftInfo) cardInfo.getItemData();
        // getContext() must be an Activity here, because bindGift casts the context for the
        // button.
        bindGift(getContext(),giftInfo);
    }

    private void bindGift(final Context context, final GiftInfo giftInfo) {
        // Grey background for used gifts, orange otherwise; both branches set it so recycled rows
        // update.
        if(giftInfo.used){
            itemView.setBackgroundResource(AppResources.Drawable2.mygiftlottery_bg_grey);
        }
        else{
            itemView.setBackgroundResource(AppResources.Drawable2.mygiftlottery_bg_orange);
        }
        iconView.setImageResource(AppResources.Drawable2.mygiftlottery_gift_icon);
        // A leading tag is stripped when the title starts with '<' and contains a '>' that is not
        // its last character; only the text after the first '>' is shown. Example: "<hot>Pack"
        // shows "Pack", while "<hot>" and "Plain" are shown unchanged.
        if (giftInfo.title.startsWith("<") && giftInfo.title.contains(">") && giftInfo.title.indexOf(">") != giftInfo.title.length() -1) {
            int index = giftInfo.title.indexOf(">");
            if (index == -1) {
                index = 0;
            }
            if (index + 1 <= giftInfo.title.length()) {
                titleView.setText(giftInfo.title.substring(index + 1, giftInfo.title.length()));
            }
        } else {
            titleView.setText(giftInfo.title);
        }

        introView.setText(giftInfo.intro);

        // The hot tag shows only when the gift has code info and its app item has a tag URL;
        // INVISIBLE keeps the tag's space in the row.
        if (giftInfo.codeInfo != null && giftInfo.appItem != null && giftInfo.appItem.getYunyingTagUrl() != null) {
            hotTagView.setVisibility(View.VISIBLE);
            ImageLoader2.getInstance().load(giftInfo.appItem.getYunyingTagUrl(), hotTagView);
        } else {
            hotTagView.setVisibility(View.INVISIBLE);
        }

        // Runs only when the app item and its icon URL exist, and then loads the gift's appIconUrl
        // field; with no app item the icon and name keep their previous content.
        if (giftInfo.appItem != null && giftInfo.appItem.getAppInfo().getIconUrl() != null) {
            ImageLoader2.getInstance().load(giftInfo.appIconUrl, appIconView);
        }
        if (giftInfo.appItem != null) {
            appNameView.setText(giftInfo.appItem.getAppInfo().getSname());
        }
        if(giftInfo.autoStart){
            // The flag follows the bound gift, so a recycled row does not keep it from an earlier
            // gift.
            downloadButton.isOrdered=true;
        } else {
            downloadButton.isOrdered=false;
        }
        // Style 1 is set on each bind before bindGift hands the button the activity and this gift.
        downloadButton.setButtonStyle(1);
        downloadButton.bindGift((Activity) context, giftInfo);
        downloadButton.setFromPage("giftlottery_gift");

        String introText;
        // A non-empty code wins: without code info it is wrapped in the taken-code string, with
        // code info the raw code is shown. Otherwise the remaining count is used, or remainText
        // when code info exists, and the price string is appended after a space when price is
        // non-empty.
        if (!TextUtils.isEmpty(giftInfo.code)) {
            if (giftInfo.codeInfo == null) {
                introText = context.getString(AppResources.String.game_gift_taken_code, giftInfo.code);
            } else {
                introText = giftInfo.code;
            }
        } else {
            if (giftInfo.codeInfo == null) {
                if (TextUtils.isEmpty(giftInfo.price)) {
                    introText = context.getString(AppResources.String.game_gift_remain_num, giftInfo.remainNum);
                } else {
                    introText = context.getString(AppResources.String.game_gift_remain_num, giftInfo.remainNum) + " " +
                            context.getString(AppResources.String.game_gift_price, giftInfo.price);
                }
            } else {
                if (TextUtils.isEmpty(giftInfo.price)) {
                    introText = giftInfo.remainText;
                } else {
                    introText = giftInfo.remainText + " " +
                            context.getString(AppResources.String.game_gift_price, giftInfo.price);
                }
            }

        }
        introView.setText(introText);
        introView.setTag(giftInfo);

        // expireTime is treated as a span in milliseconds and rounded up. Over 364 days it is
        // shown in 364-day years, over 30 days in months, over one day in days, and otherwise with
        // the one-day text; zero or less means forever.
        if (giftInfo.expireTime > 0) {
            if (giftInfo.expireTime > 364L * 24 * 60 * 60 * 1000) {
                // Example: 400 days is one full 364-day unit with a 36-day remainder, so count
                // becomes 2 and the text shows 2年.
                long count = giftInfo.expireTime / (364L * 24 * 60 * 60 * 1000);
                if (giftInfo.expireTime % (364L * 24 * 60 * 60 * 1000) > 0) {
                    count++;
                }
                validDateView.setText(context.getString(AppResources.String.lottery_expiredtime,count + "年"));
            } else if (giftInfo.expireTime > 30L * 24 * 60 * 60 * 1000) {
                // Example: 45 days gives 45 / 30 = 1 with a remainder, so 2个月, while exactly 60
                // days gives 2.
                long count = giftInfo.expireTime / (30L * 24 * 60 * 60 * 1000);
                if (giftInfo.expireTime % (30L * 24 * 60 * 60 * 1000) > 0) {
                    count++;
                }
                validDateView.setText(context.getString(AppResources.String.lottery_expiredtime,count + "个月"));
            } else if (giftInfo.expireTime > 24L * 60 * 60 * 1000) {
                long count = giftInfo.expireTime / (24L * 60 * 60 * 1000);
                if (giftInfo.expireTime % (24L * 60 * 60 * 1000) > 0) {
                    count++;
                }
                // Counts of 3 or fewer use the colored HTML string; e.g. 50 hours is 2 whole days
                // plus a remainder, so 3 days, colored.
                if (count <= 3) {
                    validDateView.setText(Html.fromHtml(context.getString(AppResources.String.lottery_expiredtime_color, count + "天")));
                } else {
                    validDateView.setText(context.getString(AppResources.String.lottery_expiredtime,count + "天"));
                }
            } else {
                // A span of one day or less lands here because each check uses a strict >; exactly
                // 24 hours also takes this branch.
                validDateView.setText(Html.fromHtml(context.getString(AppResources.String.lottery_expiredtime_oneday)));
            }
        } else {
            // A string resource id is passed, so TextView.setText(int) resolves it.
            validDateView.setText(AppResources.String.lottery_expiredtime_forever);
        }
        // The row click opens the gift detail page with 2 as its third argument, then records a
        // statistic key.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                GiftDetailActivity.start(context, giftInfo, 2);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112317");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 314;
    }

}
