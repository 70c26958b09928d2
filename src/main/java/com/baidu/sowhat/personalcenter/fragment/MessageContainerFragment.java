/*
 * A list container for the message and notice tabs that uses its own placeholder and empty views,
 * and marks where unread items end after a load. The tab is identified by comparing its title with
 * the message or notice string, and MessageNotifier's unread count sets the divider position.
 * updateEmptyState lets callers switch to the empty view once rows are removed. Loads with change
 * type 1 log whether the result was empty.
 */
package com.baidu.sowhat.personalcenter.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.appsearch.cardstore.commoncontainers.CommonListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.lib.ui.loading.LoadingTrigger;
import com.baidu.appsearch.messagecenter.MessageNotifier;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.sumeru.sso.plus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageContainerFragment extends CommonListContainer {
    /**
     * Set once the read divider is inserted, so later loads such as paging do not add another.
     */
    private boolean loadTriggered;

    @NonNull
    @Override
    protected LoadingTrigger createLoadingView(Context context) {
        DefaultLoadingAndFailWidget loadingTrigger = new DefaultLoadingAndFailWidget(context);
        ContainerLoadingWidget containerLoadingWidget = new ContainerLoadingWidget(loadingTrigger,
                R.layout.msg_center_occupied_layout);
        // The empty layout is shown when a load returns no rows or when updateEmptyState calls
        // onEmpty.
        loadingTrigger.setEmptyLayoutId(R.layout.msg_center_empty_view);
        loadingTrigger.setLoadingViewWidget(containerLoadingWidget);
        return loadingTrigger;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        addDataListener(new DataListener() {
            @Override
            public void onDataLoaded(ArrayList<CommonItemInfo> dataList, AbstractRequestor requestor) {
                // The divider is added only when there are more rows than unread items. For
                // example, 5 rows with 3 unread messages inserts it at index 3, while 3 rows with
                // 3 unread adds none.
                if (TextUtils.equals(listInfo.mTitle, getContext().getString(R.string.message))
                        && adapter.getItemCount() > MessageNotifier.getInstance(getContext()).getMsgCount() && !loadTriggered) {
                    loadTriggered = true;
                    insertReadDivider(MessageNotifier.getInstance(getContext()).getMsgCount());
                } else if (TextUtils.equals(listInfo.mTitle, getContext().getString(R.string.notice))
                        && adapter.getItemCount() > MessageNotifier.getInstance(getContext()).getNoticeCount() && !loadTriggered) {
                    loadTriggered = true;
                    insertReadDivider(MessageNotifier.getInstance(getContext()).getNoticeCount());
                }
            }

            @Override
            public void onRequestFailed() {

            }
        });
    }

    private void insertReadDivider(final int count) {
        final CommonItemInfo dividerInfo = new CommonItemInfo(17008);
        // Insertion is posted to the RecyclerView, so it runs later on the view's message queue
        // rather than inside the data callback.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                getAdapter().insert(count, dividerInfo);
            }
        });

    }

    @Override
    protected CardListRequestor createRequestor(Context context) {
        return new CardListRequestor(context, listInfo.mDataUrl);
    }


    public void updateEmptyState() {
        // A single remaining row that is not type 17006 is removed and the empty view is shown. A
        // lone 17006 row is kept.
        if (getAdapter().getItemCount() == 1 && getAdapter().getData().get(0).getType() != 17006) {
            getAdapter().remove(0);
            loadingView.onEmpty();
            loadMoreView.hide();
        } else if (getAdapter().getItemCount() == 0) {
            loadingView.onEmpty();
            loadMoreView.hide();
        }
    }


    @Override
    protected void notifyDataLoaded(AbstractRequestor requestor, ArrayList<CommonItemInfo> dataList, int changeType) {
        super.notifyDataLoaded(requestor, dataList, changeType);
        // Only change type 1 is logged, recording whether the returned list was empty.
        if (changeType == 1) {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("is_empty", String.valueOf(dataList.isEmpty()));
            CoreInterface.getFactory().getUEStatisticProcesser().addValueJsonUEStatisticCache("0112205", map);
        }
    }


}
