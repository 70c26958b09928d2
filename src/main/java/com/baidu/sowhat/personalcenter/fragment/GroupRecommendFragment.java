/*
 * A cached card list that keeps its first card, a community card of type 16010, in step with the
 * groups the user focuses. Requests to the list URL carry the package names of installed
 * non-system apps. Each time the fragment gains focus, FocusManager flags decide between two
 * paths: refetch the focused groups from the server, or reorder the existing card to the local
 * focus order. Loading the cache drops any stored group card and starts a fresh fetch. Filtering
 * marks a post as new when the local cache records a later update time.
 */
package com.baidu.sowhat.personalcenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.appsearch.cardstore.commoncontainers.CachedListContainer;
import com.baidu.appsearch.coreservice.interfaces.CoreInterface;
import com.baidu.appsearch.coreservice.interfaces.app.InstalledAppInfo;
import com.baidu.appsearch.lib.ui.loading.DefaultLoadingAndFailWidget;
import com.baidu.appsearch.messagecenter2.MessageCenterUrls;
import com.baidu.appsearch.module.CommonItemInfo;
import com.baidu.appsearch.personalcenter.LocalCacheManager;
import com.baidu.appsearch.requestor.AbstractRequestor;
import com.baidu.appsearch.requestor.CardListRequestor;
import com.baidu.appsearch.ui.ContainerLoadingWidget;
import com.baidu.appsearch.util.Utility;
import com.baidu.sowhat.comment.FocusManager;
import com.baidu.sowhat.comment.ItemListRequestor;
import com.baidu.sowhat.community.CommunityCard;
import com.baidu.sowhat.community.PostItem;
import com.baidu.sowhat.community.ThemeItem;
import com.baidu.sowhat.community.TopicItem;
import com.baidu.sumeru.sso.plus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupRecommendFragment extends CachedListContainer {

    /**
     * Created lazily on the first fetch and then reused, so isRequesting can stop overlapping
     * group requests.
     */
    private ItemListRequestor groupRequestor;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        // Swaps the parent's loading view for a placeholder layout wrapped in
        // ContainerLoadingWidget.
        View v = super.onCreateView(savedInstanceState);
        DefaultLoadingAndFailWidget loadingView = getLoadingWidget();
        ContainerLoadingWidget loadingWidget = new ContainerLoadingWidget(loadingView, R.layout.attention_occupied_layout);
        loadingView.setLoadingViewWidget(loadingWidget);
        return v;
    }

    @Override
    protected void initRequestor(Context context) {
        // The key is assigned before calling the parent, so it is already in place during the
        // parent's setup.
        cacheKey = "GROUP_RECOMMEND_CACHE";
        super.initRequestor(context);
    }

    @Override
    protected CardListRequestor createRequestor(Context context) {
        return new CardListRequestor(context, listInfo.mDataUrl) {
            @Override
            protected HashMap<String, String> getRequestParams() {
                HashMap<String, String> hashMap = super.getRequestParams();
                // Only user-installed apps are kept; system apps are skipped.
                ConcurrentHashMap<String, InstalledAppInfo> packageName =
                        CoreInterface.getFactory().getAppManager().getInstalledPnamesList();
                ArrayList<InstalledAppInfo> packageList = new ArrayList<InstalledAppInfo>();
                for (Map.Entry<String, InstalledAppInfo> entry : packageName.entrySet()) {
                    InstalledAppInfo pIter = entry.getValue();
                    if (!pIter.isSys()) {
                        packageList.add(pIter);
                    }
                }
                // With no user apps, the install_package parameter is left out entirely.
                if (!Utility.ListUtil.isEmpty(packageList)) {
                    StringBuilder packageNames = new StringBuilder();
                    for (InstalledAppInfo appIter : packageList) {
                        packageNames.append(appIter.getPackageName()).append(",");
                    }
                    String packages = packageNames.toString();
                    // Drops the trailing comma, so apps a and b give "a,b".
                    packages = packages.substring(0, packages.length() - 1);
                    hashMap.put("install_package", packages);
                }
                return hashMap;
            }
        };
    }

    @Override
    public void onGetFocus() {
        super.onGetFocus();
        // Runs on every focus gain, so returning to this tab picks up focus changes made
        // elsewhere.
        refreshGroups();
    }

    private void refreshGroups() {

        // refetch the focused groups when flagged, otherwise reorder the group card by the local focus list
        if (FocusManager.getInstance(getContext()).getDataLoaded()) {
            requestFocusGroups();
        } else if (FocusManager.getInstance(getContext()).getSynced() && getAdapter().getItemCount() > 0) {
            // Only the first row is examined, and it is reordered only when it is the group card
            // of type 16010.
            CommonItemInfo item = getAdapter().getData().get(0);
            if (item.getType() == 16010) {
                // The sync flag is cleared first, so this reorder runs once per sync.
                FocusManager.getInstance(getContext()).setSynced(false);
                CopyOnWriteArrayList<String> focusList = FocusManager.getInstance(getContext()).getFocusedList();
                CommunityCard theme = (CommunityCard) item.getItemData();
                List<TopicItem> topics = new ArrayList<TopicItem>();
                // Walks the focus list in order and takes the matching topic, so the card follows
                // focus order. Topics no longer focused are dropped. For example, focus list [b,
                // a] over items [a, b, c] gives [b, a].
                for (String id: focusList) {
                    for (TopicItem topic : theme.items) {
                        if (TextUtils.equals(topic.getId(), id)) {
                            topics.add(topic);
                            break;
                        }
                    }
                }
                // The card's list is replaced in place and row 0 is redrawn.
                theme.items.clear();
                theme.items.addAll(topics);
                getAdapter().notifyItemChanged(0);
            }
        }
    }

    private void requestFocusGroups() {
        // Filled inside the success callback, which captures this list.
        List<ThemeItem> focusedThemes = new ArrayList<ThemeItem>();
        if (groupRequestor == null) {
            groupRequestor = new ItemListRequestor(getContext(),
                    MessageCenterUrls.getInstance(getContext()).getUrl("get_focus_groups"));
        }
        // A request already in flight is not repeated; the earlier one delivers the result.
        if (groupRequestor.isRequesting()) {
            return;
        }
        groupRequestor.request(new AbstractRequestor.OnRequestListener() {
            @Override
            public void onSuccess(AbstractRequestor abstractRequestor) {
                // activity destroy then return
                if (getActivity().isDestroyed()) {
                    return;
                }
                // Clears the reload flag, then has FocusManager reorder its focus list using the
                // ids the server returned.
                FocusManager.getInstance(getContext()).setDataLoaded(false);
                FocusManager.getInstance(getContext()).sortFocused(groupRequestor.getItemMap().keySet());
                // Themes are collected in focus order, and ids missing from the server's map are
                // skipped.
                for (String themeId : FocusManager.getInstance(getContext()).getFocusedList()) {
                    if (groupRequestor.getItemMap().containsKey(themeId)) {
                        focusedThemes.add(groupRequestor.getItemMap().get(themeId));
                    }
                }
                showGroups(focusedThemes);
            }

            @Override
            public void onFailed(AbstractRequestor abstractRequestor, int errorCode) {

            }
        });

    }

    private void showGroups(List<ThemeItem> focusedThemes) {
        // Nothing changes while the list is empty or the RecyclerView is not visible.
        if (getAdapter().getData().size() == 0 || mRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        CommonItemInfo item = getAdapter().getData().get(0);
        // An existing group card receives the new themes, or is removed when none are focused. If
        // no group card is at the top, one is built and inserted at position 0, but only when
        // there are themes.
        if (item.getType() == 16010) {
            CommunityCard theme = (CommunityCard) item.getItemData();
            if (focusedThemes.size() > 0) {
                theme.items.clear();
                theme.items.addAll(focusedThemes);
                getAdapter().notifyItemChanged(0);
            } else {
                getAdapter().remove(0);
            }
        } else {
            if (focusedThemes.size() > 0) {
                CommonItemInfo itemInfo = new CommonItemInfo(16010);
                CommunityCard theme = new CommunityCard();
                theme.items.addAll(focusedThemes);
                theme.title = getContext().getString(R.string.my_group_recyently);
                itemInfo.setItemData(theme);
                getAdapter().insert(0, itemInfo);
            }
        }
    }

    @Override
    protected void filterBlockedItems(ArrayList<CommonItemInfo> dataList) {
        super.filterBlockedItems(dataList);
        for (CommonItemInfo item : dataList) {
            if (item.getItemData() instanceof PostItem) {
                PostItem postItem = (PostItem) item.getItemData();
                long time = LocalCacheManager.getInstance().queryItemStatus(postItem.getContent().getCommentId(), "post",
                        3);
                if (time > postItem.getContent().getUpdateTime()) {
                    postItem.getContent().setHasNew(true);
                    postItem.getContent().setUpdateTime(time);
                }
            }
        }
    }


    @Override
    protected void loadCachedData() {
        ArrayList<CommonItemInfo> dataList = (ArrayList) requestor.getDataList();
        // A cached group card is removed before the parent shows the cache, and the live fetch
        // rebuilds it at the top through showGroups.
        if (dataList.size() > 0 && dataList.get(0).getType() == 16010) {
            dataList.remove(0);
            requestFocusGroups();
        }
        super.loadCachedData();
    }
}
