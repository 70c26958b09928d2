/*
 * Shows the user's subscription list, a video list whose items may carry OrderItem data. The list
 * counts as empty when no item holds an OrderItem or when its only item has type 604. It links to
 * an EditTitleBarContainer in setDependency: the title bar's edit button calls setEditMode, and
 * after data changes this list shows or hides that button and switches to the empty view.
 */
package com.baidu.appsearch.cardstore.commoncontainers;

import android.support.v7.widget.RecyclerView;

import com.baidu.appsearch.cardstore.model.OrderItem;
import com.baidu.appsearch.core.cardstore.version.IVersionLimit;
import com.baidu.appsearch.core.container.base.Containerable;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.requestor.AbstractRequestor;

import java.util.ArrayList;
import java.util.List;

public class SubscribeListContainer extends VideoListContainer implements IVersionLimit {
    /**
     * First EditTitleBarContainer among the dependencies; while it is null, empty-state checks
     * still run but leave the button alone.
     */
    private EditTitleBarContainer editContainer;

    @Override
    public void setDependency(List<Containerable> dependencies) {
        for (int i = 0; i < dependencies.size(); i++) {
            Containerable dependency = dependencies.get(i);
            if (dependency instanceof EditTitleBarContainer) {
                editContainer = (EditTitleBarContainer) dependency;
                break;
            }
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Registered after super.onInitData, so the adapter exists; both full changes and removals
        // trigger an empty-state check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Posting defers the check until the current notification returns, so removeAll
                // does not run inside the observer callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyState();
                    }
                });
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyState();
                    }
                });
            }
        });
    }

    @Override
    protected void handleResult(int type, ArrayList<CommonItemInfo> result, AbstractRequestor requestor) {
        // A response with no subscribed items is cleared, so the base class receives an empty
        // list.
        if (!hasSubscribedItems(result)) {
            result.clear();
        }
        super.handleResult(type, result, requestor);
    }

    public void setEditMode(boolean isEdit) {
        // Sets orderOnline to the edit flag on every OrderItem and redraws all rows; other item
        // types are untouched.
        List<CommonItemInfo> data = getAdapter().getData();
        for (CommonItemInfo itemInfo : data) {
            Object itemData = itemInfo.getItemData();
            if (itemData instanceof OrderItem) {
                ((OrderItem) itemData).orderOnline = isEdit;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyState() {
        // Example: data holding one type-604 item counts as empty, so the adapter is cleared, the
        // edit button hidden and the empty view shown.
        if (!hasSubscribedItems(getAdapter().getData())) {
            getAdapter().removeAll();
            if (editContainer != null) {
                editContainer.setEditButtonVisible(false);
            }
            loadingView.onEmpty();
        } else if (editContainer != null) {
            editContainer.setEditButtonVisible(true);
        }
    }

    private boolean hasSubscribedItems(List<CommonItemInfo> data) {
        // 只有一个类型为604的条目时视为空列表
        if (data.size() == 1
                && data.get(0).getType() == 604) {
            return false;
        }
        // Otherwise any OrderItem anywhere in the list counts as subscribed content; an empty list
        // returns false.
        for (CommonItemInfo itemInfo : data) {
            if (itemInfo.getItemData() instanceof OrderItem) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRequiredInterfaceVersion() {
        return 1;
    }
}
