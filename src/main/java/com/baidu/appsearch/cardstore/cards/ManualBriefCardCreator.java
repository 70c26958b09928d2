/*
 * Adjusts an app list item card after the base list item binding. When the item has an online
 * time, the download count slot shows that time in a theme color and the size text is tightened. A
 * non-empty manual brief replaces the brief text. A divider is declared under key 5116 for what
 * follows this card.
 */
package com.baidu.appsearch.cardstore.cards;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.baidu.appsearch.cardstore.CardStoreResources;
import com.baidu.appsearch.cardstore.model.AppItemInfo;
import com.baidu.appsearch.cardstore.divider.DividerStyle;
import com.baidu.appsearch.core.card.base.IDividerStyle;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.util.Utility;

public class ManualBriefCardCreator extends AppListItemCreator {


    private int borderColor;

    @Override
    protected void onCreateView(View view) {
        super.onCreateView(view);
        // This holds a resource id resolved from the theme attribute, not a color; onBindView
        // turns it into a color with getColor.
        borderColor = Utility.ThemeAttrHelper.getAttrResourceId(getContext(), CardStoreResources.Attrs.custom_attr_border_button_yellow);
    }

    @Override
    public void onBindView(CommonItemInfo appInfo, int i) {

        super.onBindView(appInfo, i);
        AppItemInfo itemData = (AppItemInfo) appInfo.getItemData();
        if (!TextUtils.isEmpty(itemData.getOnlineTime())) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText(itemData.getOnlineTime());
            downloadNumView.setTextColor(getContext().getResources().getColor(borderColor));

            // Only the first " / " becomes two spaces, so "A / B / C" reads "A  B / C".
            String sizeText = sizeView.getText().toString().replaceFirst(" / ", "  ");
            sizeView.setText(sizeText);
        }

        if (!TextUtils.isEmpty(itemData.getAppInfo().getManualBrief())) {
            // When the manual brief is empty, briefView keeps whatever super.onBindView left in
            // it.
            briefView.setText(itemData.getAppInfo().getManualBrief());
        }
    }

    @Override
    protected SparseArray<IDividerStyle> dividerWithNextCardVertical() {
        SparseArray<IDividerStyle> dividerStyles = new SparseArray<>();
        dividerStyles.put(5116, DividerStyle.F6F7F9_15DP);
        return dividerStyles;
    }

    @Override
    protected int type() {
        return 5089;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}
