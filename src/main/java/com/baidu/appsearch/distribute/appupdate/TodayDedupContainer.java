/*
 * Keeps a section heading from repeating where two pages of list data meet, then passes the page
 * on to the base container's handling.
 */
package com.baidu.appsearch.distribute.appupdate;

import android.text.TextUtils;

import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.cardstore.model.AppCardItem;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.sowhat.community.TitleStyle;

import java.util.ArrayList;

public class TodayDedupContainer extends CommonListContainer {
    @Override
    protected void handleResult(int page, ArrayList<CommonItemInfo> data, AbstractRequestor requestor) {
        // Trimming happens before super.handleResult, so the base class only sees the shortened
        // page; an empty page is passed on unchanged.
        removeDuplicateHead(data);
        super.handleResult(page, data, requestor);
    }

    /**
     * Removes the new page's first item only when the list already shows items, the last shown
     * item is an AppCardItem, the first new item is a TitleStyle, and the card's time equals the
     * title text. In every other case the page is left as it is.
     */
    private void removeDuplicateHead(ArrayList<CommonItemInfo> data) {
        if (adapter.getItemCount() > 0 && data.size() > 0) {
            CommonItemInfo lastCommonInfo = adapter.getData().get(adapter.getItemCount() - 1);
            CommonItemInfo firstCommonInfo = data.get(0);
            if (lastCommonInfo.getItemData() instanceof AppCardItem) {
                AppCardItem lastItem = (AppCardItem) lastCommonInfo.getItemData();
                if (firstCommonInfo.getItemData() instanceof TitleStyle) {
                    TitleStyle titleStyle = (TitleStyle) firstCommonInfo.getItemData();
                    if (TextUtils.equals(lastItem.time, titleStyle.title)) {
                        data.remove(0);
                    }
                }
            }
        }
    }
}
