/*
 * Renders a search result section title with an optional right-hand button. When tapped, they
 * broadcast a "search all" click action carrying the item's index and log statistic "20000218"
 * with the source. The item field is set in onBindView and read by the first-attach hook and by
 * both listeners, and the hook logs statistic "20000217" once when the card is first attached.
 */
package com.baidu.sowhat.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.item.SearchItemData;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashMap;
import java.util.Map;

public class SearchResultTitleCreator extends BaseCardCreator {
    private TextView titleView;
    private TextView rightButton;
    /**
     * Bound item, read later by the attach hook and by the click listeners.
     */
    private SearchItemData item;

    @Override
    protected int type() {
        return 11020;
    }

    @Override
    protected int layout() {
        return AppResources.Layout2.search_result_title_layout;
    }

    @Override
    protected void onCreateView(View view) {
        titleView = (TextView) view.findViewById(AppResources.Id.title);
        rightButton = (TextView) view.findViewById(AppResources.Id.rightbtn);
    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        HashMap<String, String> params = new HashMap<String, String>();
        // item.from is read here, so the card must be bound before its view is first attached or
        // this line throws NullPointerException.
        params.put("f", item.from);
        CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache
                ("20000217", params);
    }

    @Override
    public void onBindView(CommonItemInfo info, int pos) {
        item = (SearchItemData) info.getItemData();
        titleView.setText(item.title);

        // An index of -1 leaves the title without a click action. The listener is cleared so a
        // recycled view does not keep a previous title's handler.
        if (item.index != -1) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    //添加埋点
                    Bundle bundle = new Bundle();
                    // The receiver of the broadcast gets the section index under the key "click".
                    bundle.putInt("click", item.index);
                    EventManager.getInstance(getContext()).sendActionWithExtras
                            ("com.baidu.sowhat.distribute.search.all.click", bundle);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("f", item.from);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache
                                    ("20000218", params);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            titleView.setOnClickListener(null);
        }

        // The button is shown only when its label is non-empty. Its listener is set whatever the
        // index, so with index -1 the broadcast carries -1.
        if (!TextUtils.isEmpty(item.rightButton)) {
            rightButton.setText(item.rightButton);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    //添加埋点
                    Bundle bundle = new Bundle();
                    bundle.putInt("click", item.index);
                    EventManager.getInstance(getContext()).sendActionWithExtras(
                            "com.baidu.sowhat.distribute.search.all.click", bundle);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("f", item.from);
                    CoreInterface.getFactory().getUEStatisticProcesser()
                            .addValueJsonUEStatisticCache
                                    ("20000218", params);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            rightButton.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the button from the layout, so the title can use the full width.
            rightButton.setVisibility(View.GONE);
        }
    }
}
