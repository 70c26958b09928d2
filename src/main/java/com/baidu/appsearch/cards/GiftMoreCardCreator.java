/*
 * Shows a more-gifts link row whose text comes from the bound TextLinkInfo, or from a resource
 * string when that is empty. A tap routes to a common item list page built from the link's url,
 * category and title, with a should_post_installed_apps flag set to true in the route bundle. A
 * statistic is recorded after routing.
 */
package com.baidu.appsearch.cards;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.pagejump.PageId;
import com.baidu.appsearch.coreservice.interfaces.pagejump.RoutInfo;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.module.TextLinkInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public class GiftMoreCardCreator extends BaseCardCreator {

    private View rootView;
    private TextView textView;
    @Override
    protected int layout() {
        return AppResources.Layout2.gift_more;
    }

    @Override
    protected void onCreateView(View view) {
        rootView = view;
        textView = (TextView) view.findViewById(AppResources.Id.text);
    }

    @Override
    public void onBindView(CommonItemInfo cardInfo, int pagerPosition) {

        // The item data must be a TextLinkInfo; it is cast without a null check.
        final TextLinkInfo textLinkInfo = (TextLinkInfo) cardInfo.getItemData();
        // A null or empty showText falls back to the look-more string.
        if (!TextUtils.isEmpty(textLinkInfo.showText)) {
            textView.setText(textLinkInfo.showText);
        } else {
            textView.setText(getContext().getResources().getString(AppResources.String.look_more_gift));
        }

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // A fresh RoutInfo is built on each click from the link captured at bind time; the
                // category goes in through setFParam.
                RoutInfo info = new RoutInfo(PageId.COMMON_ITEM_LIST);
                info.setUrl(textLinkInfo.url);
                info.setFParam(textLinkInfo.category);
                info.setTitle(textLinkInfo.title);
                Bundle b = new Bundle();
                b.putBoolean("should_post_installed_apps", true);
                info.setBundle(b);
                // Routing uses the clicked view's context rather than the card's.
                CoreInterface.getFactory().getPageRouter().routTo(v.getContext(), info);
                CoreInterface.getFactory().getUEStatisticProcesser().addOnlyKeyUEStatisticCache("0112340");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected int type() {
        return 335;
    }

}
