/*
 * Shows one line of HTML text from a DocInfo in an always-marquee text view. onCreateView finds
 * that view once, and onBindView renders the item's asDoc through Html.fromHtml on every bind.
 */
package com.baidu.appsearch.cardstore.cards;

import android.text.Html;
import android.view.View;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.DocInfo;
import com.baidu.appsearch.core.cardstore.version.AbsCardstoreCardCreator;
import com.baidu.appsearch.lib.ui.AlwaysMarqueeTextView;
import com.baidu.appsearch.module.CommonItemInfo;

public class SearchHuanfanCardCreator extends AbsCardstoreCardCreator {

    private AlwaysMarqueeTextView titleText;
    private DocInfo itemData;

    @Override
    protected int layout() {
        return CardStoreResources.Layout2.search_huanfan;
    }

    @Override
    protected void onCreateView(View view) {
        titleText = (AlwaysMarqueeTextView) view.findViewById(CardStoreResources.Ids.search_huangfan);

    }

    @Override
    public void onBindView(CommonItemInfo commonItemInfo, int i) {
        // Expects DocInfo data. asDoc is parsed as HTML, so its tags become styling instead of
        // visible text.
        itemData = (DocInfo) commonItemInfo.getItemData();
        titleText.setText(Html.fromHtml(itemData.asDoc));
    }

    @Override
    protected int type() {
        return 360;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}
