/*
 * Binds a GiftInfo into an app-level gift row. The row shows the related app's icon and name, a
 * gift icon chosen by VIP status, the gift title, and the available count as a bold monospace
 * number followed by a label. Tapping the row records a statistic with the app's package id and
 * routes to the game gift list page, passing the app's name and package id in a bundle. Every app
 * field is read from giftInfo.appInfo, so bound gifts must carry app info.
 */
package com.baidu.appsearch.gift;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.imageloaderframework.loader.ImageLoader2;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GiftItemCreator extends BaseCardCreator {

    private View itemView;
    private ImageView appIcon, giftIcon;
    private TextView appTitle, giftTitle,availableCountView;
    private View divider;

    @Override
    protected int layout() {
        return AppResources.Layout2.gift_item;
    }

    @Override
    protected void onCreateView(View v) {
        itemView = v.findViewById(AppResources.Id.gift_app_item);
        appIcon = (ImageView) v.findViewById(AppResources.Id.appitem_icon);
        appTitle = (TextView) v.findViewById(AppResources.Id.appitem_title);
        giftIcon = (ImageView) v.findViewById(AppResources.Id.gift_item_icon);
        giftTitle = (TextView) v.findViewById(AppResources.Id.gift_item_title);
        availableCountView = (TextView) v.findViewById(AppResources.Id.gift_available_count);
        divider = v.findViewById(AppResources.Id.gift_item_divider);
    }
    
    @Override
    public void onBindView(CommonItemInfo itemInfo, int cardType) {
        final GiftInfo giftInfo = (GiftInfo) itemInfo.getItemData();
        // The placeholder is set first, so a recycled row does not show the previous app's icon.
        // When the URL is empty no load starts and the placeholder stays.
        appIcon.setImageResource(AppResources.Drawable2.tempicon);
        if (!TextUtils.isEmpty(giftInfo.appInfo.getAppInfo().getIconUrl())) {
            ImageLoader2.getInstance().load(
                    giftInfo.appInfo.getAppInfo().getIconUrl(), appIcon);
        }
        appTitle.setText(giftInfo.appInfo.getAppInfo().getSname());
        // The displayed number is capped at 99: a count of 150 shows "99" and a count of 7 shows
        // "7".
        int maxGiftCount = 99;
        SpannableStringBuilder count = SpannableStringBuilder.valueOf(String.valueOf(
                giftInfo.count <= maxGiftCount ?
                giftInfo.count : maxGiftCount));
        final Resources res = getContext().getResources();
        // The span covers only the digits, from 0 to the current length. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, the label appended next is not bold, monospace or recoloured.
        count.setSpan(new TextAppearanceSpan("monospace", Typeface.BOLD,
                res.getDimensionPixelSize(
                AppResources.Dimen.gift_available_count),
                res.getColorStateList(AppResources.Color2.coin_color), null),
                0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        count.append(getContext().getText(AppResources.String.gift_available_count));
        availableCountView.setText(count);
        // Both branches set a background, so a recycled row never keeps the previous gift's icon.
        if (giftInfo.vipAppInfo != null) {
            giftIcon.setBackgroundResource(AppResources.Drawable2.gift_vip);
        }else{
            giftIcon.setBackgroundResource(AppResources.Drawable2.gift_normal);
        }
        giftTitle.setText(giftInfo.title);

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                String pkg = giftInfo.appInfo.getAppInfo().getPackageid();
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueListUEStatisticCache("0112329", pkg);
                // The target page reads the app through the "name" and "pid" bundle keys, and the
                // gift's fromPage is passed along as the route's f parameter.
                RoutInfo routInfo = new RoutInfo(PageId.GAME_GIFT_LIST);
                routInfo.setFParam(giftInfo.fromPage);
                Bundle bundle = new Bundle();
                String name = giftInfo.appInfo.getAppInfo().getSname();
                bundle.putString("name", name);
                bundle.putString("pid", pkg);
                routInfo.setBundle(bundle);
                CoreInterface.getFactory().getPageRouter().routTo(getContext(), routInfo);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 334;
    }

}
