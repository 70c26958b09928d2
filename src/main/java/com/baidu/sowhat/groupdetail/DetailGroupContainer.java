/*
 * Tab content for a community. When the CommunityInfo has a community id, the layout is emptied
 * and the community page is opened each time the tab gains focus. Without an id, the layout keeps
 * a button that opens a fixed community. Every focus also records a statistic carrying the group
 * id, with a different key for each case.
 */
package com.baidu.sowhat.groupdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.util.PublisherUtils;
import com.baidu.appsearch.core.container.base.BaseContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.sowhat.item.CommunityInfo;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;

public class DetailGroupContainer extends BaseContainer {

    private CommunityInfo groupInfo;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(CardStoreResources.Layout2.app_detail_group_layout, null);
        groupInfo = (CommunityInfo) mInfo.getData();
        // Clearing the children leaves an empty view, while onGetFocus opens the community page.
        // The cast expects the inflated root to be a LinearLayout.
        if (!TextUtils.isEmpty(groupInfo.getCommunityId())) {
            ((LinearLayout) contentView).removeAllViews();
        }
        bindDetailButton(contentView);
        return contentView;
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("group_id", groupInfo.getCommunityId());
        if (TextUtils.isEmpty(groupInfo.getCommunityId()) ) {
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("8000028", values);
        } else {
            PublisherUtils.openCommunity(getContext(), groupInfo.getCommunityId(), groupInfo.mFrom);
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("8000027", values);
        }
    }

    private void bindDetailButton(View contentView) {
        // The button is bound only in the no-id case; with an id the views were already removed,
        // so this returns before findViewById.
        if (!TextUtils.isEmpty(groupInfo.getCommunityId())) {
            return;
        }
        TextView button = (TextView) contentView.findViewById(CardStoreResources.Ids.to_detail_group);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                PublisherUtils.openCommunity(getContext(),"1000000748" ,groupInfo.mFrom);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }
}
