/*
 * Shows a footer card with a no-result message built from the searched word, and routes to the
 * item's link when the message is tapped. onCreateView finds the text view and onBindView fills it
 * and sets the click handler. onFirstViewAttachedToWindow then records a statistic with the query.
 * That last step reads the field set by onBindView, so it needs a bind before the first attach.
 */
package com.baidu.sowhat.card;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.appsearch.AppResources;
import com.baidu.appsearch.core.card.base.BaseCardCreator;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.sowhat.item.EmptyResultData;

import java.util.HashMap;

public class FootCardCreator extends BaseCardCreator {
    private TextView footText;
    private EmptyResultData searchResult;

    @Override
    protected int type() {
        return 11019;
    }

    @Override
    protected int layout() {
        return AppResources.Layout2.search_all_foot_baidu;
    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int position) {
        // The cast assumes items of this card type carry EmptyResultData. The result is kept in a
        // field because the click listener and onFirstViewAttachedToWindow read it later.
        searchResult = (EmptyResultData) commonItemInfo.getItemData();
        // The word is substituted into the string resource and the whole result is parsed as HTML,
        // so markup in the resource styles the text.
        footText.setText(Html.fromHtml(getContext().getResources().getString(AppResources.String.search_noresult, searchResult.getWord())));

        footText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the searchResult field when clicked, not when bound, so the
                // statistic and the route always use the latest bound item.
                HashMap<String, String> ext = new HashMap<String, String>();
                ext.put("query",searchResult.getWord());
                CoreInterface.getFactory().getUEStatisticProcesser()
                        .addValueJsonUEStatisticCache("20000216", ext);

                CoreInterface.getFactory().getPageRouter().routTo(getActivity(), searchResult.getLinkInfo());
            }
        });
    }

    @Override
    protected void onCreateView(View view) {
        footText = (TextView) view.findViewById(AppResources.Id.foot_baidu_text);

    }

    @Override
    protected void onFirstViewAttachedToWindow() {
        super.onFirstViewAttachedToWindow();
        // Reads searchResult, so a bind must come before the first attach or this throws.
        HashMap<String, String> ext = new HashMap<String, String>();
        ext.put("query",searchResult.getWord());
        CoreInterface.getFactory().getUEStatisticProcesser()
                .addValueJsonUEStatisticCache("20000215", ext);
    }
}
