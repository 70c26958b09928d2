/*
 * Adds tab statistics and tab switching on top of SearchRequestContainer. After a result is shown
 * in a multi-tab container, it logs the current tab index with the source. While resumed, it
 * listens for a broadcast action whose "click" argument either re-requests data (-1) or selects
 * that tab in the view pager.
 */
package com.baidu.appsearch.searchresult;

import android.os.Bundle;

import com.baidu.appsearch.broadcast.EventListener;
import com.baidu.appsearch.broadcast.EventManager;
import com.baidu.appsearch.cardstore.commoncontainers.MultiTabListContainer;
import com.baidu.appsearch.core.container.info.ListInfo;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.searchrequest.ContainerRequestor;

import java.util.HashMap;

public class SearchResultTabPage extends SearchRequestContainer implements EventListener {

    @Override
    protected void showResult(AbstractRequestor requestor) {
        super.showResult(requestor);

        if (((ContainerRequestor) requestor).getContainer() instanceof MultiTabListContainer) {
            HashMap<String, String> statisData = new HashMap<String, String>();
            statisData.put("index", String.valueOf(((MultiTabListContainer) contentContainer).
                    getCurrentTabIndex()));
            statisData.put("f", mInfo.mFrom);
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache(
                    "20000219", statisData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so events sent while paused are not
        // received.
        EventManager.getInstance(getContext()).register(
                "com.baidu.sowhat.distribute.search.all.click", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventManager.getInstance(getContext()).unregister(
                "com.baidu.sowhat.distribute.search.all.click", this);
    }

    @Override
    public void onEvent(String action, Bundle args) {
        // Bundle.getInt returns 0 when "click" is absent, which selects the first tab.
        int click = args.getInt("click");
        if (click == -1) {
            requestData();
        } else if (contentContainer != null) {
            ((MultiTabListContainer) contentContainer).getViewPager().setCurrentItem(click);

            HashMap<String, String> statisData = new HashMap<String, String>();
            statisData.put("f", ((ListInfo) mInfo.getData()).mFrom);
            // Tabs 0 and 1 both log type 1; other indexes log themselves, e.g. 2 logs 2.
            statisData.put("type", String.valueOf(click == 0 ? 1 : click));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache( "20000205", statisData);
        }
    }
}
